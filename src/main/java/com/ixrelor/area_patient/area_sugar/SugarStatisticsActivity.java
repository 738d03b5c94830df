/*
 * Shows a chart of the latest 30 blood sugar records in a local HTML page. The records are read
 * once in onCreate, before the page load starts, and reused when the page finishes loading. At
 * that point they are sent with three limit values to the page's setChartSource function. The
 * title-bar button opens SugarRecordActivity with the full record list, and the page's managerGold
 * action opens MyTargetActivity.
 */
package com.ixrelor.area_patient.area_sugar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.daltevik.wentang.R;

import com.welletix.area_patient.area_mine.MyTargetActivity;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.dao.SugarDataDao;
import com.ixrelor.base.BaseWebViewActivity;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.network.JsonUtil;
import com.ixrelor.util.LogUtil;

import java.util.List;

public class SugarStatisticsActivity extends BaseWebViewActivity {

    private List<SugarData> records;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("统计");
        // This activity listens to the right title button, so its clicks arrive in onClick below.
        getRightView("所有记录").setOnClickListener(this);

        String url = "file:///android_asset/www/historychart.html";

        // Loaded before loadUrl so the list is already filled when webViewFinishLoaded reads it.
        loadRecords();
        mWebView.loadUrl(url);
        mWebView.requestFocus();
        LogUtil.addLog(context, "page-analysis");
    }

    private void loadRecords() {
        //	获取30次记录
        records = SugarDataDao.getInstance(context).findLatest(30);
    }

    @Override
    public void webViewFinishLoaded() {
        super.webViewFinishLoaded();
        String jsonparam = JsonUtil.convertObjToJson(records);

        KeyValueDBService keyValueDBService = KeyValueDBService.getInstance(context);
        String lowest = keyValueDBService.findValue("sugar_lowest");
        String highest_befor = keyValueDBService.findValue("sugar_highest_befor_eat");
        String highest_after = keyValueDBService.findValue("sugar_highest_after_eat");

        // Limits default to 4.4, 7.0 and 10.0 when not stored, giving for example
        // setChartSource('<json>','[4.4, 7.0, 10.0]').
        String setChartSource = "setChartSource('" + jsonparam + "','[" + (lowest == null ? "4.4" : lowest) + ", " + (highest_befor == null ? "7.0" : highest_befor) + ", " + (highest_after == null ? "10.0" : highest_after) + "]')";

        webViewMethodJS(setChartSource);
    }

    @Override
    public void nativeCallAction(String action, String param) {
        super.nativeCallAction(action, param);

        // Any other action only reaches the base handler.
        if ("managerGold".equals(action)) {//			个人定制
            startActivity(new Intent(this, MyTargetActivity.class));
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_right_tv://			所有记录
                startActivity(new Intent(this, SugarRecordActivity.class));
                break;

            default:
                break;
        }
    }

}
