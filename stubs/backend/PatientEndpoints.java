// Part of the backend stand-in (see BackendStandIn): the endpoints of the patient screens (login check, sign-up answers,
// recipes, favourites and food search, the message centre, the coin shop, little Q).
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
        recipes(server);
        messages(server);
        coins(server);
        littleQ(server);
        PatientServiceEndpoints.register(server);
        PatientSyncEndpoints.register(server);
        PatientShopEndpoints.register(server);
        HomeTabEndpoints.register(server);
    }

    /** Little Q: the questions the user asks (LittleQ: qId, question, diabatesTypeStr, reply, status, addTime), newest first. */
    static void littleQ(BackendStandIn server) {
        server.route("/api/littleQ/1.0/little_q_submit", signedIn(server, (request, user) -> {
            JsonObject question = new JsonObject();
            question.addProperty("question", request.param("question"));
            // The name of the type the app sent by its code, among the types that little_q_config offers.
            JsonObject type = server.store.find(0, "diabatesType", "code", String.valueOf(request.param("diabatesType")));
            question.addProperty("diabatesTypeStr", type != null ? type.get("name").getAsString() : request.param("diabatesType"));
            question.addProperty("status", 0);
            question.addProperty("addTime", System.currentTimeMillis());
            server.store.add(user.uid, "littleQ", question);
            question.add("qId", question.get("id"));
            JsonObject result = new JsonObject();
            result.add("qId", question.get("id"));
            result.addProperty("atWork", server.store.list(0, "littleQStaff").isEmpty() ? 0 : 1);
            return ok(result);
        }));
        server.route("/api/littleQ/1.0/little_q_history", signedIn(server, (request, user) -> {
            long before = Endpoints.number(request, "baseId", -1);
            int count = (int) Endpoints.number(request, "count", 5);
            List<JsonObject> all = server.store.list(user.uid, "littleQ");
            JsonArray page = new JsonArray();
            for (int i = all.size() - 1; i >= 0 && page.size() < count; i--) {
                JsonObject question = all.get(i);
                if (!question.has("qId")) {
                    question.add("qId", question.get("id"));
                }
                if (before < 0 || question.get("qId").getAsLong() < before) {
                    page.add(question.deepCopy());
                }
            }
            JsonObject result = new JsonObject();
            result.add("littleQList", page);
            return ok(result);
        }));
    }

    /** The coin shop: the gifts on offer (kept under user 0, a page of 20 from page 0); the balance is DoctorEndpoints' coin bills. */
    static void coins(BackendStandIn server) {
        server.route("/api/mall/1.0/mall_item_points", request -> {
            int size = (int) Endpoints.number(request, "pageSize", 20);
            int page = (int) Math.max(0, Endpoints.number(request, "pageNo", 0));
            JsonObject result = new JsonObject();
            result.add("data", array(server.store.list(0, "gift"), null, null, page * size, size));
            return ok(result);
        });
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
        // The count of the messages newer than baseId, the newest one the user has seen in the message list.
        server.route("/api/message/1.0/msg_unread_count", signedIn(server, (request, user) -> {
            long seen = Endpoints.number(request, "baseId", 0);
            int count = 0;
            for (JsonObject msg : server.store.list(user.uid, "message")) {
                count += (msg.has("informId") ? msg.get("informId") : msg.get("id")).getAsLong() > seen ? 1 : 0;
            }
            JsonObject result = new JsonObject();
            result.addProperty("baseId", seen);
            result.addProperty("count", count);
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
            // the older recipe tab tells the banner's answer (isrecommend 1) from the list's by this flag
            result.addProperty("isrecommend", (int) Endpoints.number(request, "isrecommend", 0));
            return ok(result);
        });
        // Favourites: the user's favoured dish ids ("favor": dietaryId), answered as the dishes.
        server.route("/api/dietary/1.0/dietary_favor", signedIn(server, (request, user) -> {
            String dish = String.valueOf(Endpoints.number(request, "dietaryId", 0));
            server.store.remove(user.uid, "favor", "dietaryId", dish);
            if (Endpoints.number(request, "favorAction", 0) == 1) {
                JsonObject favor = new JsonObject();
                favor.addProperty("dietaryId", Long.parseLong(dish));
                server.store.add(user.uid, "favor", favor);
            }
            return ok(new JsonObject());
        }));
        server.route("/api/dietary/1.0/my_favor_list", signedIn(server, (request, user) -> {
            JsonArray dishes = new JsonArray();
            for (JsonObject favor : server.store.list(user.uid, "favor")) {
                JsonObject dish = server.store.find(0, "dietary", "id", favor.get("dietaryId").getAsString());
                if (dish != null) {
                    dishes.add(dish.deepCopy());
                }
            }
            JsonObject result = new JsonObject();
            result.add("dietaryList", dishes);
            return ok(result);
        }));
        // Food search: the dishes whose name holds the words; the hot words are the published ones.
        server.route("/api/dietary/1.0/dietary_name_search", request -> {
            String words = String.valueOf(request.param("dietaryName"));
            JsonArray found = new JsonArray();
            for (JsonObject dish : server.store.list(0, "dietary")) {
                if (dish.has("name") && dish.get("name").getAsString().contains(words)) {
                    found.add(dish.deepCopy());
                }
            }
            JsonObject result = new JsonObject();
            result.add("dietaryList", found);
            return ok(result);
        });
        server.route("/api/dietary/1.0/dietary_hot_searchName", request -> {
            JsonObject result = new JsonObject();
            result.add("dietaryHotNameList", array(server.store.list(0, "dietaryHotName"), null, null, 0, Integer.MAX_VALUE));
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

    /** The login screen's check of a phone number: flag 1 when the number has an account. */
    static void login(BackendStandIn server) {
        server.route("/api/user/1.0/security_check", request -> {
            JsonObject result = new JsonObject();
            result.addProperty("flag", server.store.existing(request.param("mobile")) != null ? 1 : 0);
            return ok(result);
        });
        // The answers of the sign-up steps (sex, age, diabetes type, history, dates; 2.0: sex, age, height, weight): kept
        // in the profile and the health file (age as the birthday), so the first-login check is passed and "my info"
        // and the health file show them.
        BackendStandIn.Handler firstLogin = signedIn(server, (request, user) -> {
            JsonObject body = request.jsonObject();
            MedicalEndpoints.keep(server, request, user);
            synchronized (user) {
                JsonObject myinfo = user.info.has("myinfo") ? user.info.getAsJsonObject("myinfo") : new JsonObject();
                if (body.has("sex")) {
                    myinfo.add("sex", body.get("sex"));
                }
                if (body.has("age")) {
                    long birthday = java.time.ZonedDateTime.now().minusYears(body.get("age").getAsInt()).toInstant().toEpochMilli();
                    myinfo.addProperty("bday", birthday);
                    MedicalEndpoints.file(user).addProperty("birthday", birthday);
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
        });
        server.route("/api/bloodsugar/1.0/md_health_firstLogin", firstLogin);
        server.route("/api/bloodsugar/2.0/md_health_firstLogin", firstLogin);
    }
}
