// Part of the backend stand-in (see BackendStandIn): the older sport home's answers, given as bare JSON as its
// screens parse them: the sport plans of the catalog a page at a time, the timed workouts by day, and the heart rate and
// evaluation given after a workout.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class SportPlanEndpoints {
    private SportPlanEndpoints() {
    }

    static void register(BackendStandIn server) {
        // The plans of the catalog (uid 0, kind "sportplan": id, title, imageUrl, synopsis), ten after the one whose id
        // is lastId (from the first when no plan has it), as SportcellData.
        server.route("/medical/sports/index", request -> {
            List<JsonObject> plans = server.store.list(0, "sportplan");
            int first = 0;
            for (int i = 0; i < plans.size(); i++) {
                if (plans.get(i).get("id").getAsString().equals(request.param("lastId"))) {
                    first = i + 1;
                }
            }
            JsonArray page = new JsonArray();
            for (int i = first; i < plans.size() && i < first + 10; i++) {
                JsonObject cell = new JsonObject();
                for (String field : new String[]{"id", "title", "imageUrl", "synopsis"}) {
                    cell.add(field, plans.get(i).get(field));
                }
                page.add(cell);
            }
            return page;
        });
        // A week of days, oldest first: the seven up to today (lastDate -1), else the seven before lastDate's day; each
        // day with the workouts handed in by /medical/sports/firstSubmit (kind "workout" of the token's user, else uid
        // 0) that started on it, as SportResultData. A day without workouts is there with an empty list.
        server.route("/medical/sports/historyRecord", request -> {
            Store.User user = server.store.byToken(request.header("Token"));
            List<JsonObject> workouts = server.store.list(user == null ? 0 : user.uid, "workout");
            long lastDate = Endpoints.number(request, "lastDate", -1);
            long end = lastDate < 0 ? HealthEndpoints.dayStart(System.currentTimeMillis()) + 86400000L : HealthEndpoints.dayStart(lastDate);
            JsonArray days = new JsonArray();
            for (long day = end - 7 * 86400000L; day < end; day += 86400000L) {
                JsonArray historys = new JsonArray();
                for (JsonObject workout : workouts) {
                    if (workout.has("sportTime") && HealthEndpoints.dayStart(workout.get("sportTime").getAsLong()) == day) {
                        JsonObject result = workout.deepCopy();
                        result.add("imageUrl", workout.get("image"));
                        result.add("targetStep", workout.get("stepTarget"));
                        result.addProperty("targetSportSeconds", workout.has("sportTargetTime") ? workout.get("sportTargetTime").getAsLong() / 1000 : 0);
                        historys.add(result);
                    }
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("date", day);
                entry.add("historys", historys);
                days.add(entry);
            }
            return days;
        });
        // The heart rate and the evaluation given after a workout (SportSSubmitData), kept on that workout (by its id,
        // of the token's user, else uid 0), answered with the workout.
        server.route("/medical/sports/secondSubmit", request -> {
            Store.User user = server.store.byToken(request.header("Token"));
            JsonObject workout = server.store.find(user == null ? 0 : user.uid, "workout", "id", String.valueOf(Endpoints.number(request, "id", 0)));
            if (workout == null) {
                return Endpoints.error("NOT_FOUND", "运动记录不存在");
            }
            workout.add("userHeartRate", request.jsonObject().get("userHeartRate"));
            workout.add("evaluate", request.jsonObject().get("evaluate"));
            return workout;
        });
    }
}
