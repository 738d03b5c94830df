/*
 * Keeps the logged-in user's profile both in memory and in local storage. The doctor record goes
 * to shared preferences under DR_INFO, while the patient record, disease name and service record
 * go to a key-value store reached through the local router. Each getter checks its in-memory field
 * first, and only on a miss reads and parses the stored JSON, filling the field. Each saver
 * updates the field and writes storage. Mobile lookups and getInfo prefer the doctor record, then
 * the patient record, then the mobile field that loads and saves keep current. Saving the patient
 * record also pushes a name and avatar to the IM module.
 */
package com.ixrelor.myinfo;

import android.content.Context;
import android.text.TextUtils;

import com.welletix.im.model.UserInfo;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysbase.model.BaseUserInfo;
import com.welletix.model.CstServicePOJO;
import com.welletix.model.PTMyInfoPOJO;
import com.welletix.patient.network.UserInfoApimanger;
import com.ixrelor.myinfo.model.DrInfoPOJO;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.RouterRequestUtil;

import java.io.Serializable;
import java.util.HashMap;

public class MyInfoUtil {

    private DrInfoPOJO drInfoPOJO;

    private static MyInfoUtil sInstance;

    /**
     * Static, so the patient record is shared by every instance and is not cleared by
     * destroyInstance.
     */
    private static PTMyInfoPOJO pojo;

    private String mobile;

    private boolean isdiagnosed = false;

    private CstServicePOJO.CstService myServiceResult;

    /**
     * Drops only the singleton; the next getInstance builds a fresh one whose instance caches
     * start empty.
     */
    public static void destroyInstance(){
        sInstance = null;
    }

    public MyInfoUtil(){

    }

    public static synchronized MyInfoUtil getInstance() {
        if (sInstance == null) {
            sInstance = new MyInfoUtil();
        }
        return sInstance;
    }

