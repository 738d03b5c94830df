/*
 * Lists server paths as string constants, each named after its request and described above it.
 * Each path is built from api, a module, the version 1.0 and an endpoint name, as in
 * api/myinfo/1.0/dt_con_myinfo, and most endpoint names start with dt_. Most constants share their
 * stem with an ACTION constant in DTAction. APPROVE_INFO_PATH, SUBMIT_APPROVE_PATH and
 * GET_ALL_PATIENT have no such partner, and GET_ALL_PATIENT points at an md_ endpoint in the
 * medication module.
 */
package com.welletix.app_model_library.dtconstdata;

/**
 * The module segment does not follow the constant name. PENDING_REPORT_PATH sits under feedback,
 * while SUBMITTED_REPORTS_PATH sits under report, so check the value itself before grouping or
 * moving a path. As in DTAction, the values are compile-time constants copied into callers, so a
 * changed path takes effect only in classes recompiled against it.
 */
public class DTApi {

    /**
     * 验证码
     */
    public static final String VERIFY_CODE_PATH = "api/user/1.0/dt_verify_code";
    /**
     * 登录
     */
    public static final String LOGIN_PATH = "api/user/1.0/dt_login";

    /**
     * 修改手机号码
     */
    public static final String MODIFYMOBILE_PATH = "api/user/1.0/dt_modify_mobile";
    /**
     * 取消医生认证
     */
    public static final String CANCEL_CERTIFICATION_PATH = "api/myinfo/1.0/dt_cancel_certification";
    /**
     * 意见反馈
     */
    public static final String FEEDBACK_PATH = "/api/feedback/1.0/dt_feedback";

    /**
     * 医生端 我的信息
     */
    public static final String CON_MYINFO_PATH = "api/myinfo/1.0/dt_con_myinfo";

    /**
     * 专业信息详情
     */
    public static final String APPROVE_INFO_PATH = "api/user/1.0/dt_approve_info";

    /**
     * 专业信息提交
     */
    public static final String SUBMIT_APPROVE_PATH = "api/user/1.0/dt_approve_submit";

    /**
     * 根据行政区域代码获取上一级的行政区域列表
     */
    public static final String GET_REGION_PATH = "api/user/1.0/dt_get_region";

    /**
     * 邀请成为定题医生
     */
    public static final String INVITE_CLIENT_PATH = "api/sms/1.0/dt_invite_client";

    /**
     * 金币列表
     */
    public static final String MYCOIN_BILL_PATH = "api/coin/1.0/dt_mycoin_bill";

    /**
     * 任务中心
     */
    public static final String LIST_TASK_PATH = "api/user/1.0/dt_list_task";

    /**
     * 获取奖励
     */
    public static final String GET_REWARD_PATH = "api/user/1.0/dt_get_reward";

    /**
     * 修改我的信息
     */
    public static final String CON_EDIT_MYINFO_PATH = "api/myinfo/1.0/dt_con_edit_myinfo";

    /**
     * 礼品兑换
     */
    public static final String GIFT_LIST_PATH = "api/user/1.0/dt_gift_list";

    /**
     * 获取全部的二级称列表
     */
    public static final String JOB_TITLE_LIST_PATH = "api/sysconf/1.0/dt_sysconf_jobtitle";

    /**
     * 客户服务内容
     */
    public static final String SERVICEDESC_PATH = "api/sysconf/1.0/dt_sysconf_customerServiceDesc";

    /**
     * 查询任务进度中的待审核的接口(New)
     */
    public static final String PENDING_REPORT_PATH = "api/feedback/1.0/dt_pending_reports";

    /**
     * 查询待认证医生列表
     */
    public static final String SUBMITTED_REPORTS_PATH = "api/report/1.0/dt_submitted_reports";

    /**
     * 认证未通过，再次提交新接口
     */
    public static final String SUBMIT_REPORT_NEW_PATH="api/report/1.0/dt_report_submitHealthGuideReport";

    /**
     * 查看提交认证材料
     */
    public static final String SHOW_REPORT_NEW_PATH="api/report/1.0/dt_report_showHealthGuideReport";

    /**
     * 查询医院列表
     */
    public static final String LIST_HOSPITAL_PATH="api/sysconf/1.0/dt_list_hospital";

    /**
     * 版本更新
     */
    public static final String VALIDATION_APPVER_PATH = "api/sysconf/1.0/dt_validation_appver";

    /**
     * 客户端推送
     */
    public static final String SYSCONFPUSH_PATH = "api/sysconf/1.0/dt_sysconf_push";

    /**
     * 客户服务电话列表
     */
    public static final String CST_SERVICE_PATH = "api/feedback/1.0/dt_list_cstService";

    /**
     * 获取banner列列表
     */
    public static final String BANNER_LIST_PATH = "api/index/1.0/dt_banner_list";

    /**
     *  所属科室
     */
    public static final String SYSCONF_DEPARTMENT_PATH="api/sysconf/1.0/dt_sysconf_department";

    /**
     * 二维码接口（专属医生二维码接口）
     */
    public static final String SYSCONF_HEALTH_GUIDE_PATH="api/sysconf/1.0/dt_sysconf_healthGuide";

    /**
     * 埋点
     */
    public static final String DT_APP_INDEX_PATH = "api/index/1.0/dt_app_index";
    /**
     * 省市区县的三级联动下拉框数据
     */
    public static final String SYSCONF_ADDRESS_PATH="api/sysconf/1.0/dt_sysconf_address";

    /**
     * 获取关联的所有医生病人（新接口 且为所有）
     */
    public static final String GET_ALL_PATIENT = "api/medication/1.0/md_find_doctorspatient_by_condition";
}
