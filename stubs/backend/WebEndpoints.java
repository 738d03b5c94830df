// Part of the backend stand-in (see BackendStandIn): the endpoints of web pages, shop, social circles, payment and sharing.
// The circles' server (SOCIAL_SERVER_PATH + "10/" + action, JSON bodies with uid and token) answers
// com.example.yangxiaolong.commonlib.data.NetWorkResult forms: {"returnCode":"0000", ...the caller's fields}. Posts are
// kept in one feed (store list of uid 0, kind "dynamic"), newest first; the expert lists are the store's lists of uid 0,
// kinds "expBuddy1" (doctors) and "expBuddy2" (patients), and the circles (kind "circle", with an "id") are empty until
// a test puts some in them; a circle's members are kind "circleMember" + its id (their buddyId), added by joinCircle.
// Follows are each user's kind "idol" (the buddyId followed); likes of a post are kind "like" + its dynamicId.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class WebEndpoints {
    private static final String SOCIAL = "/api/10/";

    private WebEndpoints() {
    }

    static void register(BackendStandIn server) {
        wechat(server);
        Store store = server.store;
        server.route(SOCIAL + "getUserInfo", Endpoints.signedIn(server, (request, user) -> {
            String buddyId = request.param("buddyId");
            Store.User of = buddyId == null || buddyId.isEmpty() ? user : store.byUid(Long.parseLong(buddyId));
            if (of == null) {
                return answer("1111");
            }
            JsonObject buddy = buddy(store, of);
            buddy.addProperty("idolFlag", store.find(user.uid, "idol", "buddyId", String.valueOf(of.uid)) != null ? 1 : 0);
            buddy.addProperty("msgCount", messages(store, of).count());
            Map<String, Object> answer = answer("0000");
            answer.put("buddy", buddy);
            return answer;
        }));
        server.route(SOCIAL + "updateUserInfo", Endpoints.signedIn(server, (request, user) -> {
            JsonObject profile = profile(store, user);
            for (Map.Entry<String, JsonElement> field : request.jsonObject().entrySet()) {
                if (!field.getKey().equals("uid") && !field.getKey().equals("token")) {
                    profile.add(field.getKey(), field.getValue());
                }
            }
            return answer("0000");
        }));
        server.route(SOCIAL + "publishDynamic", Endpoints.signedIn(server, (request, user) -> {
            JsonObject post = new JsonObject();
            post.addProperty("dynamicId", "d" + System.nanoTime());
            post.add("owner", BackendStandIn.GSON.toJsonTree(buddy(store, user)));
            post.addProperty("title", request.param("title"));
            post.addProperty("content", request.param("content"));
            JsonElement images = request.jsonObject().get("images");
            post.add("images", images == null ? new JsonArray() : images);
            post.addProperty("createdTime", System.currentTimeMillis());
            post.addProperty("statusAndroid", 0);
            store.add(0, "dynamic", post);
            Map<String, Object> answer = answer("0000");
            answer.put("dynamic", post);
            return answer;
        }));
        // A picture (multipart): kept and served at the path answered, as FrameworkEndpoints keeps uploads.
        server.route(SOCIAL + "upload", request -> {
            JsonArray urls = FrameworkEndpoints.keep(server, request, store.byToken(FrameworkEndpoints.field(request, "token")));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("ok", urls.size() > 0);
            answer.put("url", urls.size() > 0 ? urls.get(0).getAsString().substring(FrameworkEndpoints.FILE_HOST.length()) : null);
            return answer;
        });
        server.route(SOCIAL + "listDynamicForNew", request -> posts(store, request, post -> true));
        server.route(SOCIAL + "listTopDynamic", request -> posts(store, request, post -> true));
        server.route(SOCIAL + "listDynamicForUser", request -> posts(store, request, post -> owner(post).equals(request.param("buddyId"))));
        // A circle's posts are its members' posts; a topic's are the posts filed under it.
        server.route(SOCIAL + "listDynamicForCircle", request -> posts(store, request,
                post -> store.find(0, "circleMember" + request.param("circleId"), "buddyId", owner(post)) != null));
        server.route(SOCIAL + "listDynamicForTopic", request -> posts(store, request,
                post -> post.has("topic") && request.param("topicId").equals(post.getAsJsonObject("topic").get("id").getAsString())));
        server.route(SOCIAL + "listExpBuddy", request -> page(request, "buddyList", store.list(0, "expBuddy" + request.param("type")).stream()));
        server.route(SOCIAL + "getCircleInfo", request -> {
            JsonObject circle = store.find(0, "circle", "id", request.param("circleId"));
            if (circle == null) {
                return answer("1111");
            }
            circle = circle.deepCopy();
            List<JsonObject> members = store.list(0, "circleMember" + request.param("circleId"));
            Store.User user = store.byToken(request.param("token"));
            circle.addProperty("userCount", members.size());
            circle.addProperty("joinFlag", user != null && store.find(0, "circleMember" + request.param("circleId"), "buddyId", String.valueOf(user.uid)) != null ? 1 : 0);
            Map<String, Object> answer = answer("0000");
            answer.put("circle", circle);
            return answer;
        });
        server.route(SOCIAL + "joinCircle", Endpoints.signedIn(server, (request, user) -> {
            String kind = "circleMember" + request.param("circleId");
            if (store.find(0, "circle", "id", request.param("circleId")) == null) {
                return answer("1111");
            }
            if (store.find(0, kind, "buddyId", String.valueOf(user.uid)) == null) {
                JsonObject member = new JsonObject();
                member.addProperty("buddyId", String.valueOf(user.uid));
                store.add(0, kind, member);
            }
            return answer("0000");
        }));
        server.route(SOCIAL + "listCircleMember", request -> page(request, "buddyList", buddies(store, store.list(0, "circleMember" + request.param("circleId")))));
        // Type 1: the buddies that the buddy (else the user) follows; type 2: the users that follow it.
        server.route(SOCIAL + "listAttention", Endpoints.signedIn(server, (request, user) -> {
            String of = request.param("buddyId") == null ? String.valueOf(user.uid) : request.param("buddyId");
            return page(request, "buddyList", "1".equals(request.param("type")) ? buddies(store, store.list(Long.parseLong(of), "idol"))
                    : fans(store, of).map(fan -> buddy(store, fan)));
        }));
        server.route(SOCIAL + "listMessage", Endpoints.signedIn(server, (request, user) -> page(request, "messageList", messages(store, user))));
        server.route(SOCIAL + "likeDynamic", Endpoints.signedIn(server, (request, user) -> {
            String kind = "like" + request.param("dynamicId");
            store.remove(0, kind, "buddyId", String.valueOf(user.uid));
            if ("1".equals(request.param("like"))) {
                store.add(0, kind, buddy(store, user));
            }
            return answer("0000");
        }));
        server.route(SOCIAL + "changeAttention", Endpoints.signedIn(server, (request, user) -> {
            store.remove(user.uid, "idol", "buddyId", request.param("buddyId"));
            if ("1".equals(request.param("attention"))) {
                JsonObject idol = new JsonObject();
                idol.addProperty("buddyId", request.param("buddyId"));
                store.add(user.uid, "idol", idol);
            }
            return answer("0000");
        }));
    }

    /**
     * WeChat sign-in. WeChat's authorization is an outside sign-in service that is not rebuilt here: the exchange of
     * WeChat's authorization code for the user's openid refuses every code, so no one signs in through WeChat.
     */
    static void wechat(BackendStandIn server) {
        server.route("/api/user/1.0/wechat_token", request -> Endpoints.error("WECHAT_CODE_ERROR", "授权码无效"));
    }

    private static Map<String, Object> answer(String code) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("returnCode", code);
        return answer;
    }

    /** The circles' profile fields that the user has changed (signature, imgUrl, bgImgUrl). */
    private static JsonObject profile(Store store, Store.User user) {
        JsonObject profile = store.find(user.uid, "socialProfile", "buddyId", String.valueOf(user.uid));
        if (profile == null) {
            profile = new JsonObject();
            profile.addProperty("buddyId", String.valueOf(user.uid));
            store.add(user.uid, "socialProfile", profile);
        }
        return profile;
    }

    private static JsonObject buddy(Store store, Store.User user) {
        JsonObject buddy = profile(store, user).deepCopy();
        buddy.remove("id");
        if (!buddy.has("userName")) {
            buddy.addProperty("userName", AccountEndpoints.nick(user));
        }
        buddy.addProperty("idolCount", store.list(user.uid, "idol").size());
        buddy.addProperty("fansCount", fans(store, String.valueOf(user.uid)).count());
        return buddy;
    }

    /** The user's messages: who liked the user's posts, newest post first. */
    private static Stream<JsonObject> messages(Store store, Store.User user) {
        List<JsonObject> feed = store.list(0, "dynamic");
        Collections.reverse(feed);
        return feed.stream().filter(post -> owner(post).equals(String.valueOf(user.uid)))
                .flatMap(post -> buddies(store, store.list(0, "like" + post.get("dynamicId").getAsString()))).map(liker -> {
                    JsonObject message = new JsonObject();
                    message.add("owner", liker);
                    message.addProperty("content", "赞了你的动态");
                    return message;
                });
    }

    private static int count(BackendStandIn.Request request) {
        return request.param("count") == null ? 20 : (int) Double.parseDouble(request.param("count"));
    }

    /** The users that the records name (buddyId), each as he is now. */
    private static Stream<JsonObject> buddies(Store store, List<JsonObject> records) {
        return records.stream().map(record -> store.byUid(record.get("buddyId").getAsLong())).filter(Objects::nonNull).map(user -> buddy(store, user));
    }

    /** The page of the items after the first baseLine, under the caller's field; baseLine of the next page. */
    private static Map<String, Object> page(BackendStandIn.Request request, String field, Stream<JsonObject> items) {
        int from = request.param("baseLine") == null || request.param("baseLine").isEmpty() ? 0 : Integer.parseInt(request.param("baseLine"));
        List<JsonObject> page = items.skip(from).limit(count(request)).collect(Collectors.toList());
        Map<String, Object> answer = answer("0000");
        answer.put("baseLine", String.valueOf(from + page.size()));
        answer.put(field, page);
        return answer;
    }

    /** The users that follow the buddy. */
    private static Stream<Store.User> fans(Store store, String buddyId) {
        return store.users().stream().filter(fan -> store.find(fan.uid, "idol", "buddyId", buddyId) != null);
    }

    private static String owner(JsonObject post) {
        return post.getAsJsonObject("owner").get("buddyId").getAsString();
    }

    /** A page of the feed's posts that pass the filter, newest first, older than baseTime (or the baseLine answered) when given. */
    private static Map<String, Object> posts(Store store, BackendStandIn.Request request, Predicate<JsonObject> filter) {
        List<JsonObject> page = new ArrayList<>();
        String baseTime = request.param("baseTime") != null ? request.param("baseTime") : request.param("baseLine");
        List<JsonObject> feed = store.list(0, "dynamic");
        for (int i = feed.size() - 1; i >= 0 && page.size() < count(request); i--) {
            JsonObject post = feed.get(i);
            boolean older = baseTime == null || post.get("createdTime").getAsLong() < (long) Double.parseDouble(baseTime);
            if (older && filter.test(post)) {
                post = post.deepCopy();
                List<JsonObject> likers = store.list(0, "like" + post.get("dynamicId").getAsString());
                Store.User reader = store.byToken(request.param("token"));
                post.addProperty("likeCount", likers.size());
                post.add("likerList", BackendStandIn.GSON.toJsonTree(buddies(store, likers).collect(Collectors.toList())));
                Store.User author = store.byUid(Long.parseLong(owner(post)));
                if (author != null) {
                    post.add("owner", buddy(store, author));
                }
                post.addProperty("likeFlag", reader != null && likers.stream().anyMatch(b -> b.get("buddyId").getAsString().equals(String.valueOf(reader.uid))) ? 1 : 0);
                page.add(post);
            }
        }
        Map<String, Object> answer = answer("0000");
        answer.put("baseLine", page.isEmpty() ? baseTime : page.get(page.size() - 1).get("createdTime").getAsString());
        answer.put("dynamicList", page);
        return answer;
    }
}
