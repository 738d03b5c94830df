package com.welletix.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.welletix.jkyslog.LogController;

/**
 * Base of the app's fragments: keeps the activity it is attached to in mActivity, for the
 * presenters and pages that reach the host screen through the fragment.
 */
public class BaseTopFragment extends Fragment {

    /** The host activity, set in onAttach; null before the first attach. */
    public Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    /** The host screen calls this when the fragment is shown as its page: starts its page log. */
    public void pageStartTime() {
        LogController.onPageStart(mActivity, this);
    }

    /** The host screen calls this when the fragment stops being its page: ends its page log. */
    public void pageStopTime() {
        LogController.onPageEnd(mActivity, this);
    }
}
