// Part of the backend stand-in (see BackendStandIn): the endpoints of the patient's "mine" screens (the blood sugar
// targets the user sets, the wallet) and of little Q (the diabetes types a question can be about, the answer to one
// question).
package backend;

import static backend.Endpoints.error;
import static backend.Endpoints.ok;
import static backend.Endpoints.signedIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class PatientMineEndpoints {
    private PatientMineEndpoints() {
    }

    static void register(BackendStandIn server) {
        targets(server);
        // The user's wallet (WalletInfoData: balance in fen ...): the last "wallet" record, all 0 until one is put in.
        server.route("/api/mall/1.0/mall_wallet_info", signedIn(server, (request, user) -> {
            List<JsonObject> wallet = server.store.list(user.uid, "wallet");
            return ok(wallet.isEmpty() ? new JsonObject() : wallet.get(wallet.size() - 1));
        }));
        littleQ(server);
    }

    /** The user's blood sugar targets (GlucoseLimits: preLow, preHigh, postHigh, post1High), kept as the user's one "glucoseLimits" record. */
    static void targets(BackendStandIn server) {
        server.route("/api/bloodsugar/1.0/set_glucose_limits", signedIn(server, (request, user) -> {
            JsonElement sent = request.jsonObject().get("glucose-limits");
            if (sent == null || !sent.isJsonObject()) {
                return error("PARAM_ERROR", "缺少血糖目标");
            }
            server.store.remove(user.uid, "glucoseLimits", "uid", String.valueOf(user.uid));
            JsonObject limits = sent.getAsJsonObject().deepCopy();
            limits.addProperty("uid", user.uid);
            server.store.add(user.uid, "glucoseLimits", limits);
            return ok(new JsonObject());
        }));
    }

    /**
     * Little Q: the diabetes types offered (records of kind "diabatesType" of user 0: code, name), and one question of
     * the user by its qId (LittleQResult: littleQ as the submit keeps it, answered when its status is 2; atWork 1 while
     * staff answer, records of kind "littleQStaff" of user 0, as the submit answers).
     */
    static void littleQ(BackendStandIn server) {
        server.route("/api/littleQ/1.0/little_q_config", request -> {
            JsonArray types = new JsonArray();
            for (JsonObject type : server.store.list(0, "diabatesType")) {
                types.add(type.deepCopy());
            }
            JsonObject result = new JsonObject();
            result.add("diabatesTypeList", types);
            return ok(result);
        });
        server.route("/api/littleQ/1.0/little_q_result", signedIn(server, (request, user) -> {
            JsonObject question = server.store.find(user.uid, "littleQ", "id", request.param("qId"));
            if (question == null) {
                return error("NOT_FOUND", "问题不存在");
            }
            JsonObject littleQ = question.deepCopy();
            littleQ.add("qId", question.get("id"));
            JsonObject result = new JsonObject();
            result.add("littleQ", littleQ);
            result.addProperty("atWork", server.store.list(0, "littleQStaff").isEmpty() ? 0 : 1);
            return ok(result);
        }));
    }
}
