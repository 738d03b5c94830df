package com.ixrelor.base;

import android.app.Activity;
import android.os.Bundle;

import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.network.OnResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the older version's screens: the framework's screen with a title bar
 * (setMainContentView, setTitle, getRightView), taking photos, and gateway replies, listening to the older API's
 * replies too, with the stack helpers that these screens call.
 */
public abstract class BaseActivity extends BaseTakePhotoActivity implements OnResponseListener {

    /** The key-value store of the user's login (uid, token), which the shop screens read. */
    protected KeyValueDBService mValueDBService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mValueDBService = KeyValueDBService.getInstance(this);
        super.onCreate(savedInstanceState);
    }

    /** Finishes the screens above the newest screen of the given class. */
    public static void backTo(Class<? extends Activity> cls) {
        List<Activity> stack = new ArrayList<Activity>(sActivities);
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i);
            if (activity.getClass() == cls) {
                break;
            }
            activity.finish();
        }
    }

    /** Finishes every screen, before the logged-out user is sent to the login. */
    public static void LogoutfinishAll() {
        finishAll();
    }

    /** No more replies once the screen is finishing. */
    @Override
    public boolean isDisable() {
        return isFinishing();
    }

    /** A reply of the older API; the screens that ask handle it. */
    @Override
    public void onResponse(Object responseEntity, String retCode, boolean isFromDB) {
    }

    /** Shows a gateway reply's error as the framework's replies show theirs. */
    public void showResponseErrorToast(com.welletix.jkysbase.model.ActionBase base) {
        com.welletix.model.ActionBase reply = null;
        if (base != null) {
            reply = new com.welletix.model.ActionBase();
            reply.setMessage(base.getMessage());
            reply.setCode(base.getCode());
            reply.setOk(base.isOk());
        }
        showResponseErrorToast(reply);
    }
}
