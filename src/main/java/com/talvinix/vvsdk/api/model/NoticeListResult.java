/*
 * Holds a list of notices. Each NoticeItem carries an id, info text, a title and an int openNum,
 * and has setters only.
 */
package com.talvinix.vvsdk.api.model;

import java.util.List;

public class NoticeListResult {
    /**
     * Null until setNoticeList is called; the getter returns the stored list itself, so changes
     * made to it show here.
     */
    private List<NoticeItem> noticeList;

    public List<NoticeItem> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(List<NoticeItem> noticeList) {
        this.noticeList = noticeList;
    }

    public static class NoticeItem {
        private String noticeId;
        private String info;
        private String noticeTitle;
        private int openNum;

        public void setNoticeId(String noticeId) {
            this.noticeId = noticeId;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setNoticeTitle(String noticeTitle) {
            this.noticeTitle = noticeTitle;
        }

        public void setOpenNum(int openNum) {
            this.openNum = openNum;
        }
    }
}
