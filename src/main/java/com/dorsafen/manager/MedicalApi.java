/*
 * Holds the medical service's request paths as public string constants, with no logic or state,
 * grouped under commented headings. Most values are relative gateway paths of the form
 * api/<module>/1.0/<name>, where the module is for example medication, bloodsugar, user, sport,
 * diet, trilog, appindex or servicePack. A few are full http addresses instead:
 * CHOOSE_CROWDLIST_PATH, COMMIT_IMAGE, banner1Url and banner2Url. Code joining these values to a
 * base address has to handle both forms.
 */
package com.dorsafen.manager;

/**
 * Every field is a compile-time constant, so javac copies its value into each class that reads it,
 * and a changed value takes effect there only after recompiling. When a path is given to
 * MedicalAPIPresent, the same string comes back as the path of successResult or errorResult. A
 * listener tells its requests apart by that string. FINISHSPORT and FINISHSPORTSTAT hold equal
 * strings, as do MORE_EVALUATES_PATH and TTILOGY_EVALUATE_STARS, so a listener comparing paths
 * sees each pair as one request.
 */
public class MedicalApi {

    //搜索症状
    public static final String SEARCH = "api/medication/1.0/md_search_search";
    //搜索症状默认返回
    public static final String SEARCH_INIT = "api/medication/1.0/md_search_init";
    //删除搜索历史记录
    public static final String DELHISTORY = "api/relation/1.0/md_search_delete";
    //删除治疗方案搜索历史
    public static final String DELMEDICALHISTORY = "api/medication/1.0/md_medication_search_delete";
    //保存治疗方案
    public static final String SAVEMEDICAL = "api/medication/1.0/md_medication_plan_save";
    //删除治疗方案
    public static final String DELMEDICAL = "api/medication/1.0/md_medication_plan_delete";
    //获取治疗方案列表
    public static final String MEDICAL_PLAN_LIST = "api/medication/1.0/md_medication_plan_list";
    //查看治疗方案详情
    public static final String MEDICAL_INTRODUCE_LIST = "api/medication/1.0/md_medication_plan_introduce";

    //查看搜索历史方案
    public static final String MEDICAL_HISTORY_LIST = "api/medication/1.0/md_medication_search_init";

    //查看搜索详情结果
    public static final String MEDICAL_SEARCH_LIST = "api/medication/1.0/md_medication_search";

    //查看我的医生 我的方案
    public static final String MYDOCTOR = "api/medication/1.0/md_medical_my_doctor";

    //医疗服务首页
    public static final String MEDICAL_SERVICE_INDEX = "api/index/1.0/md_medical_index_v2";

    //激励任务部分
    public static final String INCENTIVE_TASK_PATH = "api/medication/1.0/md_incentive_task";
    //红点
    public static final String RED_POINT = "api/report/1.0/md_report_red_point";

    /**
     * 动态
     */
    //黄图加载
    public static final String SUGARS_VALUE_PATH = "api/bloodsugar/1.0/md_sugars_sugarvalue";
    //RULES 好坏状态
    public static final String GET_SUGAR_RULE = "api/bloodsugar/1.0/md_sugars_rules";
    //血糖动态
    public static final String WEEKY_SUGAR_PATH = "api/bloodsugar/1.0/md_sugars_weekdata";
    //保存回访
    public static final String SAVE_REVISIT_TIME = "api/bloodsugar/1.0/md_sugars_returnvisit";
    //获取回访
    public static final String GET_REVISIT_TIME = "api/bloodsugar/1.0/md_sugars_getreturnvisit";
    //修改血糖
    public static final String UPDATE_SUGAR = "api/bloodsugar/1.0/md_sugars_sugarvalue_update";
    //保存患者信息
    public static final String USERINFO_COLLECT = "api/bloodsugar/1.0/md_health_firstLogin";
    //检查是否已保存客户
    public static final String USER_LOGIN = "api/bloodsugar/1.0/md_health_firstLogin_check";
    //血糖动态列表list
    public static final String BLOODSUGARLIST = "api/bloodsugar/1.0/md_sugars_bloodsugar_list";

    /**
     * 健康档案
     */
    //首页信息获取
    public static final String GET_HEALTHFILE_BASEINFO = "api/user/1.0/md_user_basic_info";
    //获取治疗前史
    public static final String GET_HEALTHFILE_BEFOREINFO = "api/medication/1.0/md_defined_list";
    //保存基本信息
    public static final String SAVE_HEALTHFILE_BASEINFO = "api/user/1.0/md_user_save_basic_info";
    //保存典型症状
    public static final String SAVE_HEALTHFILE_SELECTED_SYMPTOM = "api/user/1.0/md_user_save_selected";

