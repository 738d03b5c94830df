/*
 * Screen for scanning a drug box code. Tapping the image opens the barcode scanner, and the
 * scanned text comes back as a ContentData event on the event bus. eventMainThread then DES-signs
 * a string built from the code and the user's identity, builds a query URL, and opens it in a web
 * view. onCreate loads openId, nickname and phone once, and every later scan uses them.
 */
package com.welletix.activity.drug_scan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.EasyWebViewActivity;
import com.welletix.activity.ZxingScanActivity;
import com.welletix.common.DESHelper;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.libzxing.event.ContentData;
import com.ixrelor.myinfo.MyInfoUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 扫一扫药
 */
public class DrugScanActivity extends BaseSetMainContentViewActivity {
    TextView textView;
    ImageView imageView;
    private String nickName, openId, phone;


    /**
     * Runs on the main thread for each ContentData posted to the bus. This activity gets these
     * events because onCreate turns on bus delivery.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMainThread(ContentData event) {
        String code = event.getContent();
        String itemCode = code;
        String apiUrl = "";
        String from = "";
        String requestType = "";
        String login = "";
        String sign = "";
        String DES_KEY = "YOUR_DES_KEY";
        // fall back to the user id when no WeChat openid is stored
        String userId = openId;
        // openId is null when onCreate failed before reading it, and empty when nothing is stored
        // under the key.
        if (userId == null || userId.length() == 0) {
            userId = String.valueOf(BaseCommonUtil.getUid());
        }
        // Missing phone or nickname becomes empty text. Example: code "8123", userId "42", phone
        // null, nickname "Amy" gives "zsty:8123:42::Amy".
        String source = "zsty:" + itemCode + ":" + userId + ":" + (phone == null ? "" : phone)
                + ":" + (nickName == null ? "" : nickName);
        DESHelper desHelper = new DESHelper(DES_KEY);
        try {
            // If encryption throws, the error is only logged. The URL is still built and opened,
            // with sign left at its initial value.
            sign = desHelper.encryptStr(source);
        } catch (Exception e) {
            JkysLog.e("", "", e);
        }
        String rootUrl = "http://drug-info.example/service/drug";
        apiUrl = "http://api.health-app.example:8091";
        from = "zsty";
        requestType = "1";
        login = "ws";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(rootUrl);
        // Only the scanned code is URL-encoded. The other values, including the encrypted sign,
        // are appended exactly as they are.
        stringBuilder.append("?code=" + Uri.encode(itemCode));
        stringBuilder.append("&apiUrl=" + apiUrl);
        stringBuilder.append("&from=" + from);
        stringBuilder.append("&requestType=" + requestType);
        stringBuilder.append("&login=" + login);
        stringBuilder.append("&sign=" + sign);

        String url = stringBuilder.toString();
        Intent intent = new Intent(DrugScanActivity.this, EasyWebViewActivity.class);
        // The web view reads the target address from the "pageToUrl" extra.
        intent.putExtra("pageToUrl", url);
        intent.putExtra("title", "智慧药箱");
        DrugScanActivity.this.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Turns on event-bus delivery to eventMainThread. It is set before super.onCreate runs.
        setNeedOnBus(true);
        super.onCreate(savedInstanceState);
        // A failure anywhere in this profile lookup is logged and leaves the remaining fields
        // null. eventMainThread replaces those nulls with empty text.
        try {
            openId = SpUtil.getSP(getContext(), "wx_openid", "");
            MyInfoUtil myInfo = MyInfoUtil.getInstance();
            nickName = myInfo.getMyInfo().getMyinfo().getNickname();
            phone = myInfo.getMyInfo().getMyinfo().getMobile();
        } catch (Exception e) {
            JkysLog.e("", "", e);
        }
        setTitle("扫一扫");
        setMainContentView(R.layout.activity_drug_scan);
        textView = (TextView) findViewById(R.id.drugTutorial);
        imageView = (ImageView) findViewById(R.id.drugScan);
        textView.setText("请扫药盒上的“中国药品电子监管码”（以8开头的20位数字）。\n\n为您提供用药建议及疾病相关知识等。");
        // The scanner is started with startActivity, not for a result, so the scanned code arrives
        // only through the bus event.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogController.insertLog("event-medicine-assistant");
                Intent intent = new Intent(DrugScanActivity.this, ZxingScanActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page-view event on every resume, not only on first display.
        LogController.insertLog("page-medicine-assistant");
    }
}
