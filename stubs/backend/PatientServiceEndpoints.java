// Part of the backend stand-in (see BackendStandIn): the endpoints of the patient service screens (operation types and
// the dates the user keeps for them; the nutrition assessment; the drug scans; the gift orders; the invite codes; a
// doctor's page; the check-in month and the coin rank).
package backend;

import static backend.Endpoints.ok;
import static backend.Endpoints.signedIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PatientServiceEndpoints {
    private PatientServiceEndpoints() {
    }

    static void register(BackendStandIn server) {
        operations(server);
        nutrition(server);
        complications(server);
        drugSweeps(server);
        orders(server);
        inviteCodes(server);
        doctors(server);
        monthCheckin(server);
        PatientMineEndpoints.register(server);
    }

    /**
     * The check-in month (CheckIn_30), kept as DeviceEndpoints keeps check-ins ("checkin" records by day, each day of
     * a run in a row worth one coin more, up to 5): without checkInDate, today is checked in if it isn't yet and its
     * coins are booked as a coin bill (checkInStatus 0, curCheckinCoin; allCoin the balance before them); dayList is
     * the month's days (dayNum, sign 1 checked in), monthCoin what its check-ins earned.
     */
    static void monthCheckin(BackendStandIn server) {
        server.route("/api/user/1.0/checkin_30", signedIn(server, (request, user) -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Calendar day = Calendar.getInstance();
            long asked = Endpoints.number(request, "checkInDate", 0);
            if (asked > 0) {
                day.setTimeInMillis(asked);
            }
            String today = format.format(day.getTime());
            boolean now = asked <= 0 && server.store.find(user.uid, "checkin", "day", today) == null;
            if (now) {
                JsonObject checkin = new JsonObject();
                checkin.addProperty("day", today);
                server.store.add(user.uid, "checkin", checkin);
            }
            int todayOfMonth = day.get(Calendar.DAY_OF_MONTH);
            JsonArray days = new JsonArray();
            int run = 0;
            int monthCoin = 0;
            int todayCoin = 0;
            for (int d = 1; d <= day.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
                day.set(Calendar.DAY_OF_MONTH, d);
                boolean checked = server.store.find(user.uid, "checkin", "day", format.format(day.getTime())) != null;
                run = checked ? run + 1 : 0;
                monthCoin += checked ? Math.min(run, 5) : 0;
                todayCoin = d == todayOfMonth ? Math.min(run, 5) : todayCoin;
                JsonObject item = new JsonObject();
                item.addProperty("dayNum", d);
                item.addProperty("sign", checked ? 1 : 0);
                days.add(item);
            }
            if (now) {
                DoctorEndpoints.book(server, user, todayCoin, "签到");
            }
            JsonObject result = new JsonObject();
            result.addProperty("checkInStatus", now ? 0 : 1);
            result.addProperty("curCheckinCoin", now ? todayCoin : 0);
            result.addProperty("allCoin", DoctorEndpoints.balance(server, user) - (now ? todayCoin : 0));
            result.addProperty("monthCoin", monthCoin);
            result.addProperty("rule", "每日签到得云币，连续签到每天多得1云币，最多5云币");
            result.addProperty("checkInDate", asked > 0 ? asked : System.currentTimeMillis());
            result.add("dayList", days);
            return ok(result);
        }));
        // The check-in page's coin rank (CheckinRankPOJO): the users that hold coins, the most first, by nickname.
        server.route("/api/sysconf/1.0/sysconf_checkinRank", request -> {
            Map<Store.User, Integer> coins = new HashMap<>();
            for (Store.User one : server.store.users()) {
                int balance = DoctorEndpoints.balance(server, one);
                if (balance > 0) {
                    coins.put(one, balance);
                }
            }
            List<Store.User> users = new ArrayList<>(coins.keySet());
            users.sort((a, b) -> coins.get(b) - coins.get(a));
            JsonArray data = new JsonArray();
            for (Store.User one : users) {
                JsonObject row = new JsonObject();
                row.addProperty("name", AccountEndpoints.nick(one));
                row.addProperty("number", coins.get(one));
                data.add(row);
            }
            JsonObject rank = new JsonObject();
            rank.add("data", data);
            JsonObject result = new JsonObject();
            result.add("checkinRankMap", rank);
            return ok(result);
        });
    }

    /**
     * A doctor's page (DoctorDetailPOJO: consultant from the doctor's profile "drinfo", with conId and whether he is
     * the user's private doctor (the user's "privateDoctor" records); services, the doctor's "service" records), and
     * binding him as the private doctor; the price of his consultation, and the doctors the user has bound.
     */
    static void doctors(BackendStandIn server) {
        server.route("/api/consultant/1.0/show_consultant", signedIn(server, (request, user) -> {
            Store.User doctor = server.store.byUid(Endpoints.number(request, "conId", 0));
            if (doctor == null) {
                return Endpoints.error("NO_CONSULTANT", "该医生不存在");
            }
            JsonObject consultant;
            synchronized (doctor) {
                consultant = doctor.info.has("drinfo") ? doctor.info.getAsJsonObject("drinfo").deepCopy() : new JsonObject();
            }
            consultant.addProperty("conId", doctor.uid);
            consultant.addProperty("privateConsultant",
                    server.store.find(user.uid, "privateDoctor", "conId", String.valueOf(doctor.uid)) != null);
            JsonArray services = new JsonArray();
            server.store.list(doctor.uid, "service").forEach(service -> services.add(service.deepCopy()));
            JsonObject result = new JsonObject();
            result.add("consultant", consultant);
            result.add("services", services);
            return ok(result);
        }));
        // Operation 10 makes the doctor the user's one private doctor, 15 unbinds him.
        server.route("/api/consultant/1.0/private_consultant", signedIn(server, (request, user) -> {
            String conId = String.valueOf(Endpoints.number(request, "conId", 0));
            if (server.store.byUid(Long.parseLong(conId)) == null) {
                return Endpoints.error("NO_CONSULTANT", "该医生不存在");
            }
            long operation = Endpoints.number(request, "operation", 0);
            if (operation == 10) {
                for (JsonObject bound : server.store.list(user.uid, "privateDoctor")) {
                    server.store.remove(user.uid, "privateDoctor", "conId", bound.get("conId").getAsString());
                }
                JsonObject bound = new JsonObject();
                bound.addProperty("conId", Long.parseLong(conId));
                server.store.add(user.uid, "privateDoctor", bound);
            } else if (operation == 15) {
                server.store.remove(user.uid, "privateDoctor", "conId", conId);
            }
            return ok(new JsonObject());
        }));
        // The price of a consultation with the doctor (QueryCoinInfo: price, originalCoin), as his consult service (svcId 1) has it.
        server.route("/api/order-advisory/1.0/query_coin", signedIn(server, (request, user) -> {
            JsonObject consult = server.store.find(Endpoints.number(request, "doctorId", 0), "service", "svcId", "1");
            return consult == null ? Endpoints.error("NOT_FOUND", "该服务不存在") : ok(consult.deepCopy());
        }));
        // The user's bound doctors (ServicePackInfoData.result: doctorId, doctorName, status 0 in service).
        server.route("/api/servicePack/1.0/md_servicePack_info", signedIn(server, (request, user) -> {
            JsonArray packs = new JsonArray();
            for (JsonObject bound : server.store.list(user.uid, "privateDoctor")) {
                Store.User doctor = server.store.byUid(bound.get("conId").getAsLong());
                JsonObject pack = new JsonObject();
                pack.add("doctorId", bound.get("conId"));
                synchronized (doctor) {
                    pack.add("doctorName", doctor.info.has("drinfo") ? doctor.info.getAsJsonObject("drinfo").get("name") : null);
                }
                pack.addProperty("status", 0);
                packs.add(pack);
            }
            JsonObject result = new JsonObject();
            result.add("result", packs);
            return ok(result);
        }));
    }

    /**
     * Invite codes: a user's code is its uid (as the doctors' qrcode code). change_code (referer) keeps the friend's
     * code once, with the friend's nickname; my_code answers it (MyCodeResponse: inviteCode, inviteUserNick, and
     * changeCode while none is kept).
     */
    static void inviteCodes(BackendStandIn server) {
        server.route("/api/user/1.0/change_code", signedIn(server, (request, user) -> {
            String code = request.param("referer");
            Store.User friend = null;
            try {
                friend = server.store.byUid(Long.parseLong(code.trim()));
            } catch (RuntimeException notACode) {
                // no such user
            }
            if (friend == null || friend == user) {
                return Endpoints.error("INVALID_CODE", "邀请码无效");
            }
            synchronized (user) {
                if (user.info.has("inviteCode")) {
                    return Endpoints.error("CODE_USED", "您已使用过邀请码");
                }
                JsonObject info = friend.info.has("myinfo") ? friend.info.getAsJsonObject("myinfo") : new JsonObject();
                user.info.addProperty("inviteCode", code.trim());
                user.info.addProperty("inviteUserNick", info.has("nickname") ? info.get("nickname").getAsString() : friend.phone);
            }
            return ok(new JsonObject());
        }));
        server.route("/api/user/1.0/my_code", signedIn(server, (request, user) -> {
            JsonObject result = new JsonObject();
            synchronized (user) {
                result.add("inviteCode", user.info.get("inviteCode"));
                result.add("inviteUserNick", user.info.get("inviteUserNick"));
                result.addProperty("changeCode", !user.info.has("inviteCode"));
            }
            return ok(result);
        }));
    }

    /** The user's gift orders ("order" records: OrderListPOJO.ordersJson), newest first, at most pageSize. */
    static void orders(BackendStandIn server) {
        server.route("/api/orders/1.0/store_order_list_20", signedIn(server, (request, user) -> {
            int size = (int) Endpoints.number(request, "pageSize", 50);
            List<JsonObject> all = server.store.list(user.uid, "order");
            JsonArray page = new JsonArray();
            for (int i = all.size() - 1; i >= 0 && page.size() < size; i--) {
                page.add(all.get(i).deepCopy());
            }
            JsonObject result = new JsonObject();
            result.add("ordersJsonList", page);
            return ok(result);
        }));
    }

    /**
     * The drugs the user scanned (the older API): "drugSweep" records (id, code, drugName, manufacturer, drugImgUrl,
     * updTime), newest first, a page of count below the id sortNum; drug-sweep-delete removes the one of sweepId.
     */
    static void drugSweeps(BackendStandIn server) {
        server.route("action:drug-sweep-list", signedIn(server, (request, user) -> {
            long before = Endpoints.number(request, "sortNum", -1);
            int count = (int) Endpoints.number(request, "count", 20);
            List<JsonObject> all = server.store.list(user.uid, "drugSweep");
            JsonArray page = new JsonArray();
            for (int i = all.size() - 1; i >= 0 && page.size() < count; i--) {
                if (before < 0 || all.get(i).get("id").getAsLong() < before) {
                    page.add(all.get(i).deepCopy());
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("sweepList", page);
            return older("drug-sweep-list", reply);
        }));
        server.route("action:drug-sweep-delete", signedIn(server, (request, user) -> {
            boolean removed = server.store.remove(user.uid, "drugSweep", "id", request.param("sweepId"));
            return removed ? older("drug-sweep-delete", new JsonObject()) : Endpoints.error("NOT_FOUND", "该药品不存在");
        }));
    }

    /**
     * Nutrition assessment (the older API: flat replies with code 2000 and the action): the introduction (the editors'
     * "nutritionIntro" record, under user 0 as the next two: overview, goal, principle), the options ("nutritionOption"
     * records: code, name, itemList) and the advice for the codes picked (the "nutritionAdvice" records of those codes:
     * code, title, content), led by the names of the options picked.
     */
    static void nutrition(BackendStandIn server) {
        server.route("action:nutrition-assess-intro", signedIn(server, (request, user) -> {
            List<JsonObject> intro = server.store.list(0, "nutritionIntro");
            return older("nutrition-assess-intro", intro.isEmpty() ? new JsonObject() : intro.get(0).deepCopy());
        }));
        server.route("action:nutrition-assess-option", signedIn(server, (request, user) -> {
            JsonArray options = new JsonArray();
            server.store.list(0, "nutritionOption").forEach(o -> options.add(o.deepCopy()));
            JsonObject reply = new JsonObject();
            reply.add("optionList", options);
            return older("nutrition-assess-option", reply);
        }));
        server.route("action:nutrition-assess-result", signedIn(server, (request, user) -> {
            String picked = request.param("optionList");
            List<String> codes = new ArrayList<>();
            for (String code : (picked == null ? "" : picked.replaceAll("[\\[\\]\"]", "")).split(",")) {
                if (!code.trim().isEmpty()) {
                    codes.add(code.trim());
                }
            }
            List<String> names = new ArrayList<>();
            for (JsonObject option : server.store.list(0, "nutritionOption")) {
                collectNames(option, codes, names);
            }
            JsonArray advice = new JsonArray();
            for (JsonObject item : server.store.list(0, "nutritionAdvice")) {
                if (codes.contains(item.get("code").getAsString())) {
                    advice.add(item.deepCopy());
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("intro", "您目前的状态：" + String.join("、", names));
            reply.add("adviseList", advice);
            return older("nutrition-assess-result", reply);
        }));
    }

    /**
     * Complication self-check (the older API, as the nutrition assessment): the symptoms ("complicationOption" records
     * of user 0: code, name, group) and the risks they point to ("complicationRisk" records: name, detail, advise, url
     * and codes, the symptoms that point to it). The result lists each risk that a chosen symptom points to, with
     * those symptoms; with none, the advice of the "complicationAdvice" records (content).
     */
    static void complications(BackendStandIn server) {
        server.route("action:complication-assess-option", request -> {
            JsonArray options = new JsonArray();
            server.store.list(0, "complicationOption").forEach(o -> options.add(o.deepCopy()));
            JsonObject reply = new JsonObject();
            reply.add("optionList", options);
            return older("complication-assess-option", reply);
        });
        server.route("action:complication-assess-result", request -> {
            JsonElement sent = request.jsonObject().get("optionList");
            List<String> codes = new ArrayList<>();
            (sent != null && sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray()).forEach(c -> codes.add(c.getAsString()));
            JsonArray risks = new JsonArray();
            for (JsonObject risk : server.store.list(0, "complicationRisk")) {
                JsonArray chosen = new JsonArray();
                for (JsonElement code : risk.getAsJsonArray("codes")) {
                    JsonObject option = server.store.find(0, "complicationOption", "code", code.getAsString());
                    if (codes.contains(code.getAsString()) && option != null) {
                        JsonArray names = new JsonArray();
                        names.add(option.get("name"));
                        JsonObject item = new JsonObject();
                        item.add("code", code);
                        item.add("itemList", names);
                        chosen.add(item);
                    }
                }
                if (chosen.size() > 0) {
                    JsonObject shown = risk.deepCopy();
                    shown.remove("codes");
                    shown.add("optionList", chosen);
                    risks.add(shown);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("hasRisk", risks.size() > 0 ? 1 : 0);
            reply.add("riskList", risks);
            JsonArray advice = new JsonArray();
            server.store.list(0, "complicationAdvice").forEach(a -> advice.add(a.get("content")));
            reply.add("noRiskAdviseList", advice);
            return older("complication-assess-result", reply);
        });
    }

    private static void collectNames(JsonObject option, List<String> codes, List<String> names) {
        if (option.has("code") && codes.contains(option.get("code").getAsString())) {
            names.add(option.get("name").getAsString());
        }
        if (option.has("itemList") && option.get("itemList").isJsonArray()) {
            for (JsonElement item : option.getAsJsonArray("itemList")) {
                collectNames(item.getAsJsonObject(), codes, names);
            }
        }
    }

    private static JsonObject older(String action, JsonObject reply) {
        reply.addProperty("code", 2000);
        reply.addProperty("action", action);
        return reply;
    }

    /**
     * Operations: the types the user may pick (OperationListResult.operationTypeList of {code, name}, the
     * "operationType" records that the server's editors publish, kept under user 0) and the date saved for each
     * (OperationDetailPOJOResult: code 2000, name, operationTime, returnVisitTimeList, systemTime; kept as "operation"
     * records by code, the return visits as the user's "returnVisit:<code>" records: sign, time).
     */
    static void operations(BackendStandIn server) {
        server.route("/api/index/1.0/operation_list", signedIn(server, (request, user) -> {
            JsonArray types = new JsonArray();
            server.store.list(0, "operationType").forEach(t -> types.add(t.deepCopy()));
            JsonObject result = new JsonObject();
            result.add("operationTypeList", types);
            return ok(result);
        }));
        server.route("/api/index/1.0/operation_time_list", signedIn(server, (request, user) -> {
            JsonObject saved = server.store.find(user.uid, "operation", "code", request.param("code"));
            return ok(detail(saved == null ? new JsonObject() : saved, server.store.list(user.uid, "returnVisit:" + request.param("code"))));
        }));
        server.route("/api/index/1.0/operation_time_save", signedIn(server, (request, user) -> {
            JsonObject operation = new JsonObject();
            operation.addProperty("code", request.param("code"));
            operation.addProperty("name", request.param("name"));
            operation.addProperty("operationTime", Endpoints.number(request, "operationTime", 0));
            if (server.store.find(user.uid, "operation", "code", request.param("code")) == null) {
                server.store.add(user.uid, "operation", operation);
            } else {
                server.store.replace(user.uid, "operation", "code", request.param("code"), operation);
            }
            return ok(detail(operation, server.store.list(user.uid, "returnVisit:" + request.param("code"))));
        }));
    }

    private static JsonObject detail(JsonObject operation, List<JsonObject> visits) {
        JsonObject result = new JsonObject();
        result.addProperty("code", 2000);
        result.add("name", operation.get("name"));
        result.addProperty("operationTime", operation.has("operationTime") ? operation.get("operationTime").getAsLong() : 0);
        result.add("returnVisitTimeList", BackendStandIn.GSON.toJsonTree(visits));
        result.addProperty("systemTime", System.currentTimeMillis());
        return result;
    }
}
