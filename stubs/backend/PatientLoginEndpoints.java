// Part of the backend stand-in (see BackendStandIn): the partner (甜蜜家园) login of the patient login screens. The
// partner's accounts (username, password) are kept under the store kind "tianmiAccount" of uid 0 (put there by a test,
// as the partner holds them); an account logs in as the app user that has bound it ("tianmiBind", see AccountEndpoints).
package backend;

import static backend.Endpoints.error;
import static backend.Endpoints.ok;

import com.google.gson.JsonObject;

final class PatientLoginEndpoints {
    private PatientLoginEndpoints() {
    }

    static void register(BackendStandIn server) {
        // TianMiLoginPOJO: uid, token, newToken, systime, expireAt (no code: an ok answer reads as 2000).
        server.route("/api/user/1.0/tianmi_login", request -> {
            String username = request.param("username");
            JsonObject account = server.store.find(0, "tianmiAccount", "username", String.valueOf(username));
            if (account == null || !account.get("password").getAsString().equals(request.param("password"))) {
                return error("PASSWORD_ERROR", "请输入正确的账号和密码!");
            }
            Store.User user = null;
            for (Store.User bound : server.store.users()) {
                if (user == null && server.store.find(bound.uid, "tianmiBind", "username", username) != null) {
                    user = bound;
                }
            }
            if (user == null) {
                return error("NOT_BIND", "该账号未绑定");
            }
            String token = server.store.newToken(user);
            JsonObject result = new JsonObject();
            result.addProperty("uid", user.uid);
            result.addProperty("token", token);
            result.addProperty("newToken", token);
            result.addProperty("systime", System.currentTimeMillis());
            result.addProperty("expireAt", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
            return ok(result);
        });
    }
}
