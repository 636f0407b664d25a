/*
 * Holds the server's init answer: a status, text fields, zone and id strings, a flag and a nested
 * InitOption about an update. Only scId, mcId, flag and option can be read back. The nested option
 * decides, through shouldShowNotice, whether an update notice is due.
 */
package com.talvinix.vvsdk.api.model;

import android.text.TextUtils;

public class InitResponse {
    private int state;
    private String message;
    private String description;
    private String zoneId;
    private String scId;
    private String mcId;
    private int flag;
    /**
     * Null until setOption is called, so getOption may return null.
     */
    private InitOption option;

    public void setState(int state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getScId() {
        return scId;
    }

    public void setScId(String scId) {
        this.scId = scId;
    }

    public String getMcId() {
        return mcId;
    }

    public void setMcId(String mcId) {
        this.mcId = mcId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public InitOption getOption() {
        return option;
    }

    public void setOption(InitOption option) {
        this.option = option;
    }

    /**
     * Update details: a download address, a version code kept as a String, and forceUpdate as an
     * int.
     */
    public static class InitOption {
        private String downloadUrl;
        private String versionCode;
        private int forceUpdate;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public int getForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(int forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        /**
         * An answer that carries a download address comes with an update notice.
         */
        public boolean shouldShowNotice() {
            // TextUtils.isEmpty is true for null or an empty string, so both give false; any
            // non-empty address gives true, whatever forceUpdate holds.
            return !TextUtils.isEmpty(downloadUrl);
        }
    }
}