    //保存肾功能
    public static final String SAVE_RENAL_FUNCTION = "api/user/1.0/md_user_save_renal_function";
    //保存血压
    public static final String SAVE_BLOODPRESSURE = "api/user/1.0/md_user_save_blood_pressure";
    //保存血脂
    public static final String SAVE_BLOOD_FAT = "api/user/1.0/md_user_save_blood_fat";
    //保存腰臀比
    public static final String SAVE_WAISTHIP = "api/user/1.0/md_user_save_waist_hip";
    //保存血糖糖化
    public static final String SAVE_HBA1C = "api/user/1.0/md_user_save_dynamic_hba1c";
    //保存体重
    public static final String SAVE_BODYWEIGHT = "api/user/1.0/md_user_save_dynamic_weight";

    //获取最新的动态(血压，血脂，血糖，尿酸，体质量)
    public static final String GET_SIMPLE_DYNAMIC_MEDINFO = "api/user/1.0/md_user_get_simple_dynamic";

    //删除最新的动态(血压，血脂，血糖，尿酸，体质量)
    public static final String DEL_MEDICALDAYNAMICINFO = "api/user/1.0/md_user_record_del";

    //获取已选择的典型症状
    public static final String GET_SELECTED_SYM = "api/user/1.0/md_user_get_selected";

    /**
     * 运动状态
     */
    public static final String FINISHSPORT = "api/sport/1.0/md_sports_finishStat";
    //获取所有方案列表
    public static final String SPORTPLANLIST = "api/sport/1.0/md_sports_week_task";
    //获取已选择的运动列表
    public static final String FINISHSPORTLIST = "api/sport/1.0/md_sports_finishList";
    //运动任务
    public static final String SPORTTASK = "api/sport/1.0/md_sports_task";
    //完成状态
    public static final String FINISHSPORTSTAT = "api/sport/1.0/md_sports_finishStat";
    //运动筛选
    public static final String CHOOSE_CONDITIONLIST_PATH = "api/sport/1.0/md_diagnoseStep_chooseConditionList";
    //选择个人喜好
    public static final String CHOICESPORT = "api/sport/1.0/md_sports_typeList";
    //删除不喜欢运动
    public static final String DELETESPORT = "api/sport/1.0/md_sports_delete";
    //添加想要运动
    public static final String ADDEDITSPORT = "api/sport/1.0/md_sports_update";
    //诊断后提交诊断方案
    public static final String DIAGNOSIS_COMMIT = "api/sport/1.0/md_diagnose_submit";
    /**
     * 饮食状态
     */
    //获取饮食列表
    public static final String GET_DIET_HOME = "api/diet/1.0/md_diet_home";
    //饮食主页
    public static final String DIET_INDEX_PATH = "api/diet/1.0/md_diet_index";
    //食谱列表
    public static final String RECEIPELIST_PATH = "api/diet/1.0/md_diet_receipeList";
    //食谱详情
    public static final String RECEIPE_DETAIL_PATH = "api/diet/1.0/md_diet_receipeDetail";
    //筛选人群列表
    public static final String CHOOSE_CROWDLIST_PATH = "http://api.health-app.example/medical/diagnoseStep/chooseCrowdList";
    //饮食首次选择
    public static final String CHOOSE_MYDIET_PATH = "api/diet/1.0/md_diet_chooseMyDiet";
    //添加每餐饮食记录
    public static final String ADD_FOOD_RECORD = "api/diet/1.0/md_diet_home_add";
    //获取食物数据
    public static final String GET_DIET_FOODBANK = "api/diet/1.0/md_diet_home_foodBank";
    //删除单条饮食记录
    public static final String DEL_SINGLEFOOD = "api/diet/1.0/md_diet_home_delete";
    //删除导入饮食记录
    public static final String DEL_ALL_FOOD = "api/diet/1.0/md_diet_home_delete_all";
    //修改饮食记录
    public static final String MODIFY_FOOD = "api/diet/1.0/md_diet_home_save";
    /**
     * 知识基本
     */
    //知识详情
    public static final String KNOWLEDGE_INFO_PATH = "api/trilog/1.0/md_trilog_knowledge";
    /**
     * Sits in the trilog module next to KNOWLEDGE_INFO_PATH but ends in md_trilog_knowleges_info,
     * a different endpoint name, so the two constants never compare equal and are handled as
     * separate requests.
     */
    public static final String KNOWLEGES_INFOS = "api/trilog/1.0/md_trilog_knowleges_info";
    //专注度学习完成
    public static final String FINISHSTUDY = "api/trilog/1.0/md_trilog_studied";


