/*
 * Turns a page identifier string, with an optional JSON or plain-text parameter and an optional
 * typed value, into navigation. getIntent maps each known identifier to an Intent for the matching
 * screen, and startIntent launches that Intent only when it names a component. Some identifiers do
 * the work themselves instead of returning a launchable Intent: they open an IM chat, fetch the
 * coin balance before an order screen, or call cstService, which asks the server for a
 * customer-service agent and then opens or looks up that chat. Several branches also write shared
 * static state before navigating: MainActivity_pt_new.pageIndex selects the main tab, and
 * indexTipKey records which pregnancy-related identifier was followed.
 */
package com.welletix.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.welletix.action.IMActionUtil;
import com.welletix.action.OpenActionUtil;
import com.welletix.activity.LittleQMainActivity;
import com.welletix.activity.NewRecipeActivity;
import com.welletix.activity.drug_scan.DrugScanActivity;
import com.welletix.activity.invite_code.RecommendActivity;
import com.welletix.activity.main.MainActivity_pt_new;
import com.welletix.activity.notice.MsgCenterActivity;
import com.welletix.area_patient.area_clinic.DoctorDetailActivity;
import com.ixrelor.area_patient.area_clinic.FindDoctorActivity;
import com.ixrelor.area_patient.area_clinic.HealthGuideActivity;
import com.welletix.area_patient.area_clinic.ReportPreviewActivityNew;
import com.welletix.area_patient.area_home.BannerActivity;
import com.welletix.area_patient.area_home.CommitOrderActivity;
import com.welletix.area_patient.area_home.GiftListPOJO;
import com.welletix.area_patient.area_home.OrderDetailActivity;
import com.welletix.area_patient.area_login.ChangeMobileActivity;
import com.welletix.area_patient.area_login.LoginActivity;
import com.ixrelor.area_patient.area_login.WebviewActivity;
import com.welletix.area_patient.area_mine.AboutActivity;
import com.welletix.area_patient.area_mine.CoinRuleActivity;
import com.welletix.area_patient.area_mine.MineAPI;
import com.welletix.area_patient.area_mine.MyTargetActivity;
import com.welletix.area_patient.area_mine.MyTaskActivity;
import com.welletix.area_patient.area_mine.PersonInfoActivity;
import com.welletix.area_patient.area_mine.alarm.MyRemindActivity;
import com.welletix.area_patient.area_recipe.MyFavoriteActivity;
import com.welletix.area_patient.area_recipe.MyShareFoodActivity;
import com.welletix.area_patient.area_recipe.ShareFoodActivity;
import com.welletix.area_patient.area_recipe.UploadPhotoActivity;
import com.ixrelor.area_patient.area_service.FeedbackActivity;
import com.ixrelor.area_patient.area_service.ServiceActivity;
import com.welletix.area_patient.area_share.ShareActivity;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.model.IMConsultModel;
import com.welletix.im.model.RichLinkModel;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;
import com.welletix.model.CstServicePOJO;
import com.welletix.model.InforMsgData;
import com.welletix.model.MyCoinPOJO;
import com.welletix.model.PushData;
import com.welletix.patient.network.PTApiManager;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.model.LanvavioParamEvent;
import com.dorsafen.activity.diagnose.CommonDiseaseActivity;
import com.dorsafen.activity.diagnose.HighRiskModelChoiceActivity;
import com.dorsafen.activity.diagnose.gestation.ChooseDiseaseTypeActivity;
import com.dorsafen.activity.diagnose.gestation.GestationNoteBloodPressureActivity;
import com.dorsafen.activity.diagnose.gestation.GestationNoteWeightActivity;
import com.dorsafen.activity.diagnose.htHomeNeed.HomeNeedChildBirthDayActivity;
import com.dorsafen.activity.diagnose.htHomeNeed.HomeNeedChooseDiseaseTypeActivity;
import com.dorsafen.activity.diagnose.htHomeNeed.HomeNeedGestationBMIActivity;
import com.dorsafen.activity.diagnose.htHomeNeed.HomeNeedHTAfterDeliverChooseDiabetesTypeActivity;
import com.dorsafen.activity.diagnose.htHomeNeed.HomeNeedHTPostpartumOGTTActivity;
import com.dorsafen.activity.diagnose.htHomeNeed.HomeNeedHighRiskModelChoiceActivity;
import com.dorsafen.activity.dietnew.DietMainActivityNew;
import com.dorsafen.activity.healthfile.HealthFileHomeActivty;
import com.dorsafen.activity.healthfile.MedicalInfoCRUDActivity;
import com.dorsafen.activity.medication.MedicalRegimenRecordsActivity;
import com.dorsafen.activity.other.LoseWeightActivity;
import com.dorsafen.activity.other.ReportEntranceActivity;
import com.dorsafen.activity.other.SugarTableActivity;
import com.dorsafen.activity.sport.DoExercisesActivity;
import com.dorsafen.activity.sport.SportPlanActivity;
import com.dorsafen.activity.sport.SportsRankActivity;
import com.dorsafen.activity.trilogy.DiabeteTrilogyActivity;
import com.dorsafen.activity.trilogy.WIKIActivity;
import com.dorsafen.activity.trilogy.WikiListActivity;
import com.dorsafen.activity.trilogy.WikiListActivityForOtherDisease;
import com.dorsafen.area_sugar.ImportActivity;
import com.dorsafen.area_sugar.SugarActivity;
import com.dorsafen.model.DiseaseTypeData;
import com.dorsafen.model.HomeMiddleData;
import com.dorsafen.tool.FlutterUtil;
import com.dorsafen.tool.MedicalServiceRouterUtil;
import com.dorsafen.tool.SugarDataUtil;
import com.dorreza.LoginHelper;
import com.ixrelor.myinfo.MyInfoUtil;
import com.ixrelor.util.DiseaseTypeUtils;
import com.lanvavio.bll.activity.ShopActivityNew;


