package com.talvinix.vvsdk.contract;

/**
 * Sending an SMS code: the view is told when the request goes out and when it fails.
 */
public interface VerifyCodeContract {

    interface View {
        /**
         * No success callback: the view hears only that sending started or that it failed.
         */
        void onCodeSending();

        void onCodeSendFailed(String error);
    }
}
