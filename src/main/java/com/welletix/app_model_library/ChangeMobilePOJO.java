package com.welletix.app_model_library;

import com.welletix.jkysbase.model.ActionBase;

import java.io.Serializable;

/**
 * The answer of a mobile number change: the user's id and new tokens, or (code 3700) the two
 * accounts that share the number, to merge.
 */
public class ChangeMobilePOJO extends ActionBase {
    private long uid;
    private String token;
    private String newToken;
    private AccountEntity account;

    public long getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getNewToken() {
        return newToken;
    }

    public AccountEntity getAccount() {
        return account;
    }

    public static class AccountEntity implements Serializable {
        private Account current;
        private Account target;

        public Account getCurrent() {
            return current;
        }

        public Account getTarget() {
            return target;
        }
    }

    public static class Account implements Serializable {
        private String id;
        private String nick;
        private String mobile;

        public String getId() {
            return id;
        }

        public String getNick() {
            return nick;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
