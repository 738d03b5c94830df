/*
 * Checks the "upgrade" provider. UpgradeActionUtil.checkUpgrade asks the server's validation
 * endpoint about the installed version, tells an UpgradeCallback which case applies, and may show
 * a version dialog. showDialog is also reached directly through LocalRouter. Each test publishes a
 * release into BackendStandIn's store, and withdrawReleases removes every release after each test
 * so none leaks into the next. Dialogs are driven by clicking their buttons and read through
 * ShadowDialog, and one test serves an APK from the store and waits for the loading dialog to
 * close.
 */
package com.welletix.jkysupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.RouterRequestUtil;
import com.welletix.action.UpgradeActionUtil;
import com.welletix.activity.CommonTopActivity;
import com.welletix.jkysupgrade.util.DownLoadApkUtil;
import com.welletix.upgrade.model.ShowDialogReq;
import com.welletix.upgrade.listener.UpgradeCallback;
import com.welletix.upgrade.model.ValidationAppverPOJO;

import backend.BackendStandIn;
import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/** The "upgrade" provider's actions: the version check against the server's published release, and its dialogs. */
public class UpgradeActionsTest extends ProgramTest {
    /**
     * Builds a non-forced release whose message embeds the version, so a dialog's detail text
     * shows which release it came from.
     */
    private static void publish(String version) throws Exception {
        JsonObject release = new JsonObject();
        release.addProperty("version", version);
        release.addProperty("force", false);
        release.addProperty("message", "修复了一些问题 " + version);
        BackendStandIn.start().store.add(0, "release", release);
    }

    /** The releases published here stay on the server of this test run: take them back for the other tests. */
    @After
    public void withdrawReleases() throws Exception {
        Store store = BackendStandIn.start().store;
        // Each release is removed by its "id" field, which publish never sets, so the store
        // supplies it when the release is added.
        for (JsonObject release : store.list(0, "release")) {
            store.remove(0, "release", "id", release.get("id").getAsString());
        }
    }

    /**
     * Every branch records what it heard in the shared reference and returns false; the test reads
     * the reference to learn which case the check picked and for which version.
     */
    private static UpgradeCallback callback(AtomicReference<String> heard) {
        return new UpgradeCallback() {
            @Override
            public boolean recommonUpgrade(ValidationAppverPOJO pojo, boolean isInChineseMainLand) {
                heard.set("recommend " + pojo.getLatestVer());
                return false;
            }

            @Override
            public boolean forceUpgrade(ValidationAppverPOJO pojo) {
                heard.set("force " + pojo.getLatestVer());
                return false;
            }

            @Override
            public boolean latestVer(ValidationAppverPOJO pojo) {
                heard.set("latest");
                return false;
            }

            @Override
            public boolean other(ValidationAppverPOJO pojo) {
                heard.set("other");
                return false;
            }
        };
    }

