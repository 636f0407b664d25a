/*
 * Inflates the contact layout and sets up its title bar with ml_contact_us; the page has no
 * fields, listeners or server calls.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvinix.vvsdk.util.ResourceUtil;

/**
 * 联系我们: shows the contact text (ml_contact_us_text in its layout).
 */
public class FrgContactUs extends FrgUserCenterTitleBase {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_contact_us"), null);
        setupTitleBar(view, "ml_contact_us", true);
        return view;
    }
}
