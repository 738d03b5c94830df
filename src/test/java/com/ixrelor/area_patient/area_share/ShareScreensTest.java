/*
 * Checks the share screen's Weibo entry while the package manager reports an app that answers
 * plain-text send intents. A hand-built resolver entry is registered with the shadow package
 * manager before the screen is built. The test then clicks the entry and reads the next started
 * intent, which must be the in-app share screen carrying the share link.
 */
package com.ixrelor.area_patient.area_share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Sharing the app. */
public class ShareScreensTest extends ProgramTest {
    @Test
    public void withTheWeiboAppInstalledTheShareGoesThroughTheWeiboScreen() {
        // The ResolveInfo needs activityInfo and its nested applicationInfo filled in, because
        // lookups read the package and class names from those objects.
        ResolveInfo weibo = new ResolveInfo();
        weibo.activityInfo = new ActivityInfo();
        weibo.activityInfo.applicationInfo = new ApplicationInfo();
        weibo.activityInfo.applicationInfo.packageName = "com.sina.weibo";
        weibo.activityInfo.packageName = "com.sina.weibo";
        weibo.activityInfo.name = "com.sina.weibo.ShareActivity";
        // The entry is registered only for ACTION_SEND with type text/plain. An intent that
        // differs in action or MIME type would not resolve to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), weibo);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        activity.findViewById(R.id.tv_weibo).performClick();
        // The click starts the in-app share screen directly, not the installed app's activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.welletix.activity.SinaShareActivity.class.getName(), next.getComponent().getClassName());
        // The share link is passed under the webpageUrl extra.
        assertEquals("http://server.example/app/share", next.getStringExtra("webpageUrl"));
    }
}
