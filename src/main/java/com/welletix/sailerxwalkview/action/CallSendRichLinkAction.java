/*
 * Handles the callSendRichLink web method. It turns the JSON parameter into a RichLinkModelEvent,
 * posts it on the default EventBus, then finishes the top activity.
 */
package com.welletix.sailerxwalkview.action;

import android.app.Activity;
import android.view.View;

import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.sailerxwalkview.event.RichLinkModelEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class CallSendRichLinkAction extends LanvavioActionHandler {
    @Override
    public boolean handlerUrl(final String METHOD_NAME, final String param, Activity currentActivity, View currentXWalkView, String currentCallId) throws JSONException {

        // Returns true only for this method name and false for any other, which is left unhandled
        // here.
        if ("callSendRichLink".equals(METHOD_NAME)) {
            handlerRichAction(param, currentActivity, currentXWalkView);
            BaseTopActivity.getTopActivity().finish();
            return true;
        } else {
            return false;
        }
    }

    // Parses the rich link payload and posts it on the event bus
    private void handlerRichAction(String param, Activity self, View currentXWalkView) {
        // Gson maps the JSON text onto the event's fields; malformed JSON raises Gson's
        // JsonSyntaxException, not JSONException.
        RichLinkModelEvent richLinkModelEvent = GsonUtil.gson.fromJson(param, RichLinkModelEvent.class);
        EventBus.getDefault().post(richLinkModelEvent);
    }

}
