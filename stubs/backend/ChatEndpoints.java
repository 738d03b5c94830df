// Part of the backend stand-in (see BackendStandIn): the endpoints of messaging (chat groups, messages, the IM socket).
// Chat groups and messages are shared by their members, so they are kept under uid 0 ("imGroup", "imMessage"); the
// guide templates ("template") carry their owner, the template types ("templateType") and the health recipes
// ("healthRecipe") are the server's own content and are empty until a test puts some in the store. What a user's socket
// sends besides messages (heartbeats "imBeat", receipts "imAck") and a doctor's mass messages ("massMessage") are kept
// under the user, the end of a consultation ("consultOver") under its patient.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static backend.Endpoints.error;
import static backend.Endpoints.number;
import static backend.Endpoints.ok;
import static backend.Endpoints.signedIn;

public final class ChatEndpoints {
    /** The IM sockets of the users that have logged in on them, by uid. */
    private static final Map<Long, WebSocketSession> SESSIONS = new ConcurrentHashMap<>();

    private ChatEndpoints() {
    }

    static void register(BackendStandIn server) {
        server.socket("/api/chat/1.0/imws", (session, text) -> onFrame(server, session, text));
        // The chat of the asking user with another ("to"), made on first use; both are its members.
        server.route("/api/chat/2.0/im_query_create_group", signedIn(server, (request, user) -> {
            long to = number(request, "to", 0);
            for (JsonObject group : server.store.list(0, "imGroup")) {
                if (members(group).contains(user.uid) && members(group).contains(to)) {
                    return ok(group.deepCopy());
                }
            }
            JsonObject group = new JsonObject();
            group.addProperty("patientId", user.uid);
            group.addProperty("doctorId", to);
            Store.User doctor = server.store.byUid(to);
            if (doctor != null && doctor.info.has("myinfo") && doctor.info.getAsJsonObject("myinfo").has("name")) {
                group.add("doctorName", doctor.info.getAsJsonObject("myinfo").get("name"));
            }
            if (user.info.has("myinfo") && user.info.getAsJsonObject("myinfo").has("name")) {
                group.add("patientName", user.info.getAsJsonObject("myinfo").get("name"));
            }
            JsonArray ids = new JsonArray();
            ids.add(user.uid);
            ids.add(to);
            group.add("groupUserIds", ids);
            group.addProperty("gmtCreate", System.currentTimeMillis());
            server.store.add(0, "imGroup", group);
            group.addProperty("groupId", group.get("id").getAsLong());
            return ok(group.deepCopy());
        }));
        // A page of a group's messages, the newest first.
        server.route("/api/chat/1.0/im_history_message", signedIn(server, (request, user) -> {
            List<JsonObject> messages = server.store.list(0, "imMessage");
            messages.removeIf(m -> m.get("groupId").getAsLong() != number(request, "groupId", 0));
            messages.sort(Comparator.comparingLong((JsonObject m) -> m.get("createDate").getAsLong()).reversed());
            int start = (int) number(request, "start", 0);
            int limit = (int) number(request, "limit", 100);
            JsonArray page = new JsonArray();
            for (int i = start; i < messages.size() && page.size() < limit; i++) {
                JsonObject message = messages.get(i).deepCopy();
                message.remove("id");
                page.add(message);
            }
            JsonObject result = new JsonObject();
            result.add("messageList", page);
            return ok(result);
        }));
        guide(server);
        consultations(server);
        // A doctor's mass message ("小纸条") to some patients: kept, and answered as the sent note (MassMessage).
        server.route("/api/chat/1.0/im_group_send", signedIn(server, (request, user) ->
                ok(massMessage(server, user, request.jsonObject(), request.jsonObject().getAsJsonArray("sendUids")))));
        // The same note sent again to the patients of an earlier one (repeatSendKey).
        server.route("/api/chat/1.0/im_group_send_message_repeat", signedIn(server, (request, user) -> {
            JsonObject earlier = server.store.find(user.uid, "massMessage", "sendKey", String.valueOf(number(request, "repeatSendKey", -1)));
            return earlier == null ? error("NOT_FOUND", "群发消息不存在")
                    : ok(massMessage(server, user, request.jsonObject(), earlier.getAsJsonArray("sendUids")));
        }));
    }

