/*
 * Collects server paths as string constants, grouped loosely by the line comments above them. Each
 * path names a module, a version and an endpoint. The version segment, not the constant name,
 * decides which server version is called: WARN_LIST carries v2 in its endpoint name but sits under
 * version 1.0, while BLOODSUGARLIST_V2, patientSmbgDetectInfo and LISTGROUP are the only entries
 * under 2.0. Constant names mix upper-case and camel-case styles, so the style says nothing about
 * the kind of request.
 */
package com.welletix.app_model_library.dtconstdata;

/**
 * Two constants hold the same text: OPERATE_GROUP and operateGroup both equal
 * api/group/1.0/md_group_operateGroup, so changing one leaves callers of the other on the old
 * path. MY_RELATION_TOTAL is the only endpoint here whose name starts with dt_.
 */
public class MedicalApi {

    /**
     * 获取全部未提醒提室预警数量
     */
    public static final String warnUntreatedIds = "api/alarm/1.0/md_warn_untreated_ids";
    /**
     * 应用图标的红点接口
     */
    public static final String redPointIndex = "api/alarm/1.0/md_red_point_index";

    /**
     * 应用图h标的点击接口
     */
    public static final String redPointClick = "api/alarm/1.0/md_red_point_click";

    /**
     * 获取未处理的提醒预警列表
     */
    public static final String WARN_LIST = "api/alarm/1.0/md_warn_v2_list";

    /**
     * 即将到期预警
     */
    public static final String WARN_EXPIRED = "api/alarm/1.0/md_warn_v2_expired";
    /**
     * 即将到期已处理列表
     */
    public static final String WARN_EXPIRED_TREAED = "api/alarm/1.0/md_warn_v2_expired_treated";
    /**
     * 已忽略预警
     */
    public static final String WARN_TREATED = "api/alarm/1.0/md_warn_v2_treated";
    /**
     * 获取结构化血糖列表
     */
    public static final String BLOODSUGARLIST_V2 = "api/bloodsugar/2.0/md_sugars_bloodsugar_list";

    /**
     * 血糖靶点设置
     */
    public static final String patientSugarTarget = "api/bloodsugar/1.0/md_health_doctor_patient_target";

    /**
     * 最近关注的50个病人接口
     */
    public static final String RECENT_50_PATIENT = "api/medication/1.0/md_doctor_patient_search_latest_patients";

    /**
     * 分页列出所有的医生病人(包括门、住院和待分类病人)
     */
    public static final String LIST_ALL_MYPATIENT = "api/relation/1.0/md_relation_listAllMyPatient";

    /**
     * 医生端的红点
     */
    public static final String USER_PATIENTFLAG = "api/user/1.0/md_patientFlag";

    /**
     * Sits in the user module at version 1.0 like USER_PATIENTFLAG above; the constant name
     * mirrors the endpoint name md_user_disease_get.
     */
    public static final String USER_DISEASE_GET = "api/user/1.0/md_user_disease_get";

    /**
     * 我的关联的总数
     */
    public static final String MY_RELATION_TOTAL = "api/user/1.0/dt_relation_total";
    //手环监测
    /**
     * 病人基本信息接口
     */
    public static final String patientBasicInfo = "api/patient/1.0/md_patient_basicInfo";
    /**
     * 病人生化默认馈资料信息接口
     */
    public static final String patientBiochemical = "api/patient/1.0/md_patient_biochemical";
    /**
     * 病人血糖监测绚资料信息统计请求接口
     */
    public static final String patientSmbgDetectStat = "api/patient/1.0/md_patient_smbgDetectStat";
    /**
     * 病人血糖监测资料信息请求接口
     */
    public static final String patientSmbgDetectInfo = "api/bloodsugar/2.0/md_sugars_smbgDetectInfo";

    /**
     * 病人默认的降糖方案请求接口
     */
    public static final String patientMedicationPlan = "api/patient/1.0/md_patient_medicationPlan";

    /**
     * 病人血糖趋势、评价、干预接口
     */
    public static final String patientSmbgTendencyAdapt = "api/patient/1.0/md_patient_smbgTendencyAdapt";


