/*
 * A response that bundles the patient's profile pieces as nested objects, plus two binding
 * statuses. Each nested part is null when the response lacks it, so readers must check each one
 * before use. QrCode is the only nested type declared here.
 */
package com.welletix.model;

import com.welletix.jkysbase.model.Diabetes;

import java.io.Serializable;

/**
 * The logged-in patient's data as the server answers it: the user, the diabetes file, the invite
 * code, the service summary and the bound accounts.
 */
public class PTMyInfoPOJO extends ActionBase {
    private static final long serialVersionUID = 1L;
    private MyInfo myinfo;
    private Diabetes diabetes;
    private QrCode qrcode;
    private SvrCbsl svrCbsl;
    /**
     * Binding statuses are strings, not booleans, so callers compare them against the server's
     * values.
     */
    private String tianmiBindStatus;
    private String wechatBindStatus;

    public MyInfo getMyinfo() {
        return myinfo;
    }

    public void setMyinfo(MyInfo myinfo) {
        this.myinfo = myinfo;
    }

    public Diabetes getDiabetes() {
        return diabetes;
    }

    public void setDiabetes(Diabetes diabetes) {
        this.diabetes = diabetes;
    }

    public QrCode getQrcode() {
        return qrcode;
    }

    public void setQrcode(QrCode qrcode) {
        this.qrcode = qrcode;
    }

    public SvrCbsl getSvrCbsl() {
        return svrCbsl;
    }

    public void setSvrCbsl(SvrCbsl svrCbsl) {
        this.svrCbsl = svrCbsl;
    }

    public String getTianmiBindStatus() {
        return tianmiBindStatus;
    }

    public void setTianmiBindStatus(String tianmiBindStatus) {
        this.tianmiBindStatus = tianmiBindStatus;
    }

    public String getWechatBindStatus() {
        return wechatBindStatus;
    }

    public void setWechatBindStatus(String wechatBindStatus) {
        this.wechatBindStatus = wechatBindStatus;
    }

    /** The user's invite code and what inviting earns. */
    public static class QrCode implements Serializable {
        private static final long serialVersionUID = 1L;
        private String code;
        /**
         * An int count that reads 0 when absent.
         */
        private int rewardCoin;
        private String inviteMsg;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getRewardCoin() {
            return rewardCoin;
        }

        public void setRewardCoin(int rewardCoin) {
            this.rewardCoin = rewardCoin;
        }

        /**
         * inviteMsg, unlike the share texts below, has a setter, so callers can replace it before
         * showing it.
         */
        public String getInviteMsg() {
            return inviteMsg;
        }

        public void setInviteMsg(String inviteMsg) {
            this.inviteMsg = inviteMsg;
        }

        /**
         * These three have getters but no setters, so only code that writes the fields directly
         * can fill them; otherwise they stay null.
         */
        private String image;
        private String shareMsg;
        private String shareTitle;

        public String getImage() {
            return image;
        }

        public String getShareMsg() {
            return shareMsg;
        }

        public String getShareTitle() {
            return shareTitle;
        }
    }
}
