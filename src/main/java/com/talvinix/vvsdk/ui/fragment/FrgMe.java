package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvinix.vvsdk.util.ResourceUtil;

/**
 * The "我的" tab: hosts the personal centre and the pages it opens in one child container.
 */
public class FrgMe extends FrgBase {

    /**
     * Created with the fragment, so its container id is looked up only once.
     */
    private MeNavigator navigator = new MeNavigator();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_me"), null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Nothing is committed when the activity is already finishing; after a re-creation the
        // child fragment manager has restored the pages.
        if (activity.isFinishing() || savedInstanceState != null) {
            return;
        }

        // Runs only on first creation, so the personal centre is not stacked over restored pages.
        navigator.showPersonalCenter();
    }

    public MeNavigator getNavigator() {
        return navigator;
    }

    public class MeNavigator {

        /**
         * Resolved when the navigator is built, which happens when FrgMe is constructed.
         */
        private int containerId = ResourceUtil.getId("flyt_me_container");

        public void showPersonalCenter() {
            // The root page, so it is not added to the back stack.
            getChildFragmentManager().beginTransaction()
                    .replace(containerId, new FrgPersonalCenter()).commitAllowingStateLoss();
        }

        public void showUpdateUserInfo() {
            show(new FrgUpdateUserInfo());
        }

        public void showModifyPassword() {
            show(new FrgModifyPassword());
        }

        public void showCertification() {
            show(new FrgCertification());
        }

        public void showContactUs() {
            show(new FrgContactUs());
        }

        public void showBindPhone() {
            show(new FrgBindPhone());
        }

        /**
         * Added to the back stack, so back (FrgUserCenterTitleBase.goBack) returns to the personal
         * centre. A new page each time: a page's presenter is cancelled when its view goes.
         */
        private void show(Fragment page) {
            getChildFragmentManager().beginTransaction().replace(containerId, page)
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }
}
