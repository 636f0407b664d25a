/*
 * Holds a single cd key string, null until setCdKey is called.
 */
package com.talvinix.vvsdk.api.model;

public class CdKeyResult {
    private String cdKey;

    public String getCdKey() {
        return cdKey;
    }

    public void setCdKey(String cdKey) {
        this.cdKey = cdKey;
    }
}
