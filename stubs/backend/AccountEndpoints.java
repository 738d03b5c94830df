// Part of the backend stand-in (see BackendStandIn): the endpoints of the older account and service screens (feedback).
package backend;

import com.google.gson.JsonObject;

final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(BackendStandIn server) {
        feedback(server);
        accountMerge(server);
        tianmiBind(server);
    }

    /** Binds a 甜蜜家园 account (username, password) to the signed-in user, kept as "tianmiBind"; a BasePOJO ok answer. */
    static void tianmiBind(BackendStandIn server) {
        server.route("/api/user/1.0/tianmi_bind", Endpoints.signedIn(server, (request, user) -> {
            if (request.param("username") == null || request.param("username").isEmpty()) {
                return Endpoints.error("4001", "账号不能为空");
            }
            JsonObject bind = new JsonObject();
            bind.addProperty("username", request.param("username"));
            server.store.add(user.uid, "tianmiBind", bind);
            JsonObject result = new JsonObject();
            result.addProperty("ok", true);
            return Endpoints.ok(result);
        }));
    }

    /** Merges the two accounts of a mobile: the one whose id comes as selectToken keeps the mobile, the one of deleteToken is gone. */
    static void accountMerge(BackendStandIn server) {
        server.route("/api/user/1.0/multi_account_select", Endpoints.signedIn(server, (request, user) -> {
            Store.User kept = server.store.byUid(Endpoints.number(request, "selectToken", 0));
            server.store.removeUser(server.store.byUid(Endpoints.number(request, "deleteToken", 0)));
            server.store.moveMobile(kept, request.param("mobile"));
            return Endpoints.ok(new JsonObject());
        }));
    }

    /** An account as the merge screen shows it (ChangeMobilePOJO.Account: id, nick, mobile). */
    static JsonObject account(Store.User user) {
        JsonObject account = new JsonObject();
        account.addProperty("id", String.valueOf(user.uid));
        account.addProperty("nick", nick(user));
        account.addProperty("mobile", user.phone);
        return account;
    }

    /** The nickname that the user saved in the profile ("myinfo"), else the phone number. */
    static String nick(Store.User user) {
        return DoctorEndpoints.text(user.info.has("myinfo") ? user.info.getAsJsonObject("myinfo") : new JsonObject(), "nickname", user.phone);
    }

    /** A feedback of the service screen (content, userContact, images), kept as "feedback" of the user; TicklingPOJO code 2000. */
    static void feedback(BackendStandIn server) {
        server.route("/api/feedback/1.0/feedback", Endpoints.signedIn(server, (request, user) -> {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("content", request.param("content"));
            feedback.addProperty("userContact", request.param("userContact"));
            server.store.add(user.uid, "feedback", feedback);
            JsonObject result = new JsonObject();
            result.addProperty("code", 2000);
            return Endpoints.ok(result);
        }));
    }
}
