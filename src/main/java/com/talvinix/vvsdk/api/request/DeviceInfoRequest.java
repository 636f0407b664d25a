/*
 * Carries device details as Strings: mac, imei, model and release. imei, model and release have
 * setters, while mac can only be read.
 */
package com.talvinix.vvsdk.api.request;

public class DeviceInfoRequest {
    private String mac;
    private String imei;
    private String model;
    private String release;

    public String getMac() {
        return mac;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }
}
