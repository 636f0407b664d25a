package com.talvinix.vvsdk.contract;

import com.talvinix.vvsdk.constant.UserInfoField;

/**
 * 个人中心: the page shows the current user, the presenter loads missing fields from the server.
 */
public interface PersonalCenterContract {

    interface View {
        void refresh();

        void onError(String msg);
    }

    interface Presenter {
        /**
         * Callers name only the fields they need fetched.
         */
        void loadUserInfo(UserInfoField... fields);
    }
}
