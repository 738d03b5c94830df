/*
 * Response built on ActionBase for an invite-code query. It holds an invite code, an inviting
 * user's nickname and a changeCode flag. Each is stored and returned as given, with no checks.
 */
package com.welletix.bean;

import com.welletix.model.ActionBase;

public class MyCodeResponse extends ActionBase {

    /**
     * inviteUserNick:
     * changeCode:
     * inviteCode :
     * code:1000
     * expire:86400
     * token:
     * msg:查询我的邀请码成功
     * result:0
     */

    private String inviteUserNick;
    /**
     * A primitive boolean, so it reads false until setChangeCode is called. The string fields can
     * instead be null.
     */
    private boolean changeCode;
    private String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }

    public String getInviteUserNick() {
        return inviteUserNick;
    }

    public boolean isChangeCode() {
        return changeCode;
    }

    public void setChangeCode(boolean changeCode) {
        this.changeCode = changeCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setInviteUserNick(String inviteUserNick) {
        this.inviteUserNick = inviteUserNick;
    }
}
