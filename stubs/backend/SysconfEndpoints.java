// Part of the backend stand-in (see BackendStandIn): the system settings the older screens fetch at the start.
package backend;

import com.google.gson.JsonObject;

import java.util.List;

final class SysconfEndpoints {
    private SysconfEndpoints() {
    }

    static void register(BackendStandIn server) {
        report(server);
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
