/*
 * Reports whether the system location switch is on, reading the API-appropriate secure setting
 * through the static BaseCommonUtil.context, and lets callers prompt the user with a toast when it
 * is off.
 */
package com.welletix.jkyscommon;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.ZernToast;

public class LocationUtil {


    public static boolean isLocationEnabled() {
        // From KitKat on, any location mode other than off counts as enabled and a missing setting
        // counts as off; older releases count location as enabled when the allowed-providers
        // string is non-empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(BaseCommonUtil.context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(BaseCommonUtil.context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }


    /**
     * 检查定位开关的当前状态，未开启时提示用户手动打开
     *
     * @param openAlertAble 当前未使用
     * @return 当前定位开关的开启状态
     */

    public static boolean openGPS(boolean openAlertAble) {
        if (!isLocationEnabled()) {
            ZernToast.showToast(BaseCommonUtil.context, "请手动打开定位开关用于导入血糖数据");
            return false;
        } else {
            return true;
        }
    }


}
