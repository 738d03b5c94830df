/*
 * Customer-service screen with three entries: feedback opens FeedbackActivity, the phone entry
 * asks for confirmation and then opens the dialer, and online service sends a service-list request
 * once login passes. The request result comes back through onResponse, which hides the loading
 * dialog, stores the first service returned and opens NewChatActivity. It uses the chat group
 * stored locally when one exists, and otherwise lets IMActionUtil look the group up first.
 */
package com.ixrelor.area_patient.area_service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.daltevik.wentang.R;

import com.welletix.common.widget.NewConfirmTipsDialog;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.jkysim.activity.NewChatActivity;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.welletix.jkysim.util.BaseUtil;
import com.welletix.action.IMActionUtil;
import com.welletix.jkyslog.LogController;
import com.dorreza.LoginHelper;
import com.ixrelor.area_patient.area_mine.MyInfoUtil;
import com.ixrelor.base.BaseSetMainContentViewActivity;

public class ServiceActivity extends BaseSetMainContentViewActivity {
    private View feedback,onlineService,servicePhone;
    /**
     * Only the dial URI uses this constant; the dialog text below spells the number out
     * separately, so both must change together.
     */
    private final static String PHONE_NUM="400-000-0000";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.fragment_main_service);
        setTitle("客户服务");

        feedback = findViewById(R.id.feedback);
        onlineService = findViewById(R.id.online_service);
        servicePhone = findViewById(R.id.service_phone);

        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ServiceActivity.this,FeedbackActivity.class));
            }
        });
        //服务电话
        servicePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NewConfirmTipsDialog dialog =new NewConfirmTipsDialog(ServiceActivity.this, "拨打400-000-0000，联系客服", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only opens the dialer with the number filled in and places
                        // no call.
                        Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+PHONE_NUM));
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        });

        onlineService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when showLoginActivity returns false; a true result
                // skips it entirely.
                if (!LoginHelper.getInstance().showLoginActivity(ServiceActivity.this)) {
                    showLoadDialog();
                    // This activity is the callback, so the result is delivered to onResponse
                    // below.
                    ListCstServiceAPI.getInstance(context).cstService(ServiceActivity.this);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so coming back from a child screen logs the page again.
        LogController.insertLog("page-customer-service");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //----------------回调------------------------
    @Override
    public void onResponse(Object response, String taskName, boolean isCache) {
        super.onResponse(response, taskName, isCache);
        // The dialog is hidden for every response, including other types and failed results.
        hideLoadDialog();
        if (response instanceof CstServicePOJO) {
            CstServicePOJO cstServicePOJO = (CstServicePOJO)response;
            if (cstServicePOJO.isResultSuccess()) {
                if (cstServicePOJO.getCstServices() != null) {
                    // An empty list shows a toast; an unsuccessful result or a null list only
                    // hides the dialog.
                    if (cstServicePOJO.getCstServices().size() > 0) {
                        BaseUtil.updateAppMsgCountByReadService();
                        MyInfoUtil myInfoUtil=new MyInfoUtil();
                        CstServicePOJO.CstService cstService = cstServicePOJO.getCstServices().get(0);
                        // Only the first service in the list is saved; the id used for the group
                        // lookup is then read back from the same MyInfoUtil.
                        myInfoUtil.saveMyService(cstService);
                        Intent i=new Intent(this,NewChatActivity.class);
                        ChatGroup group = ChatGroupDBService.getInstance().getServiceChatGroup(myInfoUtil.getServiceId());
                        i.putExtra("welcome",cstServicePOJO.getWelcome());
                        // With a local group the chat starts directly; otherwise the prepared
                        // intent, already carrying the welcome extra, is handed over with the
                        // service id.
                        if(group != null) {
                            i.putExtra("chatGroup",group);
                            startActivity(i);
                        } else {
                            long to = myInfoUtil.getServiceId();
                            IMActionUtil.queryGroupAndJump(this, i, to, null, null);
                        }

                    } else {
                        Toast("暂时没有客服在线，请稍后重试");
                    }
                }
            }
        }
    }
    @Override
    public boolean isDisable() {
        // Hides the loading dialog and returns false.
        hideLoadDialog();
        return false;
    }
}
