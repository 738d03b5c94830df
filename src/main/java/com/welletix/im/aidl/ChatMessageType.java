/*
 * Holds the wire names of chat message types as string constants and maps a type, together with a
 * format number, to the class a message body should be read into. getBodyClass tests the format
 * before the type, so it returns a concrete body class for every input except a null type combined
 * with a format other than 1. Types it does not list explicitly are not rejected; they fall
 * through to the text body.
 */
package com.welletix.im.aidl;

import com.welletix.im.aidl.body.AssistantBody;
import com.welletix.im.aidl.body.AudioMessageBody;
import com.welletix.im.aidl.body.DrugGuideBody;
import com.welletix.im.aidl.body.HealthTemplateBody;
import com.welletix.im.aidl.body.ImageMessageBody;
import com.welletix.im.aidl.body.PrescriptionBody;
import com.welletix.im.aidl.body.RichLickBody;
import com.welletix.im.aidl.body.RichTextBody;
import com.welletix.im.aidl.body.TextMessageBody;

public class ChatMessageType {

    /**
     * 用户登陆消息
     */
    public static final String TYPE_LOGIN = "Login";

    public static final String TYPE_LOGINSUCCESS = "LoginSuccess"; //登陆成功

    /**
     * 系统消息
     * （终止聊天，不通知用户）
     */
    public static final String TYPE_FINISH_NO_REPLY = "FinishNoReply";

    /**
     * 用户退出消息
     */
    public static final String TYPE_LOGINOUT = "LoginOut";

    /**
     * 用户保持连接
     */
    public static final String TYPE_LOGINKEEP = "LoginKeep";

    /**
     * 文字消息
     */
    public static final String TYPE_TEXT = "Text";

    /**
     * 录音消息
     */

    public static final String TYPE_AUDIO = "Audio";


    /**
     * 图片消息
     */

    public static final String TYPE_IMAGE = "Image";


    /**
     * 富链接消息
     */
    public static final String TYPE_RICHLINK = "RichLink";

    /**
     * 富链接未发送的消息
     */
    public static final String TYPE_RICHLINK_UNSEND = "RichLink_UnSend";

    /**
     * 图文消息
     */
    public static final String TYPE_RICHTEXT = "RichText";

    /**
     * GroupStatus is not tested in getBodyClass, so a body with this type is read as a
     * TextMessageBody.
     */
    public static final String TYPE_GROUP_STATUS_ACK = "GroupStatus";


    /**
     * 接收到的为处方信息
     */
    public static final String TYPE_RRESCRIPTION = "Prescription";

    /**
     * 健康模板
     */
    public static final String TYPE_TEMPLATE = "Template";

    /**
     * 结束聊天
     */
    public static final String TYPE_FINISH_CHAT = "Finish";

    public static final String TYPE_DRUG_GUIDE = "DrugGuide";

    /**
     * 用药指导温馨提示
     **/
    public static final String DRUG_GUIDE_PROMPT = "温馨提示：请患者完善相关检查后仔细查询阅读药物使用方法，适应症、禁忌症、药物不良反应后根据具体情况选择。";


    /**
     * ack消息标识
     */
    public static final String TYPE_ACK = "ACK";

    /**
     * rev消息标识
     */

    public static final String TYPE_REV = "REV";
    /**
     * Exception and PROMPT are also absent from getBodyClass and get TextMessageBody there;
     * matching is exact and case-sensitive, so "Prompt" would not equal TYPE_PROMPT.
     */
    public static final String TYPE_EXCEPTION = "Exception";
    public static final String TYPE_PROMPT = "PROMPT";


    /**
     * 系统公告类型
     */
    public static final String TYPE_SYS_TEXT = "SysText";


    /**
     * 根据消息类型 返回不同的消息体
     *
     * @param type   消息类型
     * @param format 消息格式，为1时返回助手消息体
     * @return 对应映射实体
     */

    @SuppressWarnings("unchecked")
    public static Class getBodyClass(String type, int format) {
        // Format 1 overrides the type entirely: getBodyClass("Image", 1) returns AssistantBody,
        // while getBodyClass("Image", 0) returns ImageMessageBody.
        if (format == 1) {
            return AssistantBody.class;
        } else if (type.equals(TYPE_TEXT)) {
            return TextMessageBody.class;
        } else if (type.equals(ChatMessageType.TYPE_RRESCRIPTION)) {
            return PrescriptionBody.class;
        } else if (type.equals(ChatMessageType.TYPE_TEMPLATE)) {
            return HealthTemplateBody.class;
        } else if (type.equals(ChatMessageType.TYPE_RICHLINK)) {
            // RichLink maps to RichLickBody, but RichLink_UnSend is a different string, matches
            // nothing and ends in the final else.
            return RichLickBody.class;
        } else if (type.equals(ChatMessageType.TYPE_RICHTEXT)) {
            return RichTextBody.class;
        } else if (type.equals(ChatMessageType.TYPE_DRUG_GUIDE)) {
            return DrugGuideBody.class;
        } else if (type.equals(ChatMessageType.TYPE_AUDIO)) {
            return AudioMessageBody.class;
        } else if (type.equals(ChatMessageType.TYPE_IMAGE)) {
            return ImageMessageBody.class;
        } else if (type.equals(TYPE_FINISH_NO_REPLY)) {
            return TextMessageBody.class;
        } else {
            // Every unmatched type, such as Login, ACK, REV or SysText, is read as a
            // TextMessageBody, so the method never returns null.
            return TextMessageBody.class;
        }
    }
}
