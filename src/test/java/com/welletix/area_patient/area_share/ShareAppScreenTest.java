/*
 * Checks sharing the app. A share through the Weibo package must open SinaShareActivity with the
 * share page's address; that package is found through an ACTION_SEND text/plain resolve entry
 * added to the package manager. Once that screen reports back, the user must be credited a coin
 * row whose amount equals the client/share task's reward. A second test opens SinaShareActivity on
 * its own and expects it to close with a cancel toast.
 */
package com.welletix.area_patient.area_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.welletix.activity.SinaShareActivity;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sharing the app for a reward. */
public class ShareAppScreenTest extends ProgramTest {
    @Test
    public void aShareThroughTheWeiboAppEarnsTheShareReward() throws Exception {
        Store.User user = signIn("13900000431");
        Store store = BackendStandIn.start().store;
        JsonObject task = new JsonObject();
        task.addProperty("taskName", "client/share");
        task.addProperty("reward", 5);
        store.add(0, "task", task);
        // The ResolveInfo makes the package manager answer an ACTION_SEND text/plain query with
        // the Weibo package, so the screen's Weibo button finds an app to share to.
        ResolveInfo weibo = new ResolveInfo();
        weibo.activityInfo = new ActivityInfo();
        weibo.activityInfo.applicationInfo = new ApplicationInfo();
        weibo.activityInfo.applicationInfo.packageName = "com.sina.weibo";
        weibo.activityInfo.packageName = "com.sina.weibo";
        weibo.activityInfo.name = "com.sina.weibo.ShareActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), weibo);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        activity.findViewById(R.id.tv_weibo).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinaShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://server.share-demo.example/app/share", next.getStringExtra("webpageUrl"));
        // the Weibo screen reports the share done
        shadowOf(activity).receiveResult(next, 10086, null);
        assertTrue(idleUntil(() -> store.list(user.uid, "coin").size() == 1));
        assertEquals(5, store.list(user.uid, "coin").get(0).get("amount").getAsInt());
    }

    @Test
    public void aWeiboShareAnsweredCancelledSaysSoAndCloses() throws Exception {
        // Built with only a textContent extra and no sign-in; it must finish by itself and leave
        // the cancel toast as the latest one.
        SinaShareActivity activity = Robolectric.buildActivity(SinaShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SinaShareActivity.class).putExtra("textContent", "控糖好帮手")).setup().get();
        assertTrue(idleUntil(activity::isFinishing));
        assertEquals("取消新浪微博分享", ShadowToast.getTextOfLatestToast());
    }
}
