/*
 * Builds chat message objects stamped with user, device and app details, converts them to and from
 * the temporary and assistant message types, and renders a one-line preview text for a message.
 * createChatMessage(String, long) is the central factory: it starts from createBaseMessage, picks
 * a body class from the type string and stamps a client id from nextClientMsgId. The group-based
 * and rich-link factories call it and then replace the owner or the body. The conversions copy
 * fields through a Gson round trip and then set the body by hand.
 */
package com.welletix.jkysim.util;

import android.content.Context;
import android.text.TextUtils;

import com.welletix.im.aidl.AssistantMessage;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.aidl.ChatMessageType;
import com.welletix.im.aidl.TempChatMessage;
import com.welletix.im.aidl.body.AssistantBody;
import com.welletix.im.aidl.body.AudioMessageBody;
import com.welletix.im.aidl.body.BaseBody;
import com.welletix.im.aidl.body.DrugGuideBody;
import com.welletix.im.aidl.body.HealthTemplateBody;
import com.welletix.im.aidl.body.ImageMessageBody;
import com.welletix.im.aidl.body.PrescriptionBody;
import com.welletix.im.aidl.body.RichLickBody;
import com.welletix.im.aidl.body.RichTextBody;
import com.welletix.im.aidl.body.TextMessageBody;
import com.welletix.im.model.RichLinkModel;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.proxy.BaseProxyImpl;
import com.welletix.jkysim.Command;
import com.welletix.jkysim.IMGlobal;

public class ChatMessageUtil {

    /**
     * 创建一个聊天消息对象
     */
    public static ChatMessage createBaseMessage() {
        ChatMessage msgObj = new ChatMessage();
        msgObj.setOwnerId(BaseCommonUtil.getUid());
        msgObj.setOwnerName(BaseCommonUtil.getNickName());
        msgObj.setVersion("2.0");
        Context context = BaseProxyImpl.getBaseProxy().getApplicationContext();
        msgObj.setAppVer(DeviceUtil.getAppVer(context));
        msgObj.setCreateDate(System.currentTimeMillis());
        msgObj.setPlatform("android");
        msgObj.setDeviceId(DeviceUtil.getDeviceUUID(context.getApplicationContext()));
        // Gives "dt" for the doctor app, "pt" for the patient app and "other" for any other
        // IMGlobal.TYPE.
        msgObj.setAppType(IMGlobal.TYPE == IMGlobal.DOCTOR ? "dt" : IMGlobal.TYPE == IMGlobal.PATIENT ? "pt" : "other");
        msgObj.setSent(Command.SENDING);

        return msgObj;
    }

    public static ChatMessage createFirstMessage(ChatGroup group, boolean isServiceInit, String businessName) {
        //医生端不发送首条消息
        ChatMessage chatMessage = null;
        // The doctor app gets null here, so callers must handle a null message.
        if (IMGlobal.TYPE == IMGlobal.DOCTOR) {
            return chatMessage;
        }
        String initContent = "您好，感谢您选择我的服务，我会在方便的时间尽快回复您的问题。为了更好的为您服务，请您完善个人资料和健康档案，谢谢！";
        // With isServiceInit, businessName replaces the default greeting as the text.
        if (isServiceInit) {
            initContent = businessName;
        }
        return ChatMessageUtil.createChatMessage(group, isServiceInit, initContent);
    }

    public static ChatMessage createChatMessage(ChatGroup group, boolean isServiceInit, String content) {
        // The type "Text" makes the body a TextMessageBody, which the cast below relies on.
        ChatMessage textMsg = ChatMessageUtil.createChatMessage("Text", group.getGroupId());
        // A service message takes the service id as owner but keeps the current user's nickname
        // from createBaseMessage; otherwise the doctor's id and name are both set.
        if (isServiceInit) {
            textMsg.setOwnerId(group.getServiceId());
        } else {
            textMsg.setOwnerId(group.getDoctorId());
            textMsg.setOwnerName(group.getDoctorName());
        }
        ((TextMessageBody) textMsg.getBody()).setText(content);
        // The message is created already in the SEND_SUCCESS state instead of the SENDING state
        // set by createBaseMessage.
        textMsg.setSent(Command.SEND_SUCCESS);
        return textMsg;
    }

