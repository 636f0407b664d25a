package com.talvinix.vvsdk.contract;

import com.talvinix.vvsdk.api.request.RegisterRequest;

/**
 * Phone registration: the presenter registers, the view shows the outcome.
 */
public interface RegisterContract {

    /**
     * The view only shows text, either a toast or a success message.
     */
    interface View {
        void showToast(String text);

        void onRegisterSuccess(String text);
    }

    interface Presenter {
        void register(RegisterRequest request);
    }
}