import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so callers use them without an instance; the only state of its own is
 * indexTipKey, and getIntent also writes the main activity's static tab index.
 */
public class IntentUtil {

    /**
     * Set by the pregnancy-related branches of getIntent to the identifier that was routed, for
     * example per-post-ogtt-6. Nothing here clears it, so it keeps the last such identifier until
     * another of those branches overwrites it.
     */
    public static String indexTipKey = "";

    /**
     * Overload without a typed value. Branches that inspect value, such as notify-entry-chat and
     * page-im-report, then see null.
     */
    public static void startIntent(String pageId, BaseTopActivity activity, String pageParam) {
        startIntent(pageId, activity, pageParam, (Object)null);
    }
    
    /**
     * Forwards to the same four-argument overload as the three-argument form with a null value, so
     * the flag does not change routing.
     */
    public static void startIntent(String pageId, BaseTopActivity activity, String pageParam,boolean baseActivity) {
        startIntent(pageId, activity, pageParam, (Object)null);
    }

    @SuppressWarnings("ConstantConditions")
    public static <T> void startIntent(String pageId, BaseTopActivity activity, String pageParam, T value) {
        // The heart-rate identifier is checked before getIntent, because it is logged and then
        // opened through FlutterUtil.heartRatePage rather than through an Intent. The method
        // returns right after, so getIntent never sees this identifier.
        if("page-heart-rate".equals(pageId)){
            LogController.insertLog("event-servicemanage-heartrate");
            FlutterUtil.heartRatePage(activity);
            return;
        }
        // getIntent returns null for unknown identifiers, for caught errors and for branches that
        // navigate on their own. It can also return an Intent with no component when a branch only
        // ran side effects, as page-submit and page-consultation-service-im do. The component
        // check keeps such an empty Intent from being started.
        Intent intent = getIntent(pageId, activity, pageParam, value);
        if(intent != null && intent.getClass() != null && intent.getComponent() != null){
            activity.startActivity(intent);
        }
    }

    /**
     * Opens a direct chat with toId, or the default customer-service flow when toId is null.
     */
    public static void startChatActivity(Activity activity, Long toId) {
        startChatActivity(activity, toId, null);
    }

    public static void startChatActivity(Activity activity, RichLinkModel richLinkModel) {
        startChatActivity(activity, null, richLinkModel);
    }

    /**
     * A non-null toId always wins: that chat opens directly and any rich link is not forwarded.
     * Only when toId is null does the rich link matter, choosing between the two cstService forms.
     * Passing the application context makes cstService add FLAG_ACTIVITY_NEW_TASK to the chat
     * Intent it builds.
     */
    public static void startChatActivity(Activity activity, Long toId, RichLinkModel richLinkModel) {
        if (richLinkModel == null) {
            if (toId != null) {
                IMActionUtil.startChatActivity(activity, toId);
            } else {
                cstService(activity.getApplicationContext());
            }
        } else {
            if (toId != null) {
                IMActionUtil.startChatActivity(activity, toId);
            } else {
                cstService(activity.getApplicationContext(), richLinkModel);
            }
        }
    }

    /**
     * Passes the Activity itself, so cstService starts the chat without FLAG_ACTIVITY_NEW_TASK.
     * The rich-link overload below passes the application context instead and so gets the flag.
     */
    public static void startServiceChatActivity(Activity activity) {
        cstService(activity);
    }

