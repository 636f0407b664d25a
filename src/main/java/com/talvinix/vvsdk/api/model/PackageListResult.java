/*
 * Holds a state code and a list of packages. Each PackageItem stores a description, status, id,
 * name, sole flag, cd key, start and end dates as long values, and remaining and maximum counts.
 * All fields are filled through setters, and only the list can be read back.
 */
package com.talvinix.vvsdk.api.model;

import java.util.List;

public class PackageListResult {
    private int state;
    /**
     * Null until setPackageList is called, and the getter hands back the stored list itself rather
     * than a copy.
     */
    private List<PackageItem> packageList;

    public void setState(int state) {
        this.state = state;
    }

    public List<PackageItem> getPackageList() {
        return packageList;
    }

    public void setPackageList(List<PackageItem> packageList) {
        this.packageList = packageList;
    }

    public static class PackageItem {
        private String descs;
        private int status;
        private String packageId;
        private String packageName;
        private int sole;
        private String cdKey;
        /**
         * Both dates are longs whose unit this class does not fix.
         */
        private long startDate;
        private long endDate;
        private int remainNum;
        private int maxNum;

        public void setDescs(String descs) {
            this.descs = descs;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setPackageId(String packageId) {
            this.packageId = packageId;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setSole(int sole) {
            this.sole = sole;
        }

        public void setCdKey(String cdKey) {
            this.cdKey = cdKey;
        }

        public void setStartDate(long startDate) {
            this.startDate = startDate;
        }

        public void setEndDate(long endDate) {
            this.endDate = endDate;
        }

        public void setRemainNum(int remainNum) {
            this.remainNum = remainNum;
        }

        public void setMaxNum(int maxNum) {
            this.maxNum = maxNum;
        }
    }
}
