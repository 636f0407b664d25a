/*
 * Runs one-key registration: it builds a mobile LoginRequest holding the register password and
 * hands it, with the view, to RegisterPresenter.RegisterCallback, which saves the login once the
 * server answers.
 */
package com.talvinix.vvsdk.presenter;

import com.talvinix.vvsdk.api.ServerApi;
import com.talvinix.vvsdk.api.request.FastRegisterRequest;
import com.talvinix.vvsdk.api.request.LoginRequest;
import com.talvinix.vvsdk.contract.QuickRegisterContract;

public class QuickRegisterPresenter implements QuickRegisterContract.Presenter {

    private QuickRegisterContract.View view;

    public QuickRegisterPresenter(QuickRegisterContract.View view) {
        this.view = view;
    }

    @Override
    public void quickRegister(FastRegisterRequest request) {
        // Unlike RegisterPresenter, no phone number is copied; only the password reaches
        // saveLogin.
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setPassword(request.getPassword());
        loginRequest.setLoginType("mobile");
        ServerApi.getInstance().fastRegister(request, new RegisterPresenter.RegisterCallback(loginRequest, view));
    }
}
