package com.talvinix.vvsdk.contract;

/**
 * 修改昵称: what the presenter reports back to the page.
 */
public interface UpdateUserInfoContract {

    interface View {
        /**
         * Success carries no data; the view gets text only through showToast.
         */
        void onUpdateSuccess();

        void showToast(String text);
    }
}
