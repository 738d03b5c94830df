/*
 * Answers diabetes-type questions from the user profile. Each public method fetches the profile
 * again through the local router. isGestationaltype and isshow11 also need the static diagnosed
 * flag, which is false until setischecked(true) is called.
 */
package com.dorsafen.tool;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.model.Diabetes;
import com.welletix.model.PTMyInfoPOJO;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.RouterRequestUtil;

public class DiabeteSugarStateUtil {

    private static boolean isdiagnosed;

    /**
     * Routes a getPTMyInfo request to the userinfo provider and casts the result. It returns null
     * on a missing result or any failure, including a cast error.
     */
    private static Diabetes getDiabetes() {
        try {
            PTMyInfoPOJO ptMyInfoPOJO = (PTMyInfoPOJO) LocalRouter.getInstance(MaApplication.getMaApplication()).route(BaseCommonUtil.context, RouterRequestUtil.obtain(BaseCommonUtil.context)
                    .domain(BaseCommonUtil.demain)
                    .provider("userinfo")
                    .data("do", "getPTMyInfo")
                    .action("UserInfoAction")).getResult();
            if (ptMyInfoPOJO == null) {
                return null;
            }
            return ptMyInfoPOJO.getDiabetes();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True only for types 1 or 2. It does not depend on the diagnosed flag.
     */
    public static boolean getSugarState() {
        try {
            Diabetes diabetes = getDiabetes();
            if (diabetes != null) {
                int state = diabetes.getDiabeteType();
                if (state == 1 || state == 2) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isGestationaltype() {
        try {
            Diabetes diabetes = getDiabetes();
            // Needs both a loaded profile and isdiagnosed. The type set 3, 6, 7, 8, 9 matches
            // limitModifySex.
            if (diabetes != null && isdiagnosed) {
                int state = diabetes.getDiabeteType();
                if (state == 3 || state == 6 || state == 7
                        || state == 8 || state == 9) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isshow11() {
        try {
            // Loaded sugar rule data takes priority: the answer then depends only on whether
            // POST_BREAKFAST_1 is set, ignoring the profile and the flag.
            if(SugarDataUtil.sugarRuleData != null){
                if (SugarDataUtil.sugarRuleData.getPOST_BREAKFAST_1() != null) {
                    return true;
                }
            }else {
                Diabetes diabetes = getDiabetes();
                if (diabetes != null && isdiagnosed) {
                    int state = diabetes.getDiabeteType();
                    // Fallback when no rule data is loaded: types 3, 7 or 8, and only once the
                    // user is marked diagnosed.
                    if (state == 3 || state == 7 || state == 8) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same type set as isGestationaltype, but applied regardless of the diagnosed flag.
     */
    public static boolean limitModifySex() {
        try {
            Diabetes diabetes = getDiabetes();
            if (diabetes != null) {
                int state = diabetes.getDiabeteType();
                if (state == 3 || state == 6 || state == 7
                        || state == 8 || state == 9) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Sets the process-wide flag read by isGestationaltype and isshow11.
     */
    public static void setischecked(boolean ischecked) {
        isdiagnosed = ischecked;
    }

}
