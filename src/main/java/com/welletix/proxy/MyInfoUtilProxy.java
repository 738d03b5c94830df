/*
 * Abstract contract for reading the current user's profile and saving it back.
 */
package com.welletix.proxy;

import com.welletix.jkysbase.model.BaseUserInfo;

public abstract class MyInfoUtilProxy {
    public abstract BaseUserInfo getMyInfo();

    public abstract void saveMyInfo(BaseUserInfo info);

}
