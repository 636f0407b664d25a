/*
 * Changes the password in two chained requests: onClick validates the inputs and asks the server
 * to check the old password, that callback's done calls updatePassword, and the update's done
 * saves the last account before the base done runs.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.api.ServerApi;
import com.talvinix.vvsdk.api.request.UpdatePasswordRequest;
import com.talvinix.vvsdk.manager.UserManager;
import com.talvinix.vvsdk.util.JsonUtil;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;

/**
 * 修改密码: the old password is checked (VerifyOldPass.do), then the new one is sent (UpdatePwd.do).
 */
public class FrgModifyPassword extends FrgUserCenterTitleBase implements View.OnClickListener {

    private EditText oldPasswordInput;
    private EditText newPasswordInput;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_modify_password"), null);
        setupTitleBar(view, "ml_modify_password", true);
        oldPasswordInput = (EditText) view.findViewById(ResourceUtil.getId("edit_oldPassword"));
        newPasswordInput = (EditText) view.findViewById(ResourceUtil.getId("edit_newPassword"));
        view.findViewById(ResourceUtil.getId("btn_confirm")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Not trimmed, unlike the other pages, so leading or trailing spaces are part of the
        // passwords.
        final String oldPassword = oldPasswordInput.getText().toString();
        final String password = newPasswordInput.getText().toString();
        if (JsonUtil.isEmpty(oldPassword) || JsonUtil.isEmpty(password)) {
            ToastUtil.show("旧密码和新密码不能为空!");
        } else if (JsonUtil.checkPassword(password)) {
            // The check step has no success text, and done is overridden without super so the page
            // stays open for the second request.
            ServerApi.getInstance().verifyOldPassword(oldPassword, new PageAnswer(this, null, "旧密码错误!") {
                @Override
                protected void done() {
                    updatePassword(oldPassword, password);
                }
            });
        }
    }

    private void updatePassword(String oldPassword, String password) {
        UpdatePasswordRequest request = new UpdatePasswordRequest();
        // The user id field carries the current user's user name, as in FrgBindPhone.
        request.setUserId(UserManager.getUser().getUserName());
        request.setOldPassword(oldPassword);
        request.setPassword(password);
        ServerApi.getInstance().updatePassword(request, new PageAnswer(this, "密码修改成功!", "密码修改失败!") {
            @Override
            protected void done() {
                // The saved password of this account is now the old one: it is cleared.
                AccountManager.saveLastAccount(UserManager.getUser().getAccountName());
                // The base done runs after the saved account is updated.
                super.done();
            }
        });
    }
}
