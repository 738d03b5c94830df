/*
 * Lists the relative paths of the gateway endpoints. Each has the form api, then a module name
 * such as user, dietary or message, then the segment 1.0, then the endpoint name. A request pairs
 * one of these with the PTAction constant of the same prefix and sets both on the GWRequestModel
 * that UserInfoApimanger passes to the router's network provider. Most constants end in _PATH and
 * have an action partner; APPLY_PRESCRIPTION, MALL_ITEM_POINTS and a few others carry neither.
 * Only constants are declared, so there is no state and no call order.
 */
package com.welletix.patient.network;

/**
 * The endpoint name in each path is usually the PTAction value with hyphens turned into
 * underscores, which makes it easy to find a constant's partner when editing either class.
 */
public class PTApi {
    /**
     * Sits in the drugstore module, as do GET_VIDEO_DOCTOR_VALID_TIME and GET_LEISURE_DOCTORS.
     * Unlike the rest, its endpoint name begins with wx_.
     */
    public static final String APPLY_PRESCRIPTION = "api/drugstore/1.0/wx_apply_prescription";

    /**
     * The version check and the appver validation below both live in the index module, together
     * with the home-page ad, task list and customer service hotline paths.
     */
    public static final String IS_NEW_VERSION_PATH = "api/index/1.0/is_new_version"; //检查版本信息
    public static final String CLT_MYINFO_PATH = "api/myinfo/1.0/clt_myinfo"; //我的资料页
    public static final String CLT_EDIT_MYINFO_PATH = "api/myinfo/1.0/clt_edit_myinfo"; //编辑我的信息
    public static final String VERIFY_CODE_PATH = "api/user/1.0/verify_code"; //获取验证码
    public static final String WECHAT_PATH = "api/user/1.0/wechat";
    public static final String WECHAT_TOKEN_PATH = "api/user/1.0/wechat_token";
    public static final String WECHAT_BIND_PATH = "api/user/1.0/wechat_bind";
    public static final String MODIFY_MOBILE_PATH = "api/user/1.0/modify_mobile";
    public static final String STORE_GIFTLIST_PATH = "api/promotion/1.0/store_giftList";
    public static final String CHECKIN_30_PATH = "api/user/1.0/checkin_30";       //签到
    public static final String GET_REWARD_PATH = "api/coin/1.0/get_reward";       //领取虫豆
    public static final String MY_INFO_PATH = "api/myinfo/1.0/my_info";
    public static final String MY_CODE_PATH = "api/user/1.0/my_code";             //获取邀请码
    /**
     * The _20 suffix is kept exactly as in BLOODSUGAR_COLLECTION_20_ACTION because it is part of
     * the endpoint name.
     */
    public static final String BLOODSUGAR_COLLECTION_20_PATH = "api/bloodsugar/1.0/bloodsugar_collection_20";
    public static final String FORGET_PASSWORD_PATH = "api/user/1.0/forget_password";       //忘记密码
    public static final String MODIFY_PASSWORD_PATH = "api/user/1.0/modify_password";       //修改密码
    public static final String CHANGE_CODE_PATH = "api/user/1.0/change_code";
    public static final String VALIDATION_APPVER_PATH = "api/index/1.0/validation_appver";       //获取统一appver信息
    public static final String SYSCONF_CHECKIN_RANK_PATH = "api/sysconf/1.0/sysconf_checkinRank"; // 签到排行榜
    public static final String SYSCONF_PROCITYDISTADDRESS_PATH = "api/sysconf/1.0/sysconf_proCityDistAddress";
    public static final String STORE_ORDERSLIST_PATH = "api/orders/1.0/store_ordersList";

    /**
     * The user module holds the login, verification code, password, mobile, notice and third-party
     * sign-in endpoints.
     */
    public static final String LOGIN_PATH = "api/user/1.0/login";
    public static final String STORE_ORDER_LIST_20_PATH = "api/orders/1.0/store_order_list_20";
    public static final String MYCOIN_BILL_20_PATH = "api/myinfo/1.0/mycoin_bill_20";
    public static final String VOICE_VERIFY_CODE_PATH = "api/user/1.0/voice_verify_code";
    public static final String BLOODSUGAR_DELETE_PATH = "api/bloodsugar/1.0/bloodsugar_delete";
    public static final String GET_VIDEO_DOCTOR_VALID_TIME = "api/drugstore/1.0/get_video_doctor_valid_time"; // 获取预约视诊的剩余时间

    public static final String DIETARY_LIST_PATH = "api/dietary/1.0/dietary_list";
    public static final String MALL_RECOMMEND_PATH = "api/index/1.0/mall_recommend";
    /**
     * A bare path in the mall module, with no _PATH suffix and no PTAction partner. The recommend
     * list, by contrast, is in the index module.
     */
    public static final String SUGARCOIN_EXCHANGE_RECORD = "api/mall/1.0/mall_coin_orders";
    public static final String MALL_ITEM_POINTS  = "api/mall/1.0/mall_item_points";

