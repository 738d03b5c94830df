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

    /** The account kept (selectToken) and the one merged into it (deleteToken) when a mobile belongs to two accounts, kept as "accountMerge". */
    static void accountMerge(BackendStandIn server) {
        server.route("/api/user/1.0/multi_account_select", Endpoints.signedIn(server, (request, user) -> {
            JsonObject merge = new JsonObject();
            for (String field : new String[]{"mobile", "selectToken", "deleteToken"}) {
                merge.addProperty(field, request.param(field));
            }
            server.store.add(user.uid, "accountMerge", merge);
            return Endpoints.ok(new JsonObject());
        }));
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
