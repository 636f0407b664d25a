/*
 * Describes an SMS code request: the phone number to send to and an int smsType, which stays 0
 * until setSmsType runs.
 */
package com.talvinix.vvsdk.api.request;

public class SmsRequest {
    private String phoneNumber;
    private int smsType;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getSmsType() {
        return smsType;
    }

    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }
}
