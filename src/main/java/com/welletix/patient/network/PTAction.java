/*
 * Defines the action names that go with each gateway request. A caller puts one of these on a
 * GWRequestModel through setAction and puts the PTApi path of the same prefix through setApiPath,
 * as UserInfoApimanger does with CLT_EDIT_MYINFO_ACTION and CLT_MYINFO_ACTION. Most values are the
 * last segment of their PTApi path with underscores turned into hyphens, so checkin-30 pairs with
 * api/user/1.0/checkin_30. The class holds only string constants, so it needs no instance and no
 * call order.
 */
package com.welletix.patient.network;

/**
 * When adding an action, add the PTApi path with the same name prefix and set both on the request
 * model. The two values travel together, and nothing here checks that they agree.
 */
public class PTAction {
    public static final String IS_NEW_VERSION_ACTION = "is-new-version"; //检查版本信息
    public static final String CLT_MYINFO_ACTION = "clt-myinfo"; //获取我的档案信息
    public static final String CLT_EDIT_MYINFO_ACTION = "clt-edit-myinfo"; //编辑我的信息
    public static final String VERIFY_CODE_ACTION = "verify-code"; //获取验证码
    public static final String WECHAT_ACTION = "wechat";
    public static final String WECHAT_TOKEN_ACTION = "wechat-token";
    public static final String WECHAT_BIND_ACTION = "wechat-bind";
    public static final String MODIFY_MOBILE_ACTION = "modify-mobile";//更换手机号
    /**
     * Keeps the underscore and camel case of its path segment store_giftList instead of the hyphen
     * form, as the store_orders and mess_commentList actions below also do, so copy the segment
     * exactly as it stands.
     */
    public static final String STORE_GIFTLIST_ACTION = "store_giftList";//获取优惠活动列表
    public static final String CHECKIN_30_ACTION = "checkin-30";       //签到
    public static final String GET_REWARD_ACTION = "get-reward";       //领取虫豆
    /**
     * Has a different value from CLT_MYINFO_ACTION even though the note is the same. It pairs with
     * the my_info path while the other pairs with clt_myinfo, and UserInfoApimanger uses only the
     * clt one.
     */
    public static final String MY_INFO_ACTION = "my-info"; //获取我的档案信息
    public static final String MY_CODE_ACTION = "my-code";        //获取邀请码
    /**
     * The numeric suffix is part of the name and appears unchanged in the path, as with the other
     * -20 actions; changing it changes the string sent with the request.
     */
    public static final String BLOODSUGAR_COLLECTION_20_ACTION = "bloodsugar-collection-20"; // 稀疏血糖数据接口-历史数据
    public static final String FORGET_PASSWORD_ACTION = "forget-password";  //忘记密码
    public static final String MODIFY_PASSWORD_ACTION = "modify-password";  //修改密码
    public static final String CHANGE_CODE_ACTION = "change-code";
    public static final String VALIDATION_APPVER_ACTION = "validation-appver";      //获取统一appver信息
    public static final String BLOODSUGAR_DELETE_ACTION = "bloodsugar-delete";//删除测量数据
    public static final String SYSCONF_ADDRESS_ACTION = "sysconf-address";
    public static final String SYSCONF_CHECKIN_RANK_ACTION = "sysconf-checkinRank"; // 签到排行榜
    public static final String SYSCONF_PROCITYDISTADDRESS_ACTION = "sysconf-proCityDistAddress";


    /**
     * Plain login. The password-based sign-in further down has its own action and path, so the two
     * are not interchangeable.
     */
    public static final String LOGIN_ACTION = "login";
    public static final String STORE_ORDER_LIST_20_ACTION = "store-order-list-20";
    public static final String PURCHASE_SERVICE_ACTION="purchase-service";
    public static final String MYCOIN_BILL_20_ACTION = "mycoin-bill-20";
    /**
     * Older dietary listing; dietary-list-new below is a separate action with its own path.
     */
    public static final String DIETARY_LIST_ACTION = "dietary-list";
    public static final String MALL_RECOMMEND_ACTION = "mall-recommend";
    public static final String LIST_TASK_20_ACTION = "list-task-20";
    public static final String STORE_ORDERS_SUBMIT_ACTION = "store_ordersSubmit";
    public static final String APP_INDEX_AD_ACTION = "app-index-ad";//首页广告
    public static final String LIST_CSTSERVICE_ACTION = "list-cstService";//获取客服热线
    public static final String VOICE_VERIFY_CODE_ACTION = "voice-verify-code";//语音验证码

