// Part of the backend stand-in (see BackendStandIn): the system settings the older screens fetch at the start.
package backend;

import com.google.gson.JsonObject;

import java.util.List;

final class SysconfEndpoints {
    private SysconfEndpoints() {
    }

    static void register(BackendStandIn server) {
        report(server);
        healthGuide(server);
    }

    /**
     * HealthGuidePOJO: the health guide (glucoseSuggestList, medicationSuggestList, suggestCheckInfoList, glucoseControl,
     * utime) as the server's operators published it (kind "healthGuideInfo" of uid 0, newest last), its id the version.
     */
    static void healthGuide(BackendStandIn server) {
        server.route("/api/sysconf/1.0/healthGuide", request -> {
            JsonObject guide = HomeTabEndpoints.newest(server, "healthGuideInfo");
            JsonObject result = new JsonObject();
            result.add("responseDataTime", guide.get("id"));
            result.add("healthGuideInfo", guide);
            return Endpoints.ok(result);
        });
    }

    /**
     * The options of the health guidance reports (glucoseCtl, complication, drug, diet, exercise, sports_rate ...),
     * as the server's operators published them (kind "reportOptions" of uid 0, newest last); none until one is.
     */
    static void report(BackendStandIn server) {
        server.route("/api/sysconf/1.0/sysconf_report", request -> {
            List<JsonObject> published = server.store.list(0, "reportOptions");
            JsonObject result = new JsonObject();
            if (!published.isEmpty()) {
                result = published.get(published.size() - 1).deepCopy();
                result.remove("id");
            }
            return Endpoints.ok(result);
        });
    }
}
