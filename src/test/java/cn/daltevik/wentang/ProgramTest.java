package cn.daltevik.wentang;

import com.bumptech.glide.request.target.ViewTarget;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Base of the tests: the Application comes from the manifest for each test, as the host makes it, with the backend
 * stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ProgramTest {
    @BeforeClass
    public static void backend() throws Exception {
        backend.BackendStandIn.start();
    }

    /** Glide takes the view tag id once in a process; Robolectric makes the Application again for each test in one class loader. */
    @After
    public void releaseGlideTagId() throws Exception {
        Field tagId = ViewTarget.class.getDeclaredField("tagId");
        Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        tagId.setAccessible(true);
        used.setAccessible(true);
        tagId.set(null, null);
        used.set(null, false);
    }
}
