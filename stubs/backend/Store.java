// Part of the backend stand-in (see BackendStandIn): what the app has sent, in memory, empty at start.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Store {
    /** A user of the app, made when a phone number first signs up or logs in by verify code. */
    public static final class User {
        public long uid;
        public String phone;
        public String password;
        public String token;
        /** The profile fields the app has saved (nickname, gender, birthday, diabetes type ...). */
        public final JsonObject info = new JsonObject();
    }

    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<Long, User> byUid = new HashMap<>();
    private final Map<String, List<JsonObject>> lists = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long nextUid = 10001;
    private long nextId = 1;

    /** Keeps a file that the server serves at its path, on whichever host it is asked (an upload, a published one). */
    public synchronized void publish(String path, byte[] content) {
        files.put(path, content);
    }

    /** The file kept at the path, or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** Keeps the verify code sent to a phone; the app gets it back only through the SMS it stands for. */
    public synchronized String sendCode(String phone) {
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        codes.put(phone, code);
        return code;
    }

    public synchronized String codeOf(String phone) {
        return codes.get(phone);
    }

    /** Tells whether the code is the one sent to the phone; a code serves once. */
    public synchronized boolean useCode(String phone, String code) {
        return code != null && code.equals(codes.get(phone)) && codes.remove(phone) != null;
    }

    /** The user of a phone, made on first use; a new token each time it logs in. */
    public synchronized User userOf(String phone) {
        User user = byPhone.get(phone);
        if (user == null) {
            user = new User();
            user.uid = nextUid++;
            user.phone = phone;
            byPhone.put(phone, user);
            byUid.put(user.uid, user);
        }
        return user;
    }

    public synchronized User existing(String phone) {
        return byPhone.get(phone);
    }

    /** Moves the user to another phone number; false when another user has that number. */
    public synchronized boolean moveMobile(User user, String phone) {
        if (byPhone.containsKey(phone) && byPhone.get(phone) != user) {
            return false;
        }
        byPhone.remove(user.phone);
        user.phone = phone;
        byPhone.put(phone, user);
        return true;
    }

    /** Removes a user (merged into another): its phone, token and uid find it no more. */
    public synchronized void removeUser(User user) {
        byPhone.remove(user.phone, user);
        byToken.remove(user.token);
        byUid.remove(user.uid);
    }

    public synchronized String newToken(User user) {
        if (user.token != null) {
            byToken.remove(user.token);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(user.token, user);
        return user.token;
    }

    public synchronized User byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    public synchronized User byUid(long uid) {
        return byUid.get(uid);
    }

    /** The users, in the order they were made (their uids). */
    public synchronized List<User> users() {
        List<User> users = new ArrayList<>(byUid.values());
        users.sort(Comparator.comparingLong(user -> user.uid));
        return users;
    }

    /** Adds an item to the user's list of a kind, with an "id" when it has none; returns it. */
    public synchronized JsonObject add(long uid, String kind, JsonObject item) {
        if (!item.has("id") || item.get("id").isJsonNull()) {
            item.addProperty("id", nextId++);
        }
        lists.computeIfAbsent(uid + ":" + kind, k -> new ArrayList<>()).add(item);
        return item;
    }

    public synchronized List<JsonObject> list(long uid, String kind) {
        return new ArrayList<>(lists.getOrDefault(uid + ":" + kind, new ArrayList<>()));
    }

    /** The first item of the user's list whose field has the value, or null. */
    public synchronized JsonObject find(long uid, String kind, String field, String value) {
        for (JsonObject item : lists.getOrDefault(uid + ":" + kind, new ArrayList<>())) {
            JsonElement e = item.get(field);
            if (e != null && !e.isJsonNull() && e.getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** Puts the item in the place of the one whose field has the value. */
    public synchronized void replace(long uid, String kind, String field, String value, JsonObject item) {
        List<JsonObject> items = lists.get(uid + ":" + kind);
        items.set(items.indexOf(find(uid, kind, field, value)), item);
    }

    /** Removes the items whose field has the value; tells whether one was removed. */
    public synchronized boolean remove(long uid, String kind, String field, String value) {
        List<JsonObject> items = lists.get(uid + ":" + kind);
        if (items == null) {
            return false;
        }
        return items.removeIf(o -> {
            JsonElement e = o.get(field);
            return e != null && !e.isJsonNull() && e.getAsString().equals(value);
        });
    }
}
