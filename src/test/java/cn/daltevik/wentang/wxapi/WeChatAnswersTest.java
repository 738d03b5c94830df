package cn.daltevik.wentang.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import cn.daltevik.wentang.ProgramTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.welletix.jkysbase.model.LanvavioLoginStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** WeChat's answers as they come back to the app: an intent to WXEntryActivity, made as WeChat makes it with the SDK. */
public class WeChatAnswersTest extends ProgramTest {
    /** The intent WeChat sends back with its answer. */
    public static Intent fromWeChat(BaseResp answer) {
        Bundle extras = new Bundle();
        // toBundle writes the answer's fields into the extras, so the entry screen can rebuild the
        // same SendAuth.Resp from them.
        answer.toBundle(extras);
        String content = "weixin://sendresp?appid=" + WXEntryActivity.APP_ID;
        int sdkVersion = 0x27000D00;
        // The _mmessage extras repeat the content, version and package that are passed to the
        // checksum call; the content string carries WXEntryActivity's app id.
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }

    public static class LoginEvents {
        /**
         * The list is synchronized because the test thread reads it inside idleUntil while the
         * event may be posted from another thread.
         */
        final List<LanvavioLoginStatus> seen = java.util.Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void on(LanvavioLoginStatus status) {
            seen.add(status);
        }
    }

    @Test
    public void signInRefusedInWeChatTellsTheAppItFailed() {
        LoginEvents events = new LoginEvents();
        EventBus.getDefault().register(events);
        try {
            SendAuth.Resp refused = new SendAuth.Resp();
            refused.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(refused)).setup().get();
            // The refused answer is handled during setup, so exactly one event is there without
            // idling.
            assertEquals(1, events.seen.size());
            assertEquals(LanvavioLoginStatus.LoginFail, events.seen.get(0).getStatus());
            assertEquals("微信授权失败", events.seen.get(0).getDetailMsg());
            assertTrue(entry.isFinishing());
        } finally {
            // The default EventBus outlives the test, so the subscriber is removed even when an
            // assertion fails.
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void signInAcceptedInWeChatIsRefusedByTheServersTokenExchange() throws Exception {
        LoginEvents events = new LoginEvents();
        EventBus.getDefault().register(events);
        try {
            SendAuth.Resp accepted = new SendAuth.Resp();
            accepted.errCode = BaseResp.ErrCode.ERR_OK;
            accepted.code = "auth-7";
            Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(accepted)).setup();
            // The accepted path waits for the token exchange with the backend before any event
            // arrives.
            assertTrue(idleUntil(() -> !events.seen.isEmpty()));
            assertEquals(LanvavioLoginStatus.LoginFail, events.seen.get(0).getStatus());
            assertEquals("微信授权失败", events.seen.get(0).getDetailMsg());
            assertTrue("no one is signed in", com.welletix.jkysbase.BaseCommonUtil.getUid() <= 0);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
