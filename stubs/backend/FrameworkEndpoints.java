// Part of the backend stand-in (see BackendStandIn): the endpoints of the framework modules (upgrade check, logs, files, images).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FrameworkEndpoints {
    /** The host the uploaded files are served from. */
    static final String FILE_HOST = "https://static.example";
    private static final Pattern PART = Pattern.compile(
            "Content-Disposition: form-data; name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n");

    private FrameworkEndpoints() {
    }

    static void register(BackendStandIn server) {
        upgrade(server);
        files(server);
        SysconfEndpoints.register(server);
    }

    /**
     * The version check (ValidationAppverPOJO): 6000 when no release newer than the app's appVer is published, else
     * 6100 (recommended) or 6200 (forced, when the release says "force"). Releases are the records of kind "release"
     * of user 0 ({"version":"5.2.0","message":"...","force":false}); the newest one published counts.
     */
    static void upgrade(BackendStandIn server) {
        BackendStandIn.Handler check = request -> {
            String appVer = String.valueOf(request.param("appVer"));
            List<JsonObject> releases = server.store.list(0, "release");
            JsonObject release = releases.isEmpty() ? null : releases.get(releases.size() - 1);
            JsonObject result = new JsonObject();
            if (release == null || compare(release.get("version").getAsString(), appVer) <= 0) {
                result.addProperty("code", 6000);
                result.addProperty("latestVer", release == null ? appVer : release.get("version").getAsString());
                result.addProperty("message", "当前已是最新版本");
            } else {
                boolean force = release.has("force") && release.get("force").getAsBoolean();
                result.addProperty("code", force ? 6200 : 6100);
                result.addProperty("latestVer", release.get("version").getAsString());
                result.addProperty("message", release.has("message") ? release.get("message").getAsString() : "");
            }
            return Endpoints.ok(result);
        };
        server.route("/api/index/1.0/validation_appver", check);
        server.route("/api/sysconf/1.0/dt_validation_appver", check);
    }

    /** Compares dotted version numbers part by part ("5.10.0" is newer than "5.9.1"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Picture uploads (multipart, as FileService and UploadUtil send them): each file is kept (kind "file" of the
     * uploading user, else of user 0) and served from then on at the address answered in OpenCameraCallBackData's
     * "urls". A new avatar also becomes the user's "avatar" in the profile, with the code 2000 that UploadUtil reads.
     */
    static void files(BackendStandIn server) {
        server.route("/api/file/1.0/upload_image", request -> {
            JsonObject result = new JsonObject();
            result.add("urls", keep(server, request, uploader(server, request)));
            return result;
        });
        server.route("/api/user/1.0/upload_avatar", request -> {
            Store.User user = uploader(server, request);
            JsonArray urls = keep(server, request, user);
            JsonObject result = new JsonObject();
            result.addProperty("code", urls.size() > 0 ? 2000 : 4000);
            result.add("urls", urls);
            if (urls.size() > 0 && user != null) {
                synchronized (user) {
                    JsonObject myinfo = user.info.has("myinfo") ? user.info.getAsJsonObject("myinfo") : new JsonObject();
                    myinfo.add("avatar", urls.get(0));
                    user.info.add("myinfo", myinfo);
                }
                result.add("avatar", urls.get(0));
            }
            return result;
        });
        // The IM's file server: a chat's picture or recording with its "detail" (AttachDetail: fileName, userToken),
        // kept and served as above; answered as AttachRespData, its address a path on the file server.
        server.route("/api/upload", request -> {
            JsonObject detail = JsonParser.parseString(String.valueOf(field(request, "detail"))).getAsJsonObject();
            JsonArray urls = keep(server, request, server.store.byToken(detail.has("userToken") ? detail.get("userToken").getAsString() : null));
            JsonObject result = new JsonObject();
            if (urls.size() > 0) {
                result.addProperty("fileUrl", urls.get(0).getAsString().substring(FILE_HOST.length()));
                result.add("thumbnail", result.get("fileUrl"));
            }
            return result;
        });
    }

    /** The user of the Token header, else of the "token" field (of the query, the form or the multipart body). */
    private static Store.User uploader(BackendStandIn server, BackendStandIn.Request request) {
        Store.User user = server.store.byToken(request.header("Token"));
        return user != null ? user : server.store.byToken(field(request, "token"));
    }

    /** A field of a request: a parameter, else a text part of its multipart body. */
    static String field(BackendStandIn.Request request, String name) {
        String value = request.param(name);
        Matcher part = PART.matcher(request.body);
        while (value == null && part.find()) {
            if (name.equals(part.group(1)) && part.group(2) == null) {
                int end = request.body.indexOf("\r\n--", part.end());
                value = request.body.substring(part.end(), end < 0 ? request.body.length() : end);
            }
        }
        return value;
    }

    /** Keeps the files of a multipart body and serves each at its own address; answers the addresses. */
    static JsonArray keep(BackendStandIn server, BackendStandIn.Request request, Store.User user) {
        JsonArray urls = new JsonArray();
        // One char a byte, so that the places found in the text are those of the file's bytes.
        String bytes = new String(request.raw, StandardCharsets.ISO_8859_1);
        Matcher part = PART.matcher(bytes);
        while (part.find()) {
            if (part.group(2) == null) {
                continue;
            }
            int start = part.end();
            int end = bytes.indexOf("\r\n--", start);
            byte[] content = Arrays.copyOfRange(request.raw, start, end < 0 ? request.raw.length : end);
            String name = new String(part.group(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            JsonObject file = new JsonObject();
            file.addProperty("name", name);
            file.addProperty("size", content.length);
            server.store.add(user == null ? 0 : user.uid, "file", file);
            String path = "/upload/" + file.get("id").getAsString() + "/" + name;
            file.addProperty("url", FILE_HOST + path);
            server.store.publish(path, content);
            urls.add(FILE_HOST + path);
        }
        return urls;
    }
}
