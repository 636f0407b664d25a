/*
 * Holds a real name and an ID card number as a mutable bean; both stay null until their setters
 * run.
 */
package com.talvinix.vvsdk.api.request;

public class RealNameRequest {
    private String realName;
    private String idCard;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}
