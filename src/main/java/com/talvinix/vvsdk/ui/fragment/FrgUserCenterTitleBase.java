/*
 * Sets up the shared title bar for user-center pages. A subclass calls setupTitleBar from its own
 * view binding with a string resource name, and the base looks up the back area, title and back
 * icon in that view. With showBack, the icon is shown and a tap on the back area runs goBack(),
 * which subclasses may override. Without it, the icon is hidden and no listener is attached.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.util.ResourceUtil;

public abstract class FrgUserCenterTitleBase extends FrgBase {
    protected View backArea;
    protected TextView titleText;
    protected ImageView backIcon;

    protected void setupTitleBar(View view, String titleRes, boolean showBack) {
        backArea = view.findViewById(ResourceUtil.getId("lyt_backArea"));
        titleText = (TextView) view.findViewById(ResourceUtil.getId("tv_title"));
        backIcon = (ImageView) view.findViewById(ResourceUtil.getId("iv_back"));
        // The title comes from a string resource looked up by its name through ResourceUtil.
        titleText.setText(AppContext.getContext().getResources().getString(ResourceUtil.getStringId(titleRes)));

        if (showBack) {
            backIcon.setVisibility(View.VISIBLE);
            backArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        } else {
            backIcon.setVisibility(View.GONE);
        }
    }

    protected void goBack() {
        activity.onBackPressed();
    }
}
