// Part of the backend stand-in (see BackendStandIn): the endpoints of the older account and service screens (feedback,
// customer service).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(BackendStandIn server) {
        feedback(server);
        customerService(server);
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

    /**
     * The customer service (CstServicePOJO): the users that keep a customer-service profile ("cstService": name, avatar,
     * welcome), in the order they joined, with the first one's welcome.
     */
    static void customerService(BackendStandIn server) {
        server.route("/api/index/1.0/list_cstService", request -> {
            JsonObject result = new JsonObject();
            JsonArray services = new JsonArray();
            for (Store.User one : server.store.users()) {
                JsonObject service;
                synchronized (one) {
                    service = one.info.has("cstService") ? one.info.getAsJsonObject("cstService").deepCopy() : null;
                }
                if (service != null) {
                    service.addProperty("uid", String.valueOf(one.uid));
                    services.add(service);
                }
            }
            result.add("welcome", services.size() > 0 ? services.get(0).getAsJsonObject().get("welcome") : null);
            result.add("cstServices", services);
            return Endpoints.ok(result);
        });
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
