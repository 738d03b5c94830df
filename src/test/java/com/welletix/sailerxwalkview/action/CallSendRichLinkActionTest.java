package com.welletix.sailerxwalkview.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.daltevik.wentang.ProgramTest;
import com.welletix.sailerxwalkview.activity.LanvavioWebActivity;
import com.welletix.sailerxwalkview.event.RichLinkModelEvent;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The web page's callSendRichLink call: the link goes to the chat as an event and the page closes. */
public class CallSendRichLinkActionTest extends ProgramTest {
    private RichLinkModelEvent heard;

    @Subscribe
    public void onEvent(RichLinkModelEvent event) {
        heard = event;
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aPagesRichLinkIsPostedAndThePageCloses() {
        EventBus.getDefault().register(this);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LanvavioWebActivity.class)
                .putExtra(LanvavioActionHandler.PageToUrl, "https://static.example/recipe/12.html");
        LanvavioWebActivity page = Robolectric.buildActivity(LanvavioWebActivity.class, intent).setup().get();
        String link = "{\"linkTitle\":\"低糖早餐\",\"linkDetail\":\"燕麦粥\",\"linkAddress\":\"https://static.example/recipe/12.html\",\"linkImg\":\"\"}";
        assertTrue(LanvavioManagerHelper.getInstance().handleJsCall("native-call:7$0$callSendRichLink$" + link, page, null));
        assertEquals("低糖早餐", heard.getLinkTitle());
        assertEquals("https://static.example/recipe/12.html", heard.getLinkAddress());
        assertTrue(page.isFinishing());
    }
}
