package com.welletix.jkysim.network;

/**
 * 医疗方面接口
 *
 */
public class MedicalApi {
    /**
     * 查询医生是否有回复
     */
    public static final String QUERY_HAS_ANSWER = "api/drugstore/1.0/has_answer";

    /***
     * 健康处方
     */
    public static final String IM_PRESCRIPTION = "api/drugstore/1.0/im_prescription";

    /**
     * 提交健康处方
     */
    public static final String SUBMIT_ANSWER = "api/drugstore/1.0/submit_answer";

    /**
     * 配置  type_id
     */
    public static final String GUIDE_TYPE_LIST_PATH = "api/guide/1.0/md_guide_typeList";
    /**
     * 配置  template list
     */
    public static final String GUIDE_TEMPLATE_LIST_PATH = "api/guide/1.0/md_guide_templateList";
    /**
     * save template
     */
    public static final String GUIDE_SAVE_TEMPLATE_PATH = "api/guide/1.0/md_guide_saveTemplate";
    /**
     * update template
     */
    public static final String GUIDE_UPDATE_TEMPLATE_PATH = "api/guide/1.0/md_guide_updateTemplate";
    /**
     * delete template
     */
    public static final String GUIDE_DELETE_TEMPLATE_PATH = "api/guide/1.0/md_guide_deleteTemplate";
    /**
     * 咨询的会话状态
     * /api/order-advisory/2.0/store_advisory
     */
    public static final String CHAT_STATUS_PATH = "/api/order-advisory/2.0/store_advisory";

    /**
     * 咨询订单状态
     * /api/order-advisory/1.0/last_orderstatus
     */
    public static final String LAST_ORDERSTATUS = "api/order-advisory/1.0/last_orderstatus";

    /**
     * 健康指南
     */
    public static final String HEALTH_GUIDE_PATH = "api/guide/1.0/md_health_guide";

    /**
     * 咨询订单金币
     */
    public static final String QUERY_COIN = "api/order-advisory/1.0/query_coin";

    /**
     * 结束问答
     * /api/order-advisory/2.0/order_over
     */
    public static final String END_CHAT_PATH = "/api/order-advisory/2.0/order_over";

    /**
     * 查看咨询
     */
    public static final String DIALOG_QUERY = "api/ih_consultation/1.0/dialog_query";

    /**
     * 保存 咨询
     */
    public static final String DIALOG_SAVE = "api/ih_consultation/1.0/dialog_save";
}