    /**
     * One of the patient module paths, all of which use version 1.0 and endpoint names beginning
     * with md_patient_.
     */
    public static final String patientCommentInfo = "api/patient/1.0/md_patient_commentInfo";


    /**
     * 跳转到套餐列表到4个报告参数
     */
    public static final String patientJumpReportItems = "api/patient/1.0/md_patient_jumpReportItems";

    //个人统计页面
    /**
     * 查询医生病人 每周的病人血糖记录状态接口
     */
    public static final String Weekly_STATISTICS = "api/medication/1.0/md_doctors_patient_week_statistics";

    /**
     * V2.0查询住院病人血糖记录接口(新)
     */
    public static final String weekList = "api/medication/1.0/md_medication_glucoseUser";

    /**
     * Medication module at version 1.0 and named in step with weekList above: that endpoint ends
     * in glucoseUser, this one in hba1cUser.
     */
    public static final String hba1cList = "api/medication/1.0/md_medication_hba1cUser";

    /**
     * 查询糖化血红蛋白 检测天数（7天血糖图中）
     */
    public static final String hbacIdList = "api/medication/1.0/md_medication_hbacIdList";


    /**
     * 查询糖化血红蛋 检测天（3个月血糖图中）
     */
    public static final String glucoseIdList = "api/medication/1.0/md_medication_glucoseIdList";


    /**
     * 查询血糖糖化血红蛋(gc+hb)白 检测天数（3个月血糖图中）
     */
    public static final String gcAndHbStatistics = "api/medication/1.0/md_medication_gcAndHbStatistics";

    /**
     * Only the string value reaches the server; the constant name matters only to the code that
     * references it.
     */
    public static final String saveGuidanceRecord = "api/medication/1.0/md_medication_saveGuidanceRecord";


    /**
     * 获取住院病人血糖记录接口
     */
    public static final String GET_HOSPITAL_SUGAR_RECORDS = "api/hospital/1.0/md_getHospitalSugarRecords";

    /**
     * 查询医生专家团
     */
    public static final String PROTO_DOCTOR = "api/bloodsugar/1.0/md_protocol_doctor";

    //搜索页面

    /**
     * 智能搜索
     */
    public static final String PATIENT_SEARCH = "api/relation/1.0/md_search_patient";

    /**
     * 根据ID搜索病人列表
     */
    public static final String PATIENT_SEARCH_BYIDS = "api/relation/1.0/md_search_patient_by_id";

    //分组

    /**
     * 分组接口
     */
    public static final String LISTGROUP = "api/group/2.0/md_group_listGroup";

    /**
     * Same endpoint name as LISTGROUP but under version 1.0 instead of 2.0, so the constant a
     * caller picks decides which server version it reaches.
     */
    public static final String groupListGroup = "api/group/1.0/md_group_listGroup";

    //增加
    public static final String ADD_GROUP = "api/group/1.0/md_group_addGroup";

    //更新
    public static final String MODIFY_GROUP = "api/group/1.0/md_group_modifyGroup";

    //删除
    public static final String REMOVE_GROUP = "api/group/1.0/md_group_removeGroup";

    //合并
    public static final String OPERATE_GROUP = "api/group/1.0/md_group_operateGroup";

    //保存备注
    public static final String departmentSavePatientMark = "api/group/1.0/md_department_modifyPatientMark";

    /**
     * 病人页面 辅助检测及评估的跳转
     */
    public static final String patientBasicTarget = "api/patient/1.0/md_patient_basicTarget";

    //查询指定分组中的所有病人接口

    public static final String GROUP_LIST_PATIENTS = "api/medication/1.0/md_relation_listGroupPatient";

    //修改科室

    public static final String LSIT_DEPARTMENT_PATIENT = "api/relation/1.0/md_relation_listDepartmentPatient";

    //未关联病人修改科室

    public static final String LIST_MYPATIENT = "api/relation/1.0/md_relation_listMyPatient";

    //联系他们
    public static final String GET_PATIENT_IDLIST = "api/group/1.0/md_group_getGroupPatientIdList";

    /**
     * Medication module at version 1.0, named md_disease_remark rather than with the
     * md_medication_ prefix that several neighbours above use.
     */
    public static final String diseaseRemark = "api/medication/1.0/md_disease_remark";