    public static void startServiceChatActivity(Activity activity, RichLinkModel richLinkModel) {
        cstService(activity.getApplicationContext(), richLinkModel);
    }

    /**
     * Same as the four-argument getIntent with a null value.
     */
    @Nullable
    public static <T> Intent getIntent(String pageId, Context context, String pageParam) {
        return getIntent(pageId, context, pageParam, null);
    }

    /**
     * 根据页面标识构建跳转的Intent，无需跳转或出错时返回null
     * @param pageId
     * @param context
     * @return
     */
    @Nullable
    public static <T> Intent getIntent(String pageId, Context context, String pageParam, T value) {
        // Each branch configures this Intent, replaces it, sets it to null or returns null early.
        // Any exception from JSON parsing, number parsing or a null dereference lands in the catch
        // at the end and makes the result null.
        Intent intent;
        try {
            intent = new Intent();

            // The login gate runs first. When LoginHelper says this page and parameter need login
            // and the user is a visitor, the login screen replaces whatever the identifier would
            // open, and none of the side effects below run. A null pageId skips the gate and
            // reaches the home branch.
            if (pageId != null && LoginHelper.getInstance().isNeedLogin(pageId, pageParam) && LoginHelper.getInstance().isVisitor()) {
                intent.setClass(context, LoginActivity.class);
            } else if(pageId == null || "page-index".equals(pageId)){
                intent.putExtra("showHome", true);
                MainActivity_pt_new.pageIndex = 0;
                intent.setClass(context, MainActivity_pt_new.class);
            } else if (pageId.equals("page-forum-home")) {
                MainActivity_pt_new.pageIndex = 1;
                intent.setClass(context, MainActivity_pt_new.class);
            } else if (pageId.equals("page-mall")) {
                // The mall parameter is forwarded over EventBus as a LanvavioParamEvent tagged
                // shop before the main activity is opened. Text wrapped in braces is parsed as
                // JSON, and only its subPageParam is posted, and only when it is non-empty. Any
                // other non-empty text is posted as it is. Example: {"subPageParam":"x"} posts x,
                // abc posts abc, and {} posts nothing. Braced text that is not valid JSON throws,
                // which makes the result null.
                if (!TextUtils.isEmpty(pageParam)) {
                    if (pageParam.startsWith("{") && pageParam.endsWith("}")) {
                        JSONObject object = new JSONObject(pageParam);
                        String param = object.optString("subPageParam", "");
                        if (!TextUtils.isEmpty(param)) {
                            EventBus.getDefault().post(new LanvavioParamEvent("shop", param));
                        }

                    } else {
                        EventBus.getDefault().post(new LanvavioParamEvent("shop", pageParam));
                    }
                }
                MainActivity_pt_new.pageIndex = 3;
                intent.setClass(context, MainActivity_pt_new.class);
            } else if (pageId.equals("page-diagnostic-procedure-gestation-type")) {
                // The retest flag is set true only on this entry to the disease-type screen.
                intent.putExtra(ChooseDiseaseTypeActivity.IS_NEED_SHOW_RETEST, true);
                intent.setClass(context, ChooseDiseaseTypeActivity.class);
            }else if (pageId.equals("page-message-center")) {
                intent.setClass(context, MsgCenterActivity.class);
            } else if (pageId.equals("page-sign")) {
                // page-sign and page-mycoin open the same web page inside ShopActivityNew through
                // the PageToUrl extra. page-convert and page-change-record use the same base
                // address with a different fragment.
                intent.setClass(context, ShopActivityNew.class);
                intent.putExtra(LanvavioActionHandler.PageToUrl, "https://static.health-app.example/collection/yunbi-center/dist/index.html?hidenav=true");
            } else if (pageId.equals("page-record")) {
                intent.setClass(context, SugarTableActivity.class);
            } else if (pageId.equals("page-import-history")) {
                intent.setClass(context, ImportActivity.class);
            }
			
			//孕期相关页面
            else if (pageId.equals("per-pre-ogtt-24")) {
                // Each pregnancy-related identifier stores itself in indexTipKey before choosing
                // its screen. Two pairs share a screen: the two data-complete identifiers open the
                // BMI screen, and the two baby-date identifiers open the birthday screen.
                indexTipKey = pageId;
                intent.setClass(context, HomeNeedChooseDiseaseTypeActivity.class);
            }else if(pageId.equals("per-pre-data-complete") || pageId.equals("per-post-date-complete")){
                indexTipKey = pageId;
                intent.setClass(context, HomeNeedGestationBMIActivity.class);
            }else if(pageId.equals("per-pre-baby-36") || pageId.equals("per-post-baby-date")){
                indexTipKey = pageId;
                intent.setClass(context, HomeNeedChildBirthDayActivity.class);
            }else if(pageId.equals("per-post-ogtt-6")){
                indexTipKey = pageId;
                intent.setClass(context, HomeNeedHTPostpartumOGTTActivity.class);
            }else if(pageId.equals("per-post-hight-12")){
                indexTipKey = pageId;
                intent.setClass(context, HomeNeedHighRiskModelChoiceActivity.class);
            }else if(pageId.equals("per-post-check-12")){
                indexTipKey = pageId;
                intent.setClass(context, HomeNeedHTAfterDeliverChooseDiabetesTypeActivity.class);
            }else if (pageId.equals("page-bariatric-surgery")) {
                intent.setClass(context, LoseWeightActivity.class);
            } else if (pageId.equals("page-dietary")) {
                intent.setClass(context, NewRecipeActivity.class);
            } else if (pageId.equals("page-my-dietary-upload")) {
                // foodid is read from the JSON as a string and parsed to int. A missing key or a
                // non-numeric value throws and makes the whole result null. An empty pageParam
                // skips the extra and still opens the upload screen.
                if (!TextUtils.isEmpty(pageParam)) {
                    JSONObject object = new JSONObject(pageParam);
                    intent.putExtra("foodid", Integer.parseInt(object.getString("foodid")));
                }
                intent.setClass(context, UploadPhotoActivity.class);
            } else if (pageId.equals("page-medical-glucose")) {
                intent.setClass(context, SugarTableActivity.class);
            } else if (pageId.equals("page-dietary-share-list")) {
                intent.setClass(context, ShareFoodActivity.class);
            } else if (pageId.equals("page-my-dietary")) {
                intent.setClass(context, MyShareFoodActivity.class);
            } else if (pageId.equals("page-doctor")) {
                intent.setClass(context, FindDoctorActivity.class);
            } else if (pageId.equals("page-diagnostic-procedure-person-HIGH_FACTOR_SCREEN")) {
                intent.putExtra("typeValue", "HIGH_FACTOR_SCREEN");
                intent.setClass(context, HighRiskModelChoiceActivity.class);
            } else if (pageId.equals("page-diagnostic-procedure-person-TREAT_PLAN")) {
                intent.putExtra("typeValue", "TREAT_PLAN");
                intent.setClass(context, CommonDiseaseActivity.class);
            } else if (pageId.startsWith("page-doctor-detail")) {
                long conId = 0;
                if (TextUtils.isEmpty(pageParam)) {
                    conId = Long.parseLong(pageId.substring("page-doctor-detail".length() + 1));
                } else {
                    JSONObject jsonObject = new JSONObject(pageParam);
                    conId = Long.parseLong(jsonObject.getString("conId"));
                }
                intent.setClass(context, DoctorDetailActivity.class);
                intent.putExtra("conId", conId);
            } else if (pageId.equals("page-diagnostic-procedure-TYPE")) {
                intent.setClass(context, CommonDiseaseActivity.class);
            } else if (pageId.equals("page-consultation-service-im")) {
                // pageParam is read with Gson into IMConsultModel. Any rich link is marked
                // DIRECT_SENDING_RICHLINK before the chat opens. Without a toId nothing starts. In
                // both cases the returned Intent has no component, so startIntent ignores it.
                IMConsultModel consultModel = GsonUtil.getCommonGson().fromJson(pageParam,
                        IMConsultModel.class);
                if (consultModel.getRichLink() != null) {
                    consultModel.getRichLink().setOpt(RichLinkModel.IMOption.DIRECT_SENDING_RICHLINK);
                }
                if (consultModel.getToId() != null) {
                    IMActionUtil.startChatActivity(context, consultModel.getToId(), consultModel.getRichLink());
                }
            } else if (pageId.equals("page-customer-service-im")) {
                // This branch has its own try, so JSON and number errors are only printed, and
                // getIntent still returns the empty Intent instead of null. Order of checks: no
                // parameter opens the default service chat. A richLink object opens the service
                // chat with that link, but only when the context is an Activity. Otherwise a
                // non-empty toId opens that chat directly, and an empty toId falls back to the
                // default service chat.
                try {
                    if (TextUtils.isEmpty(pageParam)) {
                        IntentUtil.cstService(context.getApplicationContext());
                    } else {
                        JSONObject jsonObject = new JSONObject(pageParam);
                        JSONObject richLinkJson = jsonObject.optJSONObject("richLink");
                        if (richLinkJson != null) {
                            RichLinkModel richLinkModel = GsonUtil.getCommonGson().fromJson(richLinkJson.toString(),
                                    RichLinkModel.class);
                            if (richLinkModel != null && context instanceof Activity) {
                                IntentUtil.startServiceChatActivity((Activity) context, richLinkModel);
                            }
                        } else {
                            String toId = new JSONObject(pageParam).optString("toId");
                            if (TextUtils.isEmpty(toId)) {
                                IntentUtil.cstService(context.getApplicationContext());
                            } else {
                                IMActionUtil.startChatActivity(context, Long.valueOf(toId));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (pageId.equals("page-submit")) {
                // The coin balance is fetched asynchronously. The Intent returned by this branch
                // stays empty, and the order screen is started later from the callback. A loading
                // dialog is shown only for a BaseActivity context, and is hidden on both success
                // and error.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).showLoadDialog();
                }
                MineAPI.getInstance().getCoinBills(new GWResponseListener() {
                    @Override
                    public void successResult(Serializable result, String apiMethod, int currentRequest, int requestCode) {
                        // The dialog is hidden before the result type is checked, so it also
                        // closes when nothing is opened.
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).hideLoadDialog();
                        }
                        if (result instanceof MyCoinPOJO) {

                            MyCoinPOJO myCoinPOJO = (MyCoinPOJO) result;
                            // Nothing is opened unless the result is a MyCoinPOJO that reports
                            // success.
                            if (myCoinPOJO.isResultSuccess()) {
                                Intent mIntent = new Intent();
                                // This Intent gets no FLAG_ACTIVITY_NEW_TASK, unlike the one
                                // cstService builds.
                                mIntent.setClass(context, CommitOrderActivity.class);
                                //礼品的全部数据
                                GiftListPOJO.giftJson giftListPOJO = GsonUtil.getCommonGson().fromJson(pageParam,
                                        GiftListPOJO.giftJson.class);
                                int balance = myCoinPOJO.getBalance();//用户当前的云币数量
                                mIntent.putExtra("balance",balance);
                                mIntent.putExtra("showGift",giftListPOJO);
                                // pageParam carries the gift as JSON, and its coin price is
                                // compared with the balance. Example: a balance of 50 against a
                                // gift costing 80 adds isdetails=details. A balance of 80 or more
                                // leaves the extra out.
                                if(balance <giftListPOJO.getCoin()){//当前云币的数量not enough
                                    mIntent.putExtra("isdetails","details");
                                }
                                context.startActivity(mIntent);

                            }

                        }
                    }

                    @Override
                    public void errorResult(Serializable result, String apiMethod, int currentRequest, int requestCode) {
                        // On error only the dialog is dismissed; nothing is opened and no message
                        // is shown.
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).hideLoadDialog();
                        }
                    }
                },null,10);

            } else if (pageId.equals("page-report-list")) {
                intent.setClass(context, HealthGuideActivity.class);

            } else if (pageId.equals("page-medical-sports")) {
                intent.setClass(context, DoExercisesActivity.class);

            } else if (pageId.equals("page-my-info")) {
                intent.setClass(context, PersonInfoActivity.class);

            } else if (pageId.equals("page-medical-meal")) {
                intent.setClass(context, DietMainActivityNew.class);

            } else if (pageId.equals("page-glucose-goal")) {
                intent.setClass(context, MyTargetActivity.class);
            } else if (pageId.equals("page-my-diabete-info")) {
                intent.setClass(context, HealthFileHomeActivty.class);

            } else if (pageId.equals("page-favor-dietary")) {
                intent.setClass(context, MyFavoriteActivity.class);

            } else if (pageId.equals("page-mycoin")) {
                intent.setClass(context, ShopActivityNew.class);
                intent.putExtra(LanvavioActionHandler.PageToUrl,"https://static.health-app.example/collection/yunbi-center/dist/index.html?hidenav=true");
            } else if (pageId.equals("page-mytask")) {
                intent.setClass(context, MyTaskActivity.class);

            } else if (pageId.equals("page-mywarn")) {
                intent.setClass(context, MyRemindActivity.class);

            } else if (pageId.equals("page-medical-blood-pressure")) {
                // Weight during pregnancy has its own screen. Plain weight reuses
                // MedicalInfoCRUDActivity with type 1003, and page-blood-fat uses the same screen
                // with type 1002 plus iscreate.
                intent.setClass(context, GestationNoteBloodPressureActivity.class);

            } else if ("page-medical-weight-pregnancy".equals(pageId)) {
                intent.setClass(context, GestationNoteWeightActivity.class);
            } else if (pageId.equals("page-medical-weight")) {
                intent.setClass(context, MedicalInfoCRUDActivity.class);
                intent.putExtra("type", 1003);
            } else if (pageId.equals("page-share")) {
                intent.setClass(context, ShareActivity.class);

            } else if (pageId.equals("page-convert")) {
                intent.setClass(context, ShopActivityNew.class);
                intent.putExtra(LanvavioActionHandler.PageToUrl,"https://static.health-app.example/collection/yunbi-center/dist/index.html?hidenav=true#/mall");

            } else if (pageId.equals("page-change-record")) {
                intent.setClass(context, ShopActivityNew.class);
                intent.putExtra(LanvavioActionHandler.PageToUrl,"https://static.health-app.example/collection/yunbi-center/dist/index.html?hidenav=true#/orderlist");

            } else if (pageId.equals("page-change-record-detail")) {
                intent.setClass(context, OrderDetailActivity.class);

            } else if (pageId.equals("page-about")) {
                intent.setClass(context, AboutActivity.class);

            } else if (pageId.equals("page-user-agreement")) {
                intent.setClass(context, WebviewActivity.class);

            } else if (pageId.equals("page-feedback")) {
                intent.setClass(context, FeedbackActivity.class);

            } else if (pageId.equals("page-customer-service")) {
                intent.setClass(context, ServiceActivity.class);

            } else if (pageId.equals("page-customer-service-im-pop")) {
                // Starts the customer-service flow as a side effect and returns null at once, so
                // the caller launches nothing.
                cstService(context);
                return null;
            } else if (pageId.equals("page-medicine-assistant")) {
                intent.setClass(context, DrugScanActivity.class);
            } else if (pageId.equals("page-lose-weight")) {
                intent.setClass(context, LoseWeightActivity.class);
            } else if (pageId.equals("page-knowledges") || pageId.equals("page-encyclo")) {
                // Diabetes opens WIKIActivity, and any other disease opens a generic list titled
                // with the name of the matching disease class. The loop has no break, so if
                // several entries match, the last name is kept. If none match, no title is set.
                String disease = MedicalServiceRouterUtil.getDiseaseName();
                if ("diabetes".equals(disease)) {
                    intent.setClass(context, WIKIActivity.class);
                } else {
                    intent.setClass(context, WikiListActivityForOtherDisease.class);
                    List<DiseaseTypeData> list = DiseaseTypeUtils.Companion.getAllDiseaseTypes();
                    for (DiseaseTypeData data : list) {
                        if (data.getDiseaseClass().equals(disease)) {
                            String title = data.getDiseaseName();
                            intent.putExtra("title", title);
                        }
                    }
                }
            } else if (pageId.contains("page-diabetes-education&")) {
                // An identifier like page-diabetes-education&abc yields type abc. The type goes to
                // DiabeteTrilogyActivity and is also stored through OpenActionUtil under
                // testDiabeteType. When nothing follows the separator, split returns an empty
                // array, the check fails and the Intent stays empty.
                if (pageId.split("page-diabetes-education&").length > 0) {
                    String type = pageId.split("page-diabetes-education&")[1];
                    intent.setClass(context, DiabeteTrilogyActivity.class);
                    intent.putExtra("type", type);
                    OpenActionUtil.put("testDiabeteType", type);
                }
            } else if (pageId.contains("page-diabetes-education-")) {
                // The hyphen form is tested only after the ampersand form, and works the same way.
                // The exact identifier page-diabetes-education contains neither separator, so it
                // falls through to the branch below.
                if (pageId.split("page-diabetes-education-").length > 0) {
                    String type = pageId.split("page-diabetes-education-")[1];
                    intent.setClass(context, DiabeteTrilogyActivity.class);
                    intent.putExtra("type", type);
                    OpenActionUtil.put("testDiabeteType", type);
                }
            } else if (pageId.equals("page-diabetes-education")) {
                //通过科普跳转三联
                JSONObject jsonObject = new JSONObject(pageParam);
                // Here the type comes from the type key of pageParam's JSON. A missing parameter
                // or key throws and yields null.
                String typeStr = jsonObject.getString("type");
                intent.setClass(context, DiabeteTrilogyActivity.class);
                intent.putExtra("type", typeStr);
                OpenActionUtil.put("testDiabeteType", typeStr);
            } else if (pageId.equals("page-q")) {
                intent.setClass(context, LittleQMainActivity.class);

            } else if (pageId.equals("page-mycoin-rule")) {
                intent.setClass(context, CoinRuleActivity.class);
            } else if (pageId.equals("page-bind-phone-num")) {
                intent.setClass(context, ChangeMobileActivity.class);
                intent.putExtra("number", "手机号绑定");

            } else if (pageId.equals("page-medical-sports-recommend")) {
                intent.setClass(context, SportPlanActivity.class);

            } else if (pageId.equals("page-encyclo-classify")) {
                intent.setClass(context, WikiListActivity.class);
                JSONObject jsonObject = new JSONObject(pageParam);
                // entryClassId is read as a string and parsed to long for the classid extra. A
                // missing parameter, key or number yields null.
                long classId = Long.parseLong(jsonObject.getString("entryClassId"));
                intent.putExtra("classid", classId);
            } else if (pageId.equals("login")) {
                // An explicit login request sets forceLogin and echoes the identifier as action,
                // which the visitor gate at the top does not do.
                intent.setClass(context, LoginActivity.class);
                intent.putExtra("forceLogin", true);
                intent.putExtra("action", pageId);
            } else if (pageId.equals("page-diagnostic-procedure-person")) {
                intent.setClass(context, CommonDiseaseActivity.class);
            } else if (pageId.equals("page-invitation-code")) {
                // These branches replace the Intent with a new one aimed at the class instead of
                // calling setClass; either way a component is set.
                intent = new Intent(context, RecommendActivity.class);
            } else if (pageId.equals("page-medical-active-user")) {
                intent = new Intent(context, SportsRankActivity.class);
            } else if (pageId.equals("page-medical")) {
                // Sets medical=true but leaves pageIndex unchanged, so the main activity keeps
                // whatever tab an earlier call chose.
                intent = new Intent(context, MainActivity_pt_new.class);
                intent.putExtra("medical", true);
            } else if (pageId.equals("page-medical-medicine-plan")) {
                intent = new Intent(context, MedicalRegimenRecordsActivity.class);
            } else if (pageId.equals("notify-entry-chat")) {
                // The chat Intent comes from IMActionUtil. A ChatGroup value is attached as
                // chatGroup, except a group of type 3, which goes to cstService and returns null.
                // A value of any other type is ignored.
                intent = IMActionUtil.getChatIntent(context);
                if (value != null && (value instanceof ChatGroup)) {
                    ChatGroup group = (ChatGroup) value;
                    if (group != null && group.getType() == 3) {
                        IntentUtil.cstService(context);
                        return null;
                    }
                    intent.putExtra("chatGroup", group);
                }
            } else if (pageId.contains("/events/medical/month.html")) {
                // Matched by substring, so full addresses from a push qualify. The monthly path is
                // checked first, and any identifier containing /week.html opens the weekly
                // variant. Both set fromPush.
                intent.setClass(context, ReportEntranceActivity.class);
                intent.putExtra("fromPush", true);
                intent.putExtra("isWeek", false);
            } else if (pageId.contains("/week.html")) {
                intent.setClass(context, ReportEntranceActivity.class);
                intent.putExtra("fromPush", true);
                intent.putExtra("isWeek", true);
            } else if (pageId.equals("page-im-report")) {
                // rptId and conId come from either push data or message data. With any other value
                // the branch sets nothing, and startIntent ignores the empty Intent.
                if (value instanceof PushData.Info) {
                    PushData.Info info = (PushData.Info) value;
                    intent.setClass(context, ReportPreviewActivityNew.class);
                    intent.putExtra("rptId", info.getData().getRptId());
                    intent.putExtra("conId", info.getData().getConId());
                } else if (value instanceof InforMsgData.Info) {
                    InforMsgData.Info info = (InforMsgData.Info) value;
                    intent.setClass(context, ReportPreviewActivityNew.class);
                    intent.putExtra("rptId", info.getData().getRptId());
                    intent.putExtra("conId", info.getData().getConId());
                }
            } else if (pageId.equals("page-medical-weekly-report")) {
                // The weekly report sets no isWeek extra, while the monthly one sets it false. The
                // push branches above set it explicitly both ways.
                intent.setClass(context, ReportEntranceActivity.class);
            } else if (pageId.equals("page-medical-monthly-report")) {
                intent.putExtra("isWeek", false);
                intent.setClass(context, ReportEntranceActivity.class);
            } else if (pageId.equals("page-public-web")) {
                // pageParam is passed through unchanged as the address to load.
                intent = new Intent(context,BannerActivity.class);
                intent.putExtra("pageToUrl",pageParam);
            } else if (pageId.equals("page-sugar-all")) {
                intent = new Intent(context,SugarTableActivity.class);

            } else if (pageId.equals("page-blood-glucose")) {
                intent = new Intent(context,SugarActivity.class);

                // A new reading entity is passed as meal with value -1.0, the current time and a
                // monitoring point. The point is the name of the period after the one
                // SugarDataUtil currently shows, with LAUNCH replaced by LUNCH.
                HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity bloodSugar = new HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity();
                bloodSugar.setValue(-1.0);
                bloodSugar.setMonitorPoint(SugarDataUtil.periodInt2String(SugarDataUtil.getShowPeriodIndex() + 1).replaceAll("LAUNCH", "LUNCH"));
                bloodSugar.setDateTime(new Date().getTime());

                intent.putExtra("meal", (Serializable) bloodSugar);

            } else if (pageId.equals("page-ble-import")) {
                intent = new Intent(context,SugarActivity.class);

                HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity bloodSugar = new HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity();
                bloodSugar.setValue(-1.0);
                bloodSugar.setMonitorPoint(SugarDataUtil.periodInt2String(SugarDataUtil.getShowPeriodIndex() + 1).replaceAll("LAUNCH", "LUNCH"));
                bloodSugar.setDateTime(new Date().getTime());

                intent.putExtra("meal", (Serializable) bloodSugar);
                // Same reading as page-blood-glucose, plus the PageIndex extra set to BlueImport.
                // The setClass below repeats the class already given to the constructor.
                intent.putExtra(SugarActivity.PageIndex, "BlueImport");

                intent.setClass(context,SugarActivity.class);

            } else if (pageId.equals("page-blood-fat")) {
                intent.setClass(context, MedicalInfoCRUDActivity.class);
                intent.putExtra("type", 1002);
                intent.putExtra("iscreate",true);
            } else if (pageId.equals("page-health-records")){
                intent.setClass(context, HealthFileHomeActivty.class);
            } else {
                // Unknown identifiers produce null, so startIntent does nothing.
                intent = null;
            }
        } catch (Exception e) {
            // Any failure inside a branch is printed and logged through JkysLog, then turned into
            // null. Side effects that ran before the failure, such as indexTipKey or pageIndex
            // updates and EventBus posts, are not undone.
            e.printStackTrace();
            JkysLog.d("IntentUtils", e.getMessage());
            intent = null;
        }
        return intent;
    }

