// Part of the backend stand-in (see BackendStandIn): the endpoints of the patient screens (login, profile, doctors, tasks, recipes, gifts).
package backend;

import static backend.Endpoints.ok;
import static backend.Endpoints.signedIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class PatientEndpoints {
    private PatientEndpoints() {
    }

    static void register(BackendStandIn server) {
        login(server);
        tasks(server);
        recipes(server);
        messages(server);
    }

    /** The message centre: the user's notices (InformMsg: informId, title, informText, addTime, status 0 unread). */
    static void messages(BackendStandIn server) {
        server.route("/api/message/1.0/msg_list", signedIn(server, (request, user) -> {
            long before = Endpoints.number(request, "baseId", Long.MAX_VALUE);
            int count = (int) Endpoints.number(request, "count", 20);
            List<JsonObject> all = server.store.list(user.uid, "message");
            JsonArray page = new JsonArray();
            for (int i = all.size() - 1; i >= 0 && page.size() < count; i--) {
                JsonObject msg = all.get(i);
                if (!msg.has("informId")) {
                    msg.add("informId", msg.get("id"));
                }
                if (msg.get("informId").getAsLong() < before) {
                    page.add(msg.deepCopy());
                }
            }
            JsonObject result = new JsonObject();
            result.add("informMsgList", page);
            return ok(result);
        }));
        server.route("/api/message/1.0/msg_read", signedIn(server, (request, user) -> {
            JsonElement ids = request.jsonObject().get("informIdList");
            for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
                JsonObject msg = server.store.find(user.uid, "message", "informId", id.getAsString());
                if (msg != null) {
                    msg.addProperty("status", 1);
                }
            }
            return ok(new JsonObject());
        }));
    }

    /**
     * Recipes: the dish types ("dietaryType": code, name) and dishes ("dietary": id, name, dietaryType, isrecommend
     * ...) that the server's editors publish, kept under user 0; type "0" is the "all" tab.
     */
    static void recipes(BackendStandIn server) {
        server.route("/api/dietary/1.0/dietary_type_list", request -> {
            JsonObject result = new JsonObject();
            result.add("dietaryTypeList", array(server.store.list(0, "dietaryType"), null, null, 0, Integer.MAX_VALUE));
            return ok(result);
        });
        server.route("/api/dietary/1.0/dietary_list", request -> {
            JsonObject result = new JsonObject();
            result.add("dietaryList", array(server.store.list(0, "dietary"), "isrecommend", request.param("isrecommend"),
                    0, (int) Endpoints.number(request, "pageSize", 20)));
            return ok(result);
        });
        server.route("/api/dietary/1.0/dietary_list_new", request -> {
            String type = request.param("dietaryType");
            int size = (int) Endpoints.number(request, "pageSize", 14);
            int page = (int) Math.max(1, Endpoints.number(request, "pageNo", 1));
            JsonObject result = new JsonObject();
            result.add("dietaryList", array(server.store.list(0, "dietary"), "dietaryType", "0".equals(type) ? null : type,
                    (page - 1) * size, size));
            return ok(result);
        });
    }

    /** A page of the items whose field has the value (all of them when the value is null). */
    private static JsonArray array(List<JsonObject> items, String field, String value, int from, int size) {
        JsonArray page = new JsonArray();
        int index = 0;
        for (JsonObject item : items) {
            if (value == null || (item.has(field) && value.equals(item.get(field).getAsString()))) {
                if (index++ >= from && page.size() < size) {
                    page.add(item.deepCopy());
                }
            }
        }
        return page;
    }

    /** The user's coin tasks (Task: taskId, taskName, reward, times, finishedTimes ...), as the server set them. */
    static void tasks(BackendStandIn server) {
        server.route("/api/index/1.0/list_task_20", signedIn(server, (request, user) -> {
            JsonArray tasks = new JsonArray();
            for (JsonObject task : server.store.list(user.uid, "task")) {
                tasks.add(task.deepCopy());
            }
            JsonObject result = new JsonObject();
            result.add("tasks", tasks);
            return ok(result);
        }));
    }

    /** The login screen's check of a phone number: flag 1 when the number has an account. */
    static void login(BackendStandIn server) {
        server.route("/api/user/1.0/security_check", request -> {
            JsonObject result = new JsonObject();
            result.addProperty("flag", server.store.existing(request.param("mobile")) != null ? 1 : 0);
            return ok(result);
        });
        // The answers of the sign-up steps (sex, age, diabetes type, history, dates): kept in the profile, so the
        // first-login check is passed and "my info" shows them.
        server.route("/api/bloodsugar/1.0/md_health_firstLogin", signedIn(server, (request, user) -> {
            JsonObject body = request.jsonObject();
            synchronized (user) {
                JsonObject myinfo = user.info.has("myinfo") ? user.info.getAsJsonObject("myinfo") : new JsonObject();
                if (body.has("sex")) {
                    myinfo.add("sex", body.get("sex"));
                }
                user.info.add("myinfo", myinfo);
                if (body.has("diabetesType")) {
                    JsonObject diabetes = user.info.has("diabetes") ? user.info.getAsJsonObject("diabetes") : new JsonObject();
                    diabetes.add("diabeteType", body.get("diabetesType"));
                    user.info.add("diabetes", diabetes);
                }
                user.info.add("collect", body.deepCopy());
            }
            return ok(new JsonObject());
        }));
    }
}
