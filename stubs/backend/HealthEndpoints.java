// Part of the backend stand-in (see BackendStandIn): the endpoints of diet, sport, education, sugar and the home screen.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;

final class HealthEndpoints {
    /** The eight points of a day (period codes 1..8) with the names the home page shows. */
    private static final String[] POINT_NAMES = {"凌晨", "空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前"};
    static final String[] TYPE_NAMES = {"未确诊", "1型糖尿病", "2型糖尿病", "妊娠糖尿病", "其他糖尿病"};
    static final String[] WEEKDAYS = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};

    private HealthEndpoints() {
    }

    static void register(BackendStandIn server) {
        home(server);
        medicalService(server);
        sugarWeek(server);
        diet(server);
        sport(server);
        education(server);
        SportEndpoints.register(server);
        HealthReportEndpoints.register(server);
    }

    /** Where the word stands in the text: [first, last] character of each time it stands there. */
    static JsonArray places(String text, String word) {
        JsonArray places = new JsonArray();
        for (int at = word.isEmpty() ? -1 : text.indexOf(word); at >= 0; at = text.indexOf(word, at + 1)) {
            JsonArray place = new JsonArray();
            place.add(at);
            place.add(at + word.length() - 1);
            places.add(place);
        }
        return places;
    }

    /** The encyclopaedia's records of a kind (kept under user 0), each with its id under the name the app reads. */
    static Object wiki(BackendStandIn server, String kind, String idName, String listName) {
        JsonArray items = new JsonArray();
        for (JsonObject record : server.store.list(0, kind)) {
            JsonObject item = record.deepCopy();
            item.add(idName, record.get("id"));
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.add(listName, items);
        return Endpoints.ok(result);
    }

    /**
     * The ratings of a course type (kind "trilogevaluate" under each user: type, stars, updTime), the newest first,
     * each with its user's nickname and avatar as they are now: evaluatePageCount of them after evaluateMinId.
     */
    static JsonArray evaluates(BackendStandIn server, BackendStandIn.Request request) {
        java.util.List<JsonObject> all = new java.util.ArrayList<>();
        for (Store.User one : server.store.users()) {
            for (JsonObject rating : server.store.list(one.uid, "trilogevaluate")) {
                if (rating.get("type").getAsString().equals(String.valueOf(request.param("type")))) {
                    JsonObject shown = rating.deepCopy();
                    shown.addProperty("nickName", AccountEndpoints.nick(one));
                    shown.add("imgUrl", one.info.has("myinfo") ? one.info.getAsJsonObject("myinfo").get("avatar") : null);
                    all.add(shown);
                }
            }
        }
        all.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        return page(all, Endpoints.number(request, "evaluateMinId", 0), Endpoints.number(request, "evaluatePageCount", 20));
    }

    /** Of the items (each with an id), as many as count after the one whose id is after (from the first when 0). */
    static JsonArray page(Iterable<? extends com.google.gson.JsonElement> items, long after, long count) {
        JsonArray page = new JsonArray();
        boolean past = after == 0;
        for (com.google.gson.JsonElement item : items) {
            if (past && page.size() < count) {
                page.add(item);
            }
            past |= item.getAsJsonObject().get("id").getAsLong() == after;
        }
        return page;
    }

    /**
     * Diabetes education: a course of the catalog (uid 0, kind "trilog": type, trilogTitle, length, knowledges ...)
     * by its type, counted as viewed once more at each read, with its number of units and of the users who studied it,
     * its first units and ratings; more of each a page at a time; a user's rating kept.
     */
    static void education(BackendStandIn server) {
        // The encyclopaedia: the entries of a class (uid 0, kind "wikientry": entryClassId, title, address ...), 20 a
        // page from the offset lastEntryId, under the title of the class (kind "wikiclass": id, title).
        server.route("/api/encyclopaedia/1.0/md_encyclopaedia_entry_list", request -> {
            String classId = String.valueOf(Endpoints.number(request, "entryClassId", -1));
            long offset = Endpoints.number(request, "lastEntryId", 0);
            long size = Endpoints.number(request, "pageCount", 20);
            JsonArray entries = new JsonArray();
            long index = 0;
            for (JsonObject entry : server.store.list(0, "wikientry")) {
                if (classId.equals(entry.get("entryClassId").getAsString()) && index++ >= offset && entries.size() < size) {
                    entries.add(entry.deepCopy());
                }
            }
            JsonObject type = server.store.find(0, "wikiclass", "id", classId);
            JsonObject result = new JsonObject();
            result.add("entryClassTitle", type == null ? null : type.get("title"));
            result.add("entryList", entries);
            return Endpoints.ok(result);
        });
        // A unit of a course (its knowledges: id, title, chapters), with the id of the course's last unit (lastId),
        // after which the app asks for a rating.
        server.route("/api/trilog/1.0/md_trilog_knowledge", Endpoints.signedIn(server, (request, user) -> {
            long id = Endpoints.number(request, "id", 0);
            for (JsonObject course : server.store.list(0, "trilog")) {
                JsonArray units = course.has("knowledges") ? course.getAsJsonArray("knowledges") : new JsonArray();
                for (com.google.gson.JsonElement element : units) {
                    JsonObject unit = element.getAsJsonObject();
                    if (unit.get("id").getAsLong() == id) {
                        JsonObject answer = unit.deepCopy();
                        answer.add("lastId", units.get(units.size() - 1).getAsJsonObject().get("id"));
                        if (!answer.has("chapters")) {
                            answer.add("chapters", new JsonArray());
                        }
                        return Endpoints.ok(answer);
                    }
                }
            }
            return Endpoints.error("NOT_FOUND", "课程不存在");
        }));
        // The user has studied the course of the type to its end: one more user who completed it.
        server.route("/api/trilog/1.0/md_trilog_studied", Endpoints.signedIn(server, (request, user) -> {
            JsonObject course = server.store.find(0, "trilog", "type", String.valueOf(request.param("type")));
            if (course == null) {
                return Endpoints.error("NOT_FOUND", "课程不存在");
            }
            synchronized (course) {
                JsonArray learned = course.has("learnedUsers") ? course.getAsJsonArray("learnedUsers") : new JsonArray();
                if (!learned.contains(new com.google.gson.JsonPrimitive(user.uid))) {
                    learned.add(user.uid);
                }
                course.add("learnedUsers", learned);
            }
            return Endpoints.ok(new JsonObject());
        }));
        // The quiz of a course type (uid 0, kind "exam": type, title, options [{id, topicId, content}], rightOptionId),
        // sent without the right answers; the answers pass when every question is answered right.
        server.route("/api/servicePack/1.0/md_trilog_getTests", Endpoints.signedIn(server, (request, user) -> {
            JsonArray list = new JsonArray();
            for (JsonObject exam : server.store.list(0, "exam")) {
                if (exam.get("type").getAsString().equals(request.param("type"))) {
                    JsonObject question = exam.deepCopy();
                    question.remove("rightOptionId");
                    list.add(question);
                }
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return Endpoints.ok(result);
        }));
        server.route("/api/trilog/1.0/md_trilog_answers", Endpoints.signedIn(server, (request, user) -> {
            JsonArray answers = request.jsonObject().has("list") ? request.jsonObject().getAsJsonArray("list") : new JsonArray();
            int right = 0;
            for (com.google.gson.JsonElement answer : answers) {
                JsonObject exam = null;
                for (JsonObject candidate : server.store.list(0, "exam")) {
                    for (com.google.gson.JsonElement option : candidate.getAsJsonArray("options")) {
                        if (option.getAsJsonObject().get("topicId").getAsLong() == answer.getAsJsonObject().get("topicId").getAsLong()) {
                            exam = candidate;
                        }
                    }
                }
                if (exam != null && exam.get("rightOptionId").getAsLong() == answer.getAsJsonObject().get("optionId").getAsLong()) {
                    right++;
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("passed", answers.size() > 0 && right == answers.size() ? 1 : 0);
            return Endpoints.ok(result);
        }));
        // The encyclopaedia's home: the courses with their number of units and the course page they open, then the
        // entry classes.
        server.route("/api/trilog/1.0/md_trilog_knowleges_info", Endpoints.signedIn(server, (request, user) -> {
            JsonArray stat = new JsonArray();
            for (JsonObject course : server.store.list(0, "trilog")) {
                JsonObject item = new JsonObject();
                item.add("title", course.get("trilogTitle"));
                item.addProperty("total", course.has("knowledges") ? course.getAsJsonArray("knowledges").size() : 0);
                item.addProperty("check", course.has("learnedUsers") && course.getAsJsonArray("learnedUsers").contains(new com.google.gson.JsonPrimitive(user.uid)) ? 1 : 0);
                JsonObject redirect = new JsonObject();
                redirect.addProperty("type", "NATIVE");
                redirect.addProperty("url", "page-diabetes-education&" + course.get("type").getAsString());
                item.add("redirect", redirect);
                stat.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("stat", stat);
            return Endpoints.ok(result);
        }));
        server.route("/api/encyclopaedia/1.0/md_encyclopaedia_class_list", request -> wiki(server, "wikiclass", "entryClassId", "entryClassList"));
        // Searching the encyclopaedia: entries whose title or content holds the word, 20 a page after the entry id
        // lastEntryId; each search is kept in the user's history (kind "searchword") and counted for the hot words.
        server.route("/api/medication/1.0/md_search_search", Endpoints.signedIn(server, (request, user) -> {
            String word = String.valueOf(request.param("word"));
            long after = Endpoints.number(request, "lastEntryId", 0);
            if (after == 0) {
                server.store.remove(user.uid, "searchword", "word", word);
                JsonObject kept = new JsonObject();
                kept.addProperty("word", word);
                server.store.add(user.uid, "searchword", kept);
                server.store.add(0, "searchall", kept.deepCopy());
            }
            JsonArray entries = new JsonArray();
            for (JsonObject entry : server.store.list(0, "wikientry")) {
                String text = entry.get("title").getAsString() + (entry.has("content") ? entry.get("content").getAsString() : "");
                if (entry.get("id").getAsLong() > after && text.contains(word) && entries.size() < 20) {
                    JsonObject found = entry.deepCopy();
                    found.addProperty("entryId", entry.get("id").getAsLong());
                    if (!found.has("content")) {
                        found.addProperty("content", "");
                    }
                    found.add("titleIndex", places(found.get("title").getAsString(), word));
                    found.add("contentIndex", places(found.get("content").getAsString(), word));
                    entries.add(found);
                }
            }
            JsonObject result = new JsonObject();
            result.add("entryList", entries);
            return Endpoints.ok(result);
        }));
        server.route("/api/medication/1.0/md_search_init", Endpoints.signedIn(server, (request, user) -> {
            JsonArray history = new JsonArray();
            java.util.List<JsonObject> words = server.store.list(user.uid, "searchword");
            for (int i = words.size() - 1; i >= 0; i--) {
                history.add(words.get(i).get("word"));
            }
            java.util.Map<String, Integer> counts = new java.util.HashMap<>();
            for (JsonObject searched : server.store.list(0, "searchall")) {
                counts.merge(searched.get("word").getAsString(), 1, Integer::sum);
            }
            JsonArray hot = new JsonArray();
            counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(10).forEach(e -> hot.add(e.getKey()));
            JsonObject result = new JsonObject();
            result.add("history", history);
            result.add("hot", hot);
            return Endpoints.ok(result);
        }));
        server.route("/api/relation/1.0/md_search_delete", Endpoints.signedIn(server, (request, user) -> {
            for (JsonObject word : server.store.list(user.uid, "searchword")) {
                server.store.remove(user.uid, "searchword", "id", word.get("id").getAsString());
            }
            return Endpoints.ok(new JsonObject());
        }));
        server.route("/api/trilog/1.0/md_trilog_index", Endpoints.signedIn(server, (request, user) -> {
            JsonObject course = server.store.find(0, "trilog", "type", String.valueOf(request.param("type")));
            if (course == null) {
                return Endpoints.error("NOT_FOUND", "课程不存在");
            }
            synchronized (course) {
                course.addProperty("popularityCount", (course.has("popularityCount") ? course.get("popularityCount").getAsInt() : 0) + 1);
                JsonObject answer = course.deepCopy();
                JsonArray knowledges = answer.has("knowledges") ? answer.getAsJsonArray("knowledges") : new JsonArray();
                answer.addProperty("unitCount", knowledges.size());
                answer.addProperty("learnedCount", answer.has("learnedUsers") ? answer.getAsJsonArray("learnedUsers").size() : 0);
                answer.remove("learnedUsers");
                answer.add("knowledges", page(knowledges, 0, Endpoints.number(request, "knowledgePageCount", 20)));
                answer.add("evaluates", evaluates(server, request));
                return Endpoints.ok(answer);
            }
        }));
        server.route("/api/trilog/1.0/md_trilog_knowledges", Endpoints.signedIn(server, (request, user) -> {
            JsonObject course = server.store.find(0, "trilog", "type", String.valueOf(request.param("type")));
            JsonObject result = new JsonObject();
            result.add("list", page(course != null && course.has("knowledges") ? course.getAsJsonArray("knowledges") : new JsonArray(),
                    Endpoints.number(request, "knowledgeMinId", 0), Endpoints.number(request, "knowledgePageCount", 20)));
            return Endpoints.ok(result);
        }));
        server.route("/api/trilog/1.0/md_trilog_evaluates", Endpoints.signedIn(server, (request, user) -> {
            JsonObject result = new JsonObject();
            result.add("list", evaluates(server, request));
            return Endpoints.ok(result);
        }));
        server.route("/api/trilog/1.0/md_trilog_evaluate", Endpoints.signedIn(server, (request, user) -> {
            JsonObject rating = new JsonObject();
            rating.addProperty("type", String.valueOf(request.param("type")));
            rating.addProperty("stars", Endpoints.number(request, "stars", 0));
            rating.addProperty("updTime", System.currentTimeMillis());
            server.store.add(user.uid, "trilogevaluate", rating);
            return Endpoints.ok(new JsonObject());
        }));
    }

    /** The user's weight in kg from the profile, 60 when unknown (the app's own fallback). */
    static double weight(Store.User user) {
        synchronized (user) {
            JsonObject myinfo = user.info.has("myinfo") ? user.info.getAsJsonObject("myinfo") : null;
            return myinfo != null && myinfo.has("weight") && myinfo.get("weight").getAsDouble() > 0 ? myinfo.get("weight").getAsDouble() : 60;
        }
    }

    /** A sport of the catalog (uid 0, kind "sporttype": {id, sportsName, subSportList: [{id, sportsName, factor, desc, sportDetailList}]}). */
    static JsonObject sportOf(BackendStandIn server, long id) {
        for (JsonObject type : server.store.list(0, "sporttype")) {
            for (com.google.gson.JsonElement sport : type.getAsJsonArray("subSportList")) {
                if (sport.getAsJsonObject().get("id").getAsLong() == id) {
                    return sport.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The days a sport list asks for: count days (at least one) back from queryDate, else from today. */
    static java.util.List<Long> sportDays(BackendStandIn.Request request) {
        long last = dayStart(Endpoints.number(request, "queryDate", System.currentTimeMillis()));
        java.util.List<Long> days = new java.util.ArrayList<>();
        for (long i = 0; i < Math.max(1, Endpoints.number(request, "count", 1)); i++) {
            days.add(last - i * 86400000L);
        }
        return days;
    }

    /** The user's sport records of the day starting at day. */
    static java.util.List<JsonObject> sportsOf(BackendStandIn server, Store.User user, long day) {
        java.util.List<JsonObject> records = new java.util.ArrayList<>();
        for (JsonObject record : server.store.list(user.uid, "sport")) {
            if (record.has("sportTime") && !record.get("sportTime").isJsonNull() && dayStart(record.get("sportTime").getAsLong()) == day) {
                records.add(record);
            }
        }
        return records;
    }

    /** The minutes of the user's plan for the weekday of the day (kind "weektask"), the usual half hour without one. */
    static long sportTarget(BackendStandIn server, Store.User user, long day) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(day);
        long minutes = 0;
        for (JsonObject task : server.store.list(user.uid, "weektask")) {
            if (task.get("weekday").getAsString().equals(WEEKDAYS[date.get(Calendar.DAY_OF_WEEK) - 1])) {
                minutes += task.get("userSportSeconds").getAsLong();
            }
        }
        return minutes > 0 ? minutes : 30;
    }

    /** Sports: the catalog, a sport's detail with the user's weight (calories = factor x minutes x kg), the records. */
    static void sport(BackendStandIn server) {
        server.route("/api/sport/1.0/md_sports_typeList", request -> {
            JsonArray types = new JsonArray();
            for (JsonObject type : server.store.list(0, "sporttype")) {
                types.add(type.deepCopy());
            }
            JsonObject result = new JsonObject();
            result.add("sportTypeList", types);
            return Endpoints.ok(result);
        });
        server.route("/api/sport/1.0/md_sports_sportDetail", Endpoints.signedIn(server, (request, user) -> {
            JsonObject sport = sportOf(server, Endpoints.number(request, "sportId", 0));
            if (sport == null) {
                return Endpoints.error("NOT_FOUND", "运动不存在");
            }
            double factor = sport.get("factor").getAsDouble();
            // The minutes the user last did the sport for, the usual half hour before that.
            long minutes = 30;
            for (JsonObject record : server.store.list(user.uid, "sport")) {
                if (record.get("sportId").getAsLong() == sport.get("id").getAsLong()) {
                    minutes = record.get("userSportSeconds").getAsLong();
                }
            }
            // The sport's own steps (desc, tips, playSeconds, urls), else one step of its description.
            JsonObject step = new JsonObject();
            step.add("desc", sport.get("desc"));
            step.add("urls", new JsonArray());
            JsonArray steps = new JsonArray();
            steps.add(step);
            JsonObject result = new JsonObject();
            result.addProperty("sportId", sport.get("id").getAsLong());
            result.add("sportsName", sport.get("sportsName"));
            result.addProperty("factor", factor);
            result.addProperty("weight", weight(user));
            result.addProperty("userSportSeconds", minutes);
            result.addProperty("calorieBurn", factor * minutes * weight(user));
            result.add("sportDetailList", sport.has("sportDetailList") ? sport.get("sportDetailList") : steps);
            return Endpoints.ok(result);
        }));
        server.route("/api/sport/1.0/md_sports_update", Endpoints.signedIn(server, (request, user) -> {
            JsonObject sent = request.jsonObject();
            if (sportOf(server, Endpoints.number(request, "sportId", 0)) == null) {
                return Endpoints.error("NOT_FOUND", "运动不存在");
            }
            JsonObject record = sent.has("id") ? server.store.find(user.uid, "sport", "id", request.param("id")) : null;
            if (record == null) {
                record = server.store.add(user.uid, "sport", new JsonObject());
            }
            for (String field : new String[]{"sportId", "userSportSeconds", "calorieBurn", "sportTime"}) {
                record.add(field, sent.get(field));
            }
            return Endpoints.ok(new JsonObject());
        }));
        // A timed workout of the sport service (SportingSaveData), kept by its session uuid; answered with its time.
        server.route("/medical/sports/firstSubmit", request -> {
            Store.User user = server.store.byToken(request.header("Token"));
            JsonObject session = request.jsonObject().deepCopy();
            long uid = user == null ? 0 : user.uid;
            JsonObject kept = session.has("uuid") ? server.store.find(uid, "workout", "uuid", session.get("uuid").getAsString()) : null;
            if (kept != null) {
                session.add("id", kept.get("id"));
                server.store.replace(uid, "workout", "uuid", session.get("uuid").getAsString(), session);
            } else {
                server.store.add(uid, "workout", session);
            }
            long seconds = session.has("userSportSeconds") ? session.get("userSportSeconds").getAsLong() : 0;
            JsonObject answer = new JsonObject();
            answer.addProperty("id", session.get("id").getAsInt());
            answer.addProperty("sportTime", session.has("sportTime") ? session.get("sportTime").getAsLong() : 0);
            answer.addProperty("feedback", 1);
            answer.addProperty("feedbackText", "本次运动 " + seconds / 60 + " 分 " + seconds % 60 + " 秒");
            return answer;
        });
        // The days up to queryDate (else today), newest first: the sports recorded and their sums.
        server.route("/api/sport/1.0/md_sports_finishList", Endpoints.signedIn(server, (request, user) -> {
            JsonArray days = new JsonArray();
            for (long day : sportDays(request)) {
                JsonArray sports = new JsonArray();
                for (JsonObject record : sportsOf(server, user, day)) {
                    JsonObject sport = sportOf(server, record.get("sportId").getAsLong());
                    JsonObject item = record.deepCopy();
                    item.add("sportsName", sport == null ? null : sport.get("sportsName"));
                    sports.add(item);
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("queryDate", day);
                entry.add("sportList", sports);
                days.add(entry);
            }
            JsonObject result = new JsonObject();
            result.add("list", days);
            return Endpoints.ok(result);
        }));
        server.route("/api/sport/1.0/md_sports_finishStat", Endpoints.signedIn(server, (request, user) -> {
            JsonArray stats = new JsonArray();
            for (long day : sportDays(request)) {
                long seconds = 0;
                double calories = 0;
                for (JsonObject record : sportsOf(server, user, day)) {
                    seconds += record.get("userSportSeconds").getAsLong();
                    calories += record.get("calorieBurn").getAsDouble();
                }
                JsonObject stat = new JsonObject();
                stat.addProperty("queryDate", day);
                stat.addProperty("userSportSeconds", seconds);
                stat.addProperty("calorieBurn", calories);
                stat.addProperty("evaluation", seconds >= sportTarget(server, user, day) ? "今日运动达标" : "今日运动未达标");
                stats.add(stat);
            }
            JsonObject result = new JsonObject();
            result.add("statList", stats);
            return Endpoints.ok(result);
        }));
        server.route("/api/sport/1.0/md_sports_delete", Endpoints.signedIn(server, (request, user) ->
                server.store.remove(user.uid, "sport", "id", request.param("id")) ? Endpoints.ok(new JsonObject()) : Endpoints.error("NOT_FOUND", "记录不存在")));
    }

    private static final String[] MEALS = {"breakfast", "breakfastSnacks", "lunch", "lunchSnacks", "dinner", "dinnerSnacks"};

    /** The food of a food bank by its id (the banks are kept under uid 0, kind "foodbank": {name, url, foods}). */
    static JsonObject food(BackendStandIn server, long id) {
        for (JsonObject bank : server.store.list(0, "foodbank")) {
            for (com.google.gson.JsonElement food : bank.getAsJsonArray("foods")) {
                if (food.getAsJsonObject().get("id").getAsLong() == id) {
                    return food.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * The new diet home: the user's eaten foods (kind "diet": time of the day, meal type, food id, count of portions)
     * by day and meal, each meal summed up, and the day's advice against a target from the profile's height.
     */
    static void diet(BackendStandIn server) {
        server.route("/api/diet/1.0/md_diet_home", Endpoints.signedIn(server, (request, user) -> {
            long count = Endpoints.number(request, "count", 0);
            long time = Endpoints.number(request, "time", 0);
            long first = count <= 0 || time == 0 ? dayStart(System.currentTimeMillis()) : dayStart(time) - count * 86400000L;
            double height = 0;
            synchronized (user) {
                JsonObject myinfo = user.info.has("myinfo") ? user.info.getAsJsonObject("myinfo") : null;
                if (myinfo != null && myinfo.has("height")) {
                    height = myinfo.get("height").getAsDouble();
                }
            }
            // The daily energy of a light worker: 30 kcal for each kg of the ideal weight (height - 105), 1800 unknown.
            double target = height > 105 ? (height - 105) * 30 : 1800;
            JsonArray diets = new JsonArray();
            for (long day = first; day < first + Math.max(1, count) * 86400000L; day += 86400000L) {
                JsonObject meals = new JsonObject();
                double eaten = 0;
                for (int type = 1; type <= MEALS.length; type++) {
                    JsonArray details = new JsonArray();
                    double heat = 0;
                    long dietInfoId = day / 1000 * 10 + type;
                    for (JsonObject record : server.store.list(user.uid, "diet")) {
                        JsonObject food = food(server, record.get("foodId").getAsLong());
                        if (food == null || record.get("type").getAsInt() != type || dayStart(record.get("time").getAsLong()) != day) {
                            continue;
                        }
                        JsonObject detail = food.deepCopy();
                        detail.addProperty("detailId", record.get("id").getAsLong());
                        detail.addProperty("foodCount", record.get("count").getAsFloat());
                        details.add(detail);
                        heat += food.get("heatCount").getAsDouble() * record.get("count").getAsDouble();
                    }
                    JsonObject meal = new JsonObject();
                    meal.addProperty("type", type);
                    meal.addProperty("dietInfoId", dietInfoId);
                    meal.addProperty("baseTitle", "记录" + new String[]{"早餐", "加餐", "午餐", "加餐", "晚餐", "加餐"}[type - 1]);
                    meal.add("details", details);
                    JsonArray information = new JsonArray();
                    JsonObject energy = new JsonObject();
                    energy.addProperty("name", "热量");
                    energy.addProperty("count", Math.round(heat));
                    energy.addProperty("unit", "千卡");
                    information.add(energy);
                    meal.add("information", information);
                    meals.add(MEALS[type - 1], meal);
                    eaten += heat;
                }
                JsonObject advising = new JsonObject();
                advising.addProperty("title", "今日饮食建议");
                advising.addProperty("content", "建议摄入 " + Math.round(target) + " 千卡，已摄入 " + Math.round(eaten) + " 千卡");
                advising.addProperty("needPrefect", height <= 105);
                JsonObject item = new JsonObject();
                item.addProperty("dietTypeName", "热量");
                item.addProperty("rdna", Math.round(target));
                item.addProperty("ingesta", Math.round(eaten));
                JsonArray items = new JsonArray();
                items.add(item);
                advising.add("adiItemList", items);
                JsonObject dayDiet = new JsonObject();
                dayDiet.addProperty("time", day);
                dayDiet.addProperty("title", new java.text.SimpleDateFormat("yyyy-MM-dd").format(day));
                dayDiet.add("diet", meals);
                dayDiet.add("dietAdvising", advising);
                diets.add(dayDiet);
            }
            JsonObject result = new JsonObject();
            result.addProperty("feedingType", user.info.has("feedingType") ? user.info.get("feedingType").getAsInt() : 0);
            result.add("diets", diets);
            return Endpoints.ok(result);
        }));
        // The diet guide of the older diet screens: the rule of a type (uid 0, kind "dietrule": type, content), as is.
        server.route("/medical/diet/guideRule", request -> {
            JsonObject rule = server.store.find(0, "dietrule", "type", String.valueOf(request.param("type")));
            return rule == null ? Endpoints.error("NOT_FOUND", "没有饮食指导") : rule;
        });
        // The older plates: a recipe of the catalog (uid 0, kind "recipe": cid, dineType, title, introduceInfo, feature,
        // imageUrl, the path its picture is published at, protein, fat, carbohydrate in grams, descInfo: the recipe's
        // words on each by its name) with the share of each in its energy (4, 9 and 4 kcal a gram).
        server.route("/medical/diet/receipeDetail", request -> {
            JsonObject recipe = server.store.find(0, "recipe", "cid", String.valueOf(Endpoints.number(request, "cid", -1)));
            if (recipe == null) {
                return Endpoints.error("NOT_FOUND", "餐盘不存在");
            }
            String[] names = {"蛋白质", "脂肪", "碳水化合物"};
            double[] energy = {recipe.get("protein").getAsDouble() * 4, recipe.get("fat").getAsDouble() * 9, recipe.get("carbohydrate").getAsDouble() * 4};
            double total = energy[0] + energy[1] + energy[2];
            JsonArray shares = new JsonArray();
            for (int i = 0; i < names.length; i++) {
                JsonObject share = new JsonObject();
                share.addProperty("foodType", names[i]);
                share.addProperty("number", String.format(java.util.Locale.US, "%.1f%%", total == 0 ? 0 : energy[i] * 100 / total));
                share.add("receipeCid", recipe.get("cid"));
                share.add("descInfo", recipe.has("descInfo") ? recipe.getAsJsonObject("descInfo").get(names[i]) : null);
                shares.add(share);
            }
            JsonObject detail = new JsonObject();
            detail.add("feature", recipe.get("feature"));
            detail.add("imageUrl", recipe.get("imageUrl"));
            detail.add("receipeDetailList", shares);
            return detail;
        });
        // The plate chosen for a meal of a day (kind "dietchoice" under uid 0: the old API sends no user), as DietData.
        server.route("/medical/diet/chooseMyDiet", request -> {
            JsonObject recipe = server.store.find(0, "recipe", "cid", String.valueOf(Endpoints.number(request, "cid", -1)));
            if (recipe == null) {
                return Endpoints.error("NOT_FOUND", "餐盘不存在");
            }
            long day = dayStart(Endpoints.number(request, "eatingTime", System.currentTimeMillis()));
            String dineType = String.valueOf(request.param("dineType"));
            for (JsonObject chosen : server.store.list(0, "dietchoice")) {
                if (chosen.get("day").getAsLong() == day && chosen.get("dineType").getAsString().equals(dineType)) {
                    server.store.remove(0, "dietchoice", "id", chosen.get("id").getAsString());
                }
            }
            JsonObject choice = recipe.deepCopy();
            choice.remove("id");
            choice.addProperty("dineType", dineType);
            choice.addProperty("day", day);
            server.store.add(0, "dietchoice", choice);
            return choice;
        });
        // The older diet home: the plates chosen for the day of date (today when none), today marked by nowSign 1.
        server.route("/medical/diet/index", request -> {
            long today = dayStart(System.currentTimeMillis());
            long day = dayStart(Endpoints.number(request, "date", today));
            JsonArray diets = new JsonArray();
            for (JsonObject chosen : server.store.list(0, "dietchoice")) {
                if (chosen.get("day").getAsLong() == day) {
                    diets.add(chosen.deepCopy());
                }
            }
            JsonObject index = new JsonObject();
            index.addProperty("dateTime", day);
            index.addProperty("nowSign", day == today ? "1" : "0");
            index.add("dietList", diets);
            JsonArray list = new JsonArray();
            list.add(index);
            JsonObject body = new JsonObject();
            body.add("dietIndexList", list);
            return body;
        });
        // The plates of a meal, 20 a page after the cid lastCid.
        server.route("/medical/diet/receipeList", request -> {
            String dineType = String.valueOf(request.param("dineType"));
            long after = Endpoints.number(request, "lastCid", 0);
            JsonArray plates = new JsonArray();
            for (JsonObject recipe : server.store.list(0, "recipe")) {
                if (dineType.equals(recipe.get("dineType").getAsString()) && recipe.get("cid").getAsLong() > after
                        && plates.size() < Endpoints.number(request, "pageSize", 20)) {
                    plates.add(recipe.deepCopy());
                }
            }
            JsonObject body = new JsonObject();
            body.add("receipeRespList", plates);
            return body;
        });
        // The head of a service pack (uid 0, kind "servicepack": type, title, synopsis ...), with how many plates were chosen.
        server.route("/api/servicePack/1.0/md_servicePacks_head", request -> {
            JsonObject pack = server.store.find(0, "servicepack", "type", String.valueOf(request.param("type")));
            if (pack == null) {
                return Endpoints.error("NOT_FOUND", "服务包不存在");
            }
            JsonObject head = pack.deepCopy();
            head.addProperty("usedCount", server.store.list(0, "dietchoice").size());
            return Endpoints.ok(head);
        });
        server.route("/api/diet/1.0/md_diet_home_foodBank", request -> {
            JsonArray banks = new JsonArray();
            for (JsonObject bank : server.store.list(0, "foodbank")) {
                banks.add(bank.deepCopy());
            }
            JsonObject result = new JsonObject();
            result.add("foodBank", banks);
            return Endpoints.ok(result);
        });
        server.route("/api/diet/1.0/md_diet_home_add", Endpoints.signedIn(server, (request, user) -> {
            JsonArray foods = request.jsonObject().getAsJsonArray("foodList");
            for (com.google.gson.JsonElement element : foods == null ? new JsonArray() : foods) {
                JsonObject sent = element.getAsJsonObject();
                if (food(server, sent.get("id").getAsLong()) == null) {
                    return Endpoints.error("NOT_FOUND", "食物不存在");
                }
                JsonObject record = new JsonObject();
                record.addProperty("time", sent.has("time") && !sent.get("time").isJsonNull() ? sent.get("time").getAsLong() : System.currentTimeMillis());
                record.addProperty("type", sent.get("type").getAsInt());
                record.addProperty("foodId", sent.get("id").getAsLong());
                record.addProperty("count", sent.get("count").getAsFloat());
                server.store.add(user.uid, "diet", record);
            }
            return Endpoints.ok(new JsonObject());
        }));
        server.route("/api/diet/1.0/md_diet_home_save", Endpoints.signedIn(server, (request, user) -> {
            JsonObject record = server.store.find(user.uid, "diet", "id", request.param("detailId"));
            if (record == null) {
                return Endpoints.error("NOT_FOUND", "记录不存在");
            }
            record.addProperty("count", Float.parseFloat(request.param("foodCount")));
            return Endpoints.ok(new JsonObject());
        }));
        server.route("/api/diet/1.0/md_diet_home_delete", Endpoints.signedIn(server, (request, user) ->
                server.store.remove(user.uid, "diet", "id", request.param("detailId")) ? Endpoints.ok(new JsonObject()) : Endpoints.error("NOT_FOUND", "记录不存在")));
        server.route("/api/diet/1.0/md_diet_home_delete_all", Endpoints.signedIn(server, (request, user) -> {
            long dietInfoId = Endpoints.number(request, "dietInfoId", 0);
            for (JsonObject record : server.store.list(user.uid, "diet")) {
                if (dayStart(record.get("time").getAsLong()) / 1000 * 10 + record.get("type").getAsInt() == dietInfoId) {
                    server.store.remove(user.uid, "diet", "id", record.get("id").getAsString());
                }
            }
            return Endpoints.ok(new JsonObject());
        }));
        server.route("/api/diet/1.0/diet/feeding", Endpoints.signedIn(server, (request, user) -> {
            synchronized (user) {
                user.info.addProperty("feedingType", Endpoints.number(request, "feedingType", 0));
            }
            return Endpoints.ok(new JsonObject());
        }));
    }

    /** Midnight of the day of the time. */
    static long dayStart(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** The records of the user at a period (code) on the day starting at dayStart; the last one saved wins. */
    static JsonObject recordAt(BackendStandIn server, Store.User user, int code, long dayStart) {
        JsonObject found = null;
        for (JsonObject record : server.store.list(user.uid, "sugar")) {
            long time = record.get("collectTime").getAsLong();
            if (record.get("collectTiming").getAsInt() == code && time >= dayStart && time < dayStart + 86400000L) {
                found = record;
            }
        }
        return found;
    }

    /** The week table (SugarTableResult): the week of datetimeTS (else this week), Monday first, the user's points a day. */
    static void sugarWeek(BackendStandIn server) {
        server.route("/api/bloodsugar/2.0/md_sugars_weekdata", Endpoints.signedIn(server, (request, user) -> {
            long today = dayStart(System.currentTimeMillis());
            Calendar monday = Calendar.getInstance();
            monday.setTimeInMillis(dayStart(Endpoints.number(request, "datetimeTS", today)));
            monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            long mondayTS = monday.getTimeInMillis();
            java.text.SimpleDateFormat date = new java.text.SimpleDateFormat("M月d日");
            JsonArray days = new JsonArray();
            for (int d = 0; d < 7; d++) {
                long dayTS = mondayTS + d * 86400000L;
                JsonObject day = new JsonObject();
                day.addProperty("todayTS", dayTS);
                day.addProperty("today", dayTS == today);
                day.addProperty("dateTitle", date.format(dayTS));
                day.addProperty("weekdayTitle", "周" + "一二三四五六日".charAt(d));
                JsonArray points = new JsonArray();
                for (int code : Endpoints.points(user)) {
                    JsonObject point = new JsonObject();
                    point.addProperty("period", Endpoints.PERIODS.get(code - 1));
                    point.addProperty("todayTS", dayTS);
                    JsonObject record = recordAt(server, user, code, dayTS);
                    if (record != null) {
                        point.addProperty("collectTime", record.get("collectTime").getAsLong());
                        JsonObject value = new JsonObject();
                        value.addProperty("id", record.get("id").getAsLong());
                        value.addProperty("value", record.get("value").getAsFloat());
                        float[] range = Endpoints.range(server, user, code);
                        float v = record.get("value").getAsFloat();
                        value.addProperty("qualified", v < range[0] ? "LOW" : v > range[1] ? "HIGH" : "NORMAL");
                        point.add("value", value);
                        if (record.has("note")) {
                            point.add("remark", record.get("note"));
                        }
                    }
                    points.add(point);
                }
                day.add("checkPoints", points);
                days.add(day);
            }
            JsonObject week = new JsonObject();
            week.addProperty("mondayTS", mondayTS);
            week.addProperty("thisWeek", mondayTS <= today && today < mondayTS + 7 * 86400000L);
            week.addProperty("title", date.format(mondayTS) + "-" + date.format(mondayTS + 6 * 86400000L));
            week.addProperty("userState", diabetesType(user) > 0 ? "PATIENT" : "NONE");
            week.add("datas", days);
            JsonArray list = new JsonArray();
            list.add(week);
            JsonObject result = new JsonObject();
            result.add("list", list);
            return Endpoints.ok(result);
        }));
    }

    /** The diabetes type the user saved in the profile (1..4), 0 when none. */
    static int diabetesType(Store.User user) {
        synchronized (user) {
            JsonObject diabetes = user.info.has("diabetes") ? user.info.getAsJsonObject("diabetes") : null;
            return diabetes != null && diabetes.has("diabeteType") ? diabetes.get("diabeteType").getAsInt() : 0;
        }
    }

    /**
     * The medical service tab: a header named after the user's type with the user's unread reports (kind "healthGuide",
     * those not "read"; -1 when none), the user's service packs, the crowds (catalogue "crowd") and the modules
     * (catalogue "module": title, imagePath, identifier, redirect); the doctor bound if any.
     */
    static void medicalService(BackendStandIn server) {
        server.route("/api/index/1.0/md_medical_index_v2", Endpoints.signedIn(server, (request, user) -> {
            int type = diabetesType(user);
            JsonObject header = new JsonObject();
            header.addProperty("title", TYPE_NAMES[Math.max(0, Math.min(type, TYPE_NAMES.length - 1))]);
            java.util.List<JsonObject> reports = server.store.list(user.uid, "healthGuide");
            header.addProperty("unreadReport", reports.isEmpty() ? -1 : reports.stream().filter(r -> !r.has("read") || !r.get("read").getAsBoolean()).count());
            JsonObject result = new JsonObject();
            result.add("header", header);
            result.addProperty("state", type > 0 ? "PATIENT" : "NONE");
            result.add("servicePacks", MedicalEndpoints.servicePacks(server, user));
            result.add("chooseCrowdList", BackendStandIn.GSON.toJsonTree(server.store.list(0, "crowd")));
            result.add("modules", BackendStandIn.GSON.toJsonTree(server.store.list(0, "module")));
            return Endpoints.ok(result);
        }));
        server.route("/api/medication/1.0/md_medical_my_doctor", Endpoints.signedIn(server, (request, user) -> {
            java.util.List<JsonObject> doctors = server.store.list(user.uid, "mydoctor");
            return Endpoints.ok(doctors.isEmpty() ? null : doctors.get(0));
        }));
    }

    /** The home page body: the user's state from the saved diabetes type, and today's eight points with their records. */
    static void home(BackendStandIn server) {
        server.route("/api/appindex/1.0/md_appindex_body", Endpoints.signedIn(server, (request, user) -> {
            JsonObject result = new JsonObject();
            int type = diabetesType(user);
            boolean recorded = !server.store.list(user.uid, "sugar").isEmpty();
            result.addProperty("state", type > 0 || recorded ? "PATIENT" : "NONE");
            result.addProperty("patientType", type);
            result.addProperty("diseaseName", type > 0 ? "diabetes" : null);
            result.addProperty("signinToday", server.store.find(user.uid, "checkin", "day", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())) != null);
            Calendar day = Calendar.getInstance();
            String weekday = WEEKDAYS[day.get(Calendar.DAY_OF_WEEK) - 1];
            int hour = day.get(Calendar.HOUR_OF_DAY);
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            long dayStart = day.getTimeInMillis();
            JsonArray points = new JsonArray();
            for (int code = 1; code <= POINT_NAMES.length; code++) {
                JsonObject point = new JsonObject();
                point.addProperty("monitorPoint", Endpoints.PERIODS.get(code - 1));
                point.addProperty("text", POINT_NAMES[code - 1]);
                point.addProperty("weekday", weekday);
                point.addProperty("dateTime", dayStart);
                point.addProperty("status", -1);
                JsonObject record = recordAt(server, user, code, dayStart);
                if (record != null) {
                    point.addProperty("id", record.get("id").getAsLong());
                    point.addProperty("value", record.get("value").getAsFloat());
                    point.addProperty("dateTime", record.get("collectTime").getAsLong());
                    point.addProperty("status", 1);
                }
                points.add(point);
            }
            JsonObject sugarInfo = new JsonObject();
            // The point of the hour: midnight before 5, then breakfast, lunch, supper and sleep by the clock.
            sugarInfo.addProperty("start", hour < 5 ? 0 : hour < 9 ? 1 : hour < 11 ? 2 : hour < 13 ? 3 : hour < 17 ? 4 : hour < 19 ? 5 : hour < 21 ? 6 : 7);
            sugarInfo.add("bloodSugars", points);
            result.add("bloodSugarInfo", sugarInfo);
            return Endpoints.ok(result);
        }));
    }
}
