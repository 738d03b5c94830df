package com.cyrera.common.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cyrera.data.Buddy;
import com.welletix.jkysbase.BaseCommonUtil;

/**
 * The signed-in buddy, and the texts of a buddy's diabetes type (1 type 1, 2 type 2, 3 gestational, 4 other,
 * named by diabetesTypeName when given, 5 none).
 */
public class BuddyManager {
    private static final String[] TYPE_NAMES = {"1型糖尿病", "2型糖尿病", "妊娠糖尿病", "其他糖尿病", "无糖尿病"};
    private static final BuddyManager INSTANCE = new BuddyManager();

    public static BuddyManager getInstance() {
        return INSTANCE;
    }

    /** The signed-in user as a buddy (its id is the uid); null for a guest. */
    public Buddy getCurrentBuddy(Context context) {
        long uid = BaseCommonUtil.getUid();
        if (uid <= 0) {
            return null;
        }
        Buddy buddy = new Buddy();
        buddy.setBuddyId(String.valueOf(uid));
        buddy.setImgUrl(BaseCommonUtil.getAvatar());
        return buddy;
    }

    public static String getDiabetesTypeText(int diabetesType, String diabetesTypeName) {
        if (diabetesType == 4 && !TextUtils.isEmpty(diabetesTypeName)) {
            return diabetesTypeName;
        }
        return diabetesType >= 1 && diabetesType <= TYPE_NAMES.length ? TYPE_NAMES[diabetesType - 1] : "";
    }
}
