package com.ixrelor.area_doctor;

import android.app.Activity;
import android.content.Intent;


import com.ixrelor.area_doctor.area_main.*;
import com.ixrelor.area_doctor.area_main.bankcard.*;
import com.ixrelor.area_doctor.area_main.tag.*;
import com.ixrelor.area_doctor.area_outPatient.*;

import backend.BackendStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


public class ProbeFTest extends DoctorTest {
    @Test
    public void probe() throws Exception {
        signIn("13800000001");
        Class<?>[] cs = {MainActivity_dr.class, DoctorBaseInfoActivity.class, LabelActivity.class, MineCodeActivity.class, MyCoinActivity.class,
                PatientAddActivity.class, PatientDetailActivity.class, AddBankCardActivity.class, BankCardListActivity.class,
                FillBankCardInfoActivity.class, VerifyNumberActivity.class, AddTagActivity.class, AnnounceActivity.class,
                SelectMemberActivity.class, TagListActivity.class, OutPatientActivity.class, ReportListActivity.class, ReportPreviewActivity.class, ReportWriteActivity.class};
        BackendStandIn server = BackendStandIn.start();
        for (Class<?> c : cs) {
            int before = server.received.size();
            try {
                @SuppressWarnings("unchecked")
                Activity a = Robolectric.buildActivity((Class<Activity>) c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
                idleUntil(() -> false);
                System.out.println("PROBE OK " + c.getSimpleName());
            } catch (Throwable t) {
                System.out.println("PROBE FAIL " + c.getSimpleName() + " " + t);
                Throwable x = t;
                while (x.getCause() != null) x = x.getCause();
                System.out.println("PROBE CAUSE " + x);
                for (StackTraceElement e : x.getStackTrace()) if (e.getClassName().startsWith("com.") && !e.getClassName().startsWith("com.android")) { System.out.println("PROBE AT " + e); }
            }
            synchronized (server.received) {
                for (int i = before; i < server.received.size(); i++) { BackendStandIn.Request r = server.received.get(i); System.out.println("PROBE REQ " + c.getSimpleName() + " " + r.method + " " + r.host + r.path + " action=" + r.param("action") + " " + r.body); }
            }
        }
    }
}
