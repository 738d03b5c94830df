package cn.daltevik.wentang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): plays the host's part under Robolectric. The Application comes from the manifest; this
 * opens the launcher, or the screen named by -Dscreen=..., follows the screens it starts (-Dsteps, default 3), and
 * prints the texts that each one shows, with the backend stand-in running. Not a test: surefire runs it only when named with -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifInfoHandle.class)
public class Launch {
    @BeforeClass
    public static void backend() throws Exception {
        backend.BackendStandIn.start();
    }

    @Test
    public void run() throws Exception {
        String screen = System.getProperty("screen", "com.torvelia.StartupPageActivity");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(screen));
        if (!System.getProperties().containsKey("screen")) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        for (int step = Integer.getInteger("steps", 3); intent != null && step > 0; step--) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            intent = null;
            for (int i = 0; i < 100 && intent == null; i++) {
                ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(20);
                intent = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("== Screen: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
            if (intent != null && intent.getComponent() != null) {
                System.out.println("-> starts " + intent.getComponent().getClassName());
            } else {
                intent = null;
            }
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