    public static final String LIST_REPORT_ACTION = "list-report"; // 获取检测报告记录列表
    public static final String REPORT_SHOW_HEALTH_GUIDE_REPORT_ACTION = "report-showHealthGuideReport";
    public static final String STORE_ORDERSLIST_ACTION = "store_ordersList";

    public static final String MSG_LIST_ACTION = "msg-list";//获取消息列表
    public static final String MSG_UNREAD_COUNT_ACTION = "msg-unread-count";//获取新消息数
    public static final String MSG_READ_ACTION = "msg-read";//标记消息为已读
    public static final String MSG_ID_QUERY_ACTION = "msg-id-query";//消息ID查询
    public static final String MESS_COMMENT_ACTION = "mess-comment";        //对某条消息进行评论
    public static final String MESS_COMMENTLIST_ACTION = "mess_commentList";//获取某条咨询记录下面的所有评论信息
    public static final String MESS_POINT_ACTION = "mess-point";            //对某条消息进行赞一下


    public static final String LITTLE_Q_CONFIG_ACTION = "little-q-config";//小Q对话中获取配置信息
    public static final String LITTLE_Q_SUBMIT_ACTION = "little-q-submit";//提交答案或者根据历史分析中的编号获得结果
    public static final String LITTLE_Q_HISTORY_ACTION = "little-q-history";//分析历史
    public static final String LITTLE_Q_RESULT_ACTION = "little-q-result";//历史分析中选择的结果
    public static final String CHECKIN_INFO_ACTION = "checkin-info";       //签到信息
    //关注人
    public static final String LIST_CONSULTANT_ACTION = "list-consultant";
    public static final String SHOW_CONSULTANT_ACTION = "show-consultant";
    public static final String LIST_CONSULTANT_SEARCHNAME_ACTION = "list-consultant-searchName";
    //手术日程
    public static final String OPERATION_LIST_ACTION = "operation-list";
    public static final String OPERATION_TIME_LIST_ACTION="operation-time-list";
    public static final String OPERATION_TIME_SAVE_ACTION="operation-time-save";

    //饮食
    public static final String DIETARY_LIST_NEW_ACTION = "dietary-list-new";        //饮食列表
    public static final String DIETARY_TYPE_LIST_ACTION = "dietary-type-list";
    public static final String DIETARY_FOOD_LIST_ACTION = "dietary-food-list";
    public static final String DIETARY_FAVOR_ACTION = "dietary-favor";
    public static final String DIETARY_MY_FOOD_LIST_ACTION = "dietary-my-food-list";
    public static final String DIETARY_MY_FOOD_REMOVE_ACTION = "dietary-my-food-remove";
    public static final String DIETARY_FOOD_DETAIL_ACTION = "dietary-food-detail";      //食物详情
    public static final String DIETARY_NAME_SEARCH_ACTION = "dietary-name-search";
    public static final String DIETARY_HOT_SEARCHNAME_ACTION = "dietary-hot-searchName";
    public static final String DIETARY_DETAIL_ACTION = "dietary-detail";
    public static final String MY_FAVOR_LIST_ACTION = "my-favor-list";
    public static final String DIETARY_RELATE_FOOD_LIST_ACTION="dietary-relate-food-list";
    //提醒相关
    public static final String SWITCH_ALARM_ACTION = "switch-alarm";
    public static final String EDIT_ALARM_ACTION = "edit-alarm";
    public static final String LIST_ALARM_ACTION = "list-alarm";
    public static final String DEL_ALARM_ACTION = "del-alarm";
    public static final String SYSCONF_PUSH_ACTION = "sysconf-push";
    public static final String USER_NOTICE_ACTION = "user-notice";  //用户简要协议
    public static final String USER_NOTICE_CONFIRM_ACTION = "user-notice-confirm"; //用户是否统一用户简要协议
    /**
     * Differs from VERIFY_CODE_ACTION by the -reg suffix and pairs with the verify_code_reg path,
     * so each code request carries its own action and path.
     */
    public static final String VERIFY_CODE_REG_ACTION = "verify-code-reg"; //获取验证码
    public static final String SET_GLUCOSE_LIMITS_ACTION = "set-glucose-limits";
    public static final String PRIVATE_CONSULTANT_ACTION = "private-consultant";
    //amis密码登陆接口
    public static final String PASSWORD_LOGIN_ACTION = "password-login";
    //意见反馈接口
    public static final String FEEDBACK_ACTION = "feedback";
    //天谜登陆
    public static final String TIANMI_LOGIN_ACTION ="tianmi-login";
    /**
     * Pairs with TIANMI_LOGIN_ACTION above. Both map onto api/user paths in PTApi, next to the
     * wechat login and bind pair.
     */
    public static final String TIANMI_BIND_ACTION ="tianmi-bind";

}