    /**
     * Sends a query for the key to the KeyValueDBAction of the opensource provider and casts the
     * result to String; any exception, including a non-String result, yields an empty string.
     */
    private String findStr(String key) {
        try {
            String value = (String) LocalRouter.getInstance(MaApplication.getMaApplication()).route(BaseCommonUtil.context, RouterRequestUtil.obtain(BaseCommonUtil.context).
                    domain(BaseCommonUtil.demain).data("do", "query").data("key", key).action("KeyValueDBAction").provider("opensource")).getResult();
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The insert request carries a one-entry map of key to JSON; failures are only printed, so
     * callers cannot tell whether the write landed.
     */
    private void insertKeyValue(final String key, final String jsonValue) {
        try {
            LocalRouter.getInstance(MaApplication.getMaApplication()).route(BaseCommonUtil.context, RouterRequestUtil.obtain(BaseCommonUtil.context).
                    domain(BaseCommonUtil.demain).data("do", "insert").reqeustObject(new HashMap<String, String>() {{
                put(key, jsonValue);
            }}).action("KeyValueDBAction").provider("opensource"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the cache before writing, so getDrInfo returns the new record at once; pojo must
     * have a non-null myinfo for the mobile copy.
     */
    public void saveDrInfo(DrInfoPOJO pojo) {
        drInfoPOJO = pojo;
        String json = GsonUtil.gson.toJson(pojo);
        SpUtil.inputSP(BaseCommonUtil.context, "DR_INFO", json);
        this.mobile = pojo.getMyinfo().getMobile();
    }

    public int getInfoMaxCount() {
        return 6;
    }


    /**
     * Returns the doctor's user info when a doctor record exists, otherwise the patient's, or null
     * when neither is stored.
     */
    public Object getInfo() {
        DrInfoPOJO info = getDrInfo();
        if (info != null) {
            return info.getMyinfo();
        } else if (getMyInfo() != null) {
            return getMyInfo().getMyinfo();
        }
        return null;
    }

    public void putDiseaseName(String name) {
        insertKeyValue("diseaseName", name);
    }

    public String getDiseaseName() {
        String diseaseName = findStr("diseaseName");
        return diseaseName;
    }

    public DrInfoPOJO getDrInfo() {
        try {
            if (drInfoPOJO != null) {
                return drInfoPOJO;
            }
            // On a cache miss the record is read from shared preferences; an empty value means
            // none was saved.
            String json = SpUtil.getSP(BaseCommonUtil.context, "DR_INFO", "");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            drInfoPOJO = GsonUtil.gson.fromJson(json, DrInfoPOJO.class);
            // A parse error or a missing myinfo lands in the catch and returns null.
            if (!TextUtils.isEmpty(drInfoPOJO.getMyinfo().getMobile())) {
                this.mobile = drInfoPOJO.getMyinfo().getMobile();
            }
            return drInfoPOJO;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /* 获取当前登录用户信息的完整度 */
    public int getInfoCount() {
        if (pojo == null) {
            pojo = getMyInfo();
        }
        if (pojo == null) {
            return 0;
        }
        // Worked example: avatar and name set, sex 0, mobile empty, nickname set gives 3.
        int count = 0;
        BaseUserInfo info = pojo.getMyinfo();
        if (info != null) {
            // 头像
            if (info.getAvatar() != null && !"".equals(info.getAvatar())) {
                count++;
            }
            // 姓名
            if (info.getName() != null && !"".equals(info.getName())) {
                count++;
            }
            // 性别
            if (info.getSex() != 0) {
                count++;
            }
            // 手机号
            if (info.getMobile() != null && !"".equals(info.getMobile())) {
                count++;
            }
            if (info.getNickname() != null && !"".equals(info.getNickname())) {
                count++;
            }
        }
        return count;
    }

    public static boolean isLoggedIn() {
        return (BaseCommonUtil.getUid() > 0);
    }


    public String getMobile() {
        DrInfoPOJO drInfo = getDrInfo();
        if (null != drInfo && null != drInfo.getMyinfo()) {
            return drInfo.getMyinfo().getMobile();
        } else if (getMyInfo() != null && getMyInfo().getMyinfo() != null) {
            return getMyInfo().getMyinfo().getMobile();
        }
        // Falls back to the field last set by a load or save when neither record has user info.
        return mobile;
    }


    /**
     * Expects a stored doctor record with verify data; the new status is persisted through
     * saveDrInfo.
     */
    public void saveDrStatus(Context context, int status) {
        DrInfoPOJO info = getDrInfo();
        info.getVerify().setStatus(status);
        saveDrInfo(info);
    }


    /**
     * A doctor record whose stored mobile is non-null and different is updated and the method
     * returns early, leaving the patient record alone; otherwise the patient record gets the same
     * test. On both paths the mobile field ends as the new value.
     */
    public void saveMobile(String mobile) {
        DrInfoPOJO info = getDrInfo();
        if (info != null && info.getMyinfo() != null && info.getMyinfo().getMobile() != null
                && !info.getMyinfo().getMobile().equals(mobile)) {
            info.getMyinfo().setMobile(mobile);
            saveDrInfo(info);
            this.mobile = mobile;
            return;
        }

        PTMyInfoPOJO myInfoPOJO = getMyInfo();
        if (myInfoPOJO != null && myInfoPOJO.getMyinfo() != null && myInfoPOJO.getMyinfo().getMobile() != null
                && !myInfoPOJO.getMyinfo().getMobile().equals(mobile)) {
            myInfoPOJO.getMyinfo().setMobile(mobile);
            saveMyInfo(myInfoPOJO);
        }
        this.mobile = mobile;
    }

    public void saveMyInfo(PTMyInfoPOJO pojo) {
        saveMyInfo(pojo, null);
    }

    /**
     * Fetches the patient record from the server and saves it on success; errors are dropped,
     * leaving the stored record as it was.
     */
    public void saveMyInfoFromNet() {
        UserInfoApimanger.clt_myinfo(new GWResponseListener() {
            @Override
            public void successResult(Serializable response, String message, int requestCode, int pageNo) {
                PTMyInfoPOJO pojo = (PTMyInfoPOJO) response;
                saveMyInfo(pojo);
            }

            @Override
            public void errorResult(Serializable response, String message, int requestCode, int pageNo) {

            }
        });
    }

    /**
     * The static cache is set before storage, so getMyInfo sees the new record even if the insert
     * fails. The IM user gets the current uid and the name as nickname, replaced by the nickname
     * when usertype is "1".
     */
    public void saveMyInfo(PTMyInfoPOJO pojo, String usertype) {
        String json = GsonUtil.gson.toJson(pojo);
        MyInfoUtil.pojo = pojo;
        String key = "MY_INFO";
        insertKeyValue(key, json);
        BaseUserInfo userInfo = pojo.getMyinfo();
        UserInfo info = new UserInfo();
        info.setUid(BaseCommonUtil.getUid());
        if (userInfo != null) {
            info.setNickName(userInfo.getName());
            info.setAvatar(userInfo.getAvatar());
            info.setModified(userInfo.getModified());
            if (usertype != null && usertype.equals("1")) {
                info.setNickName(userInfo.getNickname());
            }
        }
        try {
            LocalRouter.getInstance(MaApplication.getMaApplication()).route(BaseCommonUtil.context, RouterRequestUtil.obtain(BaseCommonUtil.context).
                    domain(BaseCommonUtil.demain).provider("im").action("saveUserInfo").reqeustObject(info));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The mobile field is refreshed only when the record has user info.
        if (userInfo != null) {
            mobile = userInfo.getMobile();
        }

    }

    public PTMyInfoPOJO getMyInfo() {
        if (pojo != null) {
            return pojo;
        }
        try {
            String value = findStr("MY_INFO");
            Object object = GsonUtil.gson.fromJson(value, PTMyInfoPOJO.class);
            // The instanceof test also rejects a null parse result, which falls through to return
            // null.
            if (object instanceof PTMyInfoPOJO) {
                pojo = (PTMyInfoPOJO) object;
                if (!TextUtils.isEmpty(pojo.getMyinfo().getMobile())) {
                    mobile = pojo.getMyinfo().getMobile();
                }
                return pojo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public void saveMyService(CstServicePOJO.CstService pojo) {
        String json = GsonUtil.gson.toJson(pojo);
        this.insertKeyValue("MY_SERVICE",json);
        myServiceResult = pojo;
    }


    public CstServicePOJO.CstService getMyService() {
        if (myServiceResult != null)
            return myServiceResult;
        try {
            String value = findStr("MY_SERVICE");
            // A null parse result leaves the cache null, so the next call reads storage again.
            myServiceResult = GsonUtil.gson.fromJson(value, CstServicePOJO.CstService.class);
            return myServiceResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The service uid is stored as a string and parsed to long; a non-numeric value throws
     * NumberFormatException to the caller.
     */
    public long getServiceId() {
        CstServicePOJO.CstService result = getMyService();
        if (result != null && !TextUtils.isEmpty(result.getUid()))
            return Long.parseLong(result.getUid());
        return 1000855;     //默认服务号
    }

}
