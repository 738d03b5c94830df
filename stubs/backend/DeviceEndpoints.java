// Part of the backend stand-in (see BackendStandIn): the endpoints of the older patient screens and the devices (meters, sugar records).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

final class DeviceEndpoints {
    private DeviceEndpoints() {
    }

    static void register(BackendStandIn server) {
        checkin(server);
        tasks(server);
        healthFile(server);
        settings(server);
        AccountEndpoints.register(server);
        SugarEndpoints.register(server);
    }

    /**
     * The options of a setting such as "health_file_setting" (diabetes types, treatments, symptoms ...), as the
     * server's operators published them (kind "setting:" + key of uid 0, newest last): the content with its version
     * as responseDataTime, or no content when the app's version is as new.
     */
    static void settings(BackendStandIn server) {
        server.route("/api/sysconf/1.0/systemSetting", request -> {
            List<JsonObject> published = server.store.list(0, "setting:" + request.param("key"));
            JsonObject result = new JsonObject();
            if (!published.isEmpty()) {
                JsonObject latest = published.get(published.size() - 1);
                long version = latest.get("id").getAsLong();
                result.addProperty("responseDataTime", version);
                if (Endpoints.number(request, "version", 0) < version) {
                    JsonObject content = latest.deepCopy();
                    content.remove("id");
                    result.add("content", content);
                }
            }
            return Endpoints.ok(result);
        });
    }

    /** The health file of the older screens: the body data ("cpx") and the diabetes record, kept as sent. */
    static void healthFile(BackendStandIn server) {
        server.route("/api/myinfo/1.0/clt_edit_cpx", Endpoints.signedIn(server, (request, user) -> {
            JsonObject body = request.jsonObject();
            synchronized (user) {
                for (String part : new String[]{"cpx", "diabetes"}) {
                    if (body.has(part) && body.get(part).isJsonObject()) {
                        user.info.add(part, body.get(part).deepCopy());
                    }
                }
            }
            return Endpoints.ok(new JsonObject());
        }));
    }

    /**
     * Tasks and their coins. The tasks on offer are the server's own list (kind "task" of uid 0: taskName, times,
     * reward, type ...), empty until one is published; each user's list tells how often each task was done. A reward
     * (get_reward, by task name) counts the task once more and books its coins as a bill (kind "coin", as the coin
     * bills read them), until the task's times are reached; then it gives no coin.
     */
    static void tasks(BackendStandIn server) {
        server.route("/api/index/1.0/list_task_20", Endpoints.signedIn(server, (request, user) -> {
            JsonArray tasks = new JsonArray();
            for (JsonObject task : server.store.list(0, "task")) {
                JsonObject item = task.deepCopy();
                item.addProperty("finishedTimes", done(server, user, task.get("taskName").getAsString()));
                tasks.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("tasks", tasks);
            return Endpoints.ok(result);
        }));
        server.route("/api/coin/1.0/get_reward", Endpoints.signedIn(server, (request, user) -> {
            String name = request.param("taskName");
            JsonObject task = name == null ? null : server.store.find(0, "task", "taskName", name);
            if (task == null) {
                return Endpoints.error("TASK_NOT_FOUND", "任务不存在");
            }
            JsonObject result = new JsonObject();
            int times = task.has("times") ? task.get("times").getAsInt() : 1;
            if (done(server, user, name) >= times) {
                result.addProperty("coin", 0);
                return Endpoints.ok(result);
            }
            JsonObject record = new JsonObject();
            record.addProperty("taskName", name);
            server.store.add(user.uid, "taskdone", record);
            int coin = task.has("reward") ? task.get("reward").getAsInt() : 0;
            DoctorEndpoints.book(server, user, coin, task.has("taskDesc") ? task.get("taskDesc").getAsString() : name);
            result.addProperty("coin", coin);
            return Endpoints.ok(result);
        }));
    }

    static int done(BackendStandIn server, Store.User user, String taskName) {
        int done = 0;
        for (JsonObject record : server.store.list(user.uid, "taskdone")) {
            done += taskName.equals(record.get("taskName").getAsString()) ? 1 : 0;
        }
        return done;
    }

    /**
     * Daily check-in (CheckinPOJO): the days of this month, 1 checked in, -1 missed, 0 still to come; code 2220 when
     * today was already checked in. Each check-in of a run of days in a row is worth one coin more, up to 5; today's
     * are booked as a coin bill, as checkin_30 books them (PatientServiceEndpoints).
     */
    static void checkin(BackendStandIn server) {
        server.route("/api/checkin/1.0/checkin", Endpoints.signedIn(server, (request, user) -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Calendar day = Calendar.getInstance();
            String today = format.format(day.getTime());
            boolean already = server.store.find(user.uid, "checkin", "day", today) != null;
            if (!already) {
                JsonObject checkin = new JsonObject();
                checkin.addProperty("day", today);
                checkin.addProperty("taskId", Endpoints.number(request, "taskId", 0));
                server.store.add(user.uid, "checkin", checkin);
            }
            int todayOfMonth = day.get(Calendar.DAY_OF_MONTH);
            JsonArray days = new JsonArray();
            int run = 0;
            int todayCoin = 0;
            day.set(Calendar.DAY_OF_MONTH, 1);
            for (int d = 1; d <= day.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
                day.set(Calendar.DAY_OF_MONTH, d);
                String date = format.format(day.getTime());
                boolean checked = server.store.find(user.uid, "checkin", "day", date) != null;
                run = checked ? run + 1 : 0;
                todayCoin = d == todayOfMonth ? Math.min(run, 5) : todayCoin;
                JsonObject item = new JsonObject();
                item.addProperty("day", date);
                item.addProperty("status", checked ? 1 : d < todayOfMonth ? -1 : 0);
                item.addProperty("reward", checked ? "签到成功，获得" + Math.min(run, 5) + "个糖币" : "");
                days.add(item);
            }
            if (!already) {
                DoctorEndpoints.book(server, user, todayCoin, "签到");
            }
            JsonObject result = new JsonObject();
            result.addProperty("code", already ? 2220 : 2000);
            result.add("checkIns", days);
            return Endpoints.ok(result);
        }));
    }
}
