package com.welletix.jkysim.db;

import com.welletix.im.model.UserInfo;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * Users seen in chats (uid, nick name, avatar), kept so lists can show them without asking the
 * server again.
 */
public class UserDBService {
    private static UserDBService sInstance;

    public static synchronized UserDBService getInstance() {
        if (sInstance == null) {
            sInstance = new UserDBService();
        }
        return sInstance;
    }

    private UserDBService() {
    }

    /** Stores the user, replacing what was stored for the same uid. */
    public void put(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        DataSupport.deleteAll(UserInfo.class, "uid = ?", String.valueOf(userInfo.getUid()));
        userInfo.assignBaseObjId(0);
        userInfo.save();
    }

    public UserInfo findUserByUid(long uid) {
        List<UserInfo> list = DataSupport.where("uid = ?", String.valueOf(uid)).limit(1).find(UserInfo.class);
        return list.isEmpty() ? null : list.get(0);
    }
}
