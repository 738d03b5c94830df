/*
 * Shows the message center list, paging it with a baseId cursor kept in shared preferences.
 * onCreate shows any cached list, onResume and onRefresh request pages through PTApiManager, and
 * successResult or errorResult feed parseData, which passes pages to refresh; refresh replaces or
 * appends rows, refreshPage saves cursors and rebinds the adapter, and uiAdjustment decides
 * whether load-more is offered. loadTimes counts non-null list responses since the last reset and
 * chooses both the request cursor and replace-versus-append. Clicking a row marks it read on the
 * server and locally, then opens a page chosen from its target, and a MsgEvent triggers a full
 * reload.
 */
package com.welletix.activity.notice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.daltevik.wentang.R;

import com.google.gson.reflect.TypeToken;
import com.welletix.activity.base.TaskActivity;
import com.welletix.adapter.MsgCenterListAdapter;
import com.welletix.jkysbase.FileUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.MD5;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkyscommon.AppMsgCountUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;
import com.welletix.model.InforMsgData;
import com.welletix.model.InformMsg;
import com.welletix.model.MsgListPOJO;
import com.welletix.patient.network.PTApiManager;
import com.welletix.tools.IntentUtil;
import com.dorsafen.event.MsgEvent;
import com.ixrelor.App;
import com.ixrelor.widget.xlistview.XListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgCenterActivity extends TaskActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private XListView mNoticeList;

    private List<InformMsg> informMsgs;
    private MsgCenterListAdapter msgCenterListAdapter;
    /**
     * 0 means the next request starts from the top with an empty baseId; parseData increments it
     * for each non-null list response.
     */
    private int loadTimes = 0;
    private MsgListPOJO msgListPOJO;
    private InformMsg informMsg;
    /**
     * informId of the last row shown, used as the cursor for the next page.
     */
    private String baseId;
    /**
     * Number of rows in the last non-empty page received from the network.
     */
    private int lastPageSize = 0;
    /**
     * True between onPause and onResume; it decides which value goes to the other-message counter.
     */
    private boolean ishide = false;

    /**
     * Formats the time passed to setRefreshTime after each response.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat DB_TIMESTAMP_Format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Preferences key under which refreshPage stores the cursor and getDataFromNet reads it back.
     */
    public static String MSG_LIST_BASEID = "msg_list_baseId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息中心");
        setMainContentView(R.layout.activity_msg_center);

        mNoticeList = (XListView) findViewById(R.id.notice_list);
        mNoticeList.setOnItemClickListener(this);
        mNoticeList.setXListViewListener(this);
        // Header and footer start hidden; uiAdjustment shows the footer once a full page arrives.
        mNoticeList.setFooterGone();
        mNoticeList.setHeaderGone();
        mNoticeList.setEmptyView(findViewById(R.id.empty_view));

        loadTimes = 0;
        informMsgs = new ArrayList<InformMsg>();
        msgCenterListAdapter = new MsgCenterListAdapter(context, informMsgs);
        mNoticeList.setAdapter(msgCenterListAdapter);
        // Cached rows show before the first network page; loadTimes and lastPageSize are not set
        // from them, so the next request still starts from the top.
        readCashe();
        // Registered here and unregistered in onDestroy, so events also reach this page while it
        // is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        // Always reloads from the top; a paused page sets the other-message count to 1, while a
        // visible page has it reset to 0 by parseData after the load.
        onRefresh();
        if(ishide) {
            AppMsgCountUtil.getInstance().setOtherMessageCount(1);
        }
    }

    /**
     * 从网络获取信息中心数据
     */
    private void getDataFromNet() {
        // For example, after onRefresh loadTimes is 0 and the request sends an empty baseId with a
        // loading dialog; after one page has loaded it sends the stored last informId to fetch the
        // following rows.
        if (loadTimes == 0) {
            showLoadDialog();
            PTApiManager.msgList(this, "");
        } else {
            baseId = SpUtil.getSP(context, MSG_LIST_BASEID, "");
            PTApiManager.msgList(this, baseId);
        }
    }


    @Override
    public void parseData(String type, Object data) {
        hideLoadDialog();
        if ("msg-list".equals(type)) {
            if (data != null) {
                // Counted before refresh, so the first page after a reset sees 1 and replaces the
                // list, and later pages see 2 or more and append.
                loadTimes++;
                msgListPOJO = (MsgListPOJO) data;
                refresh(msgListPOJO);
                // Only a visible page clears the other-message count.
                if(!ishide) {
                    AppMsgCountUtil.getInstance().setOtherMessageCount(0);
                }
            } else {
                // A null result, which errorResult also produces, stops the refresh and load
                // indicators and hides the footer.
                uiAdjustment(null);
            }
        } else if ("msg-read".equals(type)) {
            if(data != null) {
                if(!ishide) {
                    AppMsgCountUtil.getInstance().setOtherMessageCount(0);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InformMsg informMsg = null;
        try {
            // Adapter positions are one ahead of informMsgs; a position with no matching row
            // throws, is caught, and leaves informMsg null so gotoActivity does nothing.
            informMsg = informMsgs.get(position - 1);
            LogController.insertLog("event-click-message-center-" + informMsg.getInformId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 跳转到相应页面
        gotoActivity(informMsg, position);

    }

    /**
     * 将消息标记为已读
     */
    private void setMsgStatus2Read(int position) {
        Map<String, Object> params = new HashMap<String, Object>();
        List<Long> informIdList = new ArrayList<Long>();
        // Only the clicked row's id is sent.
        informIdList.add(informMsgs.get(position - 1).getInformId());
        params.put("informIdList", informIdList);

        PTApiManager.msgRead(this, informIdList);

    }

    /**
     * 跳转到相应页面
     */
    private void gotoActivity(InformMsg informMsg, int position) {
        if (informMsg == null) {
            return;
        }

        JkysLog.i("---------------", "" + informMsg.toString());

        String statusStr;
        // A status that cannot be read, for example a null one, counts as unread, so a read
        // request is still sent.
        try {
            statusStr = informMsg.getStatus().toString();
        } catch (Exception e) {
            e.printStackTrace();
            statusStr = "0";
        }
        if ("0".equals(statusStr)) {//当前未读
            setMsgStatus2Read(position);
        }

        // Marks the row read locally without waiting for the server, then re-renders; refreshPage
        // also rewrites the stored cursor and notice_pressed ids from the current list.
        informMsg.setStatus(new Byte("1"));
        informMsgs.set(position - 1, informMsg);
        msgListPOJO.setInformMsgList(informMsgs);
        refreshPage(msgListPOJO);
        String target = informMsg.getTarget();
        String informArg = informMsg.getInformArg();
        // Target type 2 is a web target: targets containing the monthly or weekly report path open
        // those report pages, and any other target opens the public web page with it. If the built
        // intent has no component, handling falls through to the generic routing below.
        if (informMsg.getTargetType() == 2) {
            Intent intent;
            if (!TextUtils.isEmpty(target) && target.contains("/events/medical/month.html")) {
                intent = IntentUtil.getIntent("page-medical-monthly-report", MsgCenterActivity.this, null, null);
            } else if (!TextUtils.isEmpty(target) && target.contains("/week.html")) {
                intent = IntentUtil.getIntent("page-medical-weekly-report", MsgCenterActivity.this, null, null);
            } else {
                intent = IntentUtil.getIntent("page-public-web", MsgCenterActivity.this, target, null);
            }
            if (intent != null && intent.getClass() != null && intent.getComponent() != null) {
                startActivity(intent);
                return;
            }
        }
        if(target == null) return;
        // page-im-report carries its arguments as JSON in informArg, parsed into
        // InforMsgData.Info; a parse failure is swallowed and nothing opens, and either way the
        // generic start is skipped.
        if (target.equals("page-im-report")) {
            try {
                InforMsgData.Info info = BaseActivity.GSON.fromJson(informArg, new TypeToken<InforMsgData.Info>() {
                }.getType());
                Intent intent = IntentUtil.getIntent(target, context, null, info);
                if (intent != null && intent.getClass() != null && intent.getComponent() != null) {
                    startActivity(intent);
                }
            } catch (Exception e) {
            }
            return;
        }
        // Any other target is handed to IntentUtil by name.
        IntentUtil.startIntent(target, MsgCenterActivity.this, null);
    }

    private void refresh(MsgListPOJO msgListPOJO) {
        if ( msgListPOJO != null
                && msgListPOJO.getInformMsgList() != null
                && msgListPOJO.getInformMsgList().size() > 0) {
            // Updated only for non-empty pages, so uiAdjustment checks the size of the last page
            // that held rows.
            lastPageSize = msgListPOJO.getInformMsgList().size();
            // For example, after onRefresh the first page arrives with loadTimes 1 and replaces
            // the list; a load-more page arrives with 2 and is appended.
            if (loadTimes < 2) {
                informMsgs = msgListPOJO.getInformMsgList();
            } else {
                informMsgs.addAll(msgListPOJO.getInformMsgList());
            }

            // The POJO is made to carry the whole accumulated list so refreshPage and uiAdjustment
            // see the total, not just this page.
            msgListPOJO.setInformMsgList(informMsgs);
            refreshPage(msgListPOJO);

        } else {
            // An empty or missing page leaves the current rows in place and turns load-more off.
            uiAdjustment(msgListPOJO);
        }

    }

    private void refreshPage(MsgListPOJO msgListPOJO) {
        // Needs a non-empty list: the last row's id becomes the next-page cursor and the first
        // row's id is stored under notice_pressed.
        baseId = msgListPOJO.getInformMsgList().get(msgListPOJO.getInformMsgList().size() - 1).getInformId() + "";
        SpUtil.inputSP(App.context, MSG_LIST_BASEID, baseId);
        SpUtil.inputSP(App.context, "notice_pressed", msgListPOJO.getInformMsgList().get(0).getInformId() + "");

        msgCenterListAdapter.setData(informMsgs);
        uiAdjustment(msgListPOJO);
    }

    /**
     * 读取缓存数据
     */
    private void readCashe() {
        // Reads a cached JSON file named by the MD5 of msg-list; a missing file or an empty list
        // leaves the adapter as it is.
        String jsonString = FileUtil.getJsonString(context,
                MD5.getMD5Str("msg-list"));

        if (jsonString != null) {
            Object svr = BaseActivity.GSON.fromJson(jsonString, MsgListPOJO.class);
            if (svr != null && svr instanceof MsgListPOJO) {
                msgListPOJO = (MsgListPOJO) svr;
                if (msgListPOJO != null) {
                    if (msgListPOJO.getInformMsgList() != null
                            && msgListPOJO.getInformMsgList().size() > 0) {
                        informMsgs = msgListPOJO.getInformMsgList();
                        msgCenterListAdapter.setData(informMsgs);
                    }
                }
            }
        }
    }

    /**
     * 网络请求失败回调
     */
    @Override
    public void errorResult(Serializable data, String action, int eventCode,
                            int taskCode) {
        super.errorResult(data, action, eventCode, taskCode);
        // A failed list request is handled as a null list result; a failed read request gets no
        // handling.
        if (action.equals("api/message/1.0/msg_list")) {
            parseData("msg-list", null);
        } else if (action.equals("api/message/1.0/msg_read")) {

        }
    }

    @Override
    public void successResult(Serializable data, String action, int eventCode,
                              int taskCode) {
        super.successResult(data, action, eventCode, taskCode);
        if (action.equals("api/message/1.0/msg_list")) {
            // The payload is cast to MsgListPOJO and routed through parseData.
            parseData("msg-list", (MsgListPOJO) data);
        } else if (action.equals("api/message/1.0/msg_read")) {

        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the next response replace the list instead of appending to it.
        loadTimes = 0;
        getDataFromNet();
    }

    @Override
    public void onLoadMore() {
        // Keeps loadTimes, so the request uses the stored cursor.
        getDataFromNet();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ishide = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ishide = false;
        LogController.insertLog("page-message-center");
        // Requests a page on every resume; because loadTimes is not reset here, only a resume with
        // loadTimes 0 starts from the top.
        getDataFromNet();
    }

    /**
     * 取得信息中心数据，需做上拉加载更多判断
     *
     * @param msgListPOJO
     */
    public void uiAdjustment(MsgListPOJO msgListPOJO) {
        // 判断地否加载更多
        if (msgListPOJO != null
                && msgListPOJO.getInformMsgList() != null
                && msgListPOJO.getInformMsgList().size() >= 20
                && lastPageSize >= 20) {// 若取到的数据表示后面还有数据，此时需要允许上拉加载
            // The last page received must also hold 20 rows. For example, 20 rows then 5 more
            // gives 25 in total but a page of 5, which disables loading.
            mNoticeList.setFooterVisable();
            mNoticeList.setPullLoadEnable(true);
            mNoticeList.setFooterDividersEnabled(true);
        } else {
            mNoticeList.setFooterGone();
            mNoticeList.setPullLoadEnable(false);
            mNoticeList.setFooterDividersEnabled(false);
        }

        // Both indicators stop, whichever gesture started the load.
        mNoticeList.stopRefresh();
        mNoticeList.stopLoadMore();

        mNoticeList.setVisibility(View.VISIBLE);
        // Stamped with the current time after every response, failed ones included.
        mNoticeList.setRefreshTime(DB_TIMESTAMP_Format.format(new Date()));

    }
}