    @Test
    public void checkUpgradeShowsTheVersionDialogWhenTheServedVersionIsNewer() throws Exception {
        publish("5.2.0");
        CommonTopActivity activity = Robolectric.buildActivity(CommonTopActivity.class).setup().get();
        AtomicReference<String> heard = new AtomicReference<>();
        UpgradeActionUtil.checkUpgrade(activity, callback(heard), 1, true);
        // The check answers asynchronously, so the callback result is polled for.
        assertTrue(idleUntil(() -> heard.get() != null));
        // 5.2.0 is newer than the installed 5.1.3 that the last assertion reads from the request,
        // so the recommend branch is taken with the served version.
        assertEquals("recommend 5.2.0", heard.get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复了一些问题 5.2.0", ((TextView) dialog.getWindow().findViewById(R.id.tv_version_detail)).getText().toString());
        // The installed version reaches the server as the appVer query parameter; reduce keeps the
        // latest of possibly several validation requests.
        assertEquals("5.1.3", BackendStandIn.start().received.stream()
                .filter(r -> r.path.equals("/api/index/1.0/validation_appver")).reduce((a, b) -> b).get().query.get("appVer"));
    }

    @Test
    public void checkUpgradeShowsNoDialogWhenTheAppIsTheServedVersion() throws Exception {
        // Equal to the installed 5.1.3, so the check reports the latest case.
        publish("5.1.3");
        CommonTopActivity activity = Robolectric.buildActivity(CommonTopActivity.class).setup().get();
        AtomicReference<String> heard = new AtomicReference<>();
        UpgradeActionUtil.checkUpgrade(activity, callback(heard), 1, true);
        assertTrue(idleUntil(() -> heard.get() != null));
        assertEquals("latest", heard.get());
        // Idling once more lets any dialog posted after the callback appear before the test
        // asserts that none is showing.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void aVersionDeclinedInItsDialogIsNotOfferedAgain() throws Exception {
        publish("5.3.0");
        CommonTopActivity activity = Robolectric.buildActivity(CommonTopActivity.class).setup().get();
        AtomicReference<String> heard = new AtomicReference<>();
        UpgradeActionUtil.checkUpgrade(activity, callback(heard), 1, true);
        assertTrue(idleUntil(() -> heard.get() != null));
        Dialog offered = ShadowDialog.getLatestDialog();
        // Cancel declines the offer, and the dialog must close on it.
        offered.getWindow().findViewById(R.id.tv_cancel).performClick();
        assertTrue(!offered.isShowing());

        // Clearing the reference makes the second poll wait for the new answer instead of passing
        // on the first one.
        heard.set(null);
        UpgradeActionUtil.checkUpgrade(activity, new UpgradeCallback() {
            @Override
            public boolean recommonUpgrade(ValidationAppverPOJO pojo, boolean offer) {
                heard.set("recommend " + pojo.getLatestVer() + " " + offer);
                return false;
            }

            @Override
            public boolean forceUpgrade(ValidationAppverPOJO pojo) {
                return false;
            }

            @Override
            public boolean latestVer(ValidationAppverPOJO pojo) {
                return false;
            }

            @Override
            public boolean other(ValidationAppverPOJO pojo) {
                return false;
            }
        }, 1, true);
        assertTrue(idleUntil(() -> heard.get() != null));
        // On the repeat check the declined release is still reported through the recommend branch,
        // but its boolean argument is false.
        assertEquals("recommend 5.3.0 false", heard.get());
        ShadowLooper.idleMainLooper();
        // No dialog is showing, so the declined version is not offered again.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void showDialogShowsTheCheckVersionDialogOfTheGivenRelease() {
        CommonTopActivity activity = Robolectric.buildActivity(CommonTopActivity.class).setup().get();
        ValidationAppverPOJO pojo = new ValidationAppverPOJO();
        pojo.setLatestVer("6.0.0");
        pojo.setMessage("全新界面");
        // The request carries the activity to show on, mode 1, and the release whose message
        // becomes the dialog's detail text.
        ShowDialogReq req = new ShowDialogReq();
        req.setActivity(activity);
        req.setMode(1);
        req.setValidationAppverPOJO(pojo);
        LocalRouter.getInstance(MaApplication.getMaApplication()).route(activity, RouterRequestUtil.obtain(activity)
                .provider("upgrade").action("showDialog").reqeustObject(req));
        // The dialog is read at once without idling, so routing showDialog shows it synchronously.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("全新界面", ((TextView) dialog.getWindow().findViewById(R.id.tv_version_detail)).getText().toString());
    }

    @Test
    public void aFinishedApkDownloadClosesTheLoadingDialog() throws Exception {
        // The APK is served at its download path before the dialog's OK button can start the
        // download.
        BackendStandIn.start().store.publish("/files/apps/apk/zsty.apk", new byte[]{'a', 'p', 'k'});
        CommonTopActivity activity = Robolectric.buildActivity(CommonTopActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShowDialogReq req = new ShowDialogReq();
        req.setActivity(activity);
        req.setMode(1);
        // An empty release is enough, since only the download flow is checked here.
        req.setValidationAppverPOJO(new ValidationAppverPOJO());
        LocalRouter.getInstance(MaApplication.getMaApplication()).route(activity, RouterRequestUtil.obtain(activity)
                .provider("upgrade").action("showDialog").reqeustObject(req));
        // Clicking OK leaves a loading dialog as the latest dialog, which the next line picks up.
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_ok).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The test passes once the loading dialog closes after the download.
        assertTrue(idleUntil(() -> !loading.isShowing()));
    }

    @Test
    public void theStartTellsTheUpgradeModuleWhereTheApkIs() {
        // Nothing in the test sets this address, so it must come from the program's start.
        assertEquals("https://dl.example/files/apps/apk/zsty.apk", DownLoadApkUtil.getDownLoadUrl());
    }
}
