/*
 * Shows stored blood sugar records as a table in a local HTML page inside the base web view. After
 * the page loads, all records are pushed to it. When the page calls back with a date range, only
 * the records in that range are fetched and pushed again. Both paths end in renderRecords, which
 * sends the records field plus three limit values to the page's getData function.
 */
package com.ixrelor.area_patient.area_sugar;

import android.os.Bundle;
import android.view.View;

import cn.daltevik.wentang.R;

import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.dao.SugarDataDao;
import com.ixrelor.base.BaseWebViewActivity;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.network.JsonUtil;
import com.ixrelor.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class SugarRecordActivity extends BaseWebViewActivity {

    private String startDate;
    private String endDate;
    private List<SugarData> records;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("血糖记录");

        String url = "file:///android_asset/www/historyform.html";

        mWebView.loadUrl(url);
        mWebView.requestFocus();
        LogUtil.addLog(context, "page-table");

    }

    @Override
    public void webViewFinishLoaded() {
        super.webViewFinishLoaded();

        // The first render sends every stored record, before the page sends any date range.
        records = SugarDataDao.getInstance(context).findAll();
        renderRecords();

    }

    @Override
    public void nativeCallAction(String action, String param) {
        super.nativeCallAction(action, param);
        try {
            // the start and end dates are cut from fixed positions of param
            startDate = param.substring(14, 24).replace(".", "-") + " 00:00:00";
            // The end date is the ten characters ending two before the end of param; dots become
            // dashes and 23:59:59 is appended so the whole last day counts.
            endDate = param.substring(param.length() - 12, param.length() - 2).replace(".", "-") + " 23:59:59";

            records = SugarDataDao.getInstance(context).findAll();

            // Both ends go to the DAO as epoch milliseconds, parsed in the default time zone.
            records = SugarDataDao.getInstance(context).show(dateFormat.parse(startDate).getTime(), dateFormat.parse(endDate).getTime());

        } catch (Exception e) {
            // A short, null or unparsable param lands here: a non-null param is shown as a tip,
            // records keeps whatever it last held, and the page is still re-rendered below.
            if (param != null) showTaskTip(param);
            e.printStackTrace();
        }
        renderRecords();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_right_tv:
                break;

            default:
                break;
        }
    }

    private void renderRecords() {
        try {
            String jsonparam = JsonUtil.convertObjToJson(records);

            KeyValueDBService keyValueDBService = KeyValueDBService.getInstance(context);
            String lowest = keyValueDBService.findValue("sugar_lowest");
            String highest_befor = keyValueDBService.findValue("sugar_highest_befor_eat");
            String highest_after = keyValueDBService.findValue("sugar_highest_after_eat");

            // With no stored limits this gives getData('<json>','[4.4, 7.0, 10.0]'); each default
            // applies only to its own missing key.
            String getSugarForm = "getData('" + jsonparam + "','[" + (lowest == null ? "4.4" : lowest) + ", " + (highest_befor == null ? "7.0" : highest_befor) + ", " + (highest_after == null ? "10.0" : highest_after) + "]')";

            webViewMethodJS(getSugarForm);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
