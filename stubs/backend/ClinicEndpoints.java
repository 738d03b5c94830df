// Part of the backend stand-in (see BackendStandIn): the endpoints of the patient's clinic screens. Doctors are the
// users of this server that keep a doctor's profile ("drinfo", as DoctorEndpoints keeps it); the doctor list and the
// search by name list them, and a patient buys their services with coins. The health guides that doctors give a
// patient are the patient's "healthGuide" records (rptId, conId, conName, avatar, jobTitle, dueTime, rptStatus 0
// while the doctor writes it, content in the app's ReportPreview form).
package backend;

import static backend.Endpoints.error;
import static backend.Endpoints.number;
import static backend.Endpoints.ok;
import static backend.Endpoints.signedIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ClinicEndpoints {
    /** Doctors in one page of the search. */
    static final int PAGE = 20;

    private ClinicEndpoints() {
    }

    static void register(BackendStandIn server) {
        searchDoctors(server);
        healthGuides(server);
        purchases(server);
    }

    /**
     * Buying one of a doctor's services (svcId of his "service" records) with the user's coins: the price is booked as
     * a coin bill (DoctorEndpoints keeps the balance as their sum) and the purchase kept in the user's "purchase" list.
     */
    static void purchases(BackendStandIn server) {
        server.route("/api/consultant/1.0/purchase_service", signedIn(server, (request, user) -> {
            long conId = number(request, "conId", 0);
            JsonObject service = server.store.find(conId, "service", "svcId", String.valueOf(number(request, "svcId", 0)));
            if (service == null || server.store.byUid(conId) == null) {
                return error("NOT_FOUND", "该服务不存在");
            }
            int price = service.has("price") ? service.get("price").getAsInt() : 0;
            if (price > DoctorEndpoints.balance(server, user)) {
                return error("COIN_NOT_ENOUGH", "云币余额不足");
            }
            if (price > 0) {
                DoctorEndpoints.book(server, user, -price, service.has("name") ? service.get("name").getAsString() : "医生服务");
            }
            JsonObject purchase = new JsonObject();
            purchase.addProperty("conId", conId);
            purchase.add("svcId", service.get("svcId"));
            purchase.addProperty("time", System.currentTimeMillis());
            server.store.add(user.uid, "purchase", purchase);
            return ok(new JsonObject());
        }));
    }

    /**
     * The doctors whose name holds searchName (DoctorListPOJO: consultants, baseline), in the order they joined, a page
     * after the doctor whose conId is baseline (0: the first page); the baseline answered is the last one's conId, 0
     * when no doctor follows. list_consultant (the find-a-doctor list) answers all the doctors so.
     */
    static void searchDoctors(BackendStandIn server) {
        BackendStandIn.Handler doctors = signedIn(server, (request, user) -> {
            String name = request.param("searchName") == null ? "" : request.param("searchName").trim();
            long after = number(request, "baseline", 0);
            List<JsonObject> found = new ArrayList<>();
            for (Store.User doctor : server.store.users()) {
                long uid = doctor.uid;
                if (uid <= after) {
                    continue;
                }
                JsonObject consultant;
                synchronized (doctor) {
                    consultant = doctor.info.has("drinfo") ? doctor.info.getAsJsonObject("drinfo").deepCopy() : null;
                }
                if (consultant != null && (request.path.endsWith("/list_consultant")
                        || !name.isEmpty() && DoctorEndpoints.text(consultant, "name", "").contains(name))) {
                    consultant.addProperty("conId", uid);
                    consultant.addProperty("privateConsultant",
                            server.store.find(user.uid, "privateDoctor", "conId", String.valueOf(uid)) != null);
                    found.add(consultant);
                }
            }
            JsonArray page = new JsonArray();
            found.stream().limit(PAGE).forEach(page::add);
            JsonObject result = new JsonObject();
            result.add("consultants", page);
            result.addProperty("baseline", found.size() > PAGE ? found.get(PAGE - 1).get("conId").getAsLong() : 0);
            return ok(result);
        });
        server.route("/api/consultant/1.0/list_consultant_searchName", doctors);
        server.route("/api/consultant/1.0/list_consultant", doctors);
    }

    /** The patient's health guides: the newest latest of them (ListReportPOJO.reports), and one by rptId (ReportPOJO), read once shown. */
    static void healthGuides(BackendStandIn server) {
        server.route("/api/report/1.0/list_report", signedIn(server, (request, user) -> {
            List<JsonObject> guides = server.store.list(user.uid, "healthGuide");
            int latest = (int) number(request, "latest", 20);
            JsonArray reports = new JsonArray();
            for (int i = guides.size() - 1; i >= 0 && reports.size() < latest; i--) {
                JsonObject report = guides.get(i).deepCopy();
                report.remove("content");
                reports.add(report);
            }
            JsonObject result = new JsonObject();
            result.add("reports", reports);
            return ok(result);
        }));
        server.route("/api/report/1.0/report_showHealthGuideReport", signedIn(server, (request, user) -> {
            JsonObject guide = server.store.find(user.uid, "healthGuide", "rptId", String.valueOf(number(request, "rptId", -1)));
            if (guide == null) {
                return error("NOT_FOUND", "报告不存在");
            }
            guide.addProperty("read", true);
            JsonObject result = new JsonObject();
            for (String field : new String[]{"rptId", "dueTime", "content"}) {
                result.add(field, guide.get(field));
            }
            result.addProperty("cid", user.uid);
            return ok(result);
        }));
    }
}
