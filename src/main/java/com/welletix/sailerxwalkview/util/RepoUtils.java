/*
 * Maps a repository name to its stored version code and to the static update state in
 * LanvavioActionHandler. "internet-drugstore" and "community" each have their own key and fields,
 * and any other name falls to a shared default. updateFail uses the current in-memory version to
 * choose a path: at zero it copies the bundled assets, and otherwise it only clears the updating
 * flag.
 */
package com.welletix.sailerxwalkview.util;

import android.content.Context;

import com.welletix.jkysbase.SpUtil;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;

public class RepoUtils {

    /**
     * The holder idiom creates INSTANCE on the first getInstance call, and JVM class
     * initialisation keeps that creation thread-safe.
     */
    public static RepoUtils getInstance() {
        return RepoUtils.SingletonHolder.INSTANCE;
    }

    private RepoUtils() {
    }

    private static class SingletonHolder {
        private static final RepoUtils INSTANCE = new RepoUtils();
    }


    /**
     * Returns 0 when no value is stored. Because equals is called on the literals, a null repoName
     * does not throw and reads the default key.
     */
    public int getVersionFromSP(String repoName,Context mContext){
        if ("internet-drugstore".equals(repoName)) {
            return SpUtil.getSP(mContext, "KEY_INTERNETDRUGSTORE_VERSION_CODE_ZERN", 0);
        } else if ("community".equals(repoName)){
            return SpUtil.getSP(mContext, "KEY_SOCIAL_VERSION_CODE_Zern", 0);
        } else {
            return SpUtil.getSP(mContext, "Key_RepoVersionCode_Zern", 0);
        }
    }

    public void resetUpdateFlag(String repoName){
        if ("internet-drugstore".equals(repoName)) {
            LanvavioActionHandler.internet_Drug_store_isUpdating = false;
        } else if ("community".equals(repoName)) {
            LanvavioActionHandler.social_isUpDating = false;
        } else {
            LanvavioActionHandler.isUpDating = false;
        }
    }


    /**
     * Example: for "community" with CURRENT_H5FILES_VERSION_SOCIAL at 0,
     * CopyAssetWithNotNet("community") runs; if it is nonzero, social_isUpDating becomes false
     * instead.
     */
    public void updateFail( String repoName){
        if ("internet-drugstore".equals(repoName)) {//拷贝assets文件
            if (LanvavioActionHandler.CURRENT_H5FILES_VERSION_INTERNETDRUGSTORE == 0) {
                LanvavioUpdateHelper.getInstance().CopyAssetWithNotNet(repoName);
            } else {
                resetUpdateFlag(repoName);
            }
        } else if ("community".equals(repoName)) {
            if (LanvavioActionHandler.CURRENT_H5FILES_VERSION_SOCIAL == 0) {
                LanvavioUpdateHelper.getInstance().CopyAssetWithNotNet(repoName);
            } else {
                resetUpdateFlag(repoName);
            }
        } else {
            if (LanvavioActionHandler.CURRENT_H5FILES_VERSION == 0) {
                LanvavioUpdateHelper.getInstance().CopyAssetWithNotNet(repoName);
            } else {
                resetUpdateFlag(repoName);
            }
        }
    }
}
