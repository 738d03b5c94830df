package com.ixrelor.area_doctor;

import cn.daltevik.wentang.ProgramTest;
import com.google.gson.JsonObject;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.database.SQLiteHelper;
import com.ixrelor.myinfo.MyInfoUtil;

import backend.BackendStandIn;
import backend.Store;

import org.robolectric.RuntimeEnvironment;

/** Base of the doctor screens' tests: a doctor signed in as the older login screens leave him, and his patients. */
public abstract class DoctorTest extends ProgramTest {
    protected BackendStandIn server;
    protected Store.User doctor;

    /** Numbers not used yet on the stand-in, which keeps its users for the whole test run. */
    private static int nextNumber = 1000;

    /** Signs a new doctor in as the older login screens leave him: his uid in the key-value store, his own database. */
    protected Store.User signInDoctor() throws Exception {
        server = BackendStandIn.start();
        doctor = signIn("1370000" + nextNumber++);
        KeyValueDBService.getInstance().put("uid", doctor.uid);
        SQLiteHelper.getNewInstance(RuntimeEnvironment.getApplication(), String.valueOf(doctor.uid));
        // A fresh start holds no doctor profile in memory (the test JVM keeps the last test's).
        MyInfoUtil.destroyInstance();
        return doctor;
    }

    /** A registered patient with the name he saved in his profile, made one of the doctor's patients when mine. */
    protected Store.User patient(String name, boolean mine) {
        Store.User patient = server.store.userOf("1390000" + nextNumber++);
        JsonObject myinfo = new JsonObject();
        myinfo.addProperty("name", name);
        myinfo.addProperty("gender", 1);
        patient.info.add("myinfo", myinfo);
        if (mine) {
            JsonObject client = new JsonObject();
            client.addProperty("cid", patient.uid);
            server.store.add(doctor.uid, "client", client);
        }
        return patient;
    }

    /** How many requests the stand-in has received on a path. */
    protected int count(String path) {
        synchronized (server.received) {
            return (int) server.received.stream().filter(r -> r.path.equals(path)).count();
        }
    }
}
