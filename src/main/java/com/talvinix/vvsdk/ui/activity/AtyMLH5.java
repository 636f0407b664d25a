/*
 * Displays a static text page with a back area: start passes only the type as an extra, and
 * onCreate fills the title and content with the user agreement strings when that type is 0.
 */
package com.talvinix.vvsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvinix.vvsdk.util.ResourceUtil;

/**
 * The clause page. Type 0 is the user agreement, the only page the SDK opens (url is not used).
 */
public class AtyMLH5 extends Activity implements View.OnClickListener {

    public static void start(Activity activity, int type, String url) {
        activity.startActivity(new Intent(activity, AtyMLH5.class).putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_h5"));
        findViewById(ResourceUtil.getId("lyt_backArea")).setOnClickListener(this);
        // A missing extra reads as -1, so any type other than 0 leaves the layout's own texts in
        // place.
        if (getIntent().getIntExtra("type", -1) == 0) {
            ((TextView) findViewById(ResourceUtil.getId("tv_title"))).setText(ResourceUtil.getStringId("ml_user_agreement_title"));
            ((TextView) findViewById(ResourceUtil.getId("tv_content"))).setText(ResourceUtil.getStringId("ml_user_agreement"));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered, so every click goes back.
        onBackPressed();
    }
}
