/*
 * Submits the user's real name and ID card number: onCreateView wires the submit button, and
 * onClick checks both trimmed fields and sends a RealNameRequest whose answer goes to a PageAnswer
 * with the success and failure texts.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talvinix.vvsdk.api.ServerApi;
import com.talvinix.vvsdk.api.request.RealNameRequest;
import com.talvinix.vvsdk.util.JsonUtil;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;

/**
 * 实名认证: real name and ID card go to RealNameAuth.do; on success it returns to the previous page.
 */
public class FrgCertification extends FrgUserCenterTitleBase implements View.OnClickListener {

    private EditText realNameInput;
    private EditText idCardInput;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_certification"), null);
        setupTitleBar(view, "ml_certification", true);
        realNameInput = (EditText) view.findViewById(ResourceUtil.getId("edit_realName"));
        idCardInput = (EditText) view.findViewById(ResourceUtil.getId("edit_idCard"));
        // The submit button is the only click source, so onClick does not check which view fired.
        view.findViewById(ResourceUtil.getId("btn_submit")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String realName = realNameInput.getText().toString().trim();
        String idCard = idCardInput.getText().toString().trim();
        // Both values are trimmed first, so fields of only spaces count as empty; the ID card
        // format is not checked here.
        if (JsonUtil.isEmpty(realName) || JsonUtil.isEmpty(idCard)) {
            ToastUtil.show("姓名和身份证号不能为空!");
        } else {
            RealNameRequest request = new RealNameRequest();
            request.setRealName(realName);
            request.setIdCard(idCard);
            // The plain PageAnswer is used, so success takes its default done and no local state
            // is changed.
            ServerApi.getInstance().realNameAuth(request, new PageAnswer(this, "实名认证成功!", "实名认证失败!"));
        }
    }
}
