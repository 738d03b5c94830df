package com.dorsafen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.daltevik.wentang.ProgramTest;
import com.dorsafen.dbservice.SportDataDbService;
import com.dorsafen.result.SportingSaveData;
import com.google.gson.JsonObject;
import com.welletix.jkysbase.GsonUtil;

import backend.BackendStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The sport service times a workout and hands it in, with its time, when it is stopped. */
public class SportServiceTest extends ProgramTest {
    @Test
    public void aWorkoutIsTimedCachedAndSubmittedWhenStopped() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        long uid = signIn("13900000061").uid;
        // The session as the sport detail's answer hands it to the service.
        SportingSaveData session = GsonUtil.getCommonGson().fromJson("{\"uuid\":\"walk-1\",\"title\":\"快走\",\"sportTime\":"
                + System.currentTimeMillis() + ",\"sportTargetTime\":1800000}", SportingSaveData.class);
        // The cache on this Application's database (one of an earlier Application may still stand).
        SportDataDbService.getNewInstance(RuntimeEnvironment.getApplication());
        Robolectric.buildService(SportService.class, new Intent().putExtra("sportData", session)).create().startCommand(0, 1);
        // The timer writes the elapsed time to the cache from 500 ms after the start on.
        Thread.sleep(1200);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("stop_sport_service"));
        assertTrue(idleUntil(() -> server.store.find(uid, "workout", "uuid", "walk-1") != null));
        JsonObject submitted = server.store.find(uid, "workout", "uuid", "walk-1");
        assertEquals("快走", submitted.get("title").getAsString());
        assertTrue(submitted.get("userSportSeconds").getAsLong() >= 1);
    }
}
