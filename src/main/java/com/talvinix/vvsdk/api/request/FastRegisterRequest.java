/*
 * Carries only the password for a quick register, null until set.
 */
package com.talvinix.vvsdk.api.request;

public class FastRegisterRequest {
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