    /**
     * 三联疗服务
     */
    //首页
    public static final String TTILOGY_INDEX_PATH = "api/trilog/1.0/md_trilog_index";
    //更多知识
    public static final String MORE_KNOWLEDGE_PATH = "api/trilog/1.0/md_trilog_knowledges";
    //更多评测
    public static final String MORE_EVALUATES_PATH = "api/trilog/1.0/md_trilog_evaluates";
    //评测问题列表
    public static final String TTILOGY_EVALUATE_STARS = "api/trilog/1.0/md_trilog_evaluates";
    //精灵百科展示知识分类
    public static final String ENCYCLOPAEDIA_CLASS_LIST = "api/encyclopaedia/1.0/md_encyclopaedia_class_list";
    //精灵百科根据分类展示词条
    public static final String ENCYCLOPAEDIA_ENTRY_LIST = "api/encyclopaedia/1.0/md_encyclopaedia_entry_list";
    //精灵百科展示推荐词条
    public static final String ENCYCLOPAEDIA_RECOMMEND = "api/encyclopaedia/1.0/md_encyclopaedia_entry_recommend";
    //社交社区用的图
    public static final String SOCIAL_BANNER_PATH = "api/1.0/1.0/md_v46App_banners";
    //首页社区图
    public static final String HOME_BANNER_PATH = "api/appindex/1.0/md_appindex_banners";
    //首页中部数据
    public static final String HOME_MIDDLEDATA_PATH = "api/appindex/1.0/md_appindex_body";
    //上传图片
    public static final String COMMIT_IMAGE = "http://api.health-app.example/medical/upload-file";

    /**
     * 打赏币
     */
    //查询是否签到等
    public static final String TRUMP_HOME_SIGN_TODAY = "api/appindex/1.0/md_appindex_is-user-sign-today";
    //打赏币首页关注列表
    public static final String TRUMP_HOME_QUERY_ASK = "api/ask/1.0/md_ask_query_ask_items";
    //首页推荐
    public static final String TRUMP_HOME_RECOMMEND = "api/entry/1.0/md_entry_index_recommend";
    //首页血糖数据
    public static final String TRUMP_HOME_TRUMPSUGARBLOOD_46 = "api/appindex/1.0/md_appindex_index-blood-46";
    //排行榜
    public static final String SPORTS_RANK_PATH = "api/appindex/1.0/md_appindex_topusers";
    //专家会诊
    public static final String SERVICE_HEAD_COMMON_PATH = "api/servicePack/1.0/md_servicePacks_head";
    //服务包购买后信息
    public static final String SERVICEPAKBUYINFO = "api/servicePack/1.0/md_servicePack_info";
    //任务与推荐
    public static final String TASK_AND_RECOMMEND = "api/appindex/1.0/md_appindex_taskAndRecommend";
    //首次提交
    public static final String SPORT_FIRSTSUBMIT = "api/sport/1.0/md_sports_firstSubmit";
    //详情
    public static final String SPORT_DETAIL_PATH_NEW = "api/sport/1.0/md_sports_sportDetail";
    //二次提交
    public static final String SPORT_SECONDSUBMIT = "api/sport/1.0/md_sports_secondSubmit";
    //运动历史记录
    public static final String SPORT_HISTORY_PATH = "api/sport/1.0/md_sports_historyRecord";
    //运动首页
    public static final String SPORT_INDEX_PATH = "api/sport/1.0/md_sports_index";
    //运动詳情活动
    public static final String SPORT_DETAIL_PATH = "api/sport/1.0/md_sports_detail";
    //查询用户金币
    public static final String CONSUME_COIN = "api/ask/1.0/md_ask_query_user_coin";
    //提问提交
    public static final String COMMIT_QUESTION = "api/ask/1.0/md_ask_submit_ask";
    //动态页面的图
    public static final String banner1Url = "http://static.health-app.example/activity/build/html/changtu/home.html?inApp=true";
    /**
     * Like banner1Url, this is a full page address carrying the inApp=true query parameter, not a
     * relative gateway path; the two differ only in the page's path segment. The constants after
     * it return to the relative form, though ALL_EXAMS_PATH sits under the servicePack module
     * while its name segment starts with md_trilog.
     */
    public static final String banner2Url = "http://static.health-app.example/activity/build/html/userMedical/home.html?inApp=true";

    //获取所有体测题目详细
    public static final String ALL_EXAMS_PATH = "api/servicePack/1.0/md_trilog_getTests";
    //提交体测题,获取评测结果
    public static final String CHECK_EXAM_ANSWERS = "api/trilog/1.0/md_trilog_answers";
}
