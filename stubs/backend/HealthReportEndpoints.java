// Part of the backend stand-in (see BackendStandIn): the user's hospital stays and the blood sugars the hospital
// recorded during a stay (the in-hospital tab of the sugar records).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

final class HealthReportEndpoints {
    private HealthReportEndpoints() {
    }

    static void register(BackendStandIn server) {
        // The stays (kind "hospitalstay": hospitalId, hospitalName, inDay, outDay 0 while in), latest first, paged.
        server.route("/api/hospital/1.0/md_hospitalHistory_new", Endpoints.signedIn(server, (request, user) -> {
            List<JsonObject> stays = server.store.list(user.uid, "hospitalstay");
            stays.sort(Comparator.comparingLong((JsonObject stay) -> stay.get("inDay").getAsLong()).reversed());
            return Endpoints.ok(page(stays, request));
        }));
        // The user's sugars (kind "sugar") taken at the hospital (hospitalId) from startTime to endTime, latest first,
        // paged, as the list rows read them (period is the point's code, source 10 for the hospital's).
        server.route("/api/hospital/1.0/md_hospitalSugarRecords_new", Endpoints.signedIn(server, (request, user) -> {
            String hospitalId = String.valueOf(Endpoints.number(request, "hospitalId", -1));
            long start = Endpoints.number(request, "startTime", 0);
            long end = Endpoints.number(request, "endTime", Long.MAX_VALUE);
            List<JsonObject> records = new java.util.ArrayList<>();
            for (JsonObject record : server.store.list(user.uid, "sugar")) {
                long time = record.get("collectTime").getAsLong();
                if (record.has("hospitalId") && hospitalId.equals(record.get("hospitalId").getAsString()) && time >= start && time <= end) {
                    JsonObject row = record.deepCopy();
                    row.add("period", record.get("collectTiming"));
                    if (!row.has("source")) {
                        row.addProperty("source", 10);
                    }
                    records.add(row);
                }
            }
            records.sort(Comparator.comparingLong((JsonObject row) -> row.get("collectTime").getAsLong()).reversed());
            return Endpoints.ok(page(records, request));
        }));
    }

    /** The page currentPageNo (from 1) of pageSize items. */
    static JsonArray page(List<JsonObject> items, BackendStandIn.Request request) {
        long size = Endpoints.number(request, "pageSize", 20);
        long first = (Math.max(1, Endpoints.number(request, "currentPageNo", 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (long i = first; i < items.size() && i < first + size; i++) {
            page.add(items.get((int) i).deepCopy());
        }
        return page;
    }
}
