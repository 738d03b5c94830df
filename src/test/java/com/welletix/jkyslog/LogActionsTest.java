/*
 * Drives the LogMaProvider actions through LocalRouter and checks their effects. LogMaAction with
 * do=insert must store a LogInfo row named by the request object, and LocationMaAction with
 * do=initLocation must leave the location service's last fix in LocationUtil. Stored rows are read
 * back through LitePal's DataSupport.
 */
package com.welletix.jkyslog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import cn.daltevik.wentang.ProgramTest;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.RouterRequestUtil;
import com.welletix.jkyslog.model.LogInfo;
import com.welletix.jkyslog.util.LocationUtil;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;

/** The "LogMaProvider" actions: a log entry recorded on request, and the position the log header carries. */
public class LogActionsTest extends ProgramTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Scans every stored LogInfo row for an exact name match; a row with a null event name simply
     * doesn't match, because equals is called on the argument.
     */
    private static boolean logged(String event) {
        for (LogInfo log : DataSupport.findAll(LogInfo.class)) {
            if (event.equals(log.getEventName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void logActionRecordsTheEvent() throws Exception {
        LocalRouter.getInstance(MaApplication.getMaApplication()).route(app, RouterRequestUtil.obtain(app)
                .provider("LogMaProvider").action("LogMaAction").data("do", "insert").reqeustObject("event-sugar-add"));
        // The lookup is handed to idleUntil as a condition rather than run once, so a row stored
        // after route returns still counts.
        assertTrue(idleUntil(() -> logged("event-sugar-add")));
    }

    @Test
    public void locationActionReadsTheLastKnownPositionWhenPermitted() {
        // Permission, an enabled GPS provider and a last known fix are all in place before
        // routing, matching the permitted case this test covers.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        LocalRouter.getInstance(MaApplication.getMaApplication()).route(app, RouterRequestUtil.obtain(app)
                .provider("LogMaProvider").action("LocationMaAction").data("do", "initLocation"));
        // The 1e-9 tolerance checks that the doubles given to setLatitude and setLongitude come
        // back unchanged.
        assertEquals(31.23, LocationUtil.getLatitude(), 1e-9);
        assertEquals(121.47, LocationUtil.getLongitude(), 1e-9);
    }

    @Test
    public void anEmptyEventIsNotRecorded() throws Exception {
        // The empty event is routed before a real one; once the second is found, the loop can
        // require every stored row to have a non-empty name.
        LocalRouter.getInstance(MaApplication.getMaApplication()).route(app, RouterRequestUtil.obtain(app)
                .provider("LogMaProvider").action("LogMaAction").data("do", "insert").reqeustObject(""));
        LocalRouter.getInstance(MaApplication.getMaApplication()).route(app, RouterRequestUtil.obtain(app)
                .provider("LogMaProvider").action("LogMaAction").data("do", "insert").reqeustObject("event-after"));
        assertTrue(idleUntil(() -> logged("event-after")));
        for (LogInfo log : DataSupport.findAll(LogInfo.class)) {
            assertTrue(log.getEventName() != null && !log.getEventName().isEmpty());
        }
    }
}
