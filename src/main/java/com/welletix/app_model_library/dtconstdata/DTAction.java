/*
 * Defines action names as string constants, one per request kind, each described by the comment
 * above it. Values join their words with hyphens where there are several. Most constants have a
 * namesake in DTApi with the suffix PATH instead of ACTION, whose last path segment repeats the
 * same words joined by underscores behind a dt_ prefix; for example, verify-code pairs with
 * api/user/1.0/dt_verify_code.
 */
package com.welletix.app_model_library.dtconstdata;

/**
 * Every member is a static final String literal, so the compiler copies each value into every
 * class that reads it. After a value changes, each such class must be recompiled, or it keeps
 * sending the old text. The class holds no instance state.
 */
public class DTAction {
    //定题
    /**
     * 验证码
     */
    public static final String VERIFY_CODE_ACTION = "verify-code";
    /**
     * 登录
     */
    public static final String LOGIN_ACTION = "login";

    /**
     * 修改手机号码
     */
    public static final String MODIFYMOBILE_ACTION = "modify-mobile";
    /**
     * 取消医生认证
     */
    public static final String CANCEL_CERTIFICATION_ACTION = "cancel-certification";
    /**
     * 意见反馈
     */
    public static final String FEEDBACK_ACTION = "feedback";
    /**
     * 医生端 我的信息
     */
    public static final String CON_MYINFO_ACTION = "con-myinfo";

    /**
     * 根据行政区域代码获取上一级的行政区域列表
     */
    public static final String GET_REGION_ACTION = "get-region";

    /**
     * 邀请成为定题医生
     */
    public static final String INVITE_CLIENT_ACTION = "invite-client";

    /**
     * 金币列表
     */
    public static final String MYCOIN_BILL_ACTION = "mycoin-bill";

    /**
     * 任务中心
     */
    public static final String LIST_TASK_ACTION = "list-task";

    /**
     * 获取奖励
     */
    public static final String GET_REWARD_ACTION = "get-reward";

    /**
     * 修改我的信息
     */
    public static final String CON_EDIT_MYINFO_ACTION = "con-edit-myinfo";

    /**
     * 礼品兑换
     */
    public static final String GIFT_LIST_ACTION = "gift-list";

    /**
     * 获取全部的二级职称列表
     */
    public static final String JOB_TITLE_LIST_ACTION = "sysconf-jobtitle";

    /**
     * 客户服务内容
     */
    public static final String SERVICEDESC_ACTION = "sysconf-customerServiceDesc";

    /**
     * 查询任务进度中的待审核列表接口(New)
     */
    public static final String PENDING_REPORT_ACTION = "pending-reports";

    /**
     * 查询待认证医生列表
     */
    public static final String SUBMITTED_REPORTS_ACTION = "submitted-reports";

    /**
     * 认证未通过，再次提交新接口
     */
    public static final String SUBMIT_REPORT_NEW_ACTION="report-submitHealthGuideReport";

    /**
     * 查看提交认证材料
     */
    public static final String SHOW_REPORT_NEW_ACTION="report-showHealthGuideReport";

    /**
     * 查询医院列表
     */
    public static final String LIST_HOSPITAL_ACTION="list-hospital";
    /**
     * 版本更新
     */
    public static final String VALIDATION_APPVER_ACTION = "validation-appver";

    /**
     * 客户端推送
     */
    public static final String SYSCONFPUSH_ACTION = "sysconf-push";

    /**
     * 客户服务电话列表
     */
    public static final String CST_SERVICE_ACTION = "list-cstService";

    /**
     * 获取banner
     */
    public static final String BANNER_LIST_ACTION = "banner-list";

    /**
     * 所属科室
     */
    public static final String SYSCONF_DEPARTMENT_ACTION="sysconf-department";

    /**
     * 二维码接口（专属医生二维码接口）
     */
    public static final String SYSCONF_HEALTH_GUIDE_ACTION="sysconf-healthGuide";

    /**
     * 埋点
     */
    public static final String DT_APP_INDEX_ACTION = "dt-app-index";

    /**
     * 省市区县的三级联动下拉框数据
     */
    public static final String SYSCONF_ADDRESS_ACTION="sysconf-address";
}
