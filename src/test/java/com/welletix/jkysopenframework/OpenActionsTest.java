/*
 * Drives the "opensource" provider's actions through OpenActionUtil and through a direct
 * LocalRouter route under Robolectric. Each test first prepares its input: a stored value, a PNG
 * in the cache dir, a drawable resource, or an uploaded file. It then triggers the action and
 * polls with idleUntil until the asynchronous effect shows, such as a preference written at
 * start-up, a drawable set on an ImageView, or a fetched file's bytes. The image tests size their
 * views through shown. The fetch test first uploads a file to get an address back, then reads that
 * address off the main thread.
 */
package com.welletix.jkysopenframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.daltevik.wentang.ProgramTest;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.RouterRequestUtil;
import com.torvelia.StartupPageActivity;
import com.welletix.action.OpenActionUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.model.OpenCameraCallBackData;
import com.welletix.open.model.ClearImageModel;
import com.welletix.tools.LanvavioUploadFileManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The "opensource" provider's actions (key-value store, images), reached as OpenActionUtil routes to them. */
public class OpenActionsTest extends ProgramTest {
    /**
     * The Robolectric application, used by every test as the context for actions, cache files and
     * preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** An image view with the size a laid-out screen gives it (Glide loads for the view's size). */
    private static ImageView shown(ImageView iv) {
        // The view is never attached or laid out, so these params are the only size it can report
        // to the loader.
        iv.setLayoutParams(new ViewGroup.LayoutParams(120, 120));
        return iv;
    }

    @Test
    public void theStartCarriesAValueOfTheKeyValueStoreIntoThePreferences() throws Exception {
        // The value is put into OpenActionUtil's store before the launcher activity exists, so the
        // start-up code finds it there and copies it under the same key.
        OpenActionUtil.put("wx_openid", "o-4711");
        // setup runs create, start and resume with the launcher intent, as a tap on the app icon
        // would.
        Robolectric.buildActivity(StartupPageActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // the launcher shows the splash 200 ms after it opens
        // The copy is not done by the time setup returns, so the test polls; the empty default
        // makes a missing key fail the check instead of throwing.
        assertTrue(idleUntil(() -> "o-4711".equals(SpUtil.getSP(app, "wx_openid", ""))));
    }

    @Test
    public void loadImageShowsAPictureFileAndClearImageTakesItOff() throws Exception {
        // A real 40 by 30 PNG is written so the loader decodes actual image data;
        // try-with-resources closes the stream before loading starts.
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView iv = shown(new ImageView(app));
        OpenActionUtil.loadImage(app, file, iv, 0);
        // The drawable appears only after loading completes off this call, so it is polled for
        // rather than checked at once.
        assertTrue(idleUntil(() -> iv.getDrawable() != null));

        // The request object carries both the context and the target view for the clearImage
        // action.
        ClearImageModel clear = new ClearImageModel();
        clear.setWithParam(app);
        clear.setIv(iv);
        LocalRouter.getInstance(MaApplication.getMaApplication()).route(app, RouterRequestUtil.obtain(app)
                .provider("opensource").action("clearImage").reqeustObject(clear));
        // Checked right after route with no idling, so clearing must take effect synchronously,
        // unlike loading.
        assertNull(iv.getDrawable());
    }

    @Test
    public void loadImageFromDrawableShowsTheResource() throws Exception {
        ImageView iv = shown(new ImageView(app));
        // Only a non-null drawable is checked, not which image ends up in the view.
        OpenActionUtil.loadImageFromDrawable(app, ImageLoadManager.DEFAULT_USER_AVATAR, iv);
        assertTrue(idleUntil(() -> iv.getDrawable() != null));
    }

    @Test
    public void getImageFileFetchesTheImageOfAnAddress() throws Exception {
        File picture = new File(app.getCacheDir(), "shared.jpg");
        // Plain text bytes are enough because the test only compares bytes; nothing ever decodes
        // them as an image.
        Files.write(picture.toPath(), "picture bytes".getBytes(StandardCharsets.UTF_8));
        AtomicReference<OpenCameraCallBackData> uploaded = new AtomicReference<>();
        // An error also sets the reference, to an empty OpenCameraCallBackData, so the poll ends
        // on either outcome.
        new LanvavioUploadFileManager(new GWResponseListener() {
            @Override
            public void successResult(Serializable result, String requestName, int code, int requestCode) {
                uploaded.set((OpenCameraCallBackData) result);
            }

            @Override
            public void errorResult(Serializable result, String requestName, int code, int requestCode) {
                uploaded.set(new OpenCameraCallBackData());
            }
        }, Collections.singletonList(picture.getPath()), app).start();
        assertTrue(idleUntil(() -> uploaded.get() != null));
        // The first URL returned by the upload is the address whose bytes the fetch must give
        // back.
        String url = uploaded.get().getUrls().get(0);

        AtomicReference<File> fetched = new AtomicReference<>();
        // getImageFile returns the file directly, so it runs on a worker thread while the test
        // waits for that thread to end instead of blocking the main thread.
        Thread worker = new Thread(() -> fetched.set(OpenActionUtil.getImageFile(app, url)));
        worker.start();
        assertTrue(idleUntil(() -> !worker.isAlive()));
        // Comparing the decoded text proves the fetched file holds exactly the uploaded bytes.
        assertEquals("picture bytes", new String(Files.readAllBytes(fetched.get().toPath()), StandardCharsets.UTF_8));
    }
}
