/*
 * Router action that passes profile requests to MyInfoUtil, selected by the doName string. Names
 * beginning with get put the MyInfoUtil value into the builder's result. The other names pass the
 * request object, cast to the type each method takes, and return the builder without a result.
 */
package com.welletix.user_info_library.action;

import android.content.Context;
import android.text.TextUtils;

import com.welletix.jkysbase.model.BaseJkysMaAction;
import com.welletix.model.CstServicePOJO;
import com.welletix.model.PTMyInfoPOJO;
import com.ixrelor.myinfo.MyInfoUtil;
import com.ixrelor.myinfo.model.DrInfoPOJO;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

public class UserInfoAction extends BaseJkysMaAction {


    @Override
    protected MaActionResult doWithTarget(Context context, String doName, RouterRequest request, MaActionResult.Builder builder) {
        // Names are matched case-sensitively, so "savePTMyinfo" and "savePTMyInfoFromNet" are
        // distinct commands.
        if("getMobile".equals(doName)){
            builder.result(MyInfoUtil.getInstance().getMobile());
        }else if("setMobile".equals(doName)){
            // The request object must be a String, otherwise the cast throws.
            MyInfoUtil.getInstance().saveMobile((String) request.getRequestObject());
        }else if("savePTMyInfoFromNet".equals(doName)){
            // No request object is read for this command.
            MyInfoUtil.getInstance().saveMyInfoFromNet();
        }else if("getMyService".equals(doName)){
            builder.result(MyInfoUtil.getInstance().getMyService());
        }else if("saveMyService".equals(doName)){
            MyInfoUtil.getInstance().saveMyService((CstServicePOJO.CstService) request.getRequestObject());
        }else if("getPTMyInfo".equals(doName)){
            builder.result(MyInfoUtil.getInstance().getMyInfo());
        }else if("getDrMyInfo".equals(doName)){
            builder.result(MyInfoUtil.getInstance().getDrInfo());
        }else if("savePTMyinfo".equals(doName)){
            // The optional "register" data entry chooses the overload: a non-empty value, for
            // example "1", is passed to the two-argument saveMyInfo, while a missing or empty
            // value uses the one-argument form.
            String register = (String) request.getData().get("register");
            boolean isRegister=!TextUtils.isEmpty(register);
            if(isRegister){
                MyInfoUtil.getInstance().saveMyInfo((PTMyInfoPOJO) request.getRequestObject(),register);
            }else {
                MyInfoUtil.getInstance().saveMyInfo((PTMyInfoPOJO) request.getRequestObject());
            }
        }else if("saveDrMyinfo".equals(doName)){
            // The request object must be a DrInfoPOJO.
            MyInfoUtil.getInstance().saveDrInfo((DrInfoPOJO) request.getRequestObject());
        }else if("putDiseaseName".equals(doName)){
            MyInfoUtil.getInstance().putDiseaseName((String) request.getRequestObject());
        }else if("getDiseaseName".equals(doName)){
            builder.result(MyInfoUtil.getInstance().getDiseaseName());
        }

        // An unmatched doName falls through and returns the builder unchanged, with no error
        // message.
        return builder.build();
    }

    @Override
    public String getName() {
        return "UserInfoAction";
    }
}
