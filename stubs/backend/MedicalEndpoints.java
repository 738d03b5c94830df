// Part of the backend stand-in (see BackendStandIn): the endpoints of the medical service (diagnosis, health file, medication).
// The catalogues that the service publishes (the choices of a diagnosis step, the defined lists of diabetes types,
// symptoms and complications, the drugs) are lists of uid 0 in the store, empty until a test puts entries there:
// "condition:<typeValue>", "defined:<attr>" (entries {code, name}) and "medicine".
package backend;

import static backend.Endpoints.ok;
import static backend.Endpoints.signedIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class MedicalEndpoints {
    /** The answers of the basic-info form, by the names the app sends, and the field of the health file each sets. */
    private static final String[][] BASIC_FIELDS = {{"height", "height"}, {"sex", "sex"}, {"smoke", "smoke"},
            {"diabetes_generation_type", "diabetesGenerationType"}, {"confirmed_time", "confirmedTime"},
            {"birthday", "birthday"}, {"name", "name"}, {"weight", "weight"}, {"preconceptionWeight", "preconceptionWeight"},
            {"vitaminD25", "vitaminD25"}, {"ketone", "ketone"}, {"dueDate", "dueDate"}, {"babyWeight", "babyWeight"},
            {"babySugar", "babySugar"}, {"babyBrithday", "babyBrithday"}, {"postOgttTesting", "postOgttTesting"},
            {"postDiabetesType", "postDiabetesType"}, {"preStatus", "preStatus"}, {"lmpDate", "lmpDate"},
            {"diabeticHistory", "diabetesHistory"}};
    /** The coded answers: the field they set and the defined list that names their code. */
    private static final String[][] CODED_FIELDS = {{"diabetes_type", "diabetesType", "diabetes"},
            {"diabetesType", "diabetesType", "diabetes"}, {"treatment", "treatment", "therapies"},
            {"insulin_scheme", "insulinScheme", "insulin_methods"}};
    /** The fields of each kind of medical record, as the app sends them and as the record list names them. */
    private static final String[][][] RECORDS = {
            {{"blood_pressure"}, {"high", "sbp"}, {"low", "dbp"}},
            {{"weight"}, {"value", "value"}},
            {{"hba1c"}, {"value", "value"}},
            {{"waist_hip"}, {"waist", "waistline"}, {"hip", "hipline"}},
            {{"renal_function"}, {"acr", "acr"}, {"alb", "alb"}},
            {{"blood_fat"}, {"tc", "tc"}, {"tg", "tg"}, {"hdlc", "hdlc"}, {"ldlc", "ldlc"}}};

    private MedicalEndpoints() {
    }

    static void register(BackendStandIn server) {
        catalogues(server);
        healthFile(server);
        diagnosis(server);
        steps(server);
        records(server);
        medication(server);
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    /** The values of a parameter that the app sends as a JSON array or as one value. */
    private static JsonArray values(BackendStandIn.Request request, String name) {
        JsonElement e = request.jsonObject().get(name);
        if (e != null && e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        JsonArray one = new JsonArray();
        if (request.param(name) != null) {
            one.add(request.param(name));
        }
        return one;
    }

    private static void catalogues(BackendStandIn server) {
        server.route("/api/sport/1.0/md_diagnoseStep_chooseConditionList", request -> {
            JsonObject result = new JsonObject();
            result.addProperty("typeValue", request.param("typeValue"));
            result.addProperty("inputTypeValue", "MANY_CHOOSE");
            result.add("highFactorScreenList", array(server.store.list(0, "condition:" + request.param("typeValue"))));
            return ok(result);
        });
        // The defined lists asked in "attrs" ("__all__" for all); the complications come in two lists, acute and chronic.
        server.route("/api/medication/1.0/md_defined_list", request -> {
            JsonObject result = new JsonObject();
            JsonArray attrs = values(request, "attrs");
            if (attrs.size() == 1 && "__all__".equals(attrs.get(0).getAsString())) {
                attrs = new JsonArray();
                for (String all : new String[]{"diabetes", "therapies", "insulin_methods", "symptoms", "diseases", "complications", "diagnose_symptoms"}) {
                    attrs.add(all);
                }
            }
            for (JsonElement attr : attrs) {
                String name = attr.getAsString();
                if ("complications".equals(name)) {
                    JsonObject complications = new JsonObject();
                    complications.add("acute", array(server.store.list(0, "defined:acute")));
                    complications.add("chronic", array(server.store.list(0, "defined:chronic")));
                    result.add(name, complications);
                } else if ("diagnose_symptoms".equals(name)) {
                    // The symptoms come in groups, by the entries' "group".
                    Map<String, JsonArray> groups = new java.util.LinkedHashMap<>();
                    for (JsonObject symptom : server.store.list(0, "defined:" + name)) {
                        groups.computeIfAbsent(String.valueOf(symptom.get("group")), g -> new JsonArray()).add(symptom);
                    }
                    JsonArray grouped = new JsonArray();
                    groups.values().forEach(grouped::add);
                    result.add(name, grouped);
                } else {
                    result.add(name, array(server.store.list(0, "defined:" + name)));
                }
            }
            return ok(result);
        });
    }

    /** The user's health file, made empty on first use. */
    static JsonObject file(Store.User user) {
        if (!user.info.has("healthFile")) {
            user.info.add("healthFile", new JsonObject());
        }
        return user.info.getAsJsonObject("healthFile");
    }

    /** Puts the answers the request carries into the user's health file; coded answers get the name of their code. */
    static void keep(BackendStandIn server, BackendStandIn.Request request, Store.User user) {
        synchronized (user) {
            JsonObject file = file(user);
            for (String[] field : BASIC_FIELDS) {
                JsonElement value = request.jsonObject().get(field[0]);
                if (value != null && !value.isJsonNull()) {
                    file.add(field[1], value);
                } else if (request.json == null && request.param(field[0]) != null) {
                    file.addProperty(field[1], request.param(field[0]));
                }
            }
            for (String[] field : CODED_FIELDS) {
                String code = request.param(field[0]);
                if (code != null) {
                    JsonObject entity = new JsonObject();
                    entity.addProperty("code", code);
                    JsonObject defined = server.store.find(0, "defined:" + field[2], "code", code);
                    entity.addProperty("text", defined == null ? code : defined.get("name").getAsString());
                    file.add(field[1], entity);
                }
            }
            for (String[] list : new String[][]{{"chronicComplications", "chronicComplications", "chronic"},
                    {"symptoms", "symptoms", "diagnose_symptoms"}, {"highFilter", "highFilters", null}}) {
                JsonElement codes = request.jsonObject().get(list[0]);
                if (codes != null && codes.isJsonArray()) {
                    JsonArray named = new JsonArray();
                    for (JsonElement code : codes.getAsJsonArray()) {
                        JsonObject defined = list[2] == null
                                ? server.store.find(0, "condition:HIGH_FACTOR_SCREEN", "cid", code.getAsString())
                                : server.store.find(0, "defined:" + list[2], "code", code.getAsString());
                        JsonObject entity = new JsonObject();
                        entity.addProperty("code", code.getAsString());
                        entity.addProperty("text", defined == null ? code.getAsString() : defined.get(list[2] == null ? "title" : "name").getAsString());
                        named.add(entity);
                    }
                    file.add(list[1], named);
                }
            }
            if (request.param("bloodPressureH") != null) {
                JsonObject pressure = new JsonObject();
                pressure.addProperty("high", Endpoints.number(request, "bloodPressureH", 0));
                pressure.addProperty("low", Endpoints.number(request, "bloodPressureL", 0));
                file.add("bloodPressure", pressure);
            }
        }
    }

    /** The defined list (md_defined_list's attr) that names the codes chosen for a health file attr. */
    private static final Map<String, String> DEFINED_LISTS = Map.of("symptom", "symptoms", "chronic_complication", "chronic",
            "acute_complication", "acute", "disease", "diseases");
    /** The field of the health file that keeps the codes chosen for a health file attr. */
    private static final Map<String, String> FILE_FIELDS = Map.of("symptom", "symptoms", "chronic_complication", "chronicComplications",
            "acute_complication", "acuteComplications", "disease", "combineDiseases");

    private static void healthFile(BackendStandIn server) {
        // A file with neither a diabetes type nor another disease (the sign-up's disease choice left) is one of a user
        // not yet diagnosed (type 0). Where the app sent no pregnancy status, a file with a baby's birthday is one after
        // delivery (preStatus 1), one with a due date one of a pregnant user (0); other files have none.
        server.route("/api/user/2.0/md_user_basic_info", signedIn(server, (request, user) -> {
            synchronized (user) {
                JsonObject file = file(user).deepCopy();
                if (!file.has("preStatus") && (file.has("babyBrithday") || file.has("dueDate"))) {
                    file.addProperty("preStatus", file.has("babyBrithday") ? 1 : 0);
                }
                if (!file.has("diabetesType") && !file.has("userDisease")) {
                    JsonObject undiagnosed = new JsonObject();
                    undiagnosed.addProperty("code", "0");
                    undiagnosed.addProperty("text", HealthEndpoints.TYPE_NAMES[0]);
                    file.add("diabetesType", undiagnosed);
                }
                return ok(file);
            }
        }));
        BackendStandIn.Handler save = signedIn(server, (request, user) -> {
            keep(server, request, user);
            return ok(new JsonObject());
        });
        server.route("/api/user/1.0/md_user_save_basic_info", save);
        server.route("/api/user/1.0/md_babyInfoSubmit", save);
        server.route("/api/user/1.0/md_bodyDataSubmit", save);
        // The codes chosen from one defined list ("selected", comma separated; none clears them), named from it, kept in
        // the health file's field of the attr (FILE_FIELDS).
        server.route("/api/user/1.0/md_user_save_selected", signedIn(server, (request, user) -> {
            String attr = request.param("attr");
            JsonArray chosen = new JsonArray();
            String selected = request.param("selected");
            if (selected != null && !selected.isEmpty()) {
                for (String code : selected.split(",")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("attr", attr);
                    item.addProperty("code", code);
                    JsonObject defined = server.store.find(0, "defined:" + DEFINED_LISTS.getOrDefault(attr, attr), "code", code);
                    item.addProperty("text", defined == null ? code : defined.get("name").getAsString());
                    chosen.add(item);
                }
            }
            synchronized (user) {
                file(user).add(FILE_FIELDS.get(attr), chosen);
            }
            return ok(new JsonObject());
        }));
        server.route("/api/user/1.0/md_user_get_selected", signedIn(server, (request, user) -> {
            JsonObject result = new JsonObject();
            synchronized (user) {
                JsonElement held = file(user).get(FILE_FIELDS.get(request.param("attr")));
                result.add("list", held == null ? new JsonArray() : held.deepCopy());
            }
            return ok(result);
        }));
        // The services of the medical-service page: all published ones (catalogue "servicepack", entries with a "type")
        // and the user's own.
        server.route("/api/user/1.0/md_service_packge_rules", signedIn(server, (request, user) -> {
            JsonObject result = new JsonObject();
            result.add("defaultServiceList", array(server.store.list(0, "servicepack")));
            result.add("customServiceList", servicePacks(server, user));
            return ok(result);
        }));
        server.route("/api/user/1.0/md_service_package_save", signedIn(server, (request, user) -> {
            for (JsonObject saved : server.store.list(user.uid, "servicepack")) {
                server.store.remove(user.uid, "servicepack", "type", saved.get("type").getAsString());
            }
            for (JsonElement type : values(request, "packageList")) {
                JsonObject saved = new JsonObject();
                saved.addProperty("type", type.getAsString());
                server.store.add(user.uid, "servicepack", saved);
            }
            return ok(new JsonObject());
        }));
        // The words of encouragement published for a task (records of kind "incentive" of user 0: task, message).
        server.route("/api/medication/1.0/md_incentive_task", request -> {
            JsonObject incentive = server.store.find(0, "incentive", "task", String.valueOf(request.param("task")));
            JsonObject result = new JsonObject();
            result.addProperty("succeed", incentive != null);
            if (incentive != null) {
                result.add("message", incentive.get("message"));
            }
            return ok(result);
        });
    }

    /** The user's own service packs, as published (catalogue "servicepack"), in the order the user saved their types. */
    static JsonArray servicePacks(BackendStandIn server, Store.User user) {
        JsonArray own = new JsonArray();
        for (JsonObject saved : server.store.list(user.uid, "servicepack")) {
            JsonObject pack = server.store.find(0, "servicepack", "type", saved.get("type").getAsString());
            if (pack != null) {
                own.add(pack);
            }
        }
        return own;
    }

    /**
     * A diagnosis: the answers go into the health file and the result names what they show, the diabetes type (or
     * the disease) chosen and the high-risk factors and chronic complications checked.
     */
    private static void diagnosis(BackendStandIn server) {
        server.route("/api/sport/1.0/md_diagnose_submit", signedIn(server, (request, user) -> {
            keep(server, request, user);
            JsonObject answers = request.jsonObject();
            server.store.add(user.uid, "diagnosis", answers.deepCopy());
            JsonObject result = new JsonObject();
            String type = request.param("diabetesType");
            JsonObject defined = type == null ? null : server.store.find(0, "defined:diabetes", "code", type);
            result.addProperty("content", defined != null ? defined.get("name").getAsString() : "未确诊糖尿病");
            JsonArray factors = values(request, "highFilter");
            result.addProperty("detail", factors.size() == 0 ? "" : "高危因素 " + factors.size() + " 项");
            JsonArray complications = new JsonArray();
            for (JsonElement code : values(request, "chronicComplications")) {
                JsonObject named = server.store.find(0, "defined:chronic", "code", code.getAsString());
                JsonObject entity = new JsonObject();
                entity.addProperty("title", named == null ? code.getAsString() : named.get("name").getAsString());
                complications.add(entity);
            }
            result.add("complications", complications);
            return ok(result);
        }));
        server.route("/api/sport/2.0/md_diagnose_submit", signedIn(server, (request, user) -> {
            JsonObject answers = request.jsonObject();
            server.store.add(user.uid, "diagnosis", answers.deepCopy());
            String name = request.param("customDiseaseName");
            if (name == null) {
                // The type chosen, else the class (a class chosen without a type), named from the defined list.
                JsonObject defined = server.store.find(0, "defined:diseases", "code", request.param(request.param("diseaseType") != null ? "diseaseType" : "diseaseClass"));
                name = defined == null ? request.param("diseaseClass") : defined.get("name").getAsString();
            }
            JsonArray complications = new JsonArray();
            synchronized (user) {
                JsonObject disease = new JsonObject();
                disease.addProperty("diseaseName", request.param("diseaseClass"));
                disease.addProperty("typeName", name);
                file(user).add("userDisease", disease);
                // The chronic complications that the health file holds.
                JsonElement held = file(user).get("chronicComplications");
                for (JsonElement complication : held == null ? new JsonArray() : held.getAsJsonArray()) {
                    JsonObject entity = new JsonObject();
                    entity.add("title", complication.getAsJsonObject().get("text"));
                    complications.add(entity);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("content", name);
            result.add("complications", complications);
            return ok(result);
        }));
    }

    /**
     * The older diagnosis steps, answered as plain JSON: the crowds (catalogue "crowd"), the choices of a step
     * (catalogue "condition:<typeValue>", as the list its screen reads) and the next step after the answers of one:
     * a treatment plan leads to the BMI (with the user's height and weight), the body index to the complications, the
     * complications to the result, which names the complications chosen.
     */
    private static void steps(BackendStandIn server) {
        server.route("/medical/diagnoseStep/chooseCrowdList", request -> {
            JsonObject result = new JsonObject();
            result.add("chooseCrowdList", array(server.store.list(0, "crowd")));
            return result;
        });
        server.route("/medical/diagnoseStep/chooseConditionList", request -> {
            String typeValue = request.param("typeValue");
            JsonObject result = new JsonObject();
            result.addProperty("typeValue", typeValue);
            result.addProperty("inputTypeValue", "ONE_CHOOSE");
            result.add("TREAT_PLAN".equals(typeValue) ? "treatPlanList" : "highFactorScreenList",
                    array(server.store.list(0, "condition:" + typeValue)));
            return result;
        });
        server.route("/medical/diagnoseStep/nextStep", request -> {
            JsonObject body = request.jsonObject();
            JsonObject next = new JsonObject();
            if (body.has("treatPlanList")) {
                next.addProperty("typeValue", "BMI");
                next.addProperty("inputTypeValue", "INPUT");
                // The height and weight of the user's health file (from the sign-up or the file's form), 0 when none.
                Store.User user = Endpoints.user(server, request);
                JsonObject file = user != null ? file(user).deepCopy() : new JsonObject();
                JsonArray bmi = new JsonArray();
                for (String[] type : new String[][]{{"HIGH", "height"}, {"WEIGHT", "weight"}}) {
                    JsonObject value = new JsonObject();
                    value.addProperty("typeValue", type[0]);
                    value.addProperty("value", file.has(type[1]) ? (int) file.get(type[1]).getAsDouble() : 0);
                    bmi.add(value);
                }
                next.add("bmilist", bmi);
            } else if (body.has("bmilist")) {
                next.addProperty("typeValue", "COMPLICATION");
                next.addProperty("inputTypeValue", "MANY_CHOOSE");
                next.add("complicationList", array(server.store.list(0, "condition:COMPLICATION")));
            } else {
                JsonArray chosen = body.has("complicationList") ? body.getAsJsonArray("complicationList") : new JsonArray();
                StringBuilder titles = new StringBuilder();
                for (JsonElement c : chosen) {
                    titles.append(titles.length() == 0 ? "" : "、").append(c.getAsJsonObject().get("title").getAsString());
                }
                next.addProperty("typeValue", chosen.size() == 0 ? "DIAGNOSE_RESULT_NO" : "DIAGNOSE_RESULT_ILLNESS");
                next.addProperty("inputTypeValue", "RESULT");
                JsonObject result = new JsonObject();
                result.addProperty("cid", 1);
                result.addProperty("iconURL", "/diagnose/result.png");
                server.store.publish("/diagnose/result.png", icon());
                result.addProperty("title1", chosen.size() == 0 ? "未发现并发症" : "可能的并发症：" + titles);
                result.addProperty("title2", chosen.size() == 0 ? "无" : String.valueOf(chosen.size()));
                JsonArray results = new JsonArray();
                results.add(result);
                next.add("diagnoseResultList", results);
                next.add("servicePacksList", array(server.store.list(0, "servicepack")));
            }
            return next;
        });
    }

    /** The result's icon, served at the address the result names: a green disc (placeholder art). */
    private static byte[] icon() throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D disc = image.createGraphics();
        disc.setColor(new java.awt.Color(0x4CAF50));
        disc.fillOval(0, 0, 96, 96);
        disc.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The medical records of the health file: one list a kind, newest first; a record_id edits that record. */
    private static void records(BackendStandIn server) {
        for (String[][] kind : RECORDS) {
            String attr = kind[0][0];
            server.route("/api/user/1.0/md_user_save_" + ("weight".equals(attr) || "hba1c".equals(attr) ? "dynamic_" : "") + attr,
                    signedIn(server, (request, user) -> {
                        JsonObject record = new JsonObject();
                        long id = Endpoints.number(request, "record_id", 0);
                        long now = System.currentTimeMillis();
                        if (id > 0) {
                            record.addProperty("id", id);
                        }
                        record.addProperty("uid", user.uid);
                        record.addProperty("record_at", Endpoints.number(request, "time", now));
                        record.addProperty("add_time", now);
                        record.addProperty("upd_time", now);
                        record.addProperty("remark", request.param("remark"));
                        for (int i = 1; i < kind.length; i++) {
                            record.addProperty(kind[i][1], request.param(kind[i][0]));
                        }
                        if (id > 0 && server.store.find(user.uid, "record:" + attr, "id", String.valueOf(id)) != null) {
                            server.store.replace(user.uid, "record:" + attr, "id", String.valueOf(id), record);
                        } else {
                            server.store.add(user.uid, "record:" + attr, record);
                        }
                        return ok("weight".equals(attr) ? weightFeedback(user, Double.parseDouble(request.param("value"))) : new JsonObject());
                    }));
        }
        server.route("/api/user/1.0/md_user_get_simple_dynamic", signedIn(server, (request, user) -> {
            List<JsonObject> list = server.store.list(user.uid, "record:" + request.param("attr"));
            list.sort(Comparator.comparingLong((JsonObject o) -> o.get("record_at").getAsLong()).reversed());
            long limit = Endpoints.number(request, "limit", list.size());
            long page = Endpoints.number(request, "page", 1);
            int from = (int) Math.min(list.size(), Math.max(0, (page - 1) * limit));
            JsonObject result = new JsonObject();
            result.add("list", array(list.subList(from, (int) Math.min(list.size(), from + limit))));
            return ok(result);
        }));
        // The weights of a pregnancy: the weight before it (kept in the health file) and the weight records.
        server.route("/api/user/1.0/md_get_gestation_weight_list", signedIn(server, (request, user) -> {
            List<JsonObject> list = server.store.list(user.uid, "record:weight");
            list.sort(Comparator.comparingLong((JsonObject o) -> o.get("record_at").getAsLong()).reversed());
            long limit = Endpoints.number(request, "limit", 20);
            int from = (int) Math.min(list.size(), Math.max(0, (Endpoints.number(request, "page", 1) - 1) * limit));
            JsonObject result = new JsonObject();
            synchronized (user) {
                JsonElement before = file(user).get("preconceptionWeight");
                result.addProperty("preconceptionWeight", before == null ? 0 : before.getAsDouble());
            }
            result.add("list", array(list.subList(from, (int) Math.min(list.size(), from + limit))));
            return ok(result);
        }));
        server.route("/api/user/1.0/md_update_gestation_weight", signedIn(server, (request, user) -> {
            JsonObject result = new JsonObject();
            synchronized (user) {
                file(user).addProperty("preconceptionWeight", Double.parseDouble(request.param("value")));
                result.add("preconceptionWeight", file(user).get("preconceptionWeight"));
            }
            return ok(result);
        }));
        server.route("/api/user/1.0/md_user_record_del", signedIn(server, (request, user) -> {
            server.store.remove(user.uid, "record:" + request.param("attr"), "id", String.valueOf(Endpoints.number(request, "record_id", -1)));
            return ok(new JsonObject());
        }));
    }

    /**
     * The feedback on a weight of a pregnancy (WeightToastData), none until the weight before it is saved: the gain over
     * that weight against the usual gain of a whole pregnancy for the BMI before it (that of a normal BMI, 11.5~16 kg,
     * without the health file's height), by the week of pregnancy when the due date is known; iconNum 1 low, 2 good, 3 high.
     */
    private static JsonObject weightFeedback(Store.User user, double weight) {
        JsonObject feedback = new JsonObject();
        synchronized (user) {
            JsonObject file = file(user);
            double before = file.has("preconceptionWeight") ? file.get("preconceptionWeight").getAsDouble() : 0;
            double height = file.has("height") ? file.get("height").getAsDouble() / 100 : 0;
            if (before <= 0) {
                return feedback;
            }
            double bmi = height > 0 ? before / height / height : 22;
            double[] range = bmi < 18.5 ? new double[]{12.5, 18} : bmi < 25 ? new double[]{11.5, 16} : bmi < 30 ? new double[]{7, 11.5} : new double[]{5, 9};
            double share = file.has("dueDate") ? Math.max(0, Math.min(1, 1 - (file.get("dueDate").getAsLong() - System.currentTimeMillis()) / (280 * 86400000.0))) : 1;
            double gain = weight - before;
            int icon = gain < range[0] * share ? 1 : gain > range[1] * share ? 3 : 2;
            feedback.addProperty("iconNum", icon);
            feedback.addProperty("title", new String[]{"体重增长偏少", "体重增长合理", "体重增长偏多"}[icon - 1]);
            feedback.addProperty("tips", String.format("比孕前增重%.1fkg，建议增重%.1f~%.1fkg", gain, range[0] * share, range[1] * share));
            feedback.addProperty("msg", new String[]{"注意营养均衡，适当增加进食。", "请继续保持均衡饮食和适量运动。", "注意控制饮食，适当增加运动。"}[icon - 1]);
        }
        return feedback;
    }

    /** Drugs (the catalogue "medicine"), the user's searches and the regimens (medication plans). */
    private static void medication(BackendStandIn server) {
        server.route("/api/medication/1.0/md_medication_search", signedIn(server, (request, user) -> {
            String word = String.valueOf(request.param("word"));
            JsonObject searched = new JsonObject();
            searched.addProperty("word", word);
            server.store.remove(user.uid, "medicineSearch", "word", word);
            server.store.add(user.uid, "medicineSearch", searched);
            // "count" is the number of results the app already shows: the next page follows them.
            JsonArray found = new JsonArray();
            long skip = Endpoints.number(request, "count", 0);
            for (JsonObject medicine : server.store.list(0, "medicine")) {
                String name = medicine.has("name") ? medicine.get("name").getAsString() : "";
                String chemical = medicine.has("chemicalName") ? medicine.get("chemicalName").getAsString() : "";
                if ((name.contains(word) || chemical.contains(word)) && skip-- <= 0 && found.size() < 20) {
                    found.add(medicine);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("check", found.size() == 0 ? 0 : 1);
            result.add("medicationList", found);
            return ok(result);
        }));
        server.route("/api/medication/1.0/md_medication_search_init", signedIn(server, (request, user) -> {
            JsonArray history = new JsonArray();
            List<JsonObject> searches = server.store.list(user.uid, "medicineSearch");
            for (int i = searches.size() - 1; i >= 0; i--) {
                history.add(searches.get(i).get("word"));
            }
            JsonObject result = new JsonObject();
            result.add("history", history);
            return ok(result);
        }));
        server.route("/api/medication/1.0/md_medication_search_delete", signedIn(server, (request, user) -> {
            for (JsonObject searched : server.store.list(user.uid, "medicineSearch")) {
                server.store.remove(user.uid, "medicineSearch", "word", searched.get("word").getAsString());
            }
            return ok(new JsonObject());
        }));
        // The drugs of the user's regimens, each drug once.
        server.route("/api/medication/1.0/md_medication_plan_introduce", signedIn(server, (request, user) -> {
            JsonArray medicines = new JsonArray();
            java.util.Set<String> seen = new java.util.HashSet<>();
            for (JsonObject plan : server.store.list(user.uid, "medicationPlan")) {
                for (JsonElement drug : plan.getAsJsonArray("drugPlanList")) {
                    String id = String.valueOf(drug.getAsJsonObject().get("medicineId"));
                    JsonObject medicine = server.store.find(0, "medicine", "id", id);
                    if (medicine != null && seen.add(id)) {
                        medicines.add(medicine);
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.add("medicationList", medicines);
            return ok(result);
        }));
        server.route("/api/medication/2.0/md_medication_plan_list", signedIn(server, (request, user) -> {
            List<JsonObject> plans = server.store.list(user.uid, "medicationPlan");
            plans.sort(Comparator.comparingLong((JsonObject o) -> o.get("startTime").getAsLong()).reversed());
            JsonObject result = new JsonObject();
            result.add("medicationPlanList", array(plans));
            return ok(result);
        }));
        // A regimen from "drugList"; "medicationPlanId" above 0 replaces that regimen. The regimen before the
        // newest one ends where the next starts.
        server.route("/api/medication/2.0/md_medication_plan_save", signedIn(server, (request, user) -> {
            JsonObject body = request.jsonObject();
            long planId = Endpoints.number(request, "medicationPlanId", 0);
            JsonObject plan = new JsonObject();
            if (planId > 0) {
                plan.addProperty("id", planId);
            }
            plan.addProperty("startTime", Endpoints.number(request, "startTime", System.currentTimeMillis()));
            plan.addProperty("endTime", 0);
            plan.addProperty("remark", request.param("remark"));
            plan.addProperty("status", 1);
            JsonArray drugs = new JsonArray();
            JsonElement list = body.get("drugList");
            if (list != null && list.isJsonArray()) {
                for (JsonElement drug : list.getAsJsonArray()) {
                    JsonObject entry = drug.getAsJsonObject().deepCopy();
                    JsonObject medicine = entry.has("medicineId") ? server.store.find(0, "medicine", "id", String.valueOf(entry.get("medicineId").getAsLong())) : null;
                    if (medicine != null) {
                        for (Map.Entry<String, JsonElement> field : medicine.entrySet()) {
                            if (!"id".equals(field.getKey()) && !entry.has(field.getKey())) {
                                entry.add(field.getKey(), field.getValue());
                            }
                        }
                    }
                    drugs.add(entry);
                }
            }
            plan.add("drugPlanList", drugs);
            if (planId > 0 && server.store.find(user.uid, "medicationPlan", "id", String.valueOf(planId)) != null) {
                server.store.replace(user.uid, "medicationPlan", "id", String.valueOf(planId), plan);
            } else {
                server.store.add(user.uid, "medicationPlan", plan);
            }
            return ok(new JsonObject());
        }));
        server.route("/api/medication/1.0/md_medication_plan_delete", signedIn(server, (request, user) -> {
            server.store.remove(user.uid, "medicationPlan", "id", String.valueOf(Endpoints.number(request, "medicationPlanId", -1)));
            return ok(new JsonObject());
        }));
    }
}
