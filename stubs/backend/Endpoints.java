// Part of the backend stand-in (see BackendStandIn): registers the endpoints, one method a part of the app. Gateway
// answers are the envelope {"ok":true,"result":{...}} or {"ok":false,"error":{"code":...,"message":...}} that
// com.welletix.jkysnetwork.model.ResponseResult parses; the result carries the field names of the caller's class.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Endpoints {
    /** Period names as the app sends them, in the order of their codes 1..11 (99 is RANDOM). */
    static final List<String> PERIODS = Arrays.asList("MIDNIGHT", "PRE_BREAKFAST", "POST_BREAKFAST", "PRE_LUNCH",
            "POST_LUNCH", "PRE_SUPPER", "POST_SUPPER", "PRE_SLEEP", "POST_BREAKFAST_1", "POST_LUNCH_1", "POST_SUPPER_1");

    private Endpoints() {
    }

    static void register(BackendStandIn server) {
        start(server);
        login(server);
        myInfo(server);
        sugar(server);
        alarms(server);
        FrameworkEndpoints.register(server);
        ChatEndpoints.register(server);
        PatientEndpoints.register(server);
        DeviceEndpoints.register(server);
        DoctorEndpoints.register(server);
        MedicalEndpoints.register(server);
        HealthEndpoints.register(server);
        WebEndpoints.register(server);
    }

    /** A gateway answer carrying the result. */
    public static Map<String, Object> ok(Object result) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ok", true);
        answer.put("result", result);
        return answer;
    }

    /** A gateway error answer. */
    public static Map<String, Object> error(String code, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ok", false);
        answer.put("error", error);
        return answer;
    }

    /** A handler for a signed-in user; the user is the one of the token (header or field), else of the uid field. */
    public interface UserHandler {
        Object handle(BackendStandIn.Request request, Store.User user) throws Exception;
    }

    public static BackendStandIn.Handler signedIn(BackendStandIn server, UserHandler handler) {
        return request -> {
            Store.User user = user(server, request);
            return user == null ? error("NOT_LOGIN", "请先登录") : handler.handle(request, user);
        };
    }

    static Store.User user(BackendStandIn server, BackendStandIn.Request request) {
        Store.User user = server.store.byToken(request.header("Token"));
        if (user == null) {
            user = server.store.byToken(request.param("token"));
        }
        if (user == null && request.param("uid") != null) {
            try {
                user = server.store.byUid((long) Double.parseDouble(request.param("uid")));
            } catch (NumberFormatException ignored) {
            }
        }
        return user;
    }

    static long number(BackendStandIn.Request request, String name, long otherwise) {
        String value = request.param(name);
        try {
            return value == null || value.isEmpty() ? otherwise : (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /**
     * The start path: the home page switch, the start-up ad, the log upload. The web packages' update checks
     * (LanvavioUpdateHelper) fetch config.json ({"version":..,"url":..}) and the archive it names from the static host:
     * files kept in the store (Store.publish), none until a package is published.
     */
    static void start(BackendStandIn server) {
        server.route("/api/index/1.0/is_new_version", signedIn(server, (request, user) -> {
            JsonObject result = new JsonObject();
            result.addProperty("newVersion", user.info.has("newVersion") && user.info.get("newVersion").getAsBoolean());
            result.addProperty("responseDataTime", (int) (System.currentTimeMillis() / 1000));
            return ok(result);
        }));
        // The start-up ad: the newest one published (kind "ad" of uid 0, in IndexAdResult's form: adId, picUrl, version,
        // clickAction), its picture a file kept in the store; none until one is, answered as the app's "no ad" (adId -1).
        server.route("/api/index/1.0/app_index_ad", request -> {
            List<JsonObject> published = server.store.list(0, "ad");
            JsonObject result = published.isEmpty() ? new JsonObject() : published.get(published.size() - 1).deepCopy();
            if (published.isEmpty()) {
                result.addProperty("adId", -1);
            }
            result.remove("id");
            result.addProperty("responseDataTime", System.currentTimeMillis());
            return ok(result);
        });
        // The log server (LogUpload) takes a JSON array of records.
        server.route("/nspm", request -> {
            if (request.json != null && request.json.isJsonArray()) {
                for (JsonElement log : request.json.getAsJsonArray()) {
                    server.store.add(0, "log", log.getAsJsonObject());
                }
            }
            return ok(new JsonObject());
        });
    }

    /** Verify codes, sign-up and login by code, login by password, password changes. */
    static void login(BackendStandIn server) {
        BackendStandIn.Handler sendCode = request -> {
            String mobile = request.param("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return error("MOBILE_ERROR", "手机号码格式不正确");
            }
            server.store.sendCode(mobile);
            JsonObject result = new JsonObject();
            result.addProperty("registered", server.store.existing(mobile) != null ? 1 : 0);
            return ok(result);
        };
        server.route("/api/user/1.0/verify_code", sendCode);
        server.route("/api/user/1.0/verify_code_reg", sendCode);
        server.route("/api/user/1.0/voice_verify_code", sendCode);
        server.route("/api/user/1.0/login", request -> {
            String mobile = request.param("mobile");
            if (mobile == null || !server.store.useCode(mobile, request.param("verifyCode"))) {
                return error("VERIFY_CODE_ERROR", "验证码错误");
            }
            boolean registered = server.store.existing(mobile) != null;
            Store.User user = server.store.userOf(mobile);
            String password = request.param("password");
            if (password != null && !password.isEmpty()) {
                user.password = password;
            }
            return ok(loginResult(server, user, registered));
        });
        server.route("/api/user/1.0/password_login", request -> {
            String mobile = request.param("mobile");
            Store.User user = server.store.existing(mobile == null || mobile.isEmpty() ? request.param("username") : mobile);
            if (user == null || user.password == null || !user.password.equals(request.param("password"))) {
                return error("PASSWORD_ERROR", "账号或密码错误");
            }
            return ok(loginResult(server, user, true));
        });
        server.route("/api/user/1.0/find_account", request -> {
            JsonObject result = new JsonObject();
            result.addProperty("flag", server.store.existing(request.param("mobile")) != null ? 1 : 0);
            return ok(result);
        });
        server.route("/api/user/1.0/forget_password", request -> {
            String mobile = request.param("mobile");
            Store.User user = server.store.existing(mobile);
            if (user == null || !server.store.useCode(mobile, request.param("verifyCode"))) {
                return error("VERIFY_CODE_ERROR", "验证码错误");
            }
            user.password = request.param("newPassword");
            return ok(new JsonObject());
        });
        server.route("/api/user/1.0/modify_password", signedIn(server, (request, user) -> {
            user.password = request.param("newPassword");
            return ok(new JsonObject());
        }));
        // The user's mobile moves to the number that the code was sent to (ChangeMobilePOJO); when another account
        // holds that number, code 3700 with the two accounts, to merge (AccountEndpoints.accountMerge).
        server.route("/api/user/1.0/modify_mobile", signedIn(server, (request, user) -> {
            String mobile = request.param("mobile");
            if (mobile == null || !server.store.useCode(mobile, request.param("verifyCode"))) {
                return error("VERIFY_CODE_ERROR", "验证码错误");
            }
            if (server.store.moveMobile(user, mobile)) {
                return ok(loginResult(server, user, true));
            }
            JsonObject account = new JsonObject();
            account.add("current", AccountEndpoints.account(user));
            account.add("target", AccountEndpoints.account(server.store.existing(mobile)));
            JsonObject result = new JsonObject();
            result.addProperty("code", 3700);
            result.addProperty("message", "该手机号已被其他账号使用");
            result.add("account", account);
            return ok(result);
        }));
    }

    private static JsonObject loginResult(BackendStandIn server, Store.User user, boolean registered) {
        String token = server.store.newToken(user);
        JsonObject result = new JsonObject();
        result.addProperty("uid", user.uid);
        result.addProperty("token", token);
        result.addProperty("newToken", token);
        result.addProperty("register", registered ? "0" : "1");
        result.addProperty("systime", System.currentTimeMillis());
        result.addProperty("expireAt", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        return result;
    }

    /**
     * The user's profile: "myinfo" (name, nickname, sex, birthday, area ...) and "diabetes", as the app saved them, and
     * "coin", the coin balance (DoctorEndpoints' coin bills), which the mine tab shows, and the user's "qrcode".
     */
    static void myInfo(BackendStandIn server) {
        BackendStandIn.Handler read = signedIn(server, (request, user) -> {
            JsonObject result = new JsonObject();
            synchronized (user) {
                JsonObject myinfo = user.info.has("myinfo") ? user.info.getAsJsonObject("myinfo").deepCopy() : new JsonObject();
                myinfo.addProperty("uid", user.uid);
                myinfo.addProperty("mobile", user.phone);
                result.add("myinfo", myinfo);
                if (user.info.has("diabetes")) {
                    result.add("diabetes", user.info.get("diabetes").deepCopy());
                }
            }
            result.addProperty("coin", DoctorEndpoints.balance(server, user));
            // The invite code that the recommend screen shows; no invite reward is given here (rewardCoin 0, no message).
            JsonObject qrcode = DoctorEndpoints.qrcode(user);
            qrcode.addProperty("inviteMsg", "");
            result.add("qrcode", qrcode);
            return ok(result);
        });
        server.route("/api/myinfo/1.0/clt_myinfo", read);
        server.route("/api/myinfo/1.0/my_info", read);
        // Whether the profile is still to be collected after login (DownLoadUtil): until one has been saved.
        server.route("/api/bloodsugar/1.0/md_health_firstLogin_check", signedIn(server, (request, user) -> {
            JsonObject result = new JsonObject();
            synchronized (user) {
                result.addProperty("firstLogin", !user.info.has("myinfo"));
            }
            // The account that a hospital holds for the user (PatientSyncEndpoints), to sync from at the first login.
            List<JsonObject> hospital = server.store.list(user.uid, "hospitalAccount");
            if (!hospital.isEmpty()) {
                result.add("inHospitalAccount", hospital.get(hospital.size() - 1).deepCopy());
            }
            return ok(result);
        }));
        // The push client id of the user's device.
        server.route("/api/sysconf/1.0/sysconf_push", signedIn(server, (request, user) -> {
            synchronized (user) {
                user.info.addProperty("clientId", request.param("clientId"));
            }
            return ok(new JsonObject());
        }));
        server.route("/api/myinfo/1.0/clt_edit_myinfo", signedIn(server, (request, user) -> {
            JsonObject body = request.jsonObject();
            synchronized (user) {
                for (String part : new String[]{"myinfo", "diabetes"}) {
                    if (body.has(part) && body.get(part).isJsonObject()) {
                        JsonObject kept = user.info.has(part) ? user.info.getAsJsonObject(part) : new JsonObject();
                        for (Map.Entry<String, JsonElement> field : body.getAsJsonObject(part).entrySet()) {
                            if (!field.getValue().isJsonNull()) {
                                kept.add(field.getKey(), field.getValue());
                                // The name, region and ID card are the health file's too (md_user_basic_info).
                                if (part.equals("myinfo") && List.of("name", "province", "city", "districtCode", "card").contains(field.getKey())) {
                                    MedicalEndpoints.file(user).add(field.getKey(), field.getValue());
                                }
                            }
                        }
                        kept.addProperty("modified", System.currentTimeMillis());
                        user.info.add(part, kept);
                    }
                }
            }
            return ok(new JsonObject());
        }));
    }

    /** Blood sugar records, kept in one form and answered in the form of each list the app reads. */
    static void sugar(BackendStandIn server) {
        server.route("/api/bloodsugar/2.0/md_sugars_sugarvalue", signedIn(server, (request, user) -> {
            JsonObject body = request.jsonObject();
            JsonObject record = body.has("id") ? server.store.find(user.uid, "sugar", "id", body.get("id").getAsString()) : null;
            if (record == null) {
                record = new JsonObject();
                record.addProperty("source", 3);
                record.addProperty("collectMethod", 0);
            }
            record.addProperty("collectTiming", periodCode(request.param("period")));
            record.addProperty("collectTime", number(request, "date", System.currentTimeMillis()));
            record.addProperty("value", Float.parseFloat(request.param("value")));
            if (body.has("desc") && !body.get("desc").isJsonNull()) {
                record.addProperty("note", body.get("desc").getAsString());
            }
            record.addProperty("lclTime", number(request, "addTime", System.currentTimeMillis()));
            if (!record.has("id")) {
                server.store.add(user.uid, "sugar", record);
                record.addProperty("keyCode", user.uid + "-" + record.get("id").getAsString());
            }
            JsonObject result = new JsonObject();
            result.addProperty("id", record.get("id").getAsLong());
            float value = record.get("value").getAsFloat();
            float[] range = range(server, user, record.get("collectTiming").getAsInt());
            int status = value < range[0] ? -1 : value > range[1] ? 1 : 0;
            result.addProperty("status", status);
            result.addProperty("title", status < 0 ? "血糖偏低" : status > 0 ? "血糖偏高" : "血糖正常");
            result.addProperty("tips", "控制目标 " + range[0] + "~" + range[1] + " mmol/L");
            return ok(result);
        }));
        server.route("/api/bloodsugar/1.0/md_sugars_sugarvalue_update", signedIn(server, (request, user) -> {
            JsonObject record = server.store.find(user.uid, "sugar", "keyCode", request.param("keyCode"));
            if (record == null) {
                return error("NOT_FOUND", "记录不存在");
            }
            record.addProperty("collectTiming", periodCode(request.param("period")));
            record.addProperty("collectTime", number(request, "date", record.get("collectTime").getAsLong()));
            record.addProperty("value", Float.parseFloat(request.param("value")));
            JsonObject answer = new JsonObject();
            answer.addProperty("keyCode", record.get("keyCode").getAsString());
            return ok(answer);
        }));
        // Records from a meter or kept while offline, in the app's SugarData form; each answered with its server id.
        server.route("/api/bloodsugar/1.0/bloodsugar_collection_20", signedIn(server, (request, user) -> {
            JsonArray saved = new JsonArray();
            JsonElement list = request.jsonObject().get("cbsl");
            for (JsonElement element : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
                JsonObject sent = element.getAsJsonObject();
                boolean keyed = sent.has("keyCode") && !sent.get("keyCode").isJsonNull();
                JsonObject record = keyed ? server.store.find(user.uid, "sugar", "keyCode", sent.get("keyCode").getAsString()) : null;
                if (record == null) {
                    record = sent.deepCopy();
                    record.remove("id");
                    record.addProperty("source", sent.has("mac") && !sent.get("mac").isJsonNull() ? 1 : 3);
                    server.store.add(user.uid, "sugar", record);
                    if (!keyed) {
                        record.addProperty("keyCode", user.uid + "-" + record.get("id").getAsString());
                    }
                }
                JsonObject ids = new JsonObject();
                ids.add("lclId", sent.has("lclId") ? sent.get("lclId") : sent.get("id"));
                ids.addProperty("svrId", record.get("id").getAsLong());
                saved.add(ids);
            }
            JsonObject result = new JsonObject();
            result.addProperty("match", "0");
            result.add("svrCbsl", saved);
            return ok(result);
        }));
        server.route("/api/bloodsugar/1.0/bloodsugar_delete", signedIn(server, (request, user) -> {
            JsonElement keys = request.jsonObject().get("keyCodeList");
            for (JsonElement key : keys != null && keys.isJsonArray() ? keys.getAsJsonArray() : new JsonArray()) {
                server.store.remove(user.uid, "sugar", "keyCode", key.getAsString());
            }
            return ok(new JsonObject());
        }));
        // The records between startTime and endTime, in the SugarData form (GetSugarDataPOJO.bloodSugarList).
        server.route("/api/bloodsugar/1.0/md_sugars_bloodsugar_list", signedIn(server, (request, user) -> {
            long start = number(request, "startTime", Long.MIN_VALUE);
            long end = number(request, "endTime", Long.MAX_VALUE);
            JsonArray list = new JsonArray();
            for (JsonObject record : sorted(server, user)) {
                long time = record.get("collectTime").getAsLong();
                if (time >= start && time <= end) {
                    list.add(record.deepCopy());
                }
            }
            JsonObject result = new JsonObject();
            result.add("bloodSugarList", list);
            return ok(result);
        }));
        // Newest first, a page at a time, in SugarListDataV2's form.
        server.route("/api/bloodsugar/2.0/md_sugars_bloodsugar_list", signedIn(server, (request, user) -> {
            List<JsonObject> records = sorted(server, user);
            int size = (int) number(request, "pageSize", 20);
            int page = (int) Math.max(1, number(request, "pageNo", 1));
            JsonArray list = new JsonArray();
            for (int i = records.size() - 1 - (page - 1) * size; i >= 0 && list.size() < size; i--) {
                JsonObject record = records.get(i);
                JsonObject item = new JsonObject();
                item.addProperty("id", record.get("id").getAsLong());
                item.addProperty("userId", user.uid);
                item.addProperty("value", record.get("value").getAsFloat());
                item.addProperty("period", record.get("collectTiming").getAsInt());
                item.addProperty("collectTime", record.get("collectTime").getAsLong());
                item.addProperty("source", record.get("source").getAsInt());
                item.add("note", record.get("note"));
                list.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return ok(result);
        }));
        // The control targets of each period: [lowest, highest].
        // The targets that the user set (set_glucose_limits), else the usual ones; the one-hour points (codes 9..11)
        // only for the gestational types 3, 7 and 8, whose presence the app takes as its 11-point mode.
        server.route("/api/bloodsugar/1.0/md_sugars_rules", request -> {
            Store.User user = user(server, request);
            JsonObject result = new JsonObject();
            for (int code : points(user)) {
                JsonArray range = new JsonArray();
                for (float bound : range(server, user, code)) {
                    range.add(bound);
                }
                result.add(PERIODS.get(code - 1), range);
            }
            return ok(result);
        });
    }

    /** The points (codes) of the user's day in their order: the one-hour ones (9..11) only for the gestational types 3, 7 and 8. */
    static int[] points(Store.User user) {
        int type = user == null ? 0 : HealthEndpoints.diabetesType(user);
        return type == 3 || type == 7 || type == 8 ? new int[]{1, 2, 9, 3, 4, 10, 5, 6, 11, 7, 8} : new int[]{1, 2, 3, 4, 5, 6, 7, 8};
    }

    /** The period code (1..11, 99 random) of a name the app sends; it writes lunch both as LUNCH and LAUNCH. */
    static int periodCode(String period) {
        int index = PERIODS.indexOf(String.valueOf(period).replace("LAUNCH", "LUNCH"));
        return index < 0 ? 99 : index + 1;
    }

    /** The usual targets in mmol/L: 4.4~7.0 fasting, before meals and at night, 4.4~10.0 after meals. */
    static float[] range(int periodCode) {
        boolean afterMeal = periodCode == 3 || periodCode == 5 || periodCode == 7 || (periodCode >= 9 && periodCode <= 11);
        return new float[]{4.4f, afterMeal ? 10.0f : 7.0f};
    }

    /** The targets of the user (none signed in: the usual ones) at the period. */
    static float[] range(BackendStandIn server, Store.User user, int periodCode) {
        JsonObject limits = user == null ? null : server.store.find(user.uid, "glucoseLimits", "uid", String.valueOf(user.uid));
        return limits == null ? range(periodCode) : range(limits, periodCode);
    }

    /** The user's targets: preLow up to preHigh, after meals postHigh, in the periods "_1" post1High. */
    static float[] range(JsonObject limits, int periodCode) {
        float[] usual = range(periodCode);
        String high = periodCode >= 9 ? "post1High" : usual[1] > 7.0f ? "postHigh" : "preHigh";
        return new float[]{limits.has("preLow") ? limits.get("preLow").getAsFloat() : usual[0],
                limits.has(high) ? limits.get(high).getAsFloat() : usual[1]};
    }

    private static List<JsonObject> sorted(BackendStandIn server, Store.User user) {
        List<JsonObject> records = new ArrayList<>(server.store.list(user.uid, "sugar"));
        records.sort(Comparator.comparingLong(record -> record.get("collectTime").getAsLong()));
        return records;
    }

    /** Reminders (the app's Alarm: id, type, repeat, time, drug, note, alarmStatus). */
    static void alarms(BackendStandIn server) {
        server.route("/api/alarm/1.0/list_alarm", signedIn(server, (request, user) -> {
            JsonArray alarms = new JsonArray();
            for (JsonObject alarm : server.store.list(user.uid, "alarm")) {
                alarms.add(alarm.deepCopy());
            }
            JsonObject result = new JsonObject();
            result.add("alarms", alarms);
            return ok(result);
        }));
        // Adds a reminder (no id, or 0) or replaces the one of its id.
        server.route("/api/alarm/1.0/edit_alarm", signedIn(server, (request, user) -> {
            JsonElement sent = request.jsonObject().get("alarm");
            if (sent == null || !sent.isJsonObject()) {
                return error("PARAM_ERROR", "缺少提醒");
            }
            JsonObject alarm = sent.getAsJsonObject().deepCopy();
            alarm.remove("_id");
            long id = alarm.has("id") ? alarm.get("id").getAsLong() : 0;
            if (id > 0 && server.store.find(user.uid, "alarm", "id", String.valueOf(id)) != null) {
                server.store.replace(user.uid, "alarm", "id", String.valueOf(id), alarm);
            } else {
                alarm.remove("id");
                server.store.add(user.uid, "alarm", alarm);
            }
            JsonObject result = new JsonObject();
            result.addProperty("id", alarm.get("id").getAsInt());
            return ok(result);
        }));
        server.route("/api/alarm/1.0/del_alarm", signedIn(server, (request, user) ->
                server.store.remove(user.uid, "alarm", "id", String.valueOf(number(request, "alarmId", 0)))
                        ? ok(new JsonObject()) : error("NOT_FOUND", "提醒不存在")));
        server.route("/api/alarm/1.0/switch_alarm", signedIn(server, (request, user) -> {
            int status = "on".equals(request.param("act")) ? 1 : 0;
            JsonElement ids = request.jsonObject().get("alarmIds");
            for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
                JsonObject alarm = server.store.find(user.uid, "alarm", "id", String.valueOf(id.getAsLong()));
                if (alarm != null) {
                    alarm.addProperty("alarmStatus", status);
                }
            }
            return ok(new JsonObject());
        }));
    }
}
