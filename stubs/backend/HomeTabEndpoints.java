// Part of the backend stand-in (see BackendStandIn): the requests of the home tabs: NewHomeFragment's banners, shop
// goods, encyclopaedia entries and tips, then the five of the new one (TrumpHomeFragment). The
// cards that the server's editors publish are kept under user 0: the week's cookbook and the course (the newest
// "cookbook" and "course" records, in the cards' fields), the recommended reading ("recommend": type, title, imgUrl,
// redirect) and the questions block ("askConfig": title, subTitle, buttonName, largeImgPath, linkType, linkUrl,
// moreUrl; "askItem": id, title, isRemind, is_essence, redirect). The user's own part: the open tasks (the published
// tasks done fewer times than asked, as DeviceEndpoints counts them), the sugar records, today's check-in.
package backend;

import static backend.Endpoints.ok;
import static backend.Endpoints.signedIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class HomeTabEndpoints {
    private HomeTabEndpoints() {
    }

    static void register(BackendStandIn server) {
        // HomeBannerDataGW: the banners the editors publish (kind "banner" under user 0: title, imagePath, redirect).
        server.route("/api/appindex/1.0/md_appindex_banners", request -> {
            JsonObject result = new JsonObject();
            result.add("list", BackendStandIn.GSON.toJsonTree(server.store.list(0, "banner")));
            return ok(result);
        });
        // HomeStoreResult: the shop's goods on the home tab (kind "mallItem" under user 0: title, subTitle, picUrl,
        // url, hot), of which the tab shows three.
        server.route("/api/index/1.0/mall_recommend", request -> {
            JsonObject data = new JsonObject();
            data.add("items", BackendStandIn.GSON.toJsonTree(server.store.list(0, "mallItem")));
            JsonObject result = new JsonObject();
            result.add("data", data);
            return ok(result);
        });
        // EncyRecommentData: the encyclopaedia's entries (HealthEndpoints' "wikientry"), their ids as entryId.
        server.route("/api/encyclopaedia/1.0/md_encyclopaedia_entry_recommend",
                request -> HealthEndpoints.wiki(server, "wikientry", "entryId", "entryList"));
        // IndexTIpResult: the prompts kept for the user (kind "indexTip": title, tipsDes, imgUrl, targetPage).
        server.route("/api/user/1.0/md_indexCarouselTips", signedIn(server, (request, user) -> {
            JsonObject result = new JsonObject();
            result.add("tips", BackendStandIn.GSON.toJsonTree(server.store.list(user.uid, "indexTip")));
            return ok(result);
        }));
        // WindowData: the first notice the editors keep (kind "notice" under user 0: imageUrl, targetPage, params,
        // displayTab) that the user has not confirmed (kind "noticeConfirmed": noticeId); none when all are.
        server.route("/api/user/1.0/user_notice", signedIn(server, (request, user) -> {
            for (JsonObject notice : server.store.list(0, "notice")) {
                if (server.store.find(user.uid, "noticeConfirmed", "noticeId", notice.get("id").getAsString()) == null) {
                    JsonObject result = notice.deepCopy();
                    result.add("noticeId", notice.get("id"));
                    result.addProperty("show", true);
                    return ok(result);
                }
            }
            return ok(new JsonObject());
        }));
        server.route("/api/user/1.0/user_notice_confirm", signedIn(server, (request, user) -> {
            JsonObject confirmed = new JsonObject();
            confirmed.addProperty("noticeId", request.param("noticeId"));
            server.store.add(user.uid, "noticeConfirmed", confirmed);
            return ok(new JsonObject());
        }));
        // TaskAndRecommendData: the cookbook and course cards, and the task card with the names of the open tasks.
        server.route("/api/appindex/1.0/md_appindex_taskAndRecommend", signedIn(server, (request, user) -> {
            JsonArray open = new JsonArray();
            for (JsonObject task : server.store.list(0, "task")) {
                String name = task.get("taskName").getAsString();
                if (DeviceEndpoints.done(server, user, name) < (task.has("times") ? task.get("times").getAsInt() : 1)) {
                    open.add(name);
                }
            }
            JsonObject task = new JsonObject();
            task.add("tasks", open);
            task.addProperty("linkType", "NATIVE");
            task.addProperty("linkUrl", "page-mytask");
            JsonObject result = new JsonObject();
            result.add("cookbook", newest(server, "cookbook"));
            result.add("course", newest(server, "course"));
            result.add("task", task);
            return ok(result);
        }));
        // TrumpHomeRecommedData.
        server.route("/api/entry/1.0/md_entry_index_recommend", request -> {
            JsonArray info = new JsonArray();
            server.store.list(0, "recommend").forEach(entry -> info.add(entry.deepCopy()));
            JsonObject result = new JsonObject();
            result.addProperty("title", "推荐阅读");
            result.add("info", info);
            return ok(result);
        });
        // TrumpQueryAndAskData.
        server.route("/api/ask/1.0/md_ask_query_ask_items", request -> {
            JsonObject config = newest(server, "askConfig");
            JsonArray list = new JsonArray();
            server.store.list(0, "askItem").forEach(item -> list.add(item.deepCopy()));
            JsonObject result = new JsonObject();
            result.add("config", config);
            result.add("list", list);
            result.add("more_url", config.get("moreUrl"));
            return ok(result);
        });
        // TrumpSugarBloodData: today's records (keyCode, period code, value); of the last seven days, the count and
        // the share within the user's targets (md_sugars_rules).
        server.route("/api/appindex/1.0/md_appindex_index-blood-46", signedIn(server, (request, user) -> {
            Calendar day = Calendar.getInstance();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            long today = day.getTimeInMillis();
            day.add(Calendar.DAY_OF_MONTH, -6);
            JsonObject limits = server.store.find(user.uid, "glucoseLimits", "uid", String.valueOf(user.uid));
            JsonArray blood = new JsonArray();
            int week = 0;
            int inRange = 0;
            for (JsonObject record : server.store.list(user.uid, "sugar")) {
                long time = record.get("collectTime").getAsLong();
                int period = record.get("collectTiming").getAsInt();
                float value = record.get("value").getAsFloat();
                if (time >= day.getTimeInMillis()) {
                    float[] range = limits == null ? Endpoints.range(period) : Endpoints.range(limits, period);
                    week++;
                    inRange += value >= range[0] && value <= range[1] ? 1 : 0;
                }
                if (time >= today) {
                    JsonObject item = new JsonObject();
                    item.add("keyCode", record.get("keyCode"));
                    item.addProperty("period", period);
                    item.addProperty("value", value);
                    blood.add(item);
                }
            }
            JsonObject result = new JsonObject();
            result.add("blood", blood);
            result.addProperty("okPercent", week == 0 ? 0 : inRange * 100 / week);
            result.addProperty("weeklyBloodRecord", week);
            return ok(result);
        }));
        // TrumpSignData: whether today is checked in ("checkin" records by day, as the check-in screens keep them).
        server.route("/api/appindex/1.0/md_appindex_is-user-sign-today", signedIn(server, (request, user) -> {
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            JsonObject result = new JsonObject();
            result.addProperty("result", server.store.find(user.uid, "checkin", "day", today) != null);
            return ok(result);
        }));
    }

    /** The newest record of the editors' kind, or an empty one. */
    static JsonObject newest(BackendStandIn server, String kind) {
        List<JsonObject> records = server.store.list(0, kind);
        return records.isEmpty() ? new JsonObject() : records.get(records.size() - 1).deepCopy();
    }
}
