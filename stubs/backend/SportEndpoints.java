// Part of the backend stand-in (see BackendStandIn): the sport ranking of the users by the calories they burned and
// the sport plans, the encyclopaedia pages of the other diseases, the user's plan of the week and today's tasks of it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class SportEndpoints {
    private SportEndpoints() {
    }

    static void register(BackendStandIn server) {
        // The users who recorded sports (kind "sport": calorieBurn), most calories first: name and the sum burned.
        server.route("/api/appindex/1.0/md_appindex_topusers", request -> {
            List<JsonObject> ranks = new ArrayList<>();
            for (Store.User user : server.store.users()) {
                long calories = 0;
                List<JsonObject> sports = server.store.list(user.uid, "sport");
                for (JsonObject sport : sports) {
                    calories += sport.has("calorieBurn") ? sport.get("calorieBurn").getAsLong() : 0;
                }
                if (sports.isEmpty()) {
                    continue;
                }
                JsonObject rank = new JsonObject();
                rank.addProperty("name", AccountEndpoints.nick(user));
                rank.addProperty("calories", calories);
                rank.addProperty("text", "消耗" + calories + "千卡");
                ranks.add(rank);
            }
            ranks.sort((a, b) -> Long.compare(b.get("calories").getAsLong(), a.get("calories").getAsLong()));
            JsonArray list = new JsonArray();
            ranks.forEach(list::add);
            JsonObject result = new JsonObject();
            result.add("list", list);
            return Endpoints.ok(result);
        });
        // A sport plan of the catalog (uid 0, kind "sportplan": id, title, targetStep ...) by its id, with the time now.
        server.route("/medical/sports/detail", request -> {
            JsonObject plan = server.store.find(0, "sportplan", "id", request.param("id"));
            JsonObject detail = plan == null ? new JsonObject() : plan.deepCopy();
            detail.addProperty("nowTime", System.currentTimeMillis());
            return detail;
        });
        // The encyclopaedia entries of all classes (uid 0, kind "wikientry": title, address ...), pageSize a page.
        server.route("/api/appindex/1.0/md_knowledge_more", request -> {
            int page = request.param("page") == null ? 1 : (int) Double.parseDouble(request.param("page"));
            int size = request.param("pageSize") == null ? 20 : (int) Double.parseDouble(request.param("pageSize"));
            List<JsonObject> entries = server.store.list(0, "wikientry");
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i >= 0 && i < entries.size() && i < page * size; i++) {
                list.add(entries.get(i));
            }
            return Endpoints.ok(list);
        });
        // The user's plan of the week (kind "weektask": weekday MONDAY..SUNDAY, sportId, userSportSeconds, status),
        // by weekday, each task with the catalog's sport (see HealthEndpoints.sportOf).
        server.route("/api/sport/1.0/md_sports_week_task", Endpoints.signedIn(server, (request, user) -> {
            JsonObject tasks = new JsonObject();
            for (JsonObject task : server.store.list(user.uid, "weektask")) {
                String day = task.get("weekday").getAsString();
                if (!tasks.has(day)) {
                    tasks.add(day, new JsonArray());
                }
                tasks.getAsJsonArray(day).add(withSport(server, task));
            }
            JsonObject result = new JsonObject();
            result.add("sportsTasks", tasks);
            return Endpoints.ok(result);
        }));
        // Today's tasks of the user's plan (the week's tasks of today's weekday), each with the catalog's sport as the
        // week's plan answers it and the sport's name (SportTask); status and userSportSeconds (minutes) as kept.
        server.route("/api/sport/1.0/md_sports_task", Endpoints.signedIn(server, (request, user) -> {
            String today = HealthEndpoints.WEEKDAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
            JsonArray tasks = new JsonArray();
            for (JsonObject task : server.store.list(user.uid, "weektask")) {
                if (task.get("weekday").getAsString().equals(today)) {
                    JsonObject item = withSport(server, task);
                    item.add("sportsName", item.getAsJsonObject("sportType").get("sportsName"));
                    tasks.add(item);
                }
            }
            JsonObject result = new JsonObject();
            result.add("sportsTasks", tasks);
            return Endpoints.ok(result);
        }));
        SportPlanEndpoints.register(server);
    }

    /** A copy of a task of the week's plan with the catalog's sport (see HealthEndpoints.sportOf) as its sportType. */
    private static JsonObject withSport(BackendStandIn server, JsonObject task) {
        JsonObject item = task.deepCopy();
        item.add("sportType", HealthEndpoints.sportOf(server, task.get("sportId").getAsLong()));
        return item;
    }
}
