/*
 * Edit-nickname screen: the input starts with the current nickname, a clear button shows only
 * while there is text, and a save button checks the name before UpdateUserInfoPresenter sends an
 * UpdateInfoRequest. Success shows a toast and goes back one step. onDestroyView asks the
 * presenter to cancel requests tied to this fragment.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvinix.vvsdk.api.request.UpdateInfoRequest;
import com.talvinix.vvsdk.contract.UpdateUserInfoContract;
import com.talvinix.vvsdk.presenter.UpdateUserInfoPresenter;
import com.talvinix.vvsdk.manager.UserManager;
import com.talvinix.vvsdk.util.JsonUtil;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;

public class FrgUpdateUserInfo extends FrgUserCenterTitleBase implements View.OnClickListener, UpdateUserInfoContract.View {

    private EditText nickNameInput;
    private UpdateUserInfoPresenter presenter = new UpdateUserInfoPresenter(this);
    private Button saveButton;

    private ImageView clearButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_update_user_info"), null);


        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        // Passing true shows the back icon, and a tap on the back area runs goBack().
        setupTitleBar(view, "ml_modify_nickname", true);

        nickNameInput = (EditText) view.findViewById(ResourceUtil.getId("edit_nickName"));
        saveButton = (Button) view.findViewById(ResourceUtil.getId("btn_save"));
        clearButton = (ImageView) view.findViewById(ResourceUtil.getId("iv_clearInput"));
        clearButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // The watcher is attached before the input is filled, so prefilling an existing nickname
        // already runs afterTextChanged and shows the clear button.
        nickNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        nickNameInput.setText(UserManager.getUser().getNickName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.cancelRequests(this);
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            saveNickname();
        } else if (v == clearButton) {
            // Clearing the input runs the watcher, which hides the clear button.
            nickNameInput.setText("");
        }
    }

    private void saveNickname() {
        String nickName = nickNameInput.getText().toString();
        // Checks run in order and only the first failure is shown: empty, any plain space
        // character, the length rule in JsonUtil.checkNickNameLength, then emoji. Only a name that
        // passes all four is sent.
        if (JsonUtil.isEmpty(nickName)) {
            ToastUtil.showLong("新昵称不能为空!");
        } else if (nickName.contains(" ")) {
            ToastUtil.showLong("昵称不可使用空格");
        } else if (!JsonUtil.checkNickNameLength(nickName)) {
            ToastUtil.showLong("昵称字数不可超过12个");
        } else if (JsonUtil.containsEmoji(nickName)) {
            ToastUtil.showLong("昵称不能包含emoji表情");
        } else {
            UpdateInfoRequest request = new UpdateInfoRequest();
            request.setNickName(nickName);
            presenter.updateInfo(request);
        }
    }

    @Override
    public void onUpdateSuccess() {
        ToastUtil.showLong("修改成功!");
        // Goes back through the activity's back handling after the success toast.
        activity.onBackPressed();
    }

    @Override
    public void showToast(String text) {
        ToastUtil.showLong(text);
    }
}
