/*
 * Builds the personal center page, which shows the signed-in user's nickname, user name, login
 * account and SDK version, and sends taps on its rows to other user-center pages. onCreateView
 * inflates the layout, binds the views and fills them from UserManager.getUser().
 * onActivityCreated then asks the presenter for the nickname when it is missing, and the
 * presenter's refresh() callback refills the fields. Row taps go through the navigator of the
 * parent fragment, so the parent must be a FrgMe for the casts to work. While
 * UserManager.isHosted() is true, every editing row shows a refusal toast instead of opening its
 * page.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvinix.vvsdk.account.SdkUserInfo;
import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.api.ServerApi;
import com.talvinix.vvsdk.constant.UserInfoField;
import com.talvinix.vvsdk.contract.PersonalCenterContract;
import com.talvinix.vvsdk.presenter.PersonalCenterPresenter;
import com.talvinix.vvsdk.manager.SdkState;
import com.talvinix.vvsdk.manager.UserManager;
import com.talvinix.vvsdk.util.JsonUtil;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;

/**
 * 文件描述：个人中心页面
 */
public class FrgPersonalCenter extends FrgUserCenterTitleBase implements View.OnClickListener, PersonalCenterContract.View {

    private View nickNameLayout;
    private View certificationLayout;

    private TextView userIdText;
    private ImageView contactUsIcon;
    private TextView nickNameText;
    private TextView loginAccountText;
    private TextView sdkVersionText;
    private View modifyPasswordLayout;
    private View modifyPhoneLayout;
    private CheckBox autoLoginCheckBox;
    private ViewGroup autoLoginLayout;
    private TextView switchAccountText;

    /**
     * Built with this fragment as its view, so the presenter's callbacks (refresh, onError) come
     * back to this instance.
     */
    private PersonalCenterContract.Presenter presenter = new PersonalCenterPresenter(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_personal_center"), null);
        // bindViews must run before fillUserInfo, because fillUserInfo writes into the text views
        // that bindViews looks up.
        bindViews(view);
        fillUserInfo();
        return view;
    }

