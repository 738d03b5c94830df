/*
 * Exercises the network actions against the server that BackendStandIn.start() returns: gateway
 * requests through NetworkActionUtil.gwRequest and AppAPI, raw and non-gateway requests, uploads,
 * a download and a web socket. Answers arrive on callbacks, so each test stores them in
 * AtomicReference holders and asserts through idleUntil until one is set. The server keeps its
 * Store and its log of received requests across tests. That is why releases are withdrawn after
 * each test and why the offline test compares request counts before and after instead of expecting
 * none.
 */
package com.welletix.jkysnetwork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.daltevik.wentang.ProgramTest;
import com.google.gson.JsonObject;
import com.welletix.action.NetworkActionUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysbase.listener.ResponseListener;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.jkysnetwork.model.MaActionHospitalRequestModel;
import com.welletix.jkysnetwork.model.RequestModel;
import com.welletix.jkysnetwork.model.ResponseError;
import com.welletix.jkysnetwork.model.UploadSingleFileModel;
import com.welletix.jkysupgrade.network.AppAPI;
import com.welletix.model.OpenCameraCallBackData;
import com.welletix.tools.LanvavioUploadFileManager;
import com.welletix.upgrade.model.ValidationAppverPOJO;

import backend.BackendStandIn;
import backend.Store;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** The "network" provider's actions, reached as NetworkActionUtil and the modules' API classes route to them. */
public class NetworkActionsTest extends ProgramTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Adds a release record to the server's Store with 0 as the first argument and returns what
     * add gives back; the message only repeats the version.
     */
    private static JsonObject release(String version, boolean force) throws Exception {
        JsonObject release = new JsonObject();
        release.addProperty("version", version);
        release.addProperty("force", force);
        release.addProperty("message", "新版本 " + version);
        return BackendStandIn.start().store.add(0, "release", release);
    }

    /** The releases published here stay on the server of this test run: take them back for the other tests. */
    @After
    public void withdrawReleases() throws Exception {
        // Listing with the same 0 and "release" that release() adds with, then removing each
        // record by its "id", empties the list whether a test added none, one or several.
        Store store = BackendStandIn.start().store;
        for (JsonObject release : store.list(0, "release")) {
            store.remove(0, "release", "id", release.get("id").getAsString());
        }
    }

    /**
     * Turns the gateway callbacks into values a test can poll. Success keeps the parsed result;
     * error keeps the result when one is given and otherwise the int code, so a server error
     * object can be told from a bare code such as -1.
     */
    private static GWResponseListener listener(AtomicReference<Object> success, AtomicReference<Object> error) {
        return new GWResponseListener() {
            @Override
            public void successResult(Serializable result, String requestName, int code, int requestCode) {
                success.set(result);
            }

            @Override
            public void errorResult(Serializable result, String requestName, int requestCode, int code) {
                error.set(result != null ? result : code);
            }
        };
    }

    /**
     * Writes the text as UTF-8 into the cache directory, replacing any file of that name.
     */
    private File textFile(String name, String text) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void commonQueryMapCarriesTheSignedInUid() throws Exception {
        Store.User user = signIn("13800000101");
        HashMap<String, String> map = NetworkActionUtil.getCommonQueryMap(app);
        assertEquals(String.valueOf(user.uid), map.get("uid"));
        assertEquals("clt", map.get("chr"));
    }

    @Test
    public void gwRequestHandsTheParsedResultToTheListener() throws Exception {
        // With 9.0.0 published and the app reporting 5.1.3, the server answers code 6100 and names
        // 9.0.0 as latest, unlike the 6000 the raw tests expect for appVer 99.0.
        release("9.0.0", false);
        AtomicReference<Object> success = new AtomicReference<>();
        AtomicReference<Object> error = new AtomicReference<>();
        AppAPI.getInstance().getValidationAppVer(app, listener(success, error), "5.1.3");
        assertTrue(idleUntil(() -> success.get() != null || error.get() != null));
        ValidationAppverPOJO pojo = (ValidationAppverPOJO) success.get();
        assertEquals(6100, pojo.getCode());
        assertEquals("9.0.0", pojo.getLatestVer());
    }

    @Test
    public void aGatewayErrorReachesErrorResultWithTheServersError() throws Exception {
        AtomicReference<Object> success = new AtomicReference<>();
        AtomicReference<Object> error = new AtomicReference<>();
        // Posting to the my-info path with an empty body and no sign-in in this test brings back
        // an error object with code NOT_LOGIN, which the listener stores instead of the int code.
        GWRequestModel<JsonObject> model = new GWRequestModel<>();
        model.setResponseListener(listener(success, error));
        model.settClass(JsonObject.class);
        model.setMethodType(HttpMethodType.POST);
        model.setApiPath("api/myinfo/1.0/clt_myinfo");
        model.setBodyMap(new HashMap<>());
        NetworkActionUtil.gwRequest(app, model);
        assertTrue(idleUntil(() -> success.get() != null || error.get() != null));
        assertEquals("NOT_LOGIN", ((ResponseError) error.get()).getCode());
    }

    @Test
    public void anEndpointTheServerLacksReachesErrorResult() throws Exception {
        AtomicReference<Object> success = new AtomicReference<>();
        AtomicReference<Object> error = new AtomicReference<>();
        GWRequestModel<JsonObject> model = new GWRequestModel<>();
        model.setResponseListener(listener(success, error));
        model.settClass(JsonObject.class);
        model.setMethodType(HttpMethodType.GET);
        // For a path the server has no handler for, no error object comes back, so the listener
        // stores the int code, expected to be -1.
        model.setApiPath("api/none/1.0/nothing");
        NetworkActionUtil.gwRequest(app, model);
        assertTrue(idleUntil(() -> success.get() != null || error.get() != null));
        assertEquals(-1, error.get());
    }

    @Test
    public void requestGetsTheRawAnswerOfABaseUrlAndPath() throws Exception {
        // The Observer receives the raw ResponseBody; a read failure and onError both store the
        // exception text, so the final assertion message shows whatever arrived when code 6000 is
        // missing.
        AtomicReference<String> body = new AtomicReference<>();
        RequestModel model = new RequestModel();
        model.setBaseUrl("https://apigw.example/");
        model.setPath("api/index/1.0/validation_appver");
        model.setQueryMap(Collections.singletonMap("appVer", "99.0"));
        model.setObserver(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    body.set(responseBody.string());
                } catch (Exception e) {
                    body.set(e.toString());
                }
            }

            @Override
            public void onError(Throwable e) {
                body.set(e.toString());
            }

            @Override
            public void onComplete() {
            }
        });
        // request must return a non-null value at once, before any answer is read.
        assertNotNull(NetworkActionUtil.request(app, model));
        assertTrue(idleUntil(() -> body.get() != null));
        assertTrue(body.get(), body.get().contains("\"code\":6000"));
    }

    @Test
    public void noGwRequestHandsTheAnswerToTheListenerWithItsUrl() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<String> url = new AtomicReference<>();
        // With GETJSON and a JsonObject Tclass, the answer reaches the listener parsed, with the
        // code nested under "result", and apiUrl is the path as set, not the full URL.
        MaActionHospitalRequestModel model = new MaActionHospitalRequestModel();
        model.setAction(MaActionHospitalRequestModel.Action.GETJSON);
        model.setBaseUrl("https://apigw.example/");
        model.setApiurl("api/index/1.0/validation_appver");
        model.setQueryMap(Collections.singletonMap("appVer", "99.0"));
        model.setTclass(JsonObject.class);
        model.setListener(new ResponseListener() {
            @Override
            public void successResult(Object o, String apiUrl, int requestCode) {
                url.set(apiUrl);
                result.set(o);
            }

            @Override
            public void errorResult(Object e, String apiUrl, int requestCode) {
                url.set(apiUrl);
                result.set(e);
            }
        });
        NetworkActionUtil.noGwRequest(app, model);
        assertTrue(idleUntil(() -> result.get() != null));
        assertEquals("api/index/1.0/validation_appver", url.get());
        assertTrue(String.valueOf(result.get()), result.get() instanceof JsonObject);
        assertEquals(6000, ((JsonObject) result.get()).getAsJsonObject("result").get("code").getAsInt());
    }

    @Test
    public void noGwGetJsonWithoutQueryMapOnIoTakesAnEmptyAnswerAsAnEmptyObject() throws Exception {
        // Publishing a zero-byte body and requesting it with io set and no query map checks that
        // an empty answer reaches successResult or errorResult as an empty JsonObject.
        BackendStandIn.start().store.publish("/empty.json", new byte[0]);
        AtomicReference<Object> result = new AtomicReference<>();
        MaActionHospitalRequestModel model = new MaActionHospitalRequestModel();
        model.setAction(MaActionHospitalRequestModel.Action.GETJSON);
        model.setBaseUrl("https://apigw.example/");
        model.setApiurl("empty.json");
        model.setTclass(JsonObject.class);
        model.setIo(true);
        model.setListener(new ResponseListener() {
            @Override
            public void successResult(Object o, String apiUrl, int requestCode) {
                result.set(o);
            }

            @Override
            public void errorResult(Object e, String apiUrl, int requestCode) {
                result.set(e);
            }
        });
        NetworkActionUtil.noGwRequest(app, model);
        assertTrue(idleUntil(() -> result.get() != null));
        assertEquals(new JsonObject(), result.get());
    }

    @Test
    public void noGwRequestOfflineAnswersTheListenerAtOnceWithoutSending() throws Exception {
        // The count is taken first because the server's log holds earlier tests' requests. Once no
        // network is active, noGwRequest must return null, call errorResult before returning and
        // leave the count unchanged.
        long sent = sentTo("/api/index/1.0/validation_appver");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AtomicReference<Object> error = new AtomicReference<>();
        MaActionHospitalRequestModel model = new MaActionHospitalRequestModel();
        model.setAction(MaActionHospitalRequestModel.Action.GET);
        model.setBaseUrl("https://apigw.example/");
        model.setApiurl("api/index/1.0/validation_appver");
        model.setListener(new ResponseListener() {
            @Override
            public void successResult(Object o, String apiUrl, int requestCode) {
            }

            @Override
            public void errorResult(Object e, String apiUrl, int requestCode) {
                error.set(apiUrl);
            }
        });
        assertNull(NetworkActionUtil.noGwRequest(app, model));
        assertEquals("api/index/1.0/validation_appver", error.get());
        assertEquals(sent, sentTo("/api/index/1.0/validation_appver"));
    }

    @Test
    public void uploadMultiFileSendsThePicturesAndHandsBackTheirAddresses() throws Exception {
        // Signs in before uploading; the manager gets one path and must answer through the gateway
        // listener with one URL ending in the file's name.
        signIn("13800000102");
        AtomicReference<Object> success = new AtomicReference<>();
        AtomicReference<Object> error = new AtomicReference<>();
        File picture = textFile("picture.jpg", "picture");
        new LanvavioUploadFileManager(listener(success, error), Collections.singletonList(picture.getPath()), app).start();
        assertTrue(idleUntil(() -> success.get() != null || error.get() != null));
        OpenCameraCallBackData data = (OpenCameraCallBackData) success.get();
        assertEquals(1, data.getUrls().size());
        assertTrue(data.getUrls().get(0).endsWith("/picture.jpg"));
    }

    @Test
    public void uploadSingleFileSendsTheFileUnderItsKeyWithTheExtraParams() throws Exception {
        AtomicReference<OpenCameraCallBackData> answer = new AtomicReference<>();
        UploadSingleFileModel<OpenCameraCallBackData> model = new UploadSingleFileModel<>();
        model.setBaseUrl("https://apigw.example/");
        model.setUrl(LanvavioUploadFileManager.UPLOAD_URL);
        model.setMethodType(HttpMethodType.POST);
        model.setExtraParams(Collections.singletonMap("title", "早餐"));
        model.setFileKey("pic");
        model.setFile(textFile("meal.jpg", "meal"));
        model.settClass(OpenCameraCallBackData.class);
        model.setObserver(new Observer<OpenCameraCallBackData>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(OpenCameraCallBackData data) {
                answer.set(data);
            }

            @Override
            public void onError(Throwable e) {
                // An error stores an empty data object so the wait ends and the URL check below
                // fails instead.
                answer.set(new OpenCameraCallBackData());
            }

            @Override
            public void onComplete() {
            }
        });
        NetworkActionUtil.uploadSingleFile(app, model);
        assertTrue(idleUntil(() -> answer.get() != null));
        assertTrue(answer.get().getUrls().get(0).endsWith("/meal.jpg"));
        // Searching the log from the end finds this test's upload even if earlier tests posted to
        // the same path; the body must hold the part named by setFileKey with the file's name, and
        // the "title" value.
        BackendStandIn.Request sent = last("/api/file/1.0/upload_image");
        assertTrue(sent.body.contains("name=\"pic\"; filename=\"meal.jpg\""));
        assertTrue(sent.body.contains("早餐"));
    }

    @Test
    public void downloadFileWritesWhatTheServerHoldsAndAnswersItsSize() throws Exception {
        AtomicReference<Object> success = new AtomicReference<>();
        File voice = new File(app.getCacheDir(), "voice.amr");
        // The file is written as raw bytes and later compared byte for byte, so upload and
        // download must keep binary content intact.
        byte[] sound = {'#', '!', 'A', 'M', 'R', '\n', (byte) 0x3c, (byte) 0x91, (byte) 0xff, (byte) 0x80, 0};
        Files.write(voice.toPath(), sound);
        new LanvavioUploadFileManager(listener(success, new AtomicReference<>()), Collections.singletonList(voice.getPath()), app).start();
        assertTrue(idleUntil(() -> success.get() != null));
        String url = ((OpenCameraCallBackData) success.get()).getUrls().get(0);
        File target = new File(app.getCacheDir(), "downloaded.amr");
        // The uploaded URL goes in with a separate base URL; the returned size must equal the
        // written file's length.
        long size = NetworkActionUtil.downloadFile(app, target, url, "https://static.example/");
        assertArrayEquals(sound, Files.readAllBytes(target.toPath()));
        assertEquals(target.length(), size);
    }

    @Test
    public void startSocketConnectOpensTheSocketAndTheListenerHearsTheServer() throws Exception {
        AtomicReference<Integer> status = new AtomicReference<>();
        // startSocketConnect returns the socket at once, so its request path can be checked before
        // any answer. The server has nothing at this path, so onFailure must store status 404; -1
        // would mean no response came.
        WebSocket socket = NetworkActionUtil.startSocketConnect(app, "wss://apigw.example/api/none/ws", new WebSocketListener() {
            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                status.set(response == null ? -1 : response.code());
            }
        });
        assertEquals("/api/none/ws", socket.request().url().encodedPath());
        assertTrue(idleUntil(() -> status.get() != null));
        assertEquals(Integer.valueOf(404), status.get());
    }

    private static long sentTo(String path) throws Exception {
        BackendStandIn server = BackendStandIn.start();
        // Counting holds the lock on received so the stream doesn't read the list while it
        // changes.
        synchronized (server.received) {
            return server.received.stream().filter(r -> path.equals(r.path)).count();
        }
    }

    private static BackendStandIn.Request last(String path) throws Exception {
        BackendStandIn server = BackendStandIn.start();
        synchronized (server.received) {
            // Walking backwards returns the most recent matching request; with no match the
            // AssertionError names the path.
            for (int i = server.received.size() - 1; i >= 0; i--) {
                if (path.equals(server.received.get(i).path)) {
                    return server.received.get(i);
                }
            }
        }
        throw new AssertionError("nothing sent to " + path);
    }
}
