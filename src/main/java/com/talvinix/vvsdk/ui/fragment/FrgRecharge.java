/*
 * Hosts the recharge flow as child fragments in one container: the wallet page first, then a
 * black-bean recharge detail page pushed over it on the back stack. RechargeNavigator owns both
 * child instances and swaps them with replace transactions. Other fragments reach it through
 * getNavigator(). Activity results that reach this fragment are passed on to whichever child is in
 * the container at that moment.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvinix.vvsdk.util.ResourceUtil;

public class FrgRecharge extends FrgBase {

    private RechargeNavigator navigator = new RechargeNavigator();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_recharge"), null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No child transaction is started once the activity is closing.
        if (activity.isFinishing()) {
            return;
        }

        navigator.showWallet();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the child that is in the container now.
        navigator.dispatchActivityResult(requestCode, resultCode, data);
    }

    public RechargeNavigator getNavigator() {
        return navigator;
    }

    public class RechargeNavigator {

        /**
         * Each child is created on first use and then reused, so showing a page again puts back
         * the same fragment object.
         */
        private FrgMyWallet walletFragment;
        private FrgBlackBeanRechargeDetail blackBeanDetailFragment;
        private Fragment currentFragment;

        /**
         * The container id is resolved by name once, when the navigator is created along with this
         * fragment.
         */
        private int containerId = ResourceUtil.getId("flyt_recharge_container");

        public void showWallet() {
            if (walletFragment == null) {
                walletFragment = new FrgMyWallet();
            }
            currentFragment = walletFragment;
            // The wallet replace is not added to the back stack, so it is the base page.
            // commitAllowingStateLoss lets the commit run even after the state has been saved, at
            // the cost of losing the change if that state is later restored.
            getChildFragmentManager().beginTransaction().
                    replace(containerId, walletFragment).commitAllowingStateLoss();
        }

        public void showBlackBeanDetail() {
            if (blackBeanDetailFragment == null) {
                blackBeanDetailFragment = new FrgBlackBeanRechargeDetail();
            }

            currentFragment = blackBeanDetailFragment;
            // The detail page goes onto the back stack, so popping it or pressing back returns the
            // container to the wallet.
            getChildFragmentManager().beginTransaction().replace(containerId, blackBeanDetailFragment)
                    .addToBackStack(null).commitAllowingStateLoss();
        }

        public void popBackStack() {
            // With an empty back stack, for example while the wallet is shown, this does nothing.
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                getChildFragmentManager().popBackStack();
            }
        }

        public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
            // A pop back to the wallet (back area or back key) leaves the wallet in the container.
            currentFragment = getChildFragmentManager().findFragmentById(containerId);
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

}
