package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.daltevik.wentang.ProgramTest;
import com.dorsafen.model.SugarListDataV2;
import com.dorsafen.result.BloodFeedBackResult;
import com.welletix.action.NetworkActionUtil;
import com.welletix.app_model_library.LoginPOJO;
import com.welletix.area_patient.area_login.LoginPasswordPOJO;
import com.welletix.area_patient.area_login.VerifyCodePOJO;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.model.PTMyInfoPOJO;
import com.welletix.patient.network.UserInfoApimanger;
import com.welletix.user_info_library.UserLoginInfoManage;

import org.junit.Test;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The stand-in reached through the app's own gateway code: what the app saves, it reads back. */
public class BackendStandInTest extends ProgramTest {
    /** A gateway listener that keeps the answer. */
    static class Answer implements GWResponseListener {
        volatile Serializable result;
        volatile String error;
        volatile boolean done;

        public void successResult(Serializable result, String action, int page, int count) {
            this.result = result;
            done = true;
        }

        public void errorResult(Serializable result, String action, int page, int count) {
            error = action + " " + count;
            done = true;
        }

        Serializable await() throws InterruptedException {
            assertTrue("answered", idleUntil(() -> done));
            assertNull(error, error);
            return result;
        }
    }

    private static Serializable gateway(HttpMethodType method, String path, Class<?> type, Map<String, Object> fields) throws Exception {
        Answer answer = new Answer();
        GWRequestModel request = new GWRequestModel();
        request.setResponseListener(answer);
        request.setMethodType(method);
        request.setApiPath(path);
        request.settClass(type);
        if (method == HttpMethodType.GET) {
            request.setQueryMap(fields);
        } else {
            request.setBodyMap(fields);
        }
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, request);
        return answer.await();
    }

    @Test
    public void aUserLoggedInByPasswordReadsTheirInfoBack() throws Exception {
        Store store = BackendStandIn.start().store;
        Map<String, Object> signUp = new HashMap<>();
        signUp.put("mobile", "13800000101");
        gateway(HttpMethodType.POST, "api/user/1.0/verify_code", VerifyCodePOJO.class, signUp);
        signUp.put("verifyCode", store.codeOf("13800000101"));
        signUp.put("password", "secret1");
        gateway(HttpMethodType.POST, "api/user/1.0/login", LoginPOJO.class, signUp);

        Map<String, Object> login = new HashMap<>();
        login.put("mobile", "13800000101");
        login.put("password", "secret1");
        LoginPasswordPOJO user = (LoginPasswordPOJO) gateway(HttpMethodType.GET, "api/user/1.0/password_login", LoginPasswordPOJO.class, login);
        UserLoginInfoManage.getInstance().setUid(user.getUid());
        UserLoginInfoManage.getInstance().setToken(user.getToken());
        Answer info = new Answer();
        UserInfoApimanger.clt_myinfo(info);
        assertEquals("13800000101", ((PTMyInfoPOJO) info.await()).getMyinfo().getMobile());

        login.put("password", "wrong");
        Answer refused = new Answer();
        GWRequestModel request = new GWRequestModel();
        request.setResponseListener(refused);
        request.setMethodType(HttpMethodType.GET);
        request.setApiPath("api/user/1.0/password_login");
        request.settClass(LoginPasswordPOJO.class);
        request.setQueryMap(login);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, request);
        assertTrue(idleUntil(() -> refused.done));
        assertTrue("a wrong password is refused", refused.error != null);
    }

    @Test
    public void aSavedSugarValueShowsInTheList() throws Exception {
        signIn("13800000102");
        Map<String, Object> value = new HashMap<>();
        value.put("period", "POST_LUNCH");
        value.put("date", System.currentTimeMillis());
        value.put("value", 11.2f);
        value.put("type", "add");
        value.put("addTime", System.currentTimeMillis());
        gateway(HttpMethodType.POST, "api/bloodsugar/2.0/md_sugars_sugarvalue", BloodFeedBackResult.class, value);
        Map<String, Object> page = new HashMap<>();
        page.put("pageSize", 20);
        page.put("pageNo", 1);
        SugarListDataV2 list = (SugarListDataV2) gateway(HttpMethodType.POST, "api/bloodsugar/2.0/md_sugars_bloodsugar_list", SugarListDataV2.class, page);
        assertEquals(1, list.getList().size());
        assertEquals(11.2f, list.getList().get(0).getValue(), 0.001f);
    }
}
