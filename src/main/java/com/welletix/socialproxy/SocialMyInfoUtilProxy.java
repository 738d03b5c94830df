/*
 * Adapts MyInfoUtil to the MyInfoUtilProxy contract: reads return the stored MyInfo, and saves
 * merge the given info into the stored record.
 */
package com.welletix.socialproxy;

import com.welletix.jkysbase.model.BaseUserInfo;
import com.welletix.jkysinterface.model.resp.pt.MyInfo;
import com.welletix.jkysinterface.model.resp.pt.MyInfoPOJO;
import com.welletix.proxy.MyInfoUtilProxy;
import com.ixrelor.area_patient.area_mine.MyInfoUtil;

public class SocialMyInfoUtilProxy extends MyInfoUtilProxy {

    /**
     * One MyInfoUtil per proxy, used for both reads and writes.
     */
    private final MyInfoUtil myInfoutil = new MyInfoUtil();

    @Override
    public BaseUserInfo getMyInfo() {
        return myInfoutil.getMyInfo().getMyinfo();
    }

    @Override
    public void saveMyInfo(BaseUserInfo info) {
        // Read-merge-write: loads the stored POJO, merges the new info with the current MyInfo,
        // and saves the whole POJO so its other fields survive.
        MyInfoPOJO myInfoPojo = myInfoutil.getMyInfo();
        MyInfo myinfoValue = myInfoPojo.getMyinfo();
        MyInfo myTmpInfoValue = MyInfoPOJO.getNewMyInfo(info, myinfoValue);
        myInfoPojo.setMyinfo(myTmpInfoValue);
        myInfoutil.saveMyInfo(myInfoPojo);
    }
}
