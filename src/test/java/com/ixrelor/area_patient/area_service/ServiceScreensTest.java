package com.ixrelor.area_patient.area_service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The customer service screen. */
public class ServiceScreensTest extends ProgramTest {
    @Test
    public void theServiceScreenOpensTheFeedback() {
        ServiceActivity activity = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        activity.findViewById(R.id.feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
