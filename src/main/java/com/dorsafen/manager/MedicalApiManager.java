/*
 * Builds request bodies for the app's health-record, blood sugar, diagnosis, diet, sport, hospital
 * binding, medication and learning endpoints, and sends them. Most methods fill a map with named
 * fields, often leaving a field out when its input is null, empty or not positive. They then give
 * a GWRequestModel the listener, HTTP method, API path, result class and body, and pass it to
 * NetworkActionUtil.gwRequest with BaseCommonUtil.context; the outcome reaches the caller's
 * GWResponseListener. The methods at the end instead post JSON through one lazily made Volley
 * queue and hand the raw response text to a MedicalVolleyListener. The class has no instance
 * fields, and syncSugarTarget is where fetched values are written into shared state in
 * SugarDataUtil and OpenActionUtil.
 */
package com.dorsafen.manager;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.welletix.action.NetworkActionUtil;
import com.welletix.action.OpenActionUtil;
import com.welletix.app_model_library.SocialIndexData;
import com.welletix.area_patient.entity.BindUserAndHospitalRelationResult;
import com.welletix.area_patient.entity.CollectUserInfoBean;
import com.welletix.area_patient.entity.HasHospitalRecordsData;
import com.welletix.area_patient.entity.HospitalHistoryNewModel;
import com.welletix.area_patient.entity.ListHospitalRecordsResult;
import com.welletix.area_patient.entity.SecurityCheckResult;
import com.welletix.area_patient.entity.UserHospitalHistoryData;
import com.welletix.area_patient.entity.UserInfoCollect;
import com.welletix.area_patient.entity.UserInfoStatusData;
import com.welletix.area_patient.entity.WalletInfoData;
import com.google.gson.reflect.TypeToken;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyscommon.model.HomeBannerDataGW;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.model.BaseModel;
import com.welletix.model.OrderAdvisoryInfo;
import com.welletix.model.QueryCoinInfo;
import com.welletix.model.TaskAndRecommendData;
import com.welletix.model.TrumpHomeRecommedData;
import com.welletix.model.TrumpQueryAndAskData;
import com.welletix.model.TrumpSignData;
import com.dorsafen.area_sugar.GetSugarDataPOJO;
import com.dorsafen.model.DiseaseTypeChildData;
import com.dorsafen.model.DiseaseTypeData;
import com.dorsafen.model.HomeMiddleData;
import com.dorsafen.model.IndexItemModel;
import com.dorsafen.model.PatientIndexDataModel;
import com.dorsafen.model.SugarData;
import com.dorsafen.model.SugarListDataV2;
import com.dorsafen.model.TaskIncentiveData;
import com.dorsafen.model.UserServerDataResult;
import com.dorsafen.result.AddEditSportData;
import com.dorsafen.result.AddFoodRecord;
import com.dorsafen.result.AllSymptomListData;
import com.dorsafen.result.BMIData;
import com.dorsafen.result.BloodFatUploadData;
import com.dorsafen.result.BloodFeedBackResult;
import com.dorsafen.result.BloodPressureUploadData;
import com.dorsafen.result.BodyweightUpLoadData;
import com.dorsafen.result.CheckAnswerData;
import com.dorsafen.result.CommitHFSData;
import com.dorsafen.result.CommitTPData;
import com.dorsafen.result.ChoiceSportData;
import com.dorsafen.result.ChooseConditionListData;
import com.dorsafen.result.CourseListData;
import com.dorsafen.result.DiagnosisCommitData;
import com.dorsafen.result.DiagnosisResultData;
import com.dorsafen.result.DietDetailBean;
import com.dorsafen.result.DietMainResult;
import com.dorsafen.result.DiseasePhotosOptionResult;
import com.dorsafen.result.EncyRecommentData;
import com.dorsafen.result.ExamDataGW;
import com.dorsafen.result.FinishSportList;
import com.dorsafen.result.FoodBankResult;
import com.dorsafen.result.GestationWeightData;
import com.dorsafen.result.Hba1cUploadData;
import com.dorsafen.result.HealthFileBaseData;
import com.dorsafen.result.HealthFileBeforeData;
import com.dorsafen.result.IndexTIpResult;
import com.dorsafen.result.KidneyFuncUploadData;
import com.dorsafen.result.MedicalIntroduceData;
import com.dorsafen.result.MedicalPlanListData;
import com.dorsafen.result.MedicalSearchData;
import com.dorsafen.result.MedicalServiceIndexData;
import com.dorsafen.result.ModifySugarResult;
import com.dorsafen.result.MyDoctorResult;
import com.dorsafen.result.SearchInitData;
import com.dorsafen.result.SearchMedicalHistoryData;
import com.dorsafen.result.SearchResultData;
import com.dorsafen.result.SelectedSymData;
import com.dorsafen.result.ServiceHeadData;
import com.dorsafen.result.ServicePackInfoData;
import com.dorsafen.result.SimpleDynamicGW;
import com.dorsafen.result.SportDetailNewData;
import com.dorsafen.result.SportPlanData;
import com.dorsafen.result.SportSSubmitData;
import com.dorsafen.result.SportingSaveData;
import com.dorsafen.result.SportTask;
import com.dorsafen.result.SportsFinishStatData;
import com.dorsafen.result.SportsRankDataGW;
import com.dorsafen.result.SugarRuleData;
import com.dorsafen.result.SugarTableResult;
import com.dorsafen.result.TeachKnowledgeDataGW;
import com.dorsafen.result.TimeData;
import com.dorsafen.result.TrilogyChapterData;
import com.dorsafen.result.TrilogyEvaluateDataGW;
import com.dorsafen.result.TrilogyIndexData;
import com.dorsafen.result.TrumpSugarBloodData;
import com.dorsafen.result.UpLoadAnswerData;
import com.dorsafen.result.WaistHipLineUpData;
import com.dorsafen.result.WeightToastData;
import com.dorsafen.result.WiKICategoryListData;
import com.dorsafen.result.WikiListData;
import com.dorsafen.tool.SugarDataUtil;
import com.ixrelor.util.PatientConst;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MedicalApiManager {

    /**
     * Keys for saveHealthFileBaseInfo's switch. The two baby codes send babyWeight or babySugar to
     * the baby-info path, while USER_NAME and USER_WEIGHT send name or weight to the basic-info
     * path. A new key must differ from every other case value in that switch, or the switch will
     * not compile.
     */
    public static final int BAYE_SUGAR_CODE = 48402;
    public static final int BAYE_WEIGHT_CODE = 48401;
    /**
     * The same text that finishStudy, trilogyTeachesLoadMore and sendEvaluateStars pass to
     * OpenActionUtil.find as a literal. If this constant and those literals drift apart, code
     * using the constant would read a different stored value than those three methods.
     */
    public static final String DIABETE_TYPE = "testDiabeteType";
    public static final int USER_NAME = 48404;
    public static final int USER_WEIGHT = 48403;

    /**
     * Holder idiom: the JVM initializes SingletonHolder, and so builds the one instance, on the
     * first getInstance call. Class initialization is thread-safe by the language rules, so no
     * locking is needed here.
     */
    private static class SingletonHolder {
        private static MedicalApiManager instance = new MedicalApiManager();
    }

    /**
     * Every caller shares this one instance. Because the class keeps no instance fields, sharing
     * it carries no per-call state between callers.
     */
    public static MedicalApiManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Static like the other commit methods, so callers need no instance. Each getter that returns
     * null leaves its key out. A data object whose four baby fields are all null therefore posts
     * an empty body to md_babyInfoSubmit, and the reply is read as a plain BaseModel.
     */
    public static void commitBabyInfo(GWResponseListener listener, DiagnosisCommitData data) {
        // A LinkedHashMap iterates its keys in the order they are put, so the body's fields keep
        // the order of the checks below.
        LinkedHashMap<String, Object> body = new LinkedHashMap<>();
        if (data.getBabyBrithday() != null) {
            body.put("babyBrithday", data.getBabyBrithday());
        }
        if (data.getBabyWeight() != null) {
            body.put("babyWeight", data.getBabyWeight());
        }
        if (data.getBabySugar() != null) {
            body.put("babySugar", data.getBabySugar());
        }
        if (data.getPostOgttTesting() != null) {
            body.put("postOgttTesting", data.getPostOgttTesting());
        }
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/user/1.0/md_babyInfoSubmit");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Sends the body-data step: both diabetes types, the same baby fields as commitBabyInfo,
     * height, weight, the high-filter list and the pregnancy fields, each only when set. It posts
     * to md_bodyDataSubmit rather than the diagnose path and expects only a BaseModel back, so no
     * diagnosis result comes from this call.
     */
    public static void commitBodyInfo(GWResponseListener listener, DiagnosisCommitData data) {
        LinkedHashMap<String, Object> body = new LinkedHashMap<>();
        if (data.getPostDiabetesType() != null) {
            body.put("postDiabetesType", data.getPostDiabetesType());
        }
        if (data.getDiabetesType() != null) {
            body.put("diabetesType", data.getDiabetesType());
        }
        if (data.getBabyBrithday() != null) {
            body.put("babyBrithday", data.getBabyBrithday());
        }
        if (data.getBabyWeight() != null) {
            body.put("babyWeight", data.getBabyWeight());
        }
        if (data.getBabySugar() != null) {
            body.put("babySugar", data.getBabySugar());
        }
        if (data.getPostOgttTesting() != null) {
            body.put("postOgttTesting", data.getPostOgttTesting());
        }
        if (data.getHeight() != null) {
            body.put("height", data.getHeight());
        }
        if (data.getWeight() != null) {
            body.put("weight", data.getWeight());
        }
        // A null list and an empty list are treated alike and both leave highFilter out, so this
        // method never sends an empty array under that key.
        if (data.getNative_highFilter() != null && data.getNative_highFilter().size() != 0) {
            body.put("highFilter", data.getNative_highFilter());
        }
        if (data.getDueDate() != null) {
            body.put("dueDate", data.getDueDate());
        }
        if (data.getPreconceptionWeight() != null) {
            body.put("preconceptionWeight", data.getPreconceptionWeight());
        }
        if (data.getLmpDate() != null) {
            body.put("lmpDate", data.getLmpDate());
        }
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/user/1.0/md_bodyDataSubmit");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Mixes three rules. diabetesType, chronicComplications and symptoms are put even when null,
     * the two pressures are dropped when zero, and every other field is dropped when null. The
     * reply is parsed as DiagnosisResultData, the same class commitDiagnosisV2 uses, and it goes
     * to the sport 1.0 diagnose path.
     */
    public static void commitDiagnosis(GWResponseListener listener, DiagnosisCommitData data) {
        LinkedHashMap<String, Object> body = new LinkedHashMap<>();
        // Put with no null check, so a missing type goes into the body as a null value instead of
        // being left out.
        body.put("diabetesType", data.getDiabetesType());
        if (data.getPostDiabetesType() != null) {
            body.put("postDiabetesType", data.getPostDiabetesType());
        }
        if (data.getPreStatus() != null) {
            body.put("preStatus", data.getPreStatus());
        }
        if (data.getBabyBrithday() != null) {
            body.put("babyBrithday", data.getBabyBrithday());
        }
        if (data.getBabyWeight() != null) {
            body.put("babyWeight", data.getBabyWeight());
        }
        if (data.getBabySugar() != null) {
            body.put("babySugar", data.getBabySugar());
        }
        if (data.getPostOgttTesting() != null) {
            body.put("postOgttTesting", data.getPostOgttTesting());
        }
        // The pressures are primitives, so 0 stands for a value that was not entered. Only 0 is
        // left out; any other value, a negative one included, is sent as given.
        if (data.getBloodPressureH() != 0) {
            body.put("bloodPressureH", data.getBloodPressureH());
        }
        if (data.getBloodPressureL() != 0) {
            body.put("bloodPressureL", data.getBloodPressureL());
        }
        if (data.getTreatment() != null) {
            body.put("treatment", data.getTreatment());
        }
        if (data.getInsulinMethods() != null) {
            body.put("insulinMethods", data.getInsulinMethods());
        }
        // Both are put whatever their value. Unlike the guarded fields around them, a null here
        // becomes a null entry in the map.
        body.put("chronicComplications", data.getChronicComplications());
        body.put("symptoms", data.getSymptoms());
        if (data.getNative_highFilter() != null && data.getNative_highFilter().size() != 0) {
            body.put("highFilter", data.getNative_highFilter());
        }
        if (data.getDueDate() != null) {
            body.put("dueDate", data.getDueDate());
        }
        if (data.getPreconceptionWeight() != null) {
            body.put("preconceptionWeight", data.getPreconceptionWeight());
        }
        if (data.getLmpDate() != null) {
            body.put("lmpDate", data.getLmpDate());
        }
        if (data.getDiabeticHistory() != null) {
            body.put("diabeticHistory", data.getDiabeticHistory());
        }
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/sport/1.0/md_diagnose_submit");
        gwRequestModel.settClass(DiagnosisResultData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Sends the disease class, one disease type taken from the child list and an optional custom
     * name to the 2.0 diagnose path. With one child, its type is sent whether or not it is
     * checked. With several, the first checked child's type is sent. With a null or empty list, or
     * when no child is checked, diseaseType is left out.
     */
    public static void commitDiagnosisV2(GWResponseListener listener, DiseaseTypeData data) {
        LinkedHashMap<String, Object> body = new LinkedHashMap<>();
        if (data.getDiseaseClass() != null) {
            body.put("diseaseClass", data.getDiseaseClass());
        }
        if (data.getChildList() != null) {
            // A single child needs no selection. Example: a child list holding only a child of
            // type 5 sends diseaseType 5 even when its isCheck() is false.
            if (data.getChildList().size() == 1) {
                body.put("diseaseType", data.getChildList().get(0).getDiseaseType());
            } else if (data.getChildList().size() > 1) {
                // -100 表示没有选中的子类型
                int diseaseType = -100;
                // The first checked child wins and the loop stops there. Example: children of
                // types 2, 3 and 4 with the last two checked send 3.
                for (DiseaseTypeChildData child : data.getChildList()) {
                    if (child.isCheck()) {
                        diseaseType = child.getDiseaseType();
                        break;
                    }
                }
                // The sentinel is still -100 only when the loop found no checked child. The body
                // then goes out without diseaseType, and the class and custom name are still sent.
                if (diseaseType != -100) {
                    body.put("diseaseType", diseaseType);
                }
            }
        }
        if (data.getCustomDiseaseName() != null) {
            body.put("customDiseaseName", data.getCustomDiseaseName());
        }
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/sport/2.0/md_diagnose_submit");
        gwRequestModel.settClass(DiagnosisResultData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Posts an empty body and sets the API path as the cache key as well. getMyDoctor,
     * getHealthFileBeforeInfo, getHomeBanner, getMedicalServiceIndex and getEncyclopaediaRecommend
     * do the same. The reply is read as HomeMiddleData.
     */
    public void getMiddleData(final GWResponseListener listener) {
        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/appindex/1.0/md_appindex_body");
        gwRequestModel.setCacheKey("api/appindex/1.0/md_appindex_body");
        gwRequestModel.settClass(HomeMiddleData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Empty body. The path is reused as the cache key, and the reply is parsed as MyDoctorResult.
     */
    public void getMyDoctor(final GWResponseListener listener) {
        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/medication/1.0/md_medical_my_doctor");
        gwRequestModel.setCacheKey("api/medication/1.0/md_medical_my_doctor");
        gwRequestModel.settClass(MyDoctorResult.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * The result class SugarRuleData is what syncSugarTarget casts the success result to, so a
     * change here needs the same change in that cast. No cache key is set, so each call goes to
     * the rules path afresh as far as this model says.
     */
    public void getSugarRule(final GWResponseListener listener) {

        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/bloodsugar/1.0/md_sugars_rules");
        gwRequestModel.settClass(SugarRuleData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Reads the user's basic health-file info from the 2.0 user path with an empty body.
     * saveHealthFileBaseInfo writes these fields back one at a time through the 1.0 save path.
     */
    public void getHealthFileBaseInfo(final GWResponseListener listener) {

        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/user/2.0/md_user_basic_info");
        gwRequestModel.settClass(HealthFileBaseData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Posts an empty body to the report red-point path and reads the reply as a plain BaseModel,
     * so anything the listener needs must come through that class.
     */
    public void getRedPoint(final GWResponseListener listener) {
        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/report/1.0/md_report_red_point");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * The attribute names go out as the array itself under "attrs". getSelectedSymptons(listener,
     * List) posts to the same path with a list but parses AllSymptomListData instead of
     * HealthFileBeforeData. This one also sets the path as the cache key.
     */
    public void getHealthFileBeforeInfo(final GWResponseListener listener,String[] attrArray) {

        Map<String, Object> body = new HashMap();
        body.put("attrs",attrArray);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/medication/1.0/md_defined_list");
        gwRequestModel.setCacheKey("api/medication/1.0/md_defined_list");
        gwRequestModel.settClass(HealthFileBeforeData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Empty body to the medication plan introduction path, parsed as MedicalIntroduceData.
     */
    public void getMedicalIntroduceList(final GWResponseListener listener) {

        Map<String, Object> body = new HashMap<>();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/medication/1.0/md_medication_plan_introduce");
        gwRequestModel.settClass(MedicalIntroduceData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Posts an empty body to the medication search-init path and parses the reply as
     * SearchMedicalHistoryData.
     */
    public void getMedicalHistoryList(final GWResponseListener listener) {

        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/medication/1.0/md_medication_search_init");
        gwRequestModel.settClass(SearchMedicalHistoryData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Lists the user's medication plans from the 2.0 path. saveMedical and delteMedicalDelete
     * address those plans by medicationPlanId.
     */
    public void getMedicalPlanList(final GWResponseListener listener) {

        Map<String, Object> body = new HashMap<>();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/medication/2.0/md_medication_plan_list");
        gwRequestModel.settClass(MedicalPlanListData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Sends the typed word and the number of results wanted as count. Neither is checked, so a
     * null word is put into the body as null.
     */
    public void getMedicalSearchList(GWResponseListener listener,String keyWord,int count) {

        Map<String, Object> body = new HashMap<>();
        body.put("word",keyWord);
        body.put("count",count);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/medication/1.0/md_medication_search");
        gwRequestModel.settClass(MedicalSearchData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * startTime and endTime are sent exactly as passed. No order or range check is made here, so
     * keeping start before end is the caller's job.
     */
    public void getBloodSugarList(final GWResponseListener listener,long start,long end) {
        Map<String, Object> body = new HashMap<>();
        body.put("startTime",start);
        body.put("endTime",end);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/bloodsugar/1.0/md_sugars_bloodsugar_list");
        gwRequestModel.settClass(GetSugarDataPOJO.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * The same list as getBloodSugarList(listener, start, end), with the body (startTime, endTime) given whole.
     */
    public void getBloodSugarList(final GWResponseListener listener, Map<String, Object> body) {
        // The caller's map is posted as it is. Nothing is added or checked, so the caller must
        // supply startTime and endTime itself under those exact keys.
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/bloodsugar/1.0/md_sugars_bloodsugar_list");
        gwRequestModel.settClass(GetSugarDataPOJO.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Posts an empty map to the path held in MedicalApi.TRUMP_HOME_SIGN_TODAY and parses
     * TrumpSignData. querySignToday is the separate call that sends the user id and reads back a
     * Boolean.
     */
    public void trumpSignToday(GWResponseListener listener) {
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath(MedicalApi.TRUMP_HOME_SIGN_TODAY);
        gwRequestModel.settClass(TrumpSignData.class);
        gwRequestModel.setBodyMap(new HashMap<String, Object>());
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * The coins a consultation with the doctor costs the user (QueryCoinInfo).
     */
    public Disposable getOrderCoin(GWResponseListener listener, long doctorId, long uid, int serviceType) {
        // Returns the Disposable that gwRequest gives back, as getOrderInfo does, so the caller
        // can dispose of it. The other request methods here ignore that value.
        Map<String, Object> body = new HashMap<>();
        body.put("doctorId", doctorId);
        body.put("uid", uid);
        body.put("serviceType", serviceType);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath(MedicalApi.CONSUME_COIN);
        gwRequestModel.settClass(QueryCoinInfo.class);
        gwRequestModel.setBodyMap(body);
        return NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Whether the user may consult the doctor now (OrderAdvisoryInfo).
     */
    public Disposable getOrderInfo(GWResponseListener listener, long doctorId, long uid, int serviceType) {
        // Same three fields and the same returned Disposable as getOrderCoin, but it posts to the
        // ask order-info path and reads OrderAdvisoryInfo.
        Map<String, Object> body = new HashMap<>();
        body.put("doctorId", doctorId);
        body.put("uid", uid);
        body.put("serviceType", serviceType);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/ask/1.0/md_ask_query_order_info");
        gwRequestModel.settClass(OrderAdvisoryInfo.class);
        gwRequestModel.setBodyMap(body);
        return NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Pages through sugar records with a fixed page size of 20. The page number is sent as given,
     * and the local copy changes nothing. The method adds no offset, so whether pages start at 0
     * or 1 is set by what callers pass.
     */
    public void getBloodSugarListV2(final GWResponseListener listener, int currentPageNo) {
        Map<String, Object> body = new HashMap<>();
        body.put("pageSize",20);
        int currentPageNo1 = currentPageNo;
        body.put("pageNo",currentPageNo1);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/bloodsugar/2.0/md_sugars_bloodsugar_list");
        gwRequestModel.settClass(SugarListDataV2.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Sends datetimeTS with weekCount fixed at 1 and reads the reply as SugarTableResult. A null
     * datetimeTS is put into the map as null rather than left out.
     */
    public void getWeekySugar(final GWResponseListener listener, Long datetimeTS) {
        Map<String, Object> body = new HashMap<>();
        body.put("datetimeTS", datetimeTS);
        body.put("weekCount", 1);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/bloodsugar/2.0/md_sugars_weekdata");
        gwRequestModel.settClass(SugarTableResult.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Empty body to the index carousel tips path, parsed as IndexTIpResult.
     */
    public void getIndexCarouseltips(GWResponseListener listener) {

        Map<String, Object> body = new HashMap<>();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/user/1.0/md_indexCarouselTips");
        gwRequestModel.settClass(IndexTIpResult.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * Reads the saved return-visit time as TimeData. saveRevisitTime writes it through a separate
     * path.
     */
    public void getRevisitTime(final GWResponseListener listener) {
        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/bloodsugar/1.0/md_sugars_getreturnvisit");
        gwRequestModel.settClass(TimeData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }


    /**
     * feedingType goes out as the int given, with no range check, to the diet feeding path. Only a
     * BaseModel comes back.
     */
    public void modifyFeedType(int feedingType,GWResponseListener listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("feedingType", feedingType);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/diet/1.0/diet/feeding");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Empty body to the user status path, parsed as UserInfoStatusData.
     */
    public void getUserStatus(GWResponseListener listener) {

        Map<String, Object> body = new HashMap<>();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/user/1.0/md_userStatus");
        gwRequestModel.settClass(UserInfoStatusData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * One of three GET requests in this class, with queryIndexSocial and queryIndexGoods. The body
     * map is still set here, though it is empty.
     */
    public void getWalletInfoByUser(GWResponseListener listener) {

        Map<String, Object> body = new HashMap<>();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setApiPath("api/mall/1.0/mall_wallet_info");
        gwRequestModel.settClass(WalletInfoData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * Bannar 广告栏
     */
    public void getHomeBanner(final GWResponseListener listener) {
        // The path doubles as the cache key. getSocialBanner reads the same HomeBannerDataGW class
        // from another path and sets no cache key.
        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/appindex/1.0/md_appindex_banners");
        gwRequestModel.setCacheKey("api/appindex/1.0/md_appindex_banners");
        gwRequestModel.settClass(HomeBannerDataGW.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }


    /**
     * Posts a new sugar value to the 2.0 sugarvalue path, marked with type "add" and the separate
     * addTime. The two upSugarValue overloads post to the same path and parse the same
     * BloodFeedBackResult, but without type or addTime.
     */
    public void addSugarValue(final GWResponseListener listener, long time, String period, float value, long addTime) {

        Map<String, Object> body = new HashMap<>();
        // The Calendar only passes the millis through: setTimeInMillis followed by getTimeInMillis
        // gives back the same number, so "date" equals time. Example: time 1000 gives date 1000.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        body.put("period", period);
        body.put("date", calendar.getTimeInMillis());
        body.put("value", value);
        body.put("type", "add");
        body.put("addTime", addTime);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/bloodsugar/2.0/md_sugars_sugarvalue");
        gwRequestModel.settClass(BloodFeedBackResult.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Same path and result class as addSugarValue, carrying only period, date and value. No record
     * id is sent.
     */
    public void upSugarValue(final GWResponseListener listener, long time, String period, float value) {
        Map<String, Object> body = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        body.put("period", period);
        body.put("date", calendar.getTimeInMillis());
        body.put("value", value);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/bloodsugar/2.0/md_sugars_sugarvalue");
        gwRequestModel.settClass(BloodFeedBackResult.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Adds desc, which is put even when null, and the record id.
     */
    public void upSugarValue(final GWResponseListener listener, long time, String period, float value, String desc, long id) {
        Map<String, Object> body = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        body.put("period", period);
        body.put("date", calendar.getTimeInMillis());
        body.put("value", value);
        body.put("desc", desc);
        // An id of 0 or below is left out, so the request carries no record id; only a positive id
        // is sent.
        if (id > 0)
            body.put("id", id);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/bloodsugar/2.0/md_sugars_sugarvalue");
        gwRequestModel.settClass(BloodFeedBackResult.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Changes an existing value identified by keyCode through the 1.0 update path. The reply is
     * parsed as ModifySugarResult rather than the BloodFeedBackResult that the 2.0 add and up
     * calls use.
     */
    public void modifySugarValue(final GWResponseListener listener, long time, String period, float value, String keyCode) {

        Map<String, Object> body = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        body.put("period", period);
        body.put("keyCode", keyCode);
        body.put("date", calendar.getTimeInMillis());
        body.put("value", value);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/bloodsugar/1.0/md_sugars_sugarvalue_update");
        gwRequestModel.settClass(ModifySugarResult.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Removes one record but wraps its id in a one-element list under "ids". Example: id 42 is
     * sent as ids [42]. The reply is read as a single SugardataBean.
     */
    public void deleteSugar(final GWResponseListener listener, long id) {
        Map<String, Object> body = new HashMap<>();
        List<Long> mList = new ArrayList<Long>();
        mList.add(id);
        body.put("ids", mList);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/bloodsugar/1.0/md_sugars_sugarvalue_del ");
        gwRequestModel.settClass(SugarListDataV2.SugardataBean.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Stores the planned return-visit time. The reply is parsed as ServiceHeadData, the same class
     * getServiceHeadInfo uses.
     */
    public void saveRevisitTime(final GWResponseListener listener, long scheduledDate) {
        Map<String, Object> body = new HashMap<>();
        body.put("scheduledDate", scheduledDate);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/bloodsugar/1.0/md_sugars_returnvisit");
        gwRequestModel.settClass(ServiceHeadData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }


    /**
     * The exam type string goes under "type" to the trilog tests path, and the reply is parsed as
     * ExamDataGW.
     */
    public void getAllExams(final GWResponseListener listener, String type) {
        Map<String, Object> body = new HashMap<>();
        body.put("type", type);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/servicePack/1.0/md_trilog_getTests");
        gwRequestModel.settClass(ExamDataGW.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }


    /**
     * Empty body to the service pack info path, parsed as ServicePackInfoData.
     */
    public void getServicePakBuyInfo(final GWResponseListener listener) {
        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/servicePack/1.0/md_servicePack_info");
        gwRequestModel.settClass(ServicePackInfoData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Reads the package rules as UserServerDataResult. saveUserServers sends the chosen package
     * list to a separate path.
     */
    public void queryUserServers(final GWResponseListener listener) {
        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/user/1.0/md_service_packge_rules");
        gwRequestModel.settClass(UserServerDataResult.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Sends collectTime and the period converted from its int code by
     * SugarDataUtil.periodInt2String, as patchSugarData also does. The reply is a single
     * SugardataBean rather than a list.
     */
    public void querySugarDataOne(final GWResponseListener listener, long collectTime, int period) {
        Map<String, Object> body = new HashMap<>();
        body.put("collectTime", collectTime);
        body.put("period", SugarDataUtil.periodInt2String(period));
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/bloodsugar/2.0/md_sugars_getBloodSugar");
        gwRequestModel.settClass(SugarListDataV2.SugardataBean.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * The type string picks the service pack head, read as ServiceHeadData.
     */
    public void getServiceHeadInfo(final GWResponseListener listener, String type) {
        Map<String, Object> body = new HashMap<>();
        body.put("type", type);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/servicePack/1.0/md_servicePacks_head");
        gwRequestModel.settClass(ServiceHeadData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Empty body with the path reused as the cache key, parsed as MedicalServiceIndexData.
     */
    public void getMedicalServiceIndex(final GWResponseListener listener) {

        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/index/1.0/md_medical_index_v2");
        gwRequestModel.setCacheKey("api/index/1.0/md_medical_index_v2");
        gwRequestModel.settClass(MedicalServiceIndexData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Lists hospital records found by the data a QR scan gives: hospital id, department, ward, bed
     * number and user name, with bindType "1". bindUserAndHosptialRelationV20ByQrCode builds the
     * same body for the bind path, and getPatientBedNumber uses the same filters without bindType.
     */
    public void getListHospitalRecordsV20ByQrCode(final GWResponseListener listener, long hospitalPatientId, long departmentId, long wardId, String bedNumber, String userName) {
        Map<String, Object> body = new HashMap();
        // The hospital id is sent as a string, while department and ward ids go as numbers.
        // Example: 12 is sent as "12".
        body.put("hospitalId", String.valueOf(hospitalPatientId));
        // Ids of 0 or below are treated as not given and left out; wardId below follows the same
        // rule. Bed number and user name are left out only when null.
        if (departmentId > 0) {
            body.put("departmentId", departmentId);
        }

        if (wardId > 0) {
            body.put("wardId", wardId);
        }

        if (bedNumber != null) {
            body.put("bedNumber", bedNumber);
        }

        if (userName != null) {
            body.put("userName", userName);
        }
        // bindType ties the body to its lookup fields. Across these methods "1" goes with the QR
        // fields, "2" with a phone number, "3" with a user name and hospital code, and "4" with an
        // id card number.
        body.put("bindType", "1");

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);

        gwRequestModel.setApiPath("api/hospital/2.0/md_list_hospital_records");
        gwRequestModel.settClass(ListHospitalRecordsResult.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * bindType "3" with the user name and hospital code, each left out when null. The body matches
     * the one in bindUserAndHosptialRelationV20ByUserNameAndHCode.
     */
    public void getListHospitalRecordsV20ByUserNameAndHCode(final GWResponseListener listener, String username, String hospitalCode) {
        Map<String, Object> body = new HashMap();
        if (username != null) {
            body.put("userName", username);
        }

        if (hospitalCode != null) {
            body.put("hospitalCode", hospitalCode);
        }
        body.put("bindType", "3");

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);

        gwRequestModel.setApiPath("api/hospital/2.0/md_list_hospital_records");
        gwRequestModel.settClass(ListHospitalRecordsResult.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * bindType "4" with the card number under "cardNumber". A null card leaves bindType as the
     * body's only entry.
     */
    public void getListHospitalRecordsV20ByIDCard(final GWResponseListener listener, String idCard) {
        Map<String, Object> body = new HashMap();
        if (idCard != null) {
            body.put("cardNumber", idCard);
        }
        body.put("bindType", "4");

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/hospital/2.0/md_list_hospital_records");
        gwRequestModel.settClass(ListHospitalRecordsResult.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * bindType "2" with the phone number under "mobile". A null phone sends bindType alone.
     */
    public void getListHospitalRecordsV20ByPhone(final GWResponseListener listener, String phone) {
        Map<String, Object> body = new HashMap();
        if (phone != null) {
            body.put("mobile", phone);
        }
        body.put("bindType", "2");

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/hospital/2.0/md_list_hospital_records");
        gwRequestModel.settClass(ListHospitalRecordsResult.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Binds by id card. The body matches getListHospitalRecordsV20ByIDCard, but it posts to the
     * bind path and reads BindUserAndHospitalRelationResult.
     */
    public void bindUserAndHosptialRelationV20ByIDCard(final GWResponseListener listener, String idCard) {
        Map<String, Object> body = new HashMap();
        if (idCard != null) {
            body.put("cardNumber", idCard);
        }
        body.put("bindType", "4");

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/hospital/2.0/md_bindUserAndHospitalRelation");
        gwRequestModel.settClass(BindUserAndHospitalRelationResult.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Binds by user name and hospital code with bindType "3". Each value is left out when null, as
     * in the matching list lookup.
     */
    public void bindUserAndHosptialRelationV20ByUserNameAndHCode(final GWResponseListener listener, String username, String hospitalCode) {
        Map<String, Object> body = new HashMap();
        if (username != null) {
            body.put("userName", username);
        }

        if (hospitalCode != null) {
            body.put("hospitalCode", hospitalCode);
        }
        body.put("bindType", "3");

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/hospital/2.0/md_bindUserAndHospitalRelation");
        gwRequestModel.settClass(BindUserAndHospitalRelationResult.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Binds by phone with bindType "2", using the same body as getListHospitalRecordsV20ByPhone.
     */
    public void bindUserAndHosptialRelationV20ByPhone(final GWResponseListener listener, String phone) {
        Map<String, Object> body = new HashMap();
        if (phone != null) {
            body.put("mobile", phone);
        }
        body.put("bindType", "2");

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/hospital/2.0/md_bindUserAndHospitalRelation");
        gwRequestModel.settClass(BindUserAndHospitalRelationResult.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Binds with the QR fields and bindType "1". The hospital id goes as a string, and department
     * and ward ids of 0 or below are left out, exactly as in the QR list lookup.
     */
    public void bindUserAndHosptialRelationV20ByQrCode(final GWResponseListener listener, long hospitalPatientId, long departmentId, long wardId, String bedNumber, String userName) {
        Map<String, Object> body = new HashMap();
        body.put("hospitalId", String.valueOf(hospitalPatientId));
        if (departmentId > 0) {
            body.put("departmentId", departmentId);
        }

        if (wardId > 0) {
            body.put("wardId", wardId);
        }

        if (bedNumber != null) {
            body.put("bedNumber", bedNumber);
        }

        if (userName != null) {
            body.put("userName", userName);
        }
        body.put("bindType", "1");

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/hospital/2.0/md_bindUserAndHospitalRelation");
        gwRequestModel.settClass(BindUserAndHospitalRelationResult.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * A null mobile leaves the body empty. The reply is read as HasHospitalRecordsData.
     */
    public void hasHospitalRecords(GWResponseListener listener, String mobileNumber) {
        Map<String, Object> body = new HashMap();
        if (mobileNumber != null) {
            body.put("mobile", mobileNumber);
        }
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/hospital/2.0/md_has_hospital_records");
        gwRequestModel.settClass(HasHospitalRecordsData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * mobile, name and code are each left out when null, and name goes under "userName".
     * bindUserAndHosptialRelation posts the same three keys to the 1.0 bind path and reads the
     * same UserHospitalHistoryData.
     */
    public void getUserHospitalHistory(final GWResponseListener listener, String mobile, String name, String code) {
        Map<String, Object> body = new HashMap();
        if (mobile != null) {
            body.put("mobile", mobile);
        }

        if (name != null) {
            body.put("userName", name);
        }

        if (code != null) {
            body.put("code", code);
        }

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/hospital/1.0/md_getUserHospitalHistory");
        gwRequestModel.settClass(UserHospitalHistoryData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Empty body to the hospital sync path. Only a BaseModel comes back.
     */
    public void authorizeSyncUserData(GWResponseListener listener) {
        Map<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/hospital/1.0/md_syncUserData");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * The patient id is the signed-in uid, read from BaseCommonUtil at call time. pageSize is
     * fixed at 20, and the page goes under currentPageNo. setList(true) is set with
     * HospitalHistoryNewModel as tClass.
     */
    public void getHospitalHistoryNew(final GWResponseListener listener, int currentPageNo) {
        Map<String, Object> body = new HashMap();
        body.put("patientId", BaseCommonUtil.getUid());
        body.put("pageSize", 20);
        body.put("currentPageNo", currentPageNo);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setList(true);
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/hospital/1.0/md_hospitalHistory_new");
        gwRequestModel.settClass(HospitalHistoryNewModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }


    /**
     * Same page size and page key as getHospitalHistoryNew, but it sends no patientId, does not
     * set setList, and parses SugarListDataV2.
     */
    public void getUserHospitalSugarRecords(final GWResponseListener listener, int currentPageNo) {
        Map<String, Object> body = new HashMap();
        body.put("pageSize", 20);
        body.put("currentPageNo", currentPageNo);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/hospital/1.0/md_getHospitalSugarRecords");
        gwRequestModel.settClass(SugarListDataV2.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Adds the hospital id and a start-to-end time range to a paged query of 20 with the signed-in
     * uid. requestCode is stored on the model, and the listener's callbacks take a requestCode
     * argument, so a listener handling several of these calls can tell them apart.
     */
    public void getHospitalSugarRecordsNew(final GWResponseListener listener, int requestCode, int currentPageNo, long hospitalId, long startTime, long endTime) {
        Map<String, Object> body = new HashMap();
        body.put("patientId", BaseCommonUtil.getUid());
        body.put("hospitalId", hospitalId);
        body.put("currentPageNo", currentPageNo);
        body.put("pageSize", 20);
        body.put("startTime", startTime);
        body.put("endTime", endTime);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setList(true);
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/hospital/1.0/md_hospitalSugarRecords_new");
        gwRequestModel.setRequestCode(requestCode);
        gwRequestModel.settClass(SugarListDataV2.SugardataBean.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Java picks this overload or the next by the argument's static type: a List comes here and
     * goes to the defined-list path under "attrs", while a String goes to the next method. The raw
     * List is put as it is.
     */
    public void getSelectedSymptons(GWResponseListener listener, List names) {
        Map<String, Object> body = new HashMap<>();
        body.put("attrs", names);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/medication/1.0/md_defined_list");
        gwRequestModel.settClass(AllSymptomListData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Sends one attribute name under "attr" to read the user's saved selection for it, parsed as
     * SelectedSymData. saveSelectedSymptons writes that selection under the same key.
     */
    public void getSelectedSymptons(GWResponseListener listener, String name) {
        Map<String, Object> body = new HashMap<>();
        body.put("attr", name);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/user/1.0/md_user_get_selected");
        gwRequestModel.settClass(SelectedSymData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * The task name goes under "task", and the reply is parsed as TaskIncentiveData.
     */
    public void getIncentiveTask(GWResponseListener listener, String task) {
        Map<String, Object> body = new HashMap<>();
        body.put("task", task);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/medication/1.0/md_incentive_task");
        gwRequestModel.settClass(TaskIncentiveData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Empty body to the sport week-task path, parsed as SportPlanData.
     */
    public void getSportPlanList(GWResponseListener listener) {
        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/sport/1.0/md_sports_week_task");
        gwRequestModel.settClass(SportPlanData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * Empty body to the top-users path, parsed as SportsRankDataGW.
     */
    public void getSportsRank(GWResponseListener listener) {
        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/appindex/1.0/md_appindex_topusers");
        gwRequestModel.settClass(SportsRankDataGW.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Empty body for today's sport task, parsed as SportTask.
     */
    public void getTodaySportTask(GWResponseListener listener) {
        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath(" api/sport/1.0/md_sports_task");
        gwRequestModel.settClass(SportTask.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Empty body to the task-and-recommend index path, parsed as TaskAndRecommendData.
     */
    public void taskAndRecommend(GWResponseListener listener) {
        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/appindex/1.0/md_appindex_taskAndRecommend");
        gwRequestModel.settClass(TaskAndRecommendData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }


    /**
     * limit is fixed at 20 and page is sent as given. The two-argument overload posts to the same
     * path with no page.
     */
    public void queryMedicalInfoDatas(GWResponseListener listener, String attr, int page) {
        Map<String, Object> body = new HashMap<>();
        body.put("attr", attr);
        body.put("limit", 20);
        body.put("page", page);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/user/1.0/md_user_get_simple_dynamic");
        gwRequestModel.settClass(SimpleDynamicGW.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * 获取搜索历史初始化
     *
     * @param listener
     */
    public void getSearchInit(GWResponseListener listener) {
        // Empty body. The reply is parsed as SearchInitData.
        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/medication/1.0/md_search_init");
        gwRequestModel.settClass(SearchInitData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);


    }

    /**
     * 模糊搜索
     *
     * @param listener
     */
    public void searchWiki(GWResponseListener listener, String search) {
        // Passes 0 as lastEntryId, which the paged overload uses for the first page; later pages
        // pass the last entry id received.
        searchWiki(listener, search, 0);
    }

    /**
     * 模糊搜索分页
     *
     * @param listener
     */
    public void searchWiki(GWResponseListener listener, String search, long entryId) {

        // Both fields are put without checks, so a null word goes into the body as null.
        Map<String, Object> body = new HashMap<>();
        body.put("lastEntryId", entryId);
        body.put("word", search);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/medication/1.0/md_search_search");
        gwRequestModel.settClass(SearchResultData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * 搜索历史删除
     *
     * @param listener
     */
    public void searchDelete(GWResponseListener listener) {
        // Empty body to the relation search-delete path. Only a BaseModel comes back.
        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/relation/1.0/md_search_delete");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * 安全校验
     *
     * @param listener
     */
    public void securityCheck(GWResponseListener listener, String check) {
        // The value goes under "mobile", and type is fixed at 2. findAccount sends the identical
        // body to find_account and parses the same SecurityCheckResult.
        Map<String, Object> body = new HashMap<>();
        body.put("mobile", check);
        body.put("type", 2);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/user/1.0/security_check");
        gwRequestModel.settClass(SecurityCheckResult.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * 根据手机号码查找账号
     *
     * @param listener
     */
    public void findAccount(GWResponseListener listener, String check) {
        // Same body and result class as securityCheck; only the path differs.
        Map<String, Object> body = new HashMap<>();
        body.put("mobile", check);
        body.put("type", 2);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/user/1.0/find_account");
        gwRequestModel.settClass(SecurityCheckResult.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * GET with an empty body map, parsed as SocialIndexData.
     */
    public void queryIndexSocial(GWResponseListener listener) {
        HashMap<String, Object> body = new HashMap<>();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setApiPath("api/sweethome/v1/mallCommunityList");
        gwRequestModel.settClass(SocialIndexData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Empty POST to the v3 index path, parsed as PatientIndexDataModel.
     */
    public void queryIndexCommon(GWResponseListener listener) {
        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/appindex/1.0/md_index_v3");
        gwRequestModel.settClass(PatientIndexDataModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * GET with an empty body map to the mall recommend path, parsed as IndexItemModel.
     */
    public void queryIndexGoods(GWResponseListener listener) {
        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setApiPath("api/mall/1.0/mall_recommend");
        gwRequestModel.settClass(IndexItemModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * type is fixed to "user", and cid is sent as given. The result class is plain Object.
     */
    public void attentionUser(GWResponseListener listener, int op, long cid) {
        Map<String, Object> body = new HashMap<>();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        // op 1 maps to "add", and every other value, 0 and 2 alike, maps to "del".
        if (op == 1) {
            body.put("op", "add");
        } else {
            body.put("op", "del");
        }
        body.put("type", "user");
        body.put("cid", cid);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/sweethome/v1/attention");
        gwRequestModel.settClass(Object.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Gateway version of the condition list. chooseConditionListF sends the same typeValue through
     * Volley and returns raw text instead of ChooseConditionListData.
     */
    public void chooseConditionList(GWResponseListener listener, String typeValue) {
        Map<String, Object> body = new HashMap<>();
        body.put("typeValue", typeValue);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/sport/1.0/md_diagnoseStep_chooseConditionList");
        gwRequestModel.settClass(ChooseConditionListData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * queryDate is left out when mls is 0 or below, so the request then has only count. count is
     * sent as given.
     */
    public void getFinishSport(final GWResponseListener listener, long mls, int count) {
        Map<String, Object> body = new HashMap<>();
        if (mls > 0)
            body.put("queryDate", mls);
        body.put("count", count);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/sport/1.0/md_sports_finishStat");
        gwRequestModel.settClass(SportsFinishStatData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * Empty body to the sport type list path, parsed as ChoiceSportData.
     */
    public void choiceSport(GWResponseListener listener) {
        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/sport/1.0/md_sports_typeList");
        gwRequestModel.settClass(ChoiceSportData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * Empty body to the blood index path, parsed as TrumpSugarBloodData.
     */
    public void trumpSugarBlood_46(GWResponseListener listener) {
        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/appindex/1.0/md_appindex_index-blood-46");
        gwRequestModel.settClass(TrumpSugarBloodData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * Empty body to the entry recommend path, parsed as TrumpHomeRecommedData.
     */
    public void trumpHomeRecommend(GWResponseListener listener) {
        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/entry/1.0/md_entry_index_recommend");
        gwRequestModel.settClass(TrumpHomeRecommedData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * The action code is sent as given, and the reply is parsed as TrumpQueryAndAskData.
     */
    public void trumpHomeQueryAsk(GWResponseListener listener, int action) {
        Map<String, Object> body = new HashMap<>();
        body.put("action", action);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/ask/1.0/md_ask_query_ask_items");
        gwRequestModel.settClass(TrumpQueryAndAskData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * An id above 0 adds the record's id to the body, while 0 or below leaves it out. sportId,
     * seconds, calories and time are always sent.
     */
    public void addSaveSport(GWResponseListener listener, AddEditSportData addEditSportData) {

        Map<String, Object> body = new HashMap<>();
        if (addEditSportData.getId() > 0)
            body.put("id", addEditSportData.getId());
        body.put("sportId", addEditSportData.getSportId());
        body.put("userSportSeconds", addEditSportData.getUserSportSeconds());
        body.put("calorieBurn", addEditSportData.getCalorieBurn());
        body.put("sportTime", addEditSportData.getSportTime());
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/sport/1.0/md_sports_update");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Same body rules as getFinishSport, but it posts to the finishList path and parses
     * FinishSportList.
     */
    public void getFinishSportList(final GWResponseListener listener, long mls, int count) {
        Map<String, Object> body = new HashMap<>();
        if (mls > 0)
            body.put("queryDate", mls);
        body.put("count", count);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/sport/1.0/md_sports_finishList");
        gwRequestModel.settClass(FinishSportList.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * The record id goes under "id". Only a BaseModel comes back.
     */
    public void delteSportList(final GWResponseListener listener, long recordId) {
        Map<String, Object> body = new HashMap<>();
        body.put("id", recordId);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/sport/1.0/md_sports_delete");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * The sport id goes under "sportId", and the reply is parsed as SportDetailNewData.
     */
    public void getNewSportDetail(GWResponseListener listener, long sportId) {
        Map<String, Object> body = new HashMap<>();
        body.put("sportId", sportId);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/sport/1.0/md_sports_sportDetail");
        gwRequestModel.settClass(SportDetailNewData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Reads banners into the same HomeBannerDataGW class as getHomeBanner, from another path and
     * without a cache key.
     */
    public void getSocialBanner(GWResponseListener listener) {
        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/other/1.0/md_v46App_banners");
        gwRequestModel.settClass(HomeBannerDataGW.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Empty body to the first-login check path, parsed as CollectUserInfoBean.
     */
    public void getIsCollectUserInfo(GWResponseListener listener) {
        HashMap<String, Object> body = new HashMap<>();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/bloodsugar/1.0/md_health_firstLogin_check");
        gwRequestModel.settClass(CollectUserInfoBean.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * All four fields are primitives and are always sent, weight as a float, to the 2.0
     * first-login path. There is no null or zero filtering.
     */
    public void CollectUserInfo(GWResponseListener listener, int sex, int age,
                                int height, float weight) {
        Map<String, Object> body = new HashMap<>();
        body.put("sex", sex);
        body.put("age", age);
        body.put("height", height);
        body.put("weight", weight);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/bloodsugar/2.0/md_health_firstLogin");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Posts to the 1.0 first-login path with the diagnosis and pregnancy fields of
     * UserInfoCollect, each left out when null. Height and weight are not sent from this overload.
     */
    public void CollectUserInfo(GWResponseListener listener, UserInfoCollect collect) {
        Map<String, Object> body = new HashMap<>();
        if (collect.getSex() != null) {
            body.put("sex", collect.getSex());
        }

        if (collect.getAge() != null) {
            body.put("age", collect.getAge());
        }

        if (collect.getDiabetesType() != null) {
            body.put("diabetesType",collect.getDiabetesType());
        }

        if (collect.getDueDate() != null) {
            body.put("dueDate", collect.getDueDate());
        }

        if (collect.getLmpDate() != null) {
            body.put("lmpDate", collect.getLmpDate());
        }

        if (collect.getDiabeticHistory()!= null) {
            body.put("diabeticHistory", collect.getDiabeticHistory());
        }

        if (collect.getBabyBrithday() != null) {
            body.put("babyBrithday", collect.getBabyBrithday());
        }
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/bloodsugar/1.0/md_health_firstLogin");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Sends sex, age, height and weight from UserInfoCollect to the 2.0 path, each left out when
     * null. The four-argument CollectUserInfo uses the same path.
     */
    public void CollectUserInfoV2(GWResponseListener listener, UserInfoCollect collect) {
        Map<String, Object> body = new HashMap<>();
        if (collect.getSex() != null) {
            body.put("sex", collect.getSex());
        }

        if (collect.getAge() != null) {
            body.put("age", collect.getAge());
        }
        if (collect.getHeight() != null) {
            body.put("height", collect.getHeight());
        }
        if (collect.getWeight() != null) {
            body.put("weight", collect.getWeight());
        }
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/bloodsugar/2.0/md_health_firstLogin");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * count only goes out together with time. A null time sends an empty body and drops
     * beforeCount as well.
     */
    public void getDietHome(final GWResponseListener listener, Long time, int beforeCount) {

        Map<String, Object> body = new HashMap<>();
        if (time != null) {
            body.put("time", time);
            body.put("count", beforeCount);

        }
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/diet/1.0/md_diet_home");
        gwRequestModel.settClass(DietMainResult.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * 标记学习完成
     */
    public void finishStudy(GWResponseListener listener) {
        // The type is whatever is stored under "testDiabeteType" at the moment of the call, the
        // same key as DIABETE_TYPE.
        Map<String, Object> body = new HashMap<>();
        body.put("type", OpenActionUtil.find("testDiabeteType"));
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/trilog/1.0/md_trilog_studied");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Posts several foods for one meal time in one request under "foodList". When beans is null or
     * empty, nothing is sent and the listener is never called.
     */
    public void addFoodRecord(final GWResponseListener listener, int type, ArrayList<DietDetailBean> beans, Long time) {

        if (beans == null || beans.size() == 0)
            return;
        ArrayList<Map<String, Object>> body1 = new ArrayList<>();
        // Each bean becomes its own map that shares the same time and type. Example: two beans
        // give a foodList of two maps, each with its bean's id and food count.
        for (int i = 0; i < beans.size(); i++) {
            Map<String, Object> body = new HashMap<>();
            body.put("time", time);
            body.put("type", type);
            body.put("id", beans.get(i).getId());
            body.put("count", beans.get(i).getFoodCount());
            body1.add(body);

        }
        Map<String, Object> body2 = new HashMap<>();
        body2.put("foodList", body1);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/diet/1.0/md_diet_home_add");
        gwRequestModel.settClass(AddFoodRecord.class);
        gwRequestModel.setBodyMap(body2);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * detailed is sent as detailId and count as foodCount. Only a BaseModel comes back.
     */
    public void ModifyFood(final GWResponseListener listener, long detailed, float count) {

        Map<String, Object> body = new HashMap<>();
        body.put("detailId", detailed);
        body.put("foodCount", count);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/diet/1.0/md_diet_home_save");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * Removes a whole diet entry by dietInfoId. deleteFood removes one detail by detailId instead.
     */
    public void deleteAllFood(final GWResponseListener listener, long dietId) {

        Map<String, Object> body = new HashMap<>();
        body.put("dietInfoId", dietId);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/diet/1.0/md_diet_home_delete_all");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * The id goes under "detailId", the key ModifyFood uses for the same detail.
     */
    public void deleteFood(final GWResponseListener listener, long id) {

        Map<String, Object> body = new HashMap<>();
        body.put("detailId", id);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/diet/1.0/md_diet_home_delete");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * A null type leaves the body empty, and any other value goes under "type".
     */
    public void getFoodBank(final GWResponseListener listener, Integer type) {

        Map<String, Object> body = new HashMap<>();
        if (type != null)
            body.put("type", type);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/diet/1.0/md_diet_home_foodBank");
        gwRequestModel.settClass(FoodBankResult.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Turns topic-to-option choices into UpLoadAnswerData entries under "list", parsed as
     * CheckAnswerData. An empty map still sends a request with an empty list.
     */
    public void checkAnswers(Map<Long, Long> map, GWResponseListener listener) {
        List<UpLoadAnswerData> list1 = new ArrayList<>();
        Set<Long> keys = map.keySet();

        // The list follows the map's own iteration order, so a HashMap gives no fixed order.
        // Example: the single pair 7 to 3 gives one entry with topicId 7 and optionId 3.
        for (Long key : keys) {
            UpLoadAnswerData data = new UpLoadAnswerData();
            data.setTopicId(key);
            data.setOptionId(map.get(key));
            list1.add(data);
        }
        Map<String, Object> list2 = new HashMap<>();
        list2.put("list", list1);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/trilog/1.0/md_trilog_answers");
        gwRequestModel.settClass(CheckAnswerData.class);
        gwRequestModel.setBodyMap(list2);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }


    /**
     * Empty body to the encyclopaedia class list path, parsed as WiKICategoryListData.
     */
    public void getEncyclopaediaClassList(GWResponseListener listener) {

        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/encyclopaedia/1.0/md_encyclopaedia_class_list");
        gwRequestModel.settClass(WiKICategoryListData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }


    /**
     * Pages entries of one class 20 at a time, keyed by the last entry id already shown.
     */
    public void getEncyclopaediaEntryList(GWResponseListener listener, long classId, long lastEntryId) {

        Map<String, Object> body = new HashMap<>();
        body.put("entryClassId", classId);
        body.put("pageCount", 20);
        body.put("lastEntryId", lastEntryId);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/encyclopaedia/1.0/md_encyclopaedia_entry_list");
        gwRequestModel.settClass(WikiListData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }


    /**
     * Pages by page number, 20 per page. setList(true) is set with EntryListBean as the element
     * class.
     */
    public void getEncyclopaediaEntryListForOther(GWResponseListener listener, long page) {

        Map<String, Object> body = new HashMap<>();
        body.put("page", page);
        body.put("pageSize", 20);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/appindex/1.0/md_knowledge_more");
        gwRequestModel.settClass(WikiListData.EntryListBean.class);
        gwRequestModel.setList(true);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }


    /**
     * Empty body with the path as cache key, parsed as EncyRecommentData.
     */
    public void getEncyclopaediaRecommend(GWResponseListener listener) {

        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/encyclopaedia/1.0/md_encyclopaedia_entry_recommend");
        gwRequestModel.setCacheKey("api/encyclopaedia/1.0/md_encyclopaedia_entry_recommend");
        gwRequestModel.settClass(EncyRecommentData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * The knowledge id goes under "id", and the reply is parsed as TrilogyChapterData.
     */
    public void getKnowledgeInfo(GWResponseListener listener, long knowledgeId) {

        Map<String, Object> body = new HashMap<>();
        body.put("id", knowledgeId);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/trilog/1.0/md_trilog_knowledge");
        gwRequestModel.settClass(TrilogyChapterData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }


    /**
     * Loads 20 more lessons after knowledgeMinId, with the type read from the stored
     * "testDiabeteType" value.
     */
    public void trilogyTeachesLoadMore(long teachId, GWResponseListener listener) {

        Map<String, Object> body = new HashMap<>();
        body.put("knowledgePageCount", 20);
        body.put("knowledgeMinId", teachId);
        body.put("type", OpenActionUtil.find("testDiabeteType"));
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/trilog/1.0/md_trilog_knowledges");
        gwRequestModel.settClass(TeachKnowledgeDataGW.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * Unlike trilogyTeachesLoadMore, the type here comes from the caller, not from storage. Both
     * page counts are fixed at 20.
     */
    public void trilogyIndexRequest(GWResponseListener listener, String DiaBlood) {

        Map<String, Object> body = new HashMap<>();
        body.put("knowledgePageCount", 20);
        body.put("type", DiaBlood);
        body.put("evaluatePageCount", 20);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/trilog/1.0/md_trilog_index");
        gwRequestModel.settClass(TrilogyIndexData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * Refreshes the locally kept sugar limits from the server. It returns at once when no user is
     * signed in, meaning a uid of 0 or below. On success the work moves to an io thread; on
     * failure nothing is changed, so the previous limits stay in place.
     */
    public void syncSugarTarget() {

        if (BaseCommonUtil.getUid() <= 0)
            return;

        // Reuses getSugarRule, so the success result arrives as the SugarRuleData set there as the
        // result class.
        getSugarRule(new GWResponseListener() {
            @Override
            public void successResult(final Serializable result, String msg, int requestCode, int b) {

                // The Observable is subscribed with no callbacks, and subscribeOn(Schedulers.io())
                // only moves the block below off the listener's thread.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {

                        // A null result skips all writes but still completes the stream below.
                        if (result != null) {
                            SugarRuleData sugarRuleNewBean = (SugarRuleData) result;
                            if (sugarRuleNewBean != null) {
                                // Stored before any limit list is read, so
                                // SugarDataUtil.sugarRuleData holds the whole rule even when none
                                // of the lists below is present.
                                SugarDataUtil.sugarRuleData = sugarRuleNewBean;

                                // Index 0 of the MIDNIGHT list is stored as the lowest value, and
                                // index 1 below as the highest value before eating. Each key is
                                // written as the number's String form.
                                if (sugarRuleNewBean.getMIDNIGHT() != null) {
                                    OpenActionUtil.put("sugar_lowest", String.valueOf(sugarRuleNewBean.getMIDNIGHT().get(0)));
                                }

                                if (sugarRuleNewBean.getMIDNIGHT() != null) {
                                    OpenActionUtil.put("sugar_highest_befor_eat", String.valueOf(sugarRuleNewBean.getMIDNIGHT().get(1)));
                                }
                                if (sugarRuleNewBean.getMIDNIGHT() != null) {
                                    // highBef mirrors the before-eating upper limit just stored as
                                    // text, so SugarDataUtil readers and OpenActionUtil readers
                                    // see the same number.
                                    SugarDataUtil.highBef = sugarRuleNewBean.getMIDNIGHT().get(1);
                                }
                                if (sugarRuleNewBean.getPOST_LUNCH() != null) {
                                    // The after-eating upper limit comes from POST_LUNCH index 1,
                                    // which is used again below for highAfter.
                                    OpenActionUtil.put("sugar_highest_after_eat", String.valueOf(sugarRuleNewBean.getPOST_LUNCH().get(1)));
                                }

                                // POST_BREAKFAST_1's upper limit is logged and stored under its
                                // own PatientConst key, apart from the POST_LUNCH value.
                                if (sugarRuleNewBean.getPOST_BREAKFAST_1() != null) {
                                    Log.e("after", "" + String.valueOf(sugarRuleNewBean.getPOST_BREAKFAST_1().get(1)));
                                    OpenActionUtil.put(PatientConst.SUGAR_HIGHEST_AFTER_EAT_1, String.valueOf(sugarRuleNewBean.getPOST_BREAKFAST_1().get(1)));
                                }

                                // highAfter mirrors the stored after-eating text from the same
                                // POST_LUNCH index.
                                if (sugarRuleNewBean.getPOST_LUNCH() != null) {
                                    SugarDataUtil.highAfter = sugarRuleNewBean.getPOST_LUNCH().get(1);
                                }
                            }
                        }

                        // No observer is attached, so these calls only end the stream.
                        e.onNext(true);
                        e.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).subscribe();

            }

            // Errors are dropped on purpose: the stored limits are left as they were.
            @Override
            public void errorResult(Serializable result, String msg, int requestCode, int b) {

            }
        });

    }


    /**
     * Sends the star count with the stored type. The reply is parsed as TrilogyChapterData, the
     * class getKnowledgeInfo also uses.
     */
    public void sendEvaluateStars(GWResponseListener listener, int stars) {

        Map<String, Object> body = new HashMap<>();
        body.put("stars", stars);
        body.put("type", OpenActionUtil.find("testDiabeteType"));
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/trilog/1.0/md_trilog_evaluate");
        gwRequestModel.settClass(TrilogyChapterData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }


    /**
     * Loads 20 more evaluations after evaluateMinId, with the type passed by the caller.
     */
    public void evaluateLoadMore(long index, String tcm, GWResponseListener listener) {

        Map<String, Object> body = new HashMap<>();
        body.put("evaluatePageCount", 20);
        body.put("evaluateMinId", index);
        body.put("type", tcm);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/trilog/1.0/md_trilog_evaluates");
        gwRequestModel.settClass(TrilogyEvaluateDataGW.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }


    /**
     * selected is left out when null or empty, so clearing a selection sends only the attribute
     * name.
     */
    public void saveSelectedSymptons(GWResponseListener listener, String name, String selected) {

        Map<String, Object> body = new HashMap<>();
        body.put("attr", name);
        if (!TextUtils.isEmpty(selected))
            body.put("selected", selected);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/user/1.0/md_user_save_selected");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Static, so it is called without getInstance. Empty body, parsed as CourseListData.
     */
    public static void getKnowlegesInfo(GWResponseListener listener) {
        HashMap<String, Object> body = new HashMap<>();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/trilog/1.0/md_trilog_knowleges_info");
        gwRequestModel.settClass(CourseListData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * value and time are always sent, and remark only when non-empty. id 0 or above is sent as
     * record_id, so 0 is sent while -1 is left out. The reply is parsed as WeightToastData.
     */
    public void saveNewBodyWeight(GWResponseListener listener, BodyweightUpLoadData data) {
        Map<String, Object> body = new HashMap<>();
        body.put("value", data.getValue());
        body.put("time", data.getTime());
        String s = data.getRemark();
        if (!TextUtils.isEmpty(s))
            body.put("remark", s);
        if (data.getId() >= 0)
            body.put("record_id", data.getId());
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/user/1.0/md_user_save_dynamic_weight");
        gwRequestModel.settClass(WeightToastData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Builds the same body, path and result class as saveNewBodyWeight.
     */
    public void saveNewBodyWeightIncludeToast(GWResponseListener listener, BodyweightUpLoadData data) {
        Map<String, Object> body = new HashMap<>();
        body.put("value", data.getValue());
        body.put("time", data.getTime());
        String s = data.getRemark();
        if (!TextUtils.isEmpty(s))
            body.put("remark", s);
        if (data.getId() >= 0)
            body.put("record_id", data.getId());
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/user/1.0/md_user_save_dynamic_weight");
        gwRequestModel.settClass(WeightToastData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * high and low are each sent only when above 0, so one can go without the other. time is
     * always sent, and record_id follows the id 0-or-above rule.
     */
    public void saveNewBloodPressure(GWResponseListener listener, BloodPressureUploadData data) {
        Map<String, Object> body = new HashMap<>();
        if (data.getHigh() > 0)
            body.put("high", data.getHigh());
        if (data.getLow() > 0)
            body.put("low", data.getLow());
        body.put("time", data.getTime());
        if (!TextUtils.isEmpty(data.getRemark()))
            body.put("remark", data.getRemark());
        if (data.getId() >= 0)
            body.put("record_id", data.getId());
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/user/1.0/md_user_save_blood_pressure");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    public void saveNewBloodFat(GWResponseListener listener, BloodFatUploadData data) {
        Map<String, Object> body = new HashMap<>();
        // Each lab value is text that may carry a unit after a space, and only the part before the
        // first space is sent. Example: "5.2 mmol/L" sends "5.2". A null or empty value leaves its
        // key out.
        if (!TextUtils.isEmpty(data.getTc()))
            body.put("tc", data.getTc().split(" ")[0]);
        if (!TextUtils.isEmpty(data.getHdlc()))
            body.put("hdlc", data.getHdlc().split(" ")[0]);
        if (!TextUtils.isEmpty(data.getTg()))
            body.put("tg", data.getTg().split(" ")[0]);
        if (!TextUtils.isEmpty(data.getLdlc()))
            body.put("ldlc", data.getLdlc().split(" ")[0]);
        // The remark is sent whole.
        if (!TextUtils.isEmpty(data.getRemark()))
            body.put("remark", data.getRemark());
        if (data.getId() >= 0)
            body.put("record_id", data.getId());
        // time is put after the optional fields and is always sent.
        body.put("time", data.getTime());
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/user/1.0/md_user_save_blood_fat");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    public void saveNewKidneyFunc(GWResponseListener listener, KidneyFuncUploadData data) {
        Map<String, Object> body = new HashMap<>();
        // Zero is accepted here; only a negative acr or alb is left out. The remark is sent whole
        // as in saveNewBloodFat.
        if (data.getAcr() >= 0)
            body.put("acr", data.getAcr());
        if (data.getAlb() >= 0)
            body.put("alb", data.getAlb());
        if (!TextUtils.isEmpty(data.getRemark()))
            body.put("remark", data.getRemark());
        // time is always sent, and record_id follows the same id 0-or-above rule as the other save
        // methods.
        body.put("time", data.getTime());
        if (data.getId() >= 0)
            body.put("record_id", data.getId());
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/user/1.0/md_user_save_renal_function");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * value and time are always sent. record_id goes only when id is 0 or above.
     */
    public void saveNewhba1C(GWResponseListener listener, Hba1cUploadData data) {
        Map<String, Object> body = new HashMap<>();
        body.put("value", data.getValue());
        body.put("time", data.getTime());
        // As in saveNewBloodFat and saveNewKidneyFunc, the remark is sent whole.
        String s = data.getRemark();
        if (!TextUtils.isEmpty(s))
            body.put("remark", s);
        if (data.getId() >= 0)
            body.put("record_id", data.getId());
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/user/1.0/md_user_save_dynamic_hba1c");
        gwRequestModel.settClass(BodyweightUpLoadData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    public void saveNewWaistHip(GWResponseListener listener, WaistHipLineUpData data) {
        Map<String, Object> body = new HashMap<>();
        // Waist and hip are each sent only when above 0, and time always.
        if (data.getWaist() > 0)
            body.put("waist", data.getWaist());
        if (data.getHip() > 0)
            body.put("hip", data.getHip());
        String s = data.getRemark();
        if (!TextUtils.isEmpty(s))
            body.put("remark", s);
        if (data.getId() >= 0)
            body.put("record_id", data.getId());
        body.put("time", data.getTime());
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/user/1.0/md_user_save_waist_hip");
        gwRequestModel.settClass(BodyweightUpLoadData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * The 1.0 bind call puts the hospital code under "code", unlike the 2.0 calls' "hospitalCode".
     * Each value is left out when null, and the reply is parsed as UserHospitalHistoryData like
     * getUserHospitalHistory.
     */
    public void bindUserAndHosptialRelation(final GWResponseListener listener, String mobile, String userName, String hospitalCode) {
        Map<String, Object> body = new HashMap();
        if (null != mobile) {
            body.put("mobile", mobile);
        }
        if (null != userName) {
            body.put("userName", userName);
        }
        if (null != hospitalCode) {
            body.put("code", hospitalCode);
        }
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/hospital/1.0/md_bindUserAndHospitalRelation");
        gwRequestModel.settClass(UserHospitalHistoryData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }


    /**
     * The plan id goes under "medicationPlanId", the key saveMedical also uses.
     */
    public void delteMedicalDelete(final GWResponseListener listener, int planId) {
        Map<String, Object> body = new HashMap();
        body.put("medicationPlanId", planId);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/medication/1.0/md_medication_plan_delete");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * Empty body to the medication search-delete path. Only a BaseModel comes back.
     */
    public void searchMedicalDelete(GWResponseListener listener) {

        HashMap<String, Object> body = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/medication/1.0/md_medication_search_delete");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * All four fields are put without checks: a null remark is sent as null, and the drug list is
     * posted as it is.
     */
    public void saveMedical(GWResponseListener listener, int planId, List data,
                            long startime, String remark) {
        Map<String, Object> body = new HashMap<>();
        body.put("medicationPlanId", planId);
        body.put("drugList", data);
        body.put("startTime", startime);
        body.put("remark", remark);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/medication/2.0/md_medication_plan_save");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }


    /**
     * Uses the same hospital filters as the QR list lookup: a string hospital id, department and
     * ward only above 0, bed and name only when not null. It sends no bindType. setList(true) is
     * set with String as the element class.
     */
    public void getPatientBedNumber(GWResponseListener listener, long hospitalId, long departmentId, long wardId, String beadNumber, String pationName) {
        Map<String, Object> body = new HashMap<>();
        body.put("hospitalId", String.valueOf(hospitalId));
        if (departmentId > 0) body.put("departmentId", departmentId);
        if (wardId > 0) body.put("wardId", wardId);
        if (beadNumber != null) body.put("bedNumber", beadNumber);
        if (pationName != null) body.put("userName", pationName);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/hospital/2.0/md_patient_beds");
        gwRequestModel.settClass(String.class);
        gwRequestModel.setList(true);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Empty body to the disease photo options path, parsed as DiseasePhotosOptionResult.
     */
    public void getDiseasePhotosOption(GWResponseListener listener) {
        Map<String, Object> body = new HashMap<>();

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.settClass(DiseasePhotosOptionResult.class);
        gwRequestModel.setBodyMap(body);
        gwRequestModel.setApiPath("api/user/1.0/dm_disease_photos_option");
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * The package names go under "packageList" as given. The result class is plain Object.
     */
    public void saveUserServers(GWResponseListener listener, List<String> serPackges) {
        Map<String, Object> body = new HashMap<>();

        body.put("packageList", serPackges);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/user/1.0/md_service_package_save");
        gwRequestModel.settClass(Object.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);

    }

    /**
     * Uploads many sugar readings in one request under "sugars". When dataList is null or empty,
     * nothing is sent and the listener is never called.
     */
    public void patchSugarData(GWResponseListener listener, List<SugarData> dataList) {

        if (dataList == null || dataList.size() == 0)
            return;
        List<Map<String, Object>> body2 = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            SugarData data1 = dataList.get(i);
            Map<String, Object> body1 = new HashMap<>();
            body1.put("value", data1.getValue());
            // The int timing code is turned into the period text by
            // SugarDataUtil.periodInt2String, as querySugarDataOne does.
            body1.put("period", SugarDataUtil.periodInt2String(data1.getCollectTiming()));
            // Every record in the batch goes with a fixed empty desc.
            body1.put("desc", "");
            body1.put("date", data1.getCollectTime());
            // The reading's collect method is sent under "source".
            body1.put("source", data1.getCollectMethod());
            body2.add(body1);
        }
        Map<String, Object> body = new HashMap<>();
        body.put("sugars", body2);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/bloodsugar/2.0/md_batchUploadSugars");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * value stays a string, and the id argument is sent under "time".
     */
    public void updateGestationWeight(GWResponseListener listener, String value, long id) {
        Map<String, Object> body = new HashMap<>();
        body.put("value", value);
        body.put("time", id);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/user/1.0/md_update_gestation_weight");
        gwRequestModel.settClass(GestationWeightData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * attr is fixed to "weight", limit is 20, and page is sent as given.
     */
    public void queryGestationWeight(GWResponseListener listener, int page) {
        Map<String, Object> body = new HashMap<>();
        body.put("attr", "weight");
        body.put("limit", 20);
        body.put("page", page);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/user/1.0/md_get_gestation_weight_list");
        gwRequestModel.settClass(GestationWeightData.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Same path and limit as the paged overload, but with no page.
     */
    public void queryMedicalInfoDatas(GWResponseListener listener, String key) {
        Map<String, Object> body = new HashMap<>();
        body.put("attr", key);
        body.put("limit", 20);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/user/1.0/md_user_get_simple_dynamic");
        gwRequestModel.settClass(SimpleDynamicGW.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Removes one record of the given attribute by record_id.
     */
    public void delMedicalInfo(GWResponseListener listener, String key, int remcordId) {
        Map<String, Object> body = new HashMap<>();
        body.put("attr", key);
        body.put("record_id", remcordId);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/user/1.0/md_user_record_del");
        gwRequestModel.settClass(BaseModel.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Maps one field key to one body entry and picks the target path. Most keys save to
     * md_user_save_basic_info, while the two baby codes go to md_babyInfoSubmit. Any other key
     * throws a RuntimeException before any request is built, so callers must pass one of the
     * listed values.
     */
    public void saveHealthFileBaseInfo(GWResponseListener listener, int key, String param) {

        Map<String, Object> body = new HashMap<>();
        boolean isBasicInfo = false;

        // Each case puts one entry, so a call changes one field. The accepted keys are 1 to 9, the
        // four public codes, 1007, 1008, 1010 and 1111.
        switch (key) {
            case 1:
                body.put("height", param);
                isBasicInfo = true;
                break;
            case 2:
                body.put("diabetes_type", param);
                isBasicInfo = true;
                break;
            case 3:
                body.put("sex", param);
                isBasicInfo = true;
                break;
            case 4:
                body.put("treatment", param);
                isBasicInfo = true;
                break;
            case 5:
                body.put("insulin_scheme", param);
                isBasicInfo = true;
                break;
            case 6:
                body.put("diabetes_generation_type", param);
                isBasicInfo = true;
                break;
            case 7:
                body.put("smoke", param);
                isBasicInfo = true;
                break;
            case 8:
                // Cases 8 and 9 parse param as yyyy-MM-dd text through TimeUtil.getDateFromStr
                // before putting it; the other cases send param as the raw string.
                body.put("confirmed_time", TimeUtil.getDateFromStr(param, "yyyy-MM-dd"));
                isBasicInfo = true;
                break;
            case 9:
                body.put("birthday", TimeUtil.getDateFromStr(param, "yyyy-MM-dd"));
                isBasicInfo = true;
                break;
            case USER_NAME:

                body.put("name", param);
                isBasicInfo = true;
                break;
            case USER_WEIGHT:
                body.put("weight", param);
                isBasicInfo = true;
                break;
            // The baby codes leave isBasicInfo false, which sends them to the baby-info path
            // below.
            case BAYE_WEIGHT_CODE:
                body.put("babyWeight", param);
                break;
            case BAYE_SUGAR_CODE:

                body.put("babySugar", param);

                break;
            case 1007:
                body.put("preconceptionWeight", param);
                isBasicInfo = true;
                break;
            case 1008:
                body.put("vitaminD25", param);
                isBasicInfo = true;
                break;
            case 1010:
                body.put("ketone", param);
                isBasicInfo = true;
                break;
            case 1111:
                body.put("dueDate", param);
                isBasicInfo = true;
                break;
            // Reached for any key not listed above. The exception comes before the listener is
            // set, so no callback follows.
            default:
                throw new RuntimeException("has not the right keywords");
        }

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);


        gwRequestModel.settClass(HealthFileBeforeData.class);
        gwRequestModel.setBodyMap(body);
        // The path is chosen after the switch, so one request model serves both targets with the
        // same HealthFileBeforeData result class.
        if (isBasicInfo) {
            gwRequestModel.setApiPath("api/user/1.0/md_user_save_basic_info");
        } else {
            gwRequestModel.setApiPath("api/user/1.0/md_babyInfoSubmit");
        }

        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * The user id is the signed-in uid at call time, and the reply is read as a Boolean.
     */
    public void querySignToday(GWResponseListener listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("userId", BaseCommonUtil.getUid());
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(listener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setApiPath("api/appindex/1.0/md_appindex_isUserSignToday");
        gwRequestModel.settClass(Boolean.class);
        gwRequestModel.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * One queue shared by every Volley call in this class. It is made on first use and never set
     * back to null here.
     */
    private static RequestQueue volleyQueue;

    /**
     * The requests of the older diagnosis steps: body is posted as JSON to url (over https) with Volley, and the
     * answer's text (or the error's message) goes to the listener under url as given, which the screens compare with
     * the address they asked.
     */
    private static void volleyPost(final MedicalVolleyListener listener, final String url, Map<String, Object> body) {
        // Built from the application context, so the queue holds no reference to the calling
        // screen.
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(BaseCommonUtil.context.getApplicationContext());
        }
        // An address that starts with the http scheme gets https in its place; any other address
        // is left as is. The body is turned into JSON by MedicalBaseRequest.gson.
        volleyQueue.add(new JsonRequest<String>(Request.Method.POST, url.replaceFirst("^http://", "https://"), MedicalBaseRequest.gson.toJson(body),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // url here is the address as passed in, not the rewritten one, so
                        // listeners compare against what they asked for.
                        listener.successResult(response, url);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A Throwable's message can be null, so the listener may get a null text
                        // here.
                        listener.errorResult(error.getMessage(), url);
                    }
                }) {
            /** The signed-in user's token, as the gateway requests send it. */
            @Override
            public Map<String, String> getHeaders() {
                // A new map is made for each call, and only the token header is added, as
                // String.valueOf of whatever getToken returns.
                Map<String, String> headers = new HashMap<>();
                headers.put("Token", String.valueOf(BaseCommonUtil.getToken()));
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Decodes the bytes with the charset named in the response headers, falling back
                // to PROTOCOL_CHARSET, JsonRequest's UTF-8, when none is named.
                String text;
                try {
                    text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                } catch (UnsupportedEncodingException e) {
                    // If the named charset is not supported, the platform default charset is used
                    // instead.
                    text = new String(response.data);
                }
                // Passing the parsed cache headers lets Volley's cache follow the server's
                // headers.
                return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
            }
        });
    }

    /**
     * Empty body. The address comes from MedicalApi.CHOOSE_CROWDLIST_PATH and is rewritten to
     * https by volleyPost if needed.
     */
    public void chooseCrowdList(MedicalVolleyListener listener) {
        volleyPost(listener, MedicalApi.CHOOSE_CROWDLIST_PATH, new HashMap<String, Object>());
    }

    /**
     * Volley form of chooseConditionList: the same typeValue, but the listener gets raw JSON text.
     */
    public void chooseConditionListF(MedicalVolleyListener listener, String typeValue) {
        Map<String, Object> body = new HashMap<>();
        body.put("typeValue", typeValue);
        volleyPost(listener, "http://api.app.example/medical/diagnoseStep/chooseConditionList", body);
    }

    /**
     * The user's BMI entries go under "bmilist", with inputType and typeValue.
     */
    public void nextStepPresure(MedicalVolleyListener listener, List<BMIData.BmilistData> bmiList, String inputType, String typeValue) {
        volleyPost(listener, "http://api.health-app.example/medical/diagnoseStep/nextStep", nextStepBody("bmilist", bmiList, inputType, typeValue));
    }

    /**
     * The chosen complications go under "complicationList".
     */
    public void nextStepComp(MedicalVolleyListener listener, List<CommitHFSData> selectedList, String inputType, String typeValue) {
        volleyPost(listener, "http://api.health-app.example/medical/diagnoseStep/nextStep", nextStepBody("complicationList", selectedList, inputType, typeValue));
    }

    /**
     * The chosen treatment plans go under "treatPlanList"; chooseType fills the inputTypeValue
     * field.
     */
    public void nextStepF(MedicalVolleyListener listener, List<CommitTPData> commitList, String chooseType, String typeValue) {
        volleyPost(listener, "http://api.app.example/medical/diagnoseStep/nextStep", nextStepBody("treatPlanList", commitList, chooseType, typeValue));
    }

    /**
     * A step's answers: what the user chose under listKey, the step's input type and the crowd's type value.
     */
    private static Map<String, Object> nextStepBody(String listKey, List<?> list, String inputType, String typeValue) {
        // No null checks are made: a null list or type is put as null.
        Map<String, Object> body = new HashMap<>();
        body.put(listKey, list);
        body.put("inputTypeValue", inputType);
        body.put("typeValue", typeValue);
        return body;
    }

    /**
     * The older sport and diet screens' requests, answered as JSON text under each address below.
     */
    public void getSportList(MedicalVolleyListener listener, long lastId) {
        // lastId marks where the next page of sports starts.
        Map<String, Object> body = new HashMap<>();
        body.put("lastId", lastId);
        volleyPost(listener, "http://api.health-app.example/medical/sports/index", body);
    }

    /**
     * lastDate marks where the next page of history records starts.
     */
    public void getHistorySportList(MedicalVolleyListener listener, long lastDate) {
        Map<String, Object> body = new HashMap<>();
        body.put("lastDate", lastDate);
        volleyPost(listener, "http://api.health-app.example/medical/sports/historyRecord", body);
    }

    /**
     * The sport id goes under "id", unlike getNewSportDetail's "sportId".
     */
    public void getSportDetail(MedicalVolleyListener listener, long sportId) {
        Map<String, Object> body = new HashMap<>();
        body.put("id", sportId);
        volleyPost(listener, "http://api.health-app.example/medical/sports/detail", body);
    }

    /**
     * The save data's fields become the body through objectBody.
     */
    public void firstSubmitSport(MedicalVolleyListener listener, SportingSaveData data) {
        volleyPost(listener, "http://api.health-app.example/medical/sports/firstSubmit", objectBody(data));
    }

    /**
     * Same conversion as firstSubmitSport, for the second submit.
     */
    public void secondSubmitSport(MedicalVolleyListener listener, SportSSubmitData data) {
        volleyPost(listener, "http://api.service.example/medical/sports/secondSubmit", objectBody(data));
    }

    /**
     * dineType, the last cid shown and the page size are sent as given.
     */
    public void receipeList(MedicalVolleyListener listener, String dineType, int lastCid, int pageSize) {
        Map<String, Object> body = new HashMap<>();
        body.put("dineType", dineType);
        body.put("lastCid", lastCid);
        body.put("pageSize", pageSize);
        volleyPost(listener, "http://api.example/medical/diet/receipeList", body);
    }

    /**
     * The recipe cid is the only field.
     */
    public void receipeDetail(MedicalVolleyListener listener, int cid) {
        Map<String, Object> body = new HashMap<>();
        body.put("cid", cid);
        volleyPost(listener, "http://api.example/medical/diet/receipeDetail", body);
    }

    /**
     * Records the chosen recipe for a meal type at eatingTime.
     */
    public void chooseMyDiet(MedicalVolleyListener listener, String dineType, int cid, long eatingTime) {
        Map<String, Object> body = new HashMap<>();
        body.put("dineType", dineType);
        body.put("cid", cid);
        body.put("eatingTime", eatingTime);
        volleyPost(listener, "http://api.example/medical/diet/chooseMyDiet", body);
    }

    /**
     * A null date is put into the body as null.
     */
    public void dietIndex(MedicalVolleyListener listener, Long date) {
        Map<String, Object> body = new HashMap<>();
        body.put("date", date);
        volleyPost(listener, "http://api.health-app.example/medical/diet/index", body);
    }

    /**
     * The type string goes under "type".
     */
    public void guideRule(MedicalVolleyListener listener, String type) {
        Map<String, Object> body = new HashMap<>();
        body.put("type", type);
        volleyPost(listener, "http://api.health-app.example/medical/diet/guideRule", body);
    }

    /**
     * The fields of data as a request body.
     */
    private static Map<String, Object> objectBody(Object data) {
        // Round-trips the object through JSON, so its fields become map entries under their JSON
        // names. Gson reads untyped numbers as Double, so numeric fields reach the body as Double
        // values.
        return MedicalBaseRequest.gson.fromJson(MedicalBaseRequest.gson.toJson(data), new TypeToken<Map<String, Object>>() {
        }.getType());
    }

}
