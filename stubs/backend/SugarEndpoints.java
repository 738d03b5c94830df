// Part of the backend stand-in (see BackendStandIn): the blood sugar endpoints of the input screens (the reading kept
// at a day and period, deleting readings by their ids), over the records that Endpoints.sugar keeps, and the week
// table's return-visit date.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

final class SugarEndpoints {
    private SugarEndpoints() {
    }

    static void register(BackendStandIn server) {
        // The user's reading of the same day and period as collectTime/period, in SugarListDataV2.SugardataBean's
        // form, or an empty one when there is none (the app's network layer refuses a null result).
        server.route("/api/bloodsugar/2.0/md_sugars_getBloodSugar", Endpoints.signedIn(server, (request, user) -> {
            int period = Endpoints.periodCode(request.param("period"));
            SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
            String wanted = day.format(Endpoints.number(request, "collectTime", 0));
            for (JsonObject record : server.store.list(user.uid, "sugar")) {
                if (record.get("collectTiming").getAsInt() == period
                        && day.format(record.get("collectTime").getAsLong()).equals(wanted)) {
                    JsonObject bean = new JsonObject();
                    bean.addProperty("id", record.get("id").getAsLong());
                    bean.addProperty("value", record.get("value").getAsFloat());
                    bean.addProperty("period", period);
                    bean.addProperty("collectTime", record.get("collectTime").getAsLong());
                    bean.addProperty("source", record.has("source") ? record.get("source").getAsInt() : 3);
                    bean.add("note", record.get("note"));
                    return Endpoints.ok(bean);
                }
            }
            return Endpoints.ok(new JsonObject());
        }));
        // Deletes the user's readings of the ids given.
        server.route("/api/bloodsugar/1.0/md_sugars_sugarvalue_del", Endpoints.signedIn(server, (request, user) -> {
            JsonElement ids = request.jsonObject().get("ids");
            for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
                server.store.remove(user.uid, "sugar", "id", id.getAsString());
            }
            return Endpoints.ok(new JsonObject());
        }));
        // The return-visit date the user picks in the week table (scheduledDate, 0 when cleared), kept in the profile
        // and answered as TimeData; every user may fill it in (fillable).
        server.route("/api/bloodsugar/1.0/md_sugars_returnvisit", Endpoints.signedIn(server, (request, user) -> {
            synchronized (user) {
                user.info.addProperty("scheduledDate", Endpoints.number(request, "scheduledDate", 0));
            }
            return Endpoints.ok(new JsonObject());
        }));
        server.route("/api/bloodsugar/1.0/md_sugars_getreturnvisit", Endpoints.signedIn(server, (request, user) -> {
            JsonObject time = new JsonObject();
            synchronized (user) {
                time.add("scheduledDate", user.info.get("scheduledDate"));
            }
            time.addProperty("fillable", true);
            return Endpoints.ok(time);
        }));
    }
}
