// Part of the backend stand-in (see BackendStandIn): the coin shop's orders (submitted, listed in the exchange records)
// and the users' shared dishes (uploaded, listed, detailed, liked and commented), with the recipes' detail.
package backend;

import static backend.Endpoints.error;
import static backend.Endpoints.number;
import static backend.Endpoints.ok;
import static backend.Endpoints.signedIn;
import static backend.FrameworkEndpoints.field;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class PatientShopEndpoints {
    private PatientShopEndpoints() {
    }

    static void register(BackendStandIn server) {
        orders(server);
        sharedFood(server);
        comments(server);
    }

    /**
     * Gift orders: a submitted order of a gift (the editors' "gift" records under user 0: name, realPrice the coins
     * of one, marketprice, picurl, deliverytime days) is paid from the coin bills (not when vouchertype is 2, a
     * sign-in reward) and kept as an "order" (status 0 to be sent; type 2 in the exchange records and orderType 1 in
     * the order list both open the gift order's detail); the exchange records are the orders, newest first, 20 a page
     * from page 1. Addresses: the regions ("region" records under user 0) and the user's saved consignees ("address":
     * name, mobile, province, city, region, address, defaultFlag).
     */
    static void orders(BackendStandIn server) {
        older(server, "store_ordersSubmit", "/api/orders/1.0/store_ordersSubmit", signedIn(server, (request, user) -> {
            JsonObject gift = server.store.find(0, "gift", "id", String.valueOf(number(request, "giftid", 0)));
            if (gift == null) {
                return error("GIFT_NOT_FOUND", "礼品不存在");
            }
            int count = (int) number(request, "giftnum", 1);
            int vouchertype = (int) number(request, "vouchertype", 1);
            int cost = vouchertype == 2 ? 0 : gift.get("realPrice").getAsInt() * count;
            if (cost > DoctorEndpoints.balance(server, user)) {
                return error("COIN_NOT_ENOUGH", "云币余额不足");
            }
            long now = System.currentTimeMillis();
            JsonObject order = new JsonObject();
            order.addProperty("type", 2);
            order.addProperty("orderType", 1);
            order.addProperty("status", 0);
            order.add("giftid", gift.get("id"));
            order.add("giftname", gift.get("name"));
            order.add("giftpicurl", gift.get("picurl"));
            order.add("marketprice", gift.get("marketprice"));
            order.add("giftcoin", gift.get("realPrice"));
            order.addProperty("giftnum", count);
            order.addProperty("voucher", cost);
            order.addProperty("vouchertype", vouchertype);
            for (String field : new String[]{"receivename", "receivemobile", "receiveaddres"}) {
                order.addProperty(field, request.param(field));
            }
            order.addProperty("createdtime", now / 1000);
            order.addProperty("createdtimestr", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(now)));
            int days = gift.has("deliverytime") ? gift.get("deliverytime").getAsInt() : 7;
            order.addProperty("orderDeliverytime",
                    new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(now + days * 86400000L)));
            server.store.add(user.uid, "order", order);
            order.addProperty("orderno", String.format(Locale.ROOT, "%d%08d", user.uid, order.get("id").getAsLong()));
            if (cost > 0) {
                JsonObject bill = new JsonObject();
                bill.addProperty("amount", -cost);
                bill.addProperty("time", now);
                bill.addProperty("title", "兑换" + gift.get("name").getAsString());
                server.store.add(user.uid, "coin", bill);
            }
            return ok(new JsonObject());
        }));
        // The order list of the older API: the user's orders, newest first, pageSize of them.
        older(server, "store_ordersList", "/api/orders/1.0/store_ordersList", signedIn(server, (request, user) -> {
            List<JsonObject> all = server.store.list(user.uid, "order");
            JsonArray list = new JsonArray();
            for (int i = all.size() - 1; i >= 0 && list.size() < number(request, "pageSize", 100); i--) {
                list.add(all.get(i).deepCopy());
            }
            JsonObject result = new JsonObject();
            result.add("ordersJsonList", list);
            return ok(result);
        }));
        server.route("/api/mall/1.0/mall_coin_orders", signedIn(server, (request, user) -> {
            int size = (int) number(request, "pageSize", 20);
            int skip = (int) (Math.max(1, number(request, "pageNo", 1)) - 1) * size;
            List<JsonObject> all = server.store.list(user.uid, "order");
            JsonArray page = new JsonArray();
            for (int i = all.size() - 1 - skip; i >= 0 && page.size() < size; i--) {
                page.add(all.get(i).deepCopy());
            }
            JsonObject data = new JsonObject();
            data.add("orderList", page);
            JsonObject result = new JsonObject();
            result.add("data", data);
            return ok(result);
        }));
        older(server, "sysconf-proCityDistAddress", "/api/sysconf/1.0/sysconf_proCityDistAddress", request -> {
            JsonObject regions = new JsonObject();
            regions.add("data", all(server.store.list(0, "region")));
            JsonObject result = new JsonObject();
            result.add("proCityDistAddressMap", regions);
            return ok(result);
        });
        server.route("/api/orders/1.0/orders_address", signedIn(server, (request, user) -> {
            JsonObject result = new JsonObject();
            result.add("addressList", all(server.store.list(user.uid, "address")));
            return ok(result);
        }));
    }

    /**
     * Shared dishes ("shareFood" records under user 0: id, answered also as foodId; uid of the sharer, title, content, dietaryId of the
     * recipe, picUrl, addTime, countLike, countComment, likers): uploaded with a photo (the older API's multipart PUT,
     * answered flat), listed for all (10 a page from page 1) and for the sharer, detailed with the sharer and the
     * likers, liked and unliked, removed by the sharer. A recipe's detail ("dietary" under user 0) carries the user's
     * favour flag; its related dishes are the ones shared for it.
     */
    static void sharedFood(BackendStandIn server) {
        server.route("/api/dietary/1.0/dietary_my_food_add", request -> {
            Store.User user = server.store.byToken(field(request, "token"));
            if (user == null) {
                return error("NOT_LOGIN", "请先登录");
            }
            JsonObject food = new JsonObject();
            food.addProperty("uid", user.uid);
            food.addProperty("title", field(request, "title"));
            food.addProperty("content", field(request, "content"));
            String dish = field(request, "dietaryId");
            food.addProperty("dietaryId", dish == null || !dish.matches("\\d+") ? 0 : Integer.parseInt(dish));
            food.addProperty("addTime", System.currentTimeMillis());
            food.addProperty("updTime", System.currentTimeMillis());
            food.addProperty("countLike", 0);
            food.addProperty("countComment", 0);
            food.addProperty("status", 1);
            food.add("likers", new JsonArray());
            server.store.add(0, "shareFood", food);
            // The photo is kept and served as the file uploads are; the app puts its image host before the path.
            JsonArray photos = FrameworkEndpoints.keep(server, request, user);
            food.addProperty("picUrl", photos.size() == 0 ? "" : photos.get(0).getAsString().substring(FrameworkEndpoints.FILE_HOST.length()));
            JsonObject answer = new JsonObject();
            answer.add("food", shown(food));
            return answer;
        });
        server.route("/api/dietary/1.0/dietary_food_list", request -> {
            int size = (int) number(request, "pageSize", 10);
            int skip = (int) (Math.max(1, number(request, "pageNo", 1)) - 1) * size;
            JsonObject result = new JsonObject();
            result.add("foodList", newest(server.store.list(0, "shareFood"), null, null, skip, size));
            return ok(result);
        });
        server.route("/api/dietary/1.0/dietary_my_food_list", signedIn(server, (request, user) -> {
            int size = (int) number(request, "pageSize", 200);
            int skip = (int) (Math.max(1, number(request, "pageNo", 1)) - 1) * size;
            JsonObject result = new JsonObject();
            result.add("foodList", newest(server.store.list(0, "shareFood"), "uid", String.valueOf(user.uid), skip, size));
            return ok(result);
        }));
        server.route("/api/dietary/1.0/dietary_my_food_remove", signedIn(server, (request, user) -> {
            JsonObject food = server.store.find(0, "shareFood", "id", request.param("foodId"));
            if (food == null || !food.has("uid") || food.get("uid").getAsLong() != user.uid) {
                return error("NOT_FOUND", "该作品不存在");
            }
            server.store.remove(0, "shareFood", "id", request.param("foodId"));
            return ok(new JsonObject());
        }));
        server.route("/api/dietary/1.0/dietary_food_detail", request -> {
            JsonObject food = server.store.find(0, "shareFood", "id", request.param("foodId"));
            if (food == null) {
                return error("NOT_FOUND", "该作品不存在");
            }
            JsonObject shown = shown(food);
            shown.add("user", person(server, food.has("uid") ? food.get("uid").getAsLong() : 0));
            JsonArray likers = new JsonArray();
            for (JsonElement uid : likers(food)) {
                likers.add(person(server, uid.getAsLong()));
            }
            JsonObject result = new JsonObject();
            result.add("food", shown);
            result.add("userList", likers);
            return ok(result);
        });
        server.route("/api/message/1.0/mess_point", signedIn(server, (request, user) -> {
            JsonObject food = server.store.find(0, "shareFood", "id", request.param("objectid"));
            if (food == null) {
                return error("NOT_FOUND", "该作品不存在");
            }
            synchronized (food) {
                JsonArray likers = likers(food);
                likers.remove(new com.google.gson.JsonPrimitive(user.uid));
                if ("1".equals(request.param("pointType"))) {
                    likers.add(user.uid);
                }
                food.addProperty("countLike", likers.size());
            }
            return ok(new JsonObject());
        }));
        server.route("/api/dietary/1.0/dietary_detail", signedIn(server, (request, user) -> {
            String id = request.param("id");
            JsonObject dish = server.store.find(0, "dietary", "id", id);
            if (dish == null) {
                return error("NOT_FOUND", "该菜谱不存在");
            }
            JsonObject result = dish.deepCopy();
            result.addProperty("favorFlag", server.store.find(user.uid, "favor", "dietaryId", id) != null ? 1 : 0);
            result.addProperty("comments", countComments(server, "0001", id));
            return ok(result);
        }));
        server.route("/api/dietary/1.0/dietary_relate_food_list", request -> {
            JsonObject result = new JsonObject();
            result.add("foodList", newest(server.store.list(0, "shareFood"), "dietaryId", request.param("dietaryId"), 0, Integer.MAX_VALUE));
            return ok(result);
        });
    }

    /**
     * Comments ("comment" records under user 0: ctype 1 on an object of objecttype "0001" recipe or "0002" shared
     * dish and objectid, ctype 2 a reply to byreplycid), listed oldest first with their replies.
     */
    static void comments(BackendStandIn server) {
        server.route("/api/message/1.0/mess_comment", signedIn(server, (request, user) -> {
            String content = request.param("content");
            if (content == null || content.trim().isEmpty()) {
                return error("PARAM_ERROR", "评论不能为空哦");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("ctype", (int) number(request, "ctype", 1));
            comment.addProperty("objecttype", request.param("objecttype"));
            comment.addProperty("objectid", (int) number(request, "objectid", 0));
            comment.addProperty("byreplycid", (int) number(request, "byreplycid", 0));
            comment.addProperty("byreplycid2", (int) number(request, "byreplycid2", 0));
            comment.addProperty("content", content);
            comment.addProperty("uid", user.uid);
            comment.add("unickname", person(server, user.uid).get("nickname"));
            comment.addProperty("createdtime", System.currentTimeMillis() / 1000);
            server.store.add(0, "comment", comment);
            if ("0002".equals(request.param("objecttype"))) {
                JsonObject food = server.store.find(0, "shareFood", "id", request.param("objectid"));
                if (food != null) {
                    food.addProperty("countComment", countComments(server, "0002", request.param("objectid")));
                }
            }
            JsonObject result = new JsonObject();
            result.add("commentId", comment.get("id"));
            return ok(result);
        }));
        server.route("/api/message/1.0/mess_commentList", request -> {
            List<JsonObject> all = server.store.list(0, "comment");
            JsonArray list = new JsonArray();
            for (JsonObject comment : all) {
                if (comment.get("ctype").getAsInt() == 1 && String.valueOf(request.param("objecttype")).equals(comment.get("objecttype").getAsString())
                        && String.valueOf(request.param("objectid")).equals(comment.get("objectid").getAsString())) {
                    JsonObject shown = comment.deepCopy();
                    JsonArray replies = new JsonArray();
                    for (JsonObject reply : all) {
                        if (reply.get("ctype").getAsInt() == 2 && reply.get("byreplycid").getAsLong() == comment.get("id").getAsLong()) {
                            replies.add(reply.deepCopy());
                        }
                    }
                    shown.add("messCommentList", replies);
                    list.add(shown);
                }
            }
            JsonObject result = new JsonObject();
            result.add("messCommentList", list);
            return ok(result);
        });
    }

    private static int countComments(BackendStandIn server, String type, String id) {
        int count = 0;
        for (JsonObject comment : server.store.list(0, "comment")) {
            if (comment.get("ctype").getAsInt() == 1 && type.equals(comment.get("objecttype").getAsString())
                    && String.valueOf(id).equals(comment.get("objectid").getAsString())) {
                count++;
            }
        }
        return count;
    }

    /** A user as the dish pages show one (id, nickname, imgUrl), from the profile that the user saved. */
    private static JsonObject person(BackendStandIn server, long uid) {
        JsonObject person = new JsonObject();
        person.addProperty("id", uid);
        Store.User user = server.store.byUid(uid);
        JsonObject info = user == null || !user.info.has("myinfo") ? new JsonObject() : user.info.getAsJsonObject("myinfo");
        person.addProperty("nickname", info.has("nickname") ? info.get("nickname").getAsString() : user == null ? "" : user.phone);
        person.add("imgUrl", info.get("avatar"));
        return person;
    }

    /** A page of the items whose field has the value (all when the field is null), newest first. */
    private static JsonArray newest(List<JsonObject> items, String field, String value, int skip, int size) {
        JsonArray page = new JsonArray();
        for (int i = items.size() - 1; i >= 0 && page.size() < size; i--) {
            JsonObject item = items.get(i);
            if (field == null || (item.has(field) && item.get(field).getAsString().equals(value))) {
                if (skip-- <= 0) {
                    page.add(shown(item));
                }
            }
        }
        return page;
    }

    /** A shared dish as the app reads it: its id also as foodId. */
    private static JsonObject shown(JsonObject food) {
        JsonObject shown = food.deepCopy();
        shown.add("foodId", food.get("id"));
        return shown;
    }

    private static JsonArray likers(JsonObject food) {
        if (!food.has("likers")) {
            food.add("likers", new JsonArray());
        }
        return food.getAsJsonArray("likers");
    }

    /**
     * Registers a route also in the older API's form (the older gift screen's StoreApi: the action named in a form
     * field), answered flat: the result with code 2000, or the error's code and message; both with the action.
     */
    private static void older(BackendStandIn server, String action, String path, BackendStandIn.Handler handler) {
        server.route(path, handler);
        server.route("action:" + action, request -> {
            JsonObject answer = BackendStandIn.GSON.toJsonTree(handler.handle(request)).getAsJsonObject();
            boolean ok = answer.get("ok").getAsBoolean();
            JsonObject reply = answer.getAsJsonObject(ok ? "result" : "error");
            if (ok) {
                reply.addProperty("code", 2000);
            }
            reply.addProperty("action", action);
            return reply;
        });
    }

    private static JsonArray all(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(item -> array.add(item.deepCopy()));
        return array;
    }

}