    public static final String LIST_TASK_20_PATH = "api/index/1.0/list_task_20";
    public static final String STORE_ORDERS_SUBMIT_PATH = "api/orders/1.0/store_ordersSubmit";
    public static final String APP_INDEX_AD_PATH = "api/index/1.0/app_index_ad"; // 广告接口
    public static final String LIST_CSTSERVICE_PATH = "api/index/1.0/list_cstService"; // 获取客服热线
    /**
     * Consultant paths: list, show and search by name here, and private_consultant and
     * purchase_service further down, all under api/consultant/1.0.
     */
    public static final String LIST_CONSULTANT_PATH="api/consultant/1.0/list_consultant";
    public static final String SHOW_CONSULTANT_PATH="api/consultant/1.0/show_consultant";
    public static final String LIST_CONSULTANT_SEARCHNAME_PATH="api/consultant/1.0/list_consultant_searchName";
    public static final String OPERATION_LIST_PATH="api/index/1.0/operation_list";
    public static final String MSG_LIST_PATH = "api/message/1.0/msg_list";             //获取消息列表
    public static final String MSG_UNREAD_COUNT_PATH = "api/message/1.0/msg_unread_count"; //获取新消息数
    public static final String MSG_READ_PATH = "api/message/1.0/msg_read"; //标记消息为已读
    public static final String MESS_COMMENT_PATH = "api/message/1.0/mess_comment"; //对某条消息进行评论
    public static final String MESS_COMMENTLIST_PATH = "api/message/1.0/mess_commentList"; //获取某条咨询记录下面的所有评论信息
    public static final String MESS_POINT_PATH = "api/message/1.0/mess_point"; //对某条消息进行点赞
    public static final String MSG_ID_QUERY_PATH = "api/message/1.0/msg_id_query"; //消息ID查询

    public static final String LITTLE_Q_CONFIG_PATH = "/api/littleQ/1.0/little_q_config";//小Q对话中获取配置信息
    public static final String LITTLE_Q_SUBMIT_PATH = "api/littleQ/1.0/little_q_submit";//提交答案或者根据历史分析中的编号获得结果
    public static final String LITTLE_Q_HISTORY_PATH = "api/littleQ/1.0/little_q_history";//分析历史
    public static final String LITTLE_Q_RESULT_PATH = "api/littleQ/1.0/little_q_result";//历史分析中选择的结果
    public static final String CHECKIN_INFO_PATH = "api/checkin/1.0/checkin_info";       //签到信息

    /**
     * Shares the consultant module with the list paths above. GET_LEISURE_DOCTORS sits beside
     * these but is in the drugstore module.
     */
    public static final String PRIVATE_CONSULTANT_PATH = "api/consultant/1.0/private_consultant";  //医生的个人信息（个人简介，名字等）
    public static final String PURCHASE_SERVICE_PATH = "api/consultant/1.0/purchase_service";      //购买服务（视诊）
    public static final String GET_LEISURE_DOCTORS = "api/drugstore/1.0/get_leisure_doctors";

//    饮食
    public static final String DIETARY_LIST_NEW_PATH = "api/dietary/1.0/dietary_list_new";        //饮食列表
    public static final String DIETARY_TYPE_LIST_PATH = "api/dietary/1.0/dietary_type_list";
    public static final String DIETARY_FOOD_LIST_PATH = "api/dietary/1.0/dietary_food_list";
    public static final String DIETARY_FAVOR_PATH = "api/dietary/1.0/dietary_favor";
    public static final String DIETARY_MY_FOOD_LIST_PATH = "api/dietary/1.0/dietary_my_food_list";
    public static final String DIETARY_MY_FOOD_REMOVE_PATH = "api/dietary/1.0/dietary_my_food_remove";
    public static final String DIETARY_MY_FOOD_ADD_PATH = "api/dietary/1.0/dietary_my_food_add";
    public static final String DIETARY_FOOD_DETAIL_PATH = "api/dietary/1.0/dietary_food_detail";      //食物详情
    public static final String DIETARY_NAME_SEARCH_PATH = "api/dietary/1.0/dietary_name_search";
    public static final String DIETARY_HOT_SEARCHNAME_PATH = "api/dietary/1.0/dietary_hot_searchName";

    public static final String DIETARY_DETAIL_PATH = "api/dietary/1.0/dietary_detail";
    public static final String MY_FAVOR_LIST_PATH = "api/dietary/1.0/my_favor_list";
    public static final String DIETARY_RELATE_FOOD_LIST_PATH = "api/dietary/1.0/dietary_relate_food_list";

    //提醒设置
    public static final String SWITCH_ALARM_PATH = "api/alarm/1.0/switch_alarm";
    public static final String EDIT_ALARM_PATH = "api/alarm/1.0/edit_alarm";
    public static final String LIST_ALARM_PATH = "api/alarm/1.0/list_alarm";
    public static final String DEL_ALARM_PATH = "api/alarm/1.0/del_alarm";
    public static final String SYSCONF_PUSH_PATH = "api/sysconf/1.0/sysconf_push";
    public static final String USER_NOTICE_PATH = "api/user/1.0/user_notice";
    public static final String USER_NOTICE_CONFIRM_PATH = "api/user/1.0/user_notice_confirm";
    public static final String VERIFY_CODE_REG_PATH = "api/user/1.0/verify_code_reg";

    /**
     * Glucose limits live in the bloodsugar module with the sparse collection and delete paths.
     */
    public static final String SET_GLUCOSE_LIMITS_PATH = "api/bloodsugar/1.0/set_glucose_limits";



    //报告相关
    public static final String LIST_REPORT_PATH = "api/report/1.0/list_report";             //获取检测报告记录列表
    public static final String REPORT_SHOW_HEALTH_GUIDE_REPORT_PATH = "api/report/1.0/report_showHealthGuideReport";

    //手术日程
    public static final String OPERATION_TIME_LIST_PATH=  "api/index/1.0/operation_time_list";
    public static final String OPERATION_TIME_SAVE_PATH = "api/index/1.0/operation_time_save";



    //amis密码登陆接口
    public static final String PASSWORD_LOGIN_PATH = "api/user/1.0/password_login";
    public static final String FEEDBACK_PATH = "api/feedback/1.0/feedback";

    //天谜登陆
    public static final String TIANMI_LOGIN_PATH = "api/user/1.0/tianmi_login";
    public static final String TIANMI_BIND_PATH = "api/user/1.0/tianmi_bind";

}