    /**
     * Medication module at version 1.0; like every value here, it is inlined into callers at
     * compile time.
     */
    public static final String doctorInfo = "api/medication/1.0/md_doctor_info";

    /**
     * Starts with a slash, as do SYSTEM_CONFIG_PATH and the three md_ user paths further down.
     * Code joining it to a base address therefore gets a path beginning with a slash, unlike most
     * entries here.
     */
    public static final String GET_REMIND_USER_LIST = "/api/user/1.0/md_getRemindUserList";
    //保存首页温馨提醒
    public static final String SYSTEM_CONFIG_PATH = "/api/chat/1.0/system_config";

    /**
     * 请求获取家长群组
     */
    public static final String CHAT_GROUP_RECIPIENT = "api/chat/1.0/md_group_recipient";

    /**
     * 请求获取接收人(家长)
     */
    public static final String CHAT_GROUP_GATHER = "api/chat/1.0/md_group_gather";

    /**
     * The only path in the social module; the endpoint name md_v46App_banners must be kept exactly
     * as written, including its case.
     */
    public static final String SOCIAL_BANNER_PATH = "api/social/1.0/md_v46App_banners";
    /**
     * 发送处方
     */
    public static final String Send_Prescription_Add = "api/prescription/1.0/add";


    //医涯

    public static final String HEALTH_PRESCRIPTION_DRUG_CATEGORY = "api/mall/1.0/mall_item_list";

    /**
     * IH推荐所有类别的药品
     */
    public static final String QUERY_DRUG_CATEGORY = "api/ih_drug_category/1.0/list";

    /**
     * 处方查询
     */
    public static final String QueryPrescription = "api/prescription/1.0/detail";

    /**
     * Same ih_drug_category module and version as QUERY_DRUG_CATEGORY; the two differ only in the
     * last segment, list versus item_list.
     */
    public static final String IH_DRUG_CATEGORY = "api/ih_drug_category/1.0/item_list";

    /**
     * IH万能替换推荐接口
     */
    public static final String Replace_Prescription_Add = "api/prescription/1.0/replace";

    /**
     * 生成推荐处方接口
     */
    public static final String Send_Medication_Guide_Add = "api/medication_guide/1.0/add";

    /**
     * 根据医涯商品id批量查询商品信息
     */
    public static final String QueryDrugsByids = "api/mall/1.0/mall_item_ids";

    /**
     * Third path in the ih_drug_category module, ending in custom_add; like the other two, it has
     * no leading slash and uses version 1.0.
     */
    public static final String ADD_CUSTOM_DRUG = "api/ih_drug_category/1.0/custom_add";

    /**
     * 查询可服务病人列表
     */
    public static final String SERVICEPACKET_PATIENT_INFO = "api/servicePack/1.0/md_servicePack_patient_info";

    /**
     * 查询医生咨询服务收益信息和提现状态
     */
    public static final String QUERY_DOCTOR_INCOME = "api/order-advisory/1.0/query_doctor_income";

    /**
     * 唤醒体验医涯安全校验接口
     */
    public static final String SECURITY_CHECK = "api/user/1.0/security_check";

    /**
     * User module path at version 1.0 with no leading slash, unlike the three md_ user paths that
     * follow it.
     */
    public static final String GET_GESTATION_WEIGHT="api/user/1.0/md_get_gestation_weight_list";

    /**
     * 获取宝宝月龄列表
     */
    public static final String GET_BABYINFO_LIST_WITH_180DAY = "/api/user/1.0/md_getBabyInfoListWith180Day";

    /**
     * Shares the md_doctorPush prefix and the leading slash with DOCTOR_PUSH_REMIND_MSG below,
     * whose comment ties that endpoint to switching update reminders on and off.
     */
    public static final String DOCTOR_PUSH_MSG_STATUS = "/api/user/1.0/md_doctorPushMsgStatus";

    /**
     * 开启关闭医生端更新提醒接口
     */
    public static final String DOCTOR_PUSH_REMIND_MSG = "/api/user/1.0/md_doctorPushRemindMsg";

    /**
     * 创建分组接口 （IH）
     */
    public static final String operateGroup = "api/group/1.0/md_group_operateGroup";
}