    private static JsonObject massMessage(BackendStandIn server, Store.User user, JsonObject sent, JsonArray to) {
        JsonArray uids = to == null ? new JsonArray() : to;
        JsonObject note = sent.getAsJsonObject("chatMessage").deepCopy();
        JsonObject body = note.getAsJsonObject("body");
        body.addProperty("uidCount", uids.size());
        note.add("sendKey", sent.get("sendKey"));
        note.add("clientMsgId", sent.get("sendKey"));
        note.add("createDate", sent.get("createDate"));
        note.addProperty("ownerId", user.uid);
        JsonObject mass = new JsonObject();
        mass.add("sendKey", sent.get("sendKey"));
        mass.add("createDate", sent.get("createDate"));
        mass.addProperty("uidCount", uids.size());
        mass.add("sendUids", uids);
        mass.add("chatMessage", note);
        server.store.add(user.uid, "massMessage", mass);
        JsonObject answer = mass.deepCopy();
        answer.remove("id");
        answer.remove("sendUids");
        return answer;
    }

    /** The members of a group (groupUserIds). */
    private static List<Long> members(JsonObject group) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement id : group.getAsJsonArray("groupUserIds")) {
            ids.add(id.getAsLong());
        }
        return ids;
    }

    /**
     * One frame of the IM socket: Login answers LoginSuccess (or LoginOut for an unknown token); on a logged-in
     * socket a heartbeat (LoginKeep) is kept and echoed, an ACK is kept, any other type but GroupStatus is a chat
     * message: kept with its server id, answered with REV and handed on to the other members that are connected.
     */
    private static void onFrame(BackendStandIn server, WebSocketSession session, String text) throws Exception {
        JsonObject frame = JsonParser.parseString(text).getAsJsonObject();
        String type = frame.has("type") ? frame.get("type").getAsString() : "";
        JsonObject answer = new JsonObject();
        answer.addProperty("version", "2.0");
        Long from = null;
        for (Map.Entry<Long, WebSocketSession> logged : SESSIONS.entrySet()) {
            from = logged.getValue() == session ? logged.getKey() : from;
        }
        if ("Login".equals(type)) {
            Store.User user = server.store.byToken(frame.has("token") ? frame.get("token").getAsString() : null);
            answer.addProperty("type", user == null ? "LoginOut" : "LoginSuccess");
            if (user != null) {
                SESSIONS.put(user.uid, session);
            }
            session.send(answer.toString());
        } else if (from == null) {
            return;
        } else if ("LoginKeep".equals(type)) {
            server.store.add(from, "imBeat", frame);
            answer.addProperty("type", "LoginKeep");
            session.send(answer.toString());
        } else if ("ACK".equals(type)) {
            server.store.add(from, "imAck", frame);
        } else if (!"GroupStatus".equals(type)) {
            JsonObject message = deliver(server, from, frame);
            answer.addProperty("type", "REV");
            answer.add("clientMsgId", frame.get("clientMsgId"));
            answer.add("serverMsgId", message.get("serverMsgId"));
            answer.add("createDate", message.get("createDate"));
            answer.add("groupId", message.get("groupId"));
            session.send(answer.toString());
        }
    }

    /**
     * Keeps a message that a member sends to a group (type, groupId and body as the app writes them) and sends it,
     * with the group (its members and names), to the group's other members that are connected; answers the kept
     * message.
     */
    public static JsonObject deliver(BackendStandIn server, long from, JsonObject sent) throws Exception {
        JsonObject message = sent.deepCopy();
        message.remove("token");
        message.remove("id");
        message.remove("baseObjId");
        message.addProperty("ownerId", from);
        message.addProperty("createDate", System.currentTimeMillis());
        message.addProperty("sent", 1);
        JsonElement body = message.get("body");
        if (!message.has("notify") && body != null && body.isJsonObject() && body.getAsJsonObject().has("text")) {
            message.add("notify", body.getAsJsonObject().get("text"));
        }
        server.store.add(0, "imMessage", message);
        message.addProperty("serverMsgId", message.get("id").getAsLong());
        JsonObject pushed = message.deepCopy();
        pushed.remove("id");
        JsonObject group = server.store.find(0, "imGroup", "groupId", message.get("groupId").getAsString());
        if (group != null) {
            pushed.add("chatGroup", group.deepCopy());
            pushed.getAsJsonObject("chatGroup").remove("id");
            for (long member : members(group)) {
                WebSocketSession session = SESSIONS.get(member);
                if (member != from && session != null) {
                    session.send(pushed.toString());
                }
            }
        }
        return message;
    }

    /**
     * A patient's consultation with a doctor (OrderAdvisoryInfo): open (canConsult) while the patient has bought one
     * of the doctor's services ("purchase") since it was last ended (order_over, kept as the patient's "consultOver");
     * else stateCode 2, the page that orders one.
     */
    static void consultations(BackendStandIn server) {
        server.route("/api/order-advisory/1.0/last_orderstatus", signedIn(server, (request, user) -> {
            long patient = number(request, "patientId", 0);
            String doctor = String.valueOf(number(request, "doctorId", 0));
            boolean open = last(server.store.list(patient, "purchase"), "conId", doctor)
                    > last(server.store.list(patient, "consultOver"), "doctorId", doctor);
            JsonObject result = new JsonObject();
            result.addProperty("canConsult", open);
            result.addProperty("stateCode", open ? 1 : 2);
            return ok(result);
        }));
        server.route("/api/order-advisory/2.0/order_over", signedIn(server, (request, user) -> {
            JsonObject over = new JsonObject();
            over.addProperty("doctorId", number(request, "doctorId", 0));
            over.addProperty("imGroupId", number(request, "imGroupId", 0));
            server.store.add(number(request, "patientId", 0), "consultOver", over);
            return ok(new JsonObject());
        }));
    }

    /** The id (the store's ids grow) of the last record whose field has the value, 0 when none. */
    private static long last(List<JsonObject> records, String field, String value) {
        long id = 0;
        for (JsonObject record : records) {
            if (record.has(field) && value.equals(record.get(field).getAsString())) {
                id = Math.max(id, record.get("id").getAsLong());
            }
        }
        return id;
    }

    /** The doctors' guide templates, their types, and the health recipes that a chat can send. */
    static void guide(BackendStandIn server) {
        server.route("/api/guide/1.0/md_guide_typeList", signedIn(server, (request, user) -> {
            JsonArray types = new JsonArray();
            server.store.list(0, "templateType").forEach(types::add);
            JsonObject result = new JsonObject();
            result.add("list", types);
            return ok(result);
        }));
        // The user's templates of a type, and the system ones (ownerId 0), in one entry of "list".
        server.route("/api/guide/1.0/md_guide_templateList", signedIn(server, (request, user) -> {
            JsonArray templates = new JsonArray();
            for (JsonObject template : server.store.list(0, "template")) {
                long owner = template.get("ownerId").getAsLong();
                if ((owner == 0 || owner == user.uid) && template.get("typeId").getAsLong() == number(request, "typeId", -1)) {
                    templates.add(template.deepCopy());
                }
            }
            JsonObject entry = new JsonObject();
            entry.add("templateList", templates);
            JsonArray list = new JsonArray();
            list.add(entry);
            JsonObject result = new JsonObject();
            result.add("list", list);
            return ok(result);
        }));
        server.route("/api/guide/1.0/md_guide_saveTemplate", signedIn(server, (request, user) -> {
            JsonObject type = server.store.find(0, "templateType", "id", String.valueOf(number(request, "typeId", -1)));
            if (type == null) {
                return error("PARAM_ERROR", "模版类型不存在");
            }
            JsonObject template = new JsonObject();
            template.addProperty("title", request.param("title"));
            template.addProperty("content", request.param("content"));
            template.addProperty("typeId", type.get("id").getAsLong());
            template.add("type", type.get("name"));
            template.addProperty("ownerId", user.uid);
            server.store.add(0, "template", template);
            return ok(new JsonObject());
        }));
        // Update and delete name only the template's id; system templates (ownerId 0) stay.
        server.route("/api/guide/1.0/md_guide_updateTemplate", request -> {
            JsonObject template = server.store.find(0, "template", "id", String.valueOf(number(request, "id", -1)));
            if (template == null || template.get("ownerId").getAsLong() == 0) {
                return error("NOT_FOUND", "模版不存在");
            }
            template.addProperty("title", request.param("title"));
            template.addProperty("content", request.param("content"));
            return ok(new JsonObject());
        });
        server.route("/api/guide/1.0/md_guide_deleteTemplate", request -> {
            String id = String.valueOf(number(request, "id", -1));
            JsonObject template = server.store.find(0, "template", "id", id);
            if (template == null || template.get("ownerId").getAsLong() == 0) {
                return error("NOT_FOUND", "模版不存在");
            }
            server.store.remove(0, "template", "id", id);
            return ok(new JsonObject());
        });
        server.route("/api/guide/1.0/md_health_guide", request -> {
            JsonArray recipes = new JsonArray();
            server.store.list(0, "healthRecipe").forEach(recipes::add);
            JsonObject result = new JsonObject();
            result.add("result", recipes);
            return ok(result);
        });
    }
}