    public static ChatMessage createChatMessage(TempChatMessage srcMessage) {
        // 先序列化tempMessage对象
        String jsonStr = GsonUtil.getCommonGson().toJson(srcMessage);
        // 再用gson将json字符串序列化成chatMessage对象
        ChatMessage chatMessage = GsonUtil.getCommonGson().fromJson(jsonStr, ChatMessage.class);
        // The body object itself is reattached after the round trip, so the result shares the
        // source's body instead of holding one rebuilt from JSON.
        chatMessage.setBody(srcMessage.getBody());
        return chatMessage;
    }

    public static TempChatMessage createTempChatMessage(ChatMessage srcMessage) {
        // 先序列化chatMessage对象
        String jsonStr = GsonUtil.getCommonGson().toJson(srcMessage);
        // 再用gson将json字符串序列化成tempmessage对象
        TempChatMessage chatMessage = GsonUtil.getCommonGson().fromJson(jsonStr, TempChatMessage.class);
        chatMessage.setBody(srcMessage.getBody());
        return chatMessage;
    }

    public static int getCmd(ChatMessage chatMessage) {
        // Gives 0 when the current user owns the message and 1 otherwise.
        if (chatMessage.getOwnerId() == BaseCommonUtil.getUid()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * The last id handed out; it is read and written only inside the synchronized nextClientMsgId.
     */
    private static long lastClientMsgId;

    /** The current millisecond, moved forward when needed so that each message made in this process has its own id. */
    public static synchronized long nextClientMsgId() {
        // Example: last id 1000 and clock 1000 give 1001; a second call in the same millisecond
        // gives 1002; a later clock of 1500 gives 1500.
        lastClientMsgId = Math.max(System.currentTimeMillis(), lastClientMsgId + 1);
        return lastClientMsgId;
    }

    public static ChatMessage createChatMessage(String type, long groupId) {
        BaseBody body;
        // A null type throws here. An unknown type keeps its type string but gets a
        // TextMessageBody, and "RichLink_UnSend" gets the same body class as "RichLink".
        if (type.equals("Text")) {
            body = new TextMessageBody();
        } else if (type.equals("Prescription")) {
            body = new PrescriptionBody();
        } else if (type.equals("Template")) {
            body = new HealthTemplateBody();
        } else if (type.equals("RichLink")) {
            body = new RichLickBody();
        } else if(type.equals("RichLink_UnSend")){
            body = new RichLickBody();
        } else if (type.equals("DrugGuide")) {
            body = new DrugGuideBody();
        } else if (type.equals("Audio")) {
            body = new AudioMessageBody();
        } else if (type.equals("Image")) {
            body = new ImageMessageBody();
        } else {
            body = new TextMessageBody();
        }
        ChatMessage msg = createBaseMessage();
        msg.setType(type);
        // Overwrites the creation time set by createBaseMessage with a fresh reading.
        msg.setCreateDate(System.currentTimeMillis());
        msg.setRetryCount(0);
        msg.setGroupId(groupId);
        msg.setClientMsgId(nextClientMsgId());
        msg.setToken(BaseCommonUtil.getToken());
        msg.setBody(body);
        return msg;
    }

    //根据富链接模型创建富链接消息
    public static ChatMessage createChatMessage(String type, RichLinkModel linkModel, long groupId) {
        // The body chosen by the type switch is thrown away; whatever type is passed, the message
        // ends up with a RichLickBody filled from linkModel.
        ChatMessage chatMessage = createChatMessage(type, groupId);
        RichLickBody richLickBody = new RichLickBody();

        richLickBody.setLinkTitle(linkModel.getLinkTitle());
        richLickBody.setLinkDetail(linkModel.getLinkDetail());
        richLickBody.setLinkAddress(linkModel.getLinkAddress());
        richLickBody.setLinkImg(linkModel.getLinkImg());
        chatMessage.setBody(richLickBody);
        return chatMessage;
    }

    //从富链接消息中提取富链接模型
    public static RichLinkModel createRichLinkModel(ChatMessage message) {
        RichLinkModel linkModel = new RichLinkModel();
        // A message whose body is not a RichLickBody throws ClassCastException here.
        RichLickBody richLickBody = (RichLickBody) message.getBody();
        linkModel.setLinkDetail(richLickBody.getLinkDetail());
        linkModel.setLinkAddress(richLickBody.getLinkAddress());
        linkModel.setLinkImg(richLickBody.getLinkImg());
        linkModel.setLinkTitle(richLickBody.getLinkTitle());
        return linkModel;
    }

    public static String getChatGroupContent(ChatMessage message) {

        // A null message or body gives an empty string.
        if (message == null || message.getBody() == null) {
            return "";
        }
        String content;
        Object body = message.getBody();
        // When groupMessage is 1, the body is read as an AssistantBody whatever the type says.
        if (message.getGroupMessage() == 1) {
            content = ((AssistantBody) body).getText();

        } else {
            // Media, template, prescription and drug-guide types map to fixed bracketed labels,
            // and text-like types show the body's text. A rich link shows its title in brackets,
            // so a title "Diet" gives "[Diet]". Exception shows the error message, and any
            // unlisted type gives a generic new-message notice.
            if (message.getType().equals("Audio")) {
                content = "[音频]";
            } else if (message.getType().equals("Image")) {
                content = "[图片]";
            } else if (message.getType().equals("Template")) {
                content = "[健康处方]";
            } else if (message.getType().equals("RichLink")) {
                content = "[" + ((RichLickBody) body).getLinkTitle() + "]";

            } else if (message.getType().equals("Text")) {
                content = ((TextMessageBody) body).getText();
            } else if (message.getType().equals("RichText")) {
                content = ((RichTextBody) body).getText();
                // Rich text with no text is shown as an image-message notice.
                if (TextUtils.isEmpty(content)) {
                    content = "[您有新的图片消息]";
                }
            } else if (message.getType().equals("Finish")) {
                content = ((TextMessageBody) body).getText();
            } else if (message.getType().equals("Prescription")) {
                content = "[处方]";
            } else if (message.getType().equals("DrugGuide")) {
                content = "[用药指导]";
            } else if(message.getType().equals("PROMPT")){
                content = ((TextMessageBody) body).getText();
            }else if(message.getType().equals("SysText")){
                content = ((TextMessageBody) body).getText();
            }else if(message.getType().equals("FinishNoReply")){
                content = ((TextMessageBody) body).getText();
            }else if(message.getType().equals("Exception")){
                content = message.getErrMessage();
            }
            else {
                content = "您有一条新的消息";
            }
        }
        return content;
    }

    public static AssistantMessage createAssistantChatMessage(ChatMessage srcMessage) {
        // 先序列化chatMessage对象
        String jsonStr = GsonUtil.getCommonGson().toJson(srcMessage);
        // 再用gson将json字符串序列化成AssistantMessage对象
        AssistantMessage chatMessage = GsonUtil.getCommonGson().fromJson(jsonStr, AssistantMessage.class);
        // The source body must be an AssistantBody, or this cast throws.
        AssistantBody body = (AssistantBody) srcMessage.getBody();
        chatMessage.setBody(body);
        return chatMessage;
    }

    public static Class getBodyClass(String type, int groupMessage) {
        // The body class comes from ChatMessageType for this type and groupMessage value.
        return ChatMessageType.getBodyClass(type, groupMessage);
    }
}
