/*
 * Tests the "userinfo" provider through BaseCommonUtil, LoginBaseUtil, MedicalServiceRouterUtil
 * and RouterCommonUtil.getResult, which routes by provider, action and a do value. Signing in
 * binds the uid and token in memory and in preferences. Logging out, or setting uid 0 and an empty
 * token, reads back as the visitor uid -1000 and token anonymous. The profile tests fetch the
 * signed-in user's info from the server, then either save it and read it back through getMobile
 * and getPTMyInfo or receive it in a listener.
 */
package com.welletix.user_info_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.daltevik.wentang.ProgramTest;
import com.dorsafen.tool.MedicalServiceRouterUtil;
import com.spinytech.macore.router.MaActionResult;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyscommon.LoginBaseUtil;
import com.welletix.model.PTMyInfoPOJO;
import com.welletix.tools.RouterCommonUtil;

import backend.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReference;

/** The "userinfo" provider's actions, reached as BaseCommonUtil, LoginBaseUtil and MedicalServiceRouterUtil route to them. */
public class UserInfoActionsTest extends ProgramTest {
    @Test
    public void loginInOutBindsTheLoggedInUserAndTokenThenLogoutMakesAVisitor() throws Exception {
        Store.User user = signIn("13800000201");
        assertEquals(user.uid, BaseCommonUtil.getUid());
        assertEquals(user.token, BaseCommonUtil.getToken());
        // The 0L default types the read as a long, and a missing key fails the comparison.
        assertEquals(user.uid, SpUtil.getSP(RuntimeEnvironment.getApplication(), "uid", 0L));
        LoginBaseUtil.setLogoutInfo();
        assertEquals(-1000L, BaseCommonUtil.getUid());
        assertEquals("anonymous", BaseCommonUtil.getToken());
        assertTrue(LoginBaseUtil.checkUidForVisitor());
    }

    @Test
    public void uidTokenStoresNoUidAndAnEmptyTokenAsTheVisitorsAndRefusesUnknownDo() {
        // Zero and an empty string count as absent and read back as the visitor's values.
        BaseCommonUtil.setUid(0);
        BaseCommonUtil.setToken("");
        assertEquals(-1000L, BaseCommonUtil.getUid());
        assertEquals("anonymous", BaseCommonUtil.getToken());
        MaActionResult unknown = RouterCommonUtil.getResult("userinfo", "uidTokenAction", "getEverything");
        // An unknown do value is answered with a message in the result rather than an exception.
        assertEquals("不支持的 do 参数", unknown.getMsg());
    }

    @Test
    public void userInfoSavesTheProfileFromTheServerAndReturnsTheUsersMobile() throws Exception {
        Store.User user = signIn("13800000203");
        MedicalServiceRouterUtil.saveMyInfoFromNet();
        // Saving finishes asynchronously, so getMobile is polled until it returns the signed-in
        // phone.
        assertTrue(idleUntil(() -> user.phone.equals(RouterCommonUtil.getResult("userinfo", "UserInfoAction", "getMobile").getResult())));
        PTMyInfoPOJO saved = (PTMyInfoPOJO) RouterCommonUtil.getResult("userinfo", "UserInfoAction", "getPTMyInfo").getResult();
        assertEquals(user.uid, saved.getMyinfo().getUid());
    }

    @Test
    public void userInfoNetFetchesTheSignedInUsersProfile() throws Exception {
        Store.User user = signIn("13800000202");
        AtomicReference<Object> answer = new AtomicReference<>();
        MedicalServiceRouterUtil.clt_myinfo(new GWResponseListener() {
            @Override
            public void successResult(Serializable result, String requestName, int code, int requestCode) {
                answer.set(result);
            }

            @Override
            public void errorResult(Serializable result, String requestName, int requestCode, int code) {
                // An error stores a string, so the poll still ends and the cast below then fails
                // the test.
                answer.set("error " + code);
            }
        });
        assertTrue(idleUntil(() -> answer.get() != null));
        PTMyInfoPOJO profile = (PTMyInfoPOJO) answer.get();
        assertEquals(user.phone, profile.getMyinfo().getMobile());
    }
}
