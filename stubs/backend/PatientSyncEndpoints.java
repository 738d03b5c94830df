// Part of the backend stand-in (see BackendStandIn): the hospital sync of the patient screens. A hospital account
// (sex, diabetesType) that the hospital holds for the user is kept under the store kind "hospitalAccount" (put there
// by a test); the sync copies it into the profile, and the user status answers the profile's sex and diabetes type.
package backend;

import static backend.Endpoints.ok;
import static backend.Endpoints.signedIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class PatientSyncEndpoints {
    private PatientSyncEndpoints() {
    }

    static void register(BackendStandIn server) {
        server.route("/api/hospital/1.0/md_syncUserData", signedIn(server, (request, user) -> {
            List<JsonObject> accounts = server.store.list(user.uid, "hospitalAccount");
            if (!accounts.isEmpty()) {
                JsonObject account = accounts.get(accounts.size() - 1);
                synchronized (user) {
                    JsonObject myinfo = user.info.has("myinfo") ? user.info.getAsJsonObject("myinfo") : new JsonObject();
                    JsonObject collect = user.info.has("collect") ? user.info.getAsJsonObject("collect") : new JsonObject();
                    for (String field : new String[]{"sex", "diabetesType"}) {
                        if (account.has(field)) {
                            collect.add(field, account.get(field));
                        }
                    }
                    if (account.has("sex")) {
                        myinfo.add("sex", account.get("sex"));
                    }
                    user.info.add("myinfo", myinfo);
                    user.info.add("collect", collect);
                }
            }
            return ok(new JsonObject());
        }));
        // UserInfoStatusData: sex (0 when unknown) and diabetesType (absent when unknown).
        server.route("/api/user/1.0/md_userStatus", signedIn(server, (request, user) -> {
            JsonObject result = new JsonObject();
            synchronized (user) {
                JsonObject collect = user.info.has("collect") ? user.info.getAsJsonObject("collect") : new JsonObject();
                result.addProperty("sex", collect.has("sex") ? collect.get("sex").getAsInt() : 0);
                if (collect.has("diabetesType")) {
                    result.add("diabetesType", collect.get("diabetesType"));
                }
            }
            return ok(result);
        }));
        // The hospital records of the accounts that match what the user typed (ListHospitalRecordsResult: records of
        // time, desc), and whether the user's phone has any (HasHospitalRecordsData: hasRecord, cardNumber). The bed QR
        // code's lookup (bindType 1) that finds no record, or a name of more than one account, answers error 2003, on
        // which the app asks for the beds; the lookup again with the bed chosen finds that bed's account.
        server.route("/api/hospital/2.0/md_list_hospital_records", signedIn(server, (request, user) -> {
            JsonArray records = new JsonArray();
            List<JsonObject> found = matching(server, user, request);
            for (JsonObject account : found) {
                if (account.has("records")) {
                    records.addAll(account.getAsJsonArray("records"));
                }
            }
            if ((records.size() == 0 || found.size() > 1) && "1".equals(request.param("bindType"))) {
                return Endpoints.error("2003", "未查到病历");
            }
            JsonObject result = new JsonObject();
            result.addProperty("success", true);
            result.add("records", records);
            return ok(result);
        }));
        server.route("/api/hospital/2.0/md_has_hospital_records", signedIn(server, (request, user) -> {
            List<JsonObject> found = matching(server, user, request);
            JsonObject result = new JsonObject();
            result.addProperty("hasRecord", !found.isEmpty());
            if (!found.isEmpty() && found.get(0).has("idcard")) {
                result.add("cardNumber", found.get(0).get("idcard"));
            }
            return ok(result);
        }));
        // The user's binding to the matching hospital accounts (kept as "hospitalBinding" with the request's fields).
        server.route("/api/hospital/2.0/md_bindUserAndHospitalRelation", signedIn(server, (request, user) -> {
            if (matching(server, user, request).isEmpty()) {
                return Endpoints.error("NO_RECORD", "无匹配结果");
            }
            server.store.add(user.uid, "hospitalBinding", request.jsonObject().deepCopy());
            return ok(new JsonObject());
        }));
        // The beds (bedNumber) of the matching hospital accounts, a list of String for the bed step of the QR sync.
        server.route("/api/hospital/2.0/md_patient_beds", signedIn(server, (request, user) -> {
            JsonArray beds = new JsonArray();
            for (JsonObject account : matching(server, user, request)) {
                if (account.has("bedNumber")) {
                    beds.add(account.get("bedNumber"));
                }
            }
            return ok(beds);
        }));
        PatientLoginEndpoints.register(server);
    }

    /** The user's hospital accounts whose name, hospitalCode, mobile, idcard and bedNumber agree with the request's; a field sent empty is as one not sent. */
    private static List<JsonObject> matching(BackendStandIn server, Store.User user, BackendStandIn.Request request) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject account : server.store.list(user.uid, "hospitalAccount")) {
            boolean agrees = true;
            for (String[] field : new String[][]{{"userName", "name"}, {"hospitalCode", "hospitalCode"}, {"mobile", "mobile"}, {"cardNumber", "idcard"}, {"bedNumber", "bedNumber"}}) {
                String asked = request.param(field[0]);
                agrees &= asked == null || asked.isEmpty() || (account.has(field[1]) && asked.equals(account.get(field[1]).getAsString()));
            }
            if (agrees) {
                found.add(account);
            }
        }
        return found;
    }
}
