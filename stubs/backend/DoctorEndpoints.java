// Part of the backend stand-in (see BackendStandIn): the endpoints of the doctor screens (patients, tags, outpatient reports).
// The signed-in user is the doctor. His patients ("client") are users of this server added by their mobile number; his
// profile ("drinfo"), groups ("tag"), bank cards ("bankcard"), coin bills ("coin") and reports ("pendingReport",
// "report") are kept in the store; a patient's announcements go to the patient's "notice" list, a submitted report to
// the patient's "healthGuide" list.
package backend;

import static backend.Endpoints.error;
import static backend.Endpoints.number;
import static backend.Endpoints.ok;
import static backend.Endpoints.signedIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

final class DoctorEndpoints {
    private DoctorEndpoints() {
    }

    static void register(BackendStandIn server) {
        patients(server);
        profile(server);
        tags(server);
        bankCards(server);
        reports(server);
        ClinicEndpoints.register(server);
    }

    /**
     * A patient as the doctor's lists show him, from what the patient saved in his profile, the status of the doctor's
     * record of him (1, 2 once the doctor no longer has him) and the doctor's groups he is in.
     */
    static JsonObject client(BackendStandIn server, Store.User doctor, Store.User patient) {
        JsonObject myinfo = patient.info.has("myinfo") ? patient.info.getAsJsonObject("myinfo") : new JsonObject();
        JsonObject client = new JsonObject();
        client.addProperty("cid", patient.uid);
        client.addProperty("uid", String.valueOf(patient.uid));
        String name = text(myinfo, "name", text(myinfo, "nickname", patient.phone));
        client.addProperty("name", name);
        client.addProperty("avatar", text(myinfo, "avatar", ""));
        client.addProperty("sex", myinfo.has("gender") ? myinfo.get("gender").getAsInt() : myinfo.has("sex") ? myinfo.get("sex").getAsInt() : 0);
        client.addProperty("bday", myinfo.has("bday") ? myinfo.get("bday").getAsLong() : 0);
        JsonObject kept = server.store.find(doctor.uid, "client", "cid", String.valueOf(patient.uid));
        client.addProperty("status", kept != null && kept.has("status") ? kept.get("status").getAsInt() : 1);
        JsonArray tagIds = new JsonArray();
        for (JsonObject tag : server.store.list(doctor.uid, "tag")) {
            if (tag.getAsJsonArray("cids").contains(new com.google.gson.JsonPrimitive(patient.uid))) {
                tagIds.add(tag.get("tagId"));
            }
        }
        client.add("tagIds", tagIds);
        return client;
    }

    /** A user's own code (his uid, as PatientServiceEndpoints' invite codes read it) and the address that shares it. */
    static JsonObject qrcode(Store.User user) {
        JsonObject qrcode = new JsonObject();
        qrcode.addProperty("code", String.valueOf(user.uid));
        qrcode.addProperty("image", "http://server.health-app.example/download.html?code=" + user.uid);
        return qrcode;
    }

