/*
 * Declares the "im" provider for the router. getName supplies the provider's name, and the
 * constructor binds 23 action names to one instance each of their action classes. Callers reach an
 * action by the provider name plus the action string, so renaming a key here breaks every caller
 * that uses the old string.
 */
package com.welletix.jkysim;

import com.welletix.jkysim.action.CancelNotificationAction;
import com.welletix.jkysim.action.CleanRepeatGroupAction;
import com.welletix.jkysim.action.ConnectAction;
import com.welletix.jkysim.action.DealReceiveMsgAction;
import com.welletix.jkysim.action.DisconnectAction;
import com.welletix.jkysim.action.GetLastUnreadServiceGroup;
import com.welletix.jkysim.action.GetNotificationIdAction;
import com.welletix.jkysim.action.GetServiceChatGroupAction;
import com.welletix.jkysim.action.GetServiceUnreadAction;
import com.welletix.jkysim.action.GetTotalUnreadFilterServiceAction;
import com.welletix.jkysim.action.InitImAction;
import com.welletix.jkysim.action.InitNotifyAction;
import com.welletix.jkysim.action.InsertMassMessageAction;
import com.welletix.jkysim.action.InsertOrUpdateMassGroupAction;
import com.welletix.jkysim.action.QueryGroupAndJumpAction;
import com.welletix.jkysim.action.QueryGroupFromDBAction;
import com.welletix.jkysim.action.RemoveListenerAction;
import com.welletix.jkysim.action.SaveUserInfoAction;
import com.welletix.jkysim.action.SendBeatAction;
import com.welletix.jkysim.action.SendMassMessageAction;
import com.welletix.jkysim.action.SendMassMessageRepeatAction;
import com.welletix.jkysim.action.SendMassMessagesByKeyWords;
import com.welletix.jkysim.action.SetListenerAction;
import com.spinytech.macore.MaProvider;

public class IMProvider extends MaProvider {
    /**
     * Returns the same "im" string that IMApplicationLogic registers this provider under.
     */
    @Override
    protected String getName() {
        return "im";
    }

    /**
     * Each action object is created once, when the provider is constructed, and stored under its
     * string key; the 23 keys are all distinct, so no registration overwrites another.
     */
    public IMProvider() {
        // Most keys are the action class name without the Action suffix and with a lower-case
        // first letter, e.g. InitImAction under initIm. getLastUnreadServiceGroup and
        // sendMassMessagesByKeyWords map to classes that have no suffix.
        registerAction("connect", new ConnectAction());
        registerAction("disconnect", new DisconnectAction());
        registerAction("sendBeat", new SendBeatAction());
        registerAction("queryGroupFromDB", new QueryGroupFromDBAction());
        registerAction("getServiceChatGroup", new GetServiceChatGroupAction());
        registerAction("getLastUnreadServiceGroup", new GetLastUnreadServiceGroup());
        registerAction("getTotalUnreadFilterService", new GetTotalUnreadFilterServiceAction());
        registerAction("cleanRepeatGroup", new CleanRepeatGroupAction());
        registerAction("getNotificationId",new GetNotificationIdAction());
        registerAction("cancelNotification",new CancelNotificationAction());
        registerAction("dealReceiveMsg",new DealReceiveMsgAction());
        registerAction("queryGroupAndJump",new QueryGroupAndJumpAction());
        registerAction("saveUserInfo",new SaveUserInfoAction());
        registerAction("setListener",new SetListenerAction());
        registerAction("removeListener",new RemoveListenerAction());
        registerAction("initNotify",new InitNotifyAction());
        registerAction("initIm",new InitImAction());
        registerAction("getServiceUnread",new GetServiceUnreadAction());
        registerAction("insertOrUpdateMassGroup",new InsertOrUpdateMassGroupAction());
        registerAction("insertMassMessage",new InsertMassMessageAction());
        registerAction("sendMassMessageRepeat",new SendMassMessageRepeatAction());
        registerAction("sendMassMessage",new SendMassMessageAction());
        registerAction("sendMassMessagesByKeyWords",new SendMassMessagesByKeyWords());
    }
}