    private void bindViews(View view) {
        // Passing false hides the back icon and attaches no click listener to the back area, so
        // this page has no back action in its title bar.
        setupTitleBar(view, "ml_me", false);

        nickNameLayout = view.findViewById(ResourceUtil.getId("llyt_nickName"));
        certificationLayout = view.findViewById(ResourceUtil.getId("llyt_certification"));

        userIdText = (TextView) view.findViewById(ResourceUtil.getId("tv_userId"));
        loginAccountText = (TextView) view.findViewById(ResourceUtil.getId("tv_loginAccount"));
        nickNameText = (TextView) view.findViewById(ResourceUtil.getId("tv_nickName"));
        contactUsIcon = (ImageView) view.findViewById(ResourceUtil.getId("iv_contactUs"));
        sdkVersionText = (TextView) view.findViewById(ResourceUtil.getId("tv_sdkVersion"));
        modifyPasswordLayout = view.findViewById(ResourceUtil.getId("llyt_modifyPassword"));
        modifyPhoneLayout = view.findViewById(ResourceUtil.getId("llyt_modifyPhone"));
        autoLoginCheckBox = (CheckBox) view.findViewById(ResourceUtil.getId("switch_autoLogin"));
        autoLoginLayout = (ViewGroup) view.findViewById(ResourceUtil.getId("lyt_autoLogin"));
        switchAccountText = (TextView) view.findViewById(ResourceUtil.getId("btn_switchAccount"));
        // The button is shown only when SdkState allows account switching. Its listener is
        // attached either way, but a GONE view cannot be tapped.
        switchAccountText.setVisibility(SdkState.isSwitchAccountEnabled() ? View.VISIBLE : View.GONE);
        switchAccountText.setOnClickListener(this);

        modifyPasswordLayout.setOnClickListener(this);
        modifyPhoneLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        certificationLayout.setOnClickListener(this);
        contactUsIcon.setOnClickListener(this);

        String versionName = "";
        // Picks the version label by comparing ServerApi.baseUrl, ignoring case, against two fixed
        // base URLs. The first URL gives the plain version, the second adds one suffix, and any
        // other URL adds the other suffix. The label is then prefixed with "V", e.g. "V1.1.5" for
        // the first URL.
        if ("http://api.gamesdk.example/Api/".equalsIgnoreCase(ServerApi.baseUrl)) {
            versionName = "1.1.5";
        } else if ("http://192.168.0.9:8889/Api/".equalsIgnoreCase(ServerApi.baseUrl)) {
            versionName = "1.1.5 内测";
        } else {
            versionName = "1.1.5 外测";
        }
        sdkVersionText.setText("V" + versionName);

        // The auto-login switch applies only to account logins; for any other login its whole row
        // is hidden. The saved flag is looked up by the current user's display name.
        if (UserManager.isAccountLogin()) {
            boolean autoLogin = AccountManager.getInstance().isAutoLogin(UserManager.getUser().getDisplayName());
            // The stored state is set before the listener is attached, so restoring it does not
            // write it straight back through setAutoLogin.
            autoLoginCheckBox.setChecked(autoLogin);
            autoLoginCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the new flag is passed; which account it is stored for is decided
                    // inside AccountManager.
                    AccountManager.getInstance().setAutoLogin(isChecked);
                }
            });
        } else {
            autoLoginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The nickname field shows getNickName() and the user id field shows getUserName(). This is
     * also rerun by refresh().
     */
    private void fillUserInfo() {
        SdkUserInfo userInfo = UserManager.getUser();

        nickNameText.setText(userInfo.getNickName());
        userIdText.setText(userInfo.getUserName());
        // The account name is inserted into a formatted string resource rather than shown on its
        // own.
        loginAccountText.setText(ResourceUtil.getFormatString("ml_format_already_login_account", userInfo.getAccountName()));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The nickname is fetched only when the cached nickname is empty.
        if (JsonUtil.isEmpty(UserManager.getUser().getNickName())) {
            // Only the nickname field is requested. When the presenter calls refresh(),
            // fillUserInfo() reads the user again from UserManager, so the fetched name appears
            // only if it has been stored there.
            presenter.loadUserInfo(UserInfoField.nickName);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the tapped view by identity with a field set in bindViews. The
        // nickname, password, certification and phone rows are refused for hosted accounts; the
        // contact icon and switch-account button are not.
        if (v == nickNameLayout) {
            if (UserManager.isHosted()) {
                ToastUtil.show("托管订单的账号信息无法修改!");
            } else {
                ((FrgMe) getParentFragment()).getNavigator().showUpdateUserInfo();
            }

        } else if (v == modifyPasswordLayout) {
            if (UserManager.isHosted()) {
                ToastUtil.show("托管订单的账号信息无法修改!");
            } else {
                ((FrgMe) getParentFragment()).getNavigator().showModifyPassword();
            }

        } else if (v == certificationLayout) {
            if (UserManager.isHosted()) {
                ToastUtil.show("托管订单的账号信息无法修改!");
            } else {
                ((FrgMe) getParentFragment()).getNavigator().showCertification();
            }

        } else if (v == contactUsIcon) {
            ((FrgMe) getParentFragment()).getNavigator().showContactUs();
        } else if (v == switchAccountText) {
            // The message is handed to UserManager to show while switching. The activity is
            // finished right after, which closes the user center.
            UserManager.switchAccount("切换账号中,请稍候!\n如果切换失败,请重启游戏");
            activity.finish();
        } else if (v == modifyPhoneLayout) {
            if (UserManager.isHosted()) {
                ToastUtil.show("托管订单的账号信息无法修改!");
            } else if (UserManager.isPhoneBound()) {
                ToastUtil.showLong("您已经绑定手机!");
            } else {
                ((FrgMe) getParentFragment()).getNavigator().showBindPhone();
            }
        }
    }

    /**
     * Called back by the presenter. It refills all three text fields, not only the nickname.
     */
    @Override
    public void refresh() {
        fillUserInfo();
    }

    @Override
    public void onError(String msg) {
    }
}