    static String text(JsonObject o, String field, String otherwise) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? otherwise : e.getAsString();
    }

    /** The doctor's patient of that cid, or null when the patient is not his. */
    static Store.User patientOf(BackendStandIn server, Store.User doctor, long cid) {
        return server.store.find(doctor.uid, "client", "cid", String.valueOf(cid)) == null ? null : server.store.byUid(cid);
    }

    static void patients(BackendStandIn server) {
        // The changes since the version the app holds (ver, 0 for none): the patients added since ("added"), those whose
        // record changed since ("ver") and those the doctor no longer has (status 2); the version answered is now.
        server.route("/api/consultant/1.0/list_client", signedIn(server, (request, doctor) -> {
            long since = number(request, "ver", 0);
            JsonArray add = new JsonArray();
            JsonArray del = new JsonArray();
            JsonArray mod = new JsonArray();
            for (JsonObject kept : server.store.list(doctor.uid, "client")) {
                if (since == 0 || kept.has("ver") && kept.get("ver").getAsLong() > since) {
                    JsonObject client = client(server, doctor, server.store.byUid(kept.get("cid").getAsLong()));
                    (client.get("status").getAsInt() == 2 ? del : since == 0 || kept.has("added") && kept.get("added").getAsLong() > since ? add : mod).add(client);
                }
            }
            JsonObject clients = new JsonObject();
            clients.add("add", add);
            clients.add("del", del);
            clients.add("mod", mod);
            JsonObject result = new JsonObject();
            result.add("clients", clients);
            result.addProperty("ver", String.valueOf(System.currentTimeMillis()));
            return ok(result);
        }));
        server.route("/api/consultant/1.0/add_client", signedIn(server, (request, doctor) -> {
            String mobile = String.valueOf(request.param("mobile")).trim();
            if (!mobile.matches("1\\d{10}")) {
                return error("PARAM_ERROR", "请输入正确的手机号");
            }
            Store.User patient = server.store.existing(mobile);
            if (patient == null || patient == doctor) {
                return error("USER_NOT_EXIST", "该手机号尚未注册");
            }
            if (patientOf(server, doctor, patient.uid) != null) {
                return error("CLIENT_EXISTS", "该病人已在列表中");
            }
            JsonObject kept = new JsonObject();
            kept.addProperty("cid", patient.uid);
            kept.addProperty("added", System.currentTimeMillis());
            kept.add("ver", kept.get("added"));
            server.store.add(doctor.uid, "client", kept);
            return ok(new JsonObject());
        }));
        server.route("/api/consultant/1.0/show_client", signedIn(server, (request, doctor) -> {
            Store.User patient = patientOf(server, doctor, number(request, "cid", -1));
            if (patient == null) {
                return error("NOT_FOUND", "病人不存在");
            }
            JsonObject result = new JsonObject();
            result.add("cinfo", client(server, doctor, patient));
            synchronized (patient) {
                for (String part : new String[]{"diabetes", "cpx"}) {
                    if (patient.info.has(part)) {
                        result.add(part, patient.info.get(part).deepCopy());
                    }
                }
            }
            // The health file's lists are always answered, empty when the patient has noted none.
            if (result.has("diabetes")) {
                for (String list : new String[]{"complication", "symptom"}) {
                    if (!result.getAsJsonObject("diabetes").has(list)) {
                        result.getAsJsonObject("diabetes").add(list, new JsonArray());
                    }
                }
            }
            JsonArray sugars = new JsonArray();
            server.store.list(patient.uid, "sugar").forEach(sugars::add);
            result.add("cbsl", sugars);
            long rptId = 0;
            for (JsonObject report : server.store.list(doctor.uid, "report")) {
                if (report.get("cid").getAsLong() == patient.uid) {
                    rptId = report.get("rptId").getAsLong();
                }
            }
            result.addProperty("rptId", rptId);
            return ok(result);
        }));
    }

    static void profile(BackendStandIn server) {
        server.route("/api/consultant/1.0/con_myinfo", signedIn(server, (request, doctor) -> {
            JsonObject result = new JsonObject();
            synchronized (doctor) {
                JsonObject myinfo = doctor.info.has("drinfo") ? doctor.info.getAsJsonObject("drinfo").deepCopy() : new JsonObject();
                myinfo.addProperty("uid", doctor.uid);
                if (!myinfo.has("mobile")) {
                    myinfo.addProperty("mobile", doctor.phone);
                }
                result.add("myinfo", myinfo);
                // No one reviews the doctors' papers on this server: the review stays pending (1).
                JsonObject verify = new JsonObject();
                verify.addProperty("status", doctor.info.has("verifyStatus") ? doctor.info.get("verifyStatus").getAsInt() : 1);
                result.add("verify", verify);
            }
            // The doctor's own code, which his patients scan to find him in the app.
            result.add("qrcode", qrcode(doctor));
            JsonObject coin = new JsonObject();
            coin.addProperty("balance", balance(server, doctor));
            result.add("mycoin", coin);
            JsonObject cards = new JsonObject();
            cards.addProperty("count", server.store.list(doctor.uid, "bankcard").size());
            result.add("bankcard", cards);
            return ok(result);
        }));
        server.route("/api/consultant/1.0/con_edit_myinfo", signedIn(server, (request, doctor) -> {
            JsonElement sent = request.jsonObject().get("myinfo");
            if (sent == null || !sent.isJsonObject()) {
                return error("PARAM_ERROR", "缺少个人信息");
            }
            synchronized (doctor) {
                JsonObject kept = doctor.info.has("drinfo") ? doctor.info.getAsJsonObject("drinfo") : new JsonObject();
                for (Map.Entry<String, JsonElement> field : sent.getAsJsonObject().entrySet()) {
                    if (!field.getValue().isJsonNull()) {
                        kept.add(field.getKey(), field.getValue());
                    }
                }
                doctor.info.add("drinfo", kept);
            }
            return ok(new JsonObject());
        }));
        // The job titles a doctor picks from: those published (kind "jobTitle" of uid 0, {"name":...}).
        server.route("/api/sysconf/1.0/sysconf_jobtitle", request -> {
            JsonArray titles = new JsonArray();
            server.store.list(0, "jobTitle").forEach(titles::add);
            JsonObject result = new JsonObject();
            result.add("jobTitles", titles);
            return ok(result);
        });
        // The address book: the provinces published (kind "province" of uid 0, in ProvinceEntity's form, their cities
        // with their districts). Asked for a province, it with its cities; for a city, its province with that city and
        // its districts; else the provinces alone.
        server.route("/api/sysconf/1.0/sysconf_address", request -> {
            String province = request.param("province");
            String city = request.param("city");
            JsonArray address = new JsonArray();
            for (JsonObject kept : server.store.list(0, "province")) {
                JsonObject entry = new JsonObject();
                entry.add("code", kept.get("code"));
                entry.add("zh", kept.get("zh"));
                JsonArray cities = new JsonArray();
                for (JsonElement each : kept.has("cities") ? kept.getAsJsonArray("cities") : new JsonArray()) {
                    JsonObject one = each.getAsJsonObject().deepCopy();
                    if (city == null) {
                        one.remove("districts");
                        cities.add(one);
                    } else if (city.equals(text(one, "code", ""))) {
                        cities.add(one);
                    }
                }
                if (city != null ? cities.size() > 0 : province == null || province.equals(text(entry, "code", ""))) {
                    if (province != null || city != null) {
                        entry.add("cities", cities);
                    }
                    address.add(entry);
                }
            }
            JsonObject result = new JsonObject();
            result.add("address", address);
            return ok(result);
        });
        // The hospitals of a district: those published (kind "hospital" of uid 0: hospitalId, hospital, district).
        server.route("/api/consultant/1.0/list_hospital", request -> {
            JsonArray hospitals = new JsonArray();
            for (JsonObject hospital : server.store.list(0, "hospital")) {
                if (text(hospital, "district", "").equals(request.param("district"))) {
                    hospitals.add(hospital);
                }
            }
            JsonObject result = new JsonObject();
            result.add("hospitals", hospitals);
            return ok(result);
        });
        // The coin bills, newest first: size of them from bId (a time) back; the balance is their sum.
        server.route("/api/myinfo/1.0/mycoin_bill_20", signedIn(server, (request, user) -> {
            List<JsonObject> bills = server.store.list(user.uid, "coin");
            bills.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
            long before = number(request, "bId", Long.MAX_VALUE);
            int size = (int) number(request, "size", 20);
            JsonArray page = new JsonArray();
            int left = 0;
            for (JsonObject bill : bills) {
                if (bill.get("time").getAsLong() <= before) {
                    if (page.size() < size) {
                        page.add(bill);
                    } else {
                        left++;
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("balance", balance(server, user));
            result.add("bills", page);
            result.addProperty("remain", left > 0);
            return ok(result);
        }));
    }

    static int balance(BackendStandIn server, Store.User user) {
        int balance = 0;
        for (JsonObject bill : server.store.list(user.uid, "coin")) {
            balance += bill.get("amount").getAsInt();
        }
        return balance;
    }

    /** Books a coin bill (kind "coin") of the user, now: the amount (negative when spent) and what it is for. */
    static void book(BackendStandIn server, Store.User user, int amount, String desc) {
        JsonObject bill = new JsonObject();
        bill.addProperty("amount", amount);
        bill.addProperty("time", System.currentTimeMillis());
        bill.addProperty("desc", desc);
        server.store.add(user.uid, "coin", bill);
    }

    static void tags(BackendStandIn server) {
        server.route("/api/consultant/1.0/edit_tag", signedIn(server, (request, doctor) -> {
            String name = String.valueOf(request.param("tagName")).trim();
            if (name.isEmpty() || "null".equals(name)) {
                return error("PARAM_ERROR", "请输入组名");
            }
            JsonObject tag = new JsonObject();
            tag.addProperty("tagName", name);
            JsonElement cids = request.jsonObject().get("cids");
            tag.add("cids", cids != null && cids.isJsonArray() ? cids : new JsonArray());
            long tagId = number(request, "tagId", 0);
            // The patients of the group before and after are changed in the patient list.
            JsonObject before = server.store.find(doctor.uid, "tag", "tagId", String.valueOf(tagId));
            JsonArray changed = tag.getAsJsonArray("cids").deepCopy();
            changed.addAll(before == null ? new JsonArray() : before.getAsJsonArray("cids"));
            for (JsonElement cid : changed) {
                JsonObject kept = server.store.find(doctor.uid, "client", "cid", cid.getAsString());
                if (kept != null) {
                    kept.addProperty("ver", System.currentTimeMillis());
                }
            }
            if (tagId > 0 && before != null) {
                tag.addProperty("tagId", tagId);
                server.store.replace(doctor.uid, "tag", "tagId", String.valueOf(tagId), tag);
            } else {
                server.store.add(doctor.uid, "tag", tag);
                tag.addProperty("tagId", tag.get("id").getAsLong());
            }
            JsonObject result = new JsonObject();
            result.addProperty("tagId", tag.get("tagId").getAsLong());
            return ok(result);
        }));
        server.route("/api/consultant/1.0/send_notice", signedIn(server, (request, doctor) -> {
            String content = request.param("content");
            JsonElement cids = request.jsonObject().get("cids");
            if (content == null || content.trim().isEmpty() || cids == null || !cids.isJsonArray() || cids.getAsJsonArray().size() == 0) {
                return error("PARAM_ERROR", "请选择病人并输入通知内容");
            }
            for (JsonElement cid : cids.getAsJsonArray()) {
                if (patientOf(server, doctor, cid.getAsLong()) == null) {
                    return error("NOT_FOUND", "病人不存在");
                }
            }
            for (JsonElement cid : cids.getAsJsonArray()) {
                JsonObject notice = new JsonObject();
                notice.addProperty("from", doctor.uid);
                notice.addProperty("content", content);
                notice.addProperty("time", System.currentTimeMillis());
                server.store.add(cid.getAsLong(), "notice", notice);
            }
            return ok(new JsonObject());
        }));
    }

    /**
     * The issuer and type of a card number, or null when the number is no card's (length, check digit, issuer). The
     * issuers are those published (kind "cardIssuer" of uid 0: the first digits "bin", "issuer", "type").
     */
    static String[] card(Store store, String number) {
        if (number == null || !number.matches("\\d{16,19}")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        if (sum % 10 != 0) {
            return null;
        }
        for (JsonObject issuer : store.list(0, "cardIssuer")) {
            if (number.startsWith(issuer.get("bin").getAsString())) {
                return new String[]{issuer.get("issuer").getAsString(), issuer.get("type").getAsString()};
            }
        }
        return null;
    }

    static void bankCards(BackendStandIn server) {
        server.route("/api/bankcard/1.0/list_bankcard", signedIn(server, (request, doctor) -> {
            JsonArray cards = new JsonArray();
            server.store.list(doctor.uid, "bankcard").forEach(cards::add);
            JsonObject result = new JsonObject();
            result.add("bankcards", cards);
            return ok(result);
        }));
        server.route("/api/bankcard/1.0/bank_number", signedIn(server, (request, doctor) -> {
            String[] card = card(server.store, request.param("number"));
            if (card == null) {
                return error("BANKCARD_INVALID", "无法识别该卡号，请检查后重新输入");
            }
            JsonObject result = new JsonObject();
            result.addProperty("issuer", card[0]);
            result.addProperty("type", card[1]);
            return ok(result);
        }));
        server.route("/api/bankcard/1.0/bind_bankcard", signedIn(server, (request, doctor) -> {
            String number = request.param("number");
            String holder = request.param("holder");
            String mobile = String.valueOf(request.param("mobile"));
            String[] card = card(server.store, number);
            if (card == null || holder == null || holder.trim().isEmpty() || !mobile.matches("1\\d{10}")) {
                return error("PARAM_ERROR", "银行卡信息有误");
            }
            if (server.store.find(doctor.uid, "bankcard", "number", number) != null) {
                return error("BANKCARD_EXISTS", "该卡已绑定");
            }
            JsonObject kept = new JsonObject();
            kept.addProperty("holder", holder);
            kept.addProperty("number", number);
            kept.addProperty("issuer", card[0]);
            kept.addProperty("type", card[1]);
            kept.addProperty("mobile", mobile);
            server.store.add(doctor.uid, "bankcard", kept);
            return ok(new JsonObject());
        }));
    }

    static void reports(BackendStandIn server) {
        // Reports waiting for the doctor: put in "pendingReport" (rptId, cid, cname, avatar, dueTime) when a patient asks.
        server.route("/api/report/1.0/pending_reports", signedIn(server, (request, doctor) -> {
            JsonArray reports = new JsonArray();
            server.store.list(doctor.uid, "pendingReport").forEach(reports::add);
            JsonObject result = new JsonObject();
            result.add("reports", reports);
            return ok(result);
        }));
        server.route("/api/report/1.0/submitted_reports", signedIn(server, (request, doctor) -> {
            List<JsonObject> reports = server.store.list(doctor.uid, "report");
            reports.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
            int offset = (int) number(request, "offset", 0);
            int count = Math.max(offset, 10);
            JsonArray page = new JsonArray();
            reports.stream().limit(count).forEach(page::add);
            JsonObject result = new JsonObject();
            result.add("reports", page);
            result.addProperty("hasMore", reports.size() > count);
            return ok(result);
        }));
        server.route("/api/report/1.0/show_report", signedIn(server, (request, doctor) -> {
            JsonObject report = server.store.find(doctor.uid, "report", "rptId", String.valueOf(number(request, "rptId", -1)));
            return report == null ? error("NOT_FOUND", "报告不存在") : ok(report);
        }));
        server.route("/api/report/1.0/submit_report", signedIn(server, (request, doctor) -> {
            JsonObject body = request.jsonObject();
            if (!body.has("glucoseCtl") || body.get("glucoseCtl").isJsonNull()) {
                return error("PARAM_ERROR", "请评估血糖控制情况");
            }
            String rptId = String.valueOf(number(request, "rptId", 0));
            JsonObject pending = server.store.find(doctor.uid, "pendingReport", "rptId", rptId);
            if (pending == null) {
                return error("NOT_FOUND", "报告不存在");
            }
            JsonObject report = body.deepCopy();
            for (String field : new String[]{"rptId", "cid", "cname", "avatar", "dueTime"}) {
                report.add(field, pending.get(field));
            }
            report.addProperty("createTime", System.currentTimeMillis());
            server.store.remove(doctor.uid, "pendingReport", "rptId", rptId);
            server.store.add(doctor.uid, "report", report);
            // The patient's copy, read by his report list and page and counted unread until he reads it.
            JsonObject guide = new JsonObject(), content = new JsonObject();
            synchronized (doctor) {
                JsonObject drinfo = doctor.info.has("drinfo") ? doctor.info.getAsJsonObject("drinfo") : new JsonObject();
                guide.addProperty("conName", text(drinfo, "name", ""));
                guide.addProperty("jobTitle", text(drinfo, "jobTitle", ""));
            }
            guide.add("rptId", pending.get("rptId"));
            guide.add("dueTime", pending.get("dueTime"));
            guide.addProperty("conId", doctor.uid);
            guide.addProperty("rptStatus", 1);
            String[][] fields = {{"glucoseControlLevel", "glucoseCtl", "level"}, {"glucoseControlDesc", "glucoseCtl", "comment"},
                    {"glucoseSuggestDesc", "glucoseMon", "comment"}, {"medicationSuggest", "drug", "comment"}};
            for (String[] field : fields) {
                JsonElement part = body.get(field[1]);
                content.addProperty(field[0], part != null && part.isJsonObject() ? text(part.getAsJsonObject(), field[2], "") : "");
            }
            guide.add("content", content);
            server.store.add(pending.get("cid").getAsLong(), "healthGuide", guide);
            return ok(new JsonObject());
        }));
    }
}