    /**
     * Default customer-service entry without a rich link.
     */
    public static void cstService(Context mContext) {
        cstService(mContext, null);
    }

    /**
     * Asynchronous: this only issues the request through PTApiManager, and the chat is opened from
     * the success callback. Nothing happens on error, on a result that is not a CstServicePOJO, or
     * when code is not 2000 or the service list is null.
     */
    public static void cstService(final Context mContext, final RichLinkModel richLinkModel) {
        GWResponseListener listener = new GWResponseListener() {

            @Override
            public void successResult(Serializable result, String apiMethod, int currentRequest, int requestCode) {
                if (result instanceof CstServicePOJO) {
                    CstServicePOJO pojo = (CstServicePOJO) result;
                    if (pojo.getCode() == 2000 && pojo.getCstServices() != null) {
                        List<CstServicePOJO.CstService> list = pojo.getCstServices();
                        if (list.size() > 0) {
                            MyInfoUtil myInfoUtil = MyInfoUtil.getInstance();
                            CstServicePOJO.CstService cstService = null;
                            // Only the first listed agent is used. It is saved through MyInfoUtil
                            // and the id is read back from there, so the chat targets the saved
                            // service id.
                            cstService = list.get(0);
                            myInfoUtil.saveMyService(cstService);
                            long toId = myInfoUtil.getServiceId();
                            Intent intent = IMActionUtil.getChatIntent(mContext);
                            intent.putExtra("welcome", pojo.getWelcome());
                            intent.putExtra("serviceName", cstService.getName());
                            // The rich link is attached only when given, so the plain entry adds
                            // no extra.
                            if(richLinkModel != null) {
                            	intent.putExtra("richLinkModel", richLinkModel);
                            }
                            
                            // Starting an Activity from a non-Activity context, such as the
                            // application context passed by startChatActivity, needs
                            // FLAG_ACTIVITY_NEW_TASK.
                            if(!(mContext instanceof Activity)) {
                            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            
                            // If a chat group for the service is found, it is attached and the
                            // chat starts at once. Otherwise the prepared Intent and the service
                            // id are handed to IMActionUtil.queryGroupAndJump.
                            ChatGroup mChatGroup = IMActionUtil.getServiceChatGroup(mContext, toId);
                            if (mChatGroup != null) {
                                intent.putExtra("chatGroup",mChatGroup);
                                mContext.startActivity(intent);
                            } else {
                                long serviceId = myInfoUtil.getServiceId();
                                IMActionUtil.queryGroupAndJump(mContext, intent, serviceId, null, null);
                            }
                        } else {
                            // An empty agent list shows a long toast saying no agent is online
                            // right now.
                            Toast.makeText(mContext, "暂时没有客服在线，请稍后重试", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void errorResult(Serializable result, String apiMethod, int currentRequest, int requestCode) {
            }
        };

        PTApiManager.getListCstService(listener);
    }
}
