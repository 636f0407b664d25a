package com.talvinix.vvsdk.contract;

import com.talvinix.vvsdk.api.request.FastRegisterRequest;

/**
 * One-key registration; its view is the same as phone registration's.
 */
public interface QuickRegisterContract {

    /**
     * Inherits showToast and onRegisterSuccess and adds nothing.
     */
    interface View extends RegisterContract.View {
    }

    interface Presenter {
        void quickRegister(FastRegisterRequest request);
    }
}
