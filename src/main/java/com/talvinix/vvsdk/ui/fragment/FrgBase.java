package com.talvinix.vvsdk.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the SDK's pages: keeps the hosting activity in {@link #activity} from attach on.
 */
public class FrgBase extends Fragment {
    protected FragmentActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails unless the host is a FragmentActivity. Subclasses rely on activity from
        // onCreateView on.
        activity = (FragmentActivity) context;
    }
}
