package com.welletix.sailerxwalkview.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.daltevik.wentang.ProgramTest;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;

import backend.BackendStandIn;
import backend.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The web packages' update at the program's start: a package published on the static host is fetched and installed.
 * The class holds one test, so that one start alone checks the packages.
 */
public class WebPackageUpdateTest extends ProgramTest {
    private static final String PAGE = "<html><body>circles 100</body></html>";

    /** Published before the Application starts (its start checks the packages), as the circles' version 100. */
    @BeforeClass
    public static void publishTheCirclesPackage() throws Exception {
        Store store = BackendStandIn.start().store;
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(archive)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(PAGE.getBytes(UTF_8));
        }
        store.publish("/community/dist/community-100.zip", archive.toByteArray());
        store.publish("/community/dist/config.json",
                "{\"version\":100,\"url\":\"http://static.sugarcare.example/community/dist/community-100.zip\"}".getBytes(UTF_8));
    }

    @Test
    public void theStartInstallsThePublishedPackage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(idleUntil(() -> RepoUtils.getInstance().getVersionFromSP("community", app) == 100
                && !LanvavioActionHandler.social_isUpDating));
        assertEquals(100, LanvavioActionHandler.CURRENT_H5FILES_VERSION_SOCIAL);
        String dir = LanvavioFileUtils.getInstance().getH5FileDirPath(app);
        assertEquals(PAGE, new String(Files.readAllBytes(Paths.get(dir, "community", "index.html")), UTF_8));
    }
}
