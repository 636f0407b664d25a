/*
 * Builds the wallet view, wires its recharge button to this fragment and starts a balance fetch
 * for the black-bean user-info field each time the view is built. The server call answers through
 * an ApiCallback. On success, the amount is read from UserManager's current user and set on
 * balanceText through a main-thread post. On failure, the server's message is toasted. A click
 * asks the parent fragment's navigator to show the black-bean detail.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvinix.vvsdk.api.ApiClient;
import com.talvinix.vvsdk.api.ServerApi;
import com.talvinix.vvsdk.constant.UserInfoField;
import com.talvinix.vvsdk.manager.UserManager;
import com.talvinix.vvsdk.util.MainThread;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;

/**
 * The wallet: the player's black-bean balance, loaded each time the page is built, and the way to
 * the recharge page.
 */
public class FrgMyWallet extends FrgBase implements View.OnClickListener {

    /**
     * Set in onCreateView before loadBalance runs, so the callback always finds it; it holds the
     * text of the most recently built view.
     */
    private TextView balanceText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_my_wallet"), null);
        balanceText = (TextView) view.findViewById(ResourceUtil.getId("tv_blackBean"));
        view.findViewById(ResourceUtil.getId("btn_recharge")).setOnClickListener(this);
        loadBalance();
        return view;
    }

    private void loadBalance() {
        ServerApi.getInstance().getUserInfo(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                // getUserInfo has put the balance on the current user.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // The amount is cast to long before formatting, so a fractional amount
                        // such as 12.9 would print as 12.
                        balanceText.setText(ResourceUtil.getFormatString("ml_format_black_bean_balance",
                                (long) UserManager.getUser().getAmount()));
                    }
                });
            }

            @Override
            public void onFailure(int state, String message, String result) {
                ToastUtil.show(message);
            }
        }, UserInfoField.blackBean);
    }

    /**
     * The parent fragment must be an FrgRecharge; the cast throws otherwise.
     */
    @Override
    public void onClick(View v) {
        ((FrgRecharge) getParentFragment()).getNavigator().showBlackBeanDetail();
    }
}
