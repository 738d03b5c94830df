/*
 * Lists the current user's import records and opens BtRecordListActivity for the record that is
 * tapped. The records are loaded once in onCreate from the Bluetooth database by user id. The
 * adapter and the click handler share the same list, so a list position indexes straight into it.
 */
package com.ixrelor.area_patient.area_sugar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkyslog.LogController;
import com.ixrelor.area_patient.area_mine.ImportListAdapter;
import com.welletix.area_patient.entity.BtRecord;
import com.ixrelor.base.BaseSetMainContentViewActivity;
import com.ixrelor.database.BlueToothDBService;

import java.util.List;

public class ImportActivity extends BaseSetMainContentViewActivity implements AdapterView.OnItemClickListener{

    private ListView lvImport;
    private ImportListAdapter importadapter;
    private List<BtRecord> btRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_import);
        setTitle("导入记录");
        String uid = String.valueOf(BaseCommonUtil.getUid());
        btRecords = BlueToothDBService.getInstance(context).getBtRecordList(uid);
        lvImport = (ListView) findViewById(R.id.import_listView);
        importadapter = new ImportListAdapter(context,btRecords);
        lvImport.setAdapter(importadapter);
        lvImport.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-import-history");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A result of "0" makes the tap do nothing. Any other result, including null, opens the
        // detail screen with the record as a serializable extra under the key that screen reads.
        BtRecord btRecord = btRecords.get(position);
        if(!"0".equals(btRecord.getResult())){
            Intent intent = new Intent(this,BtRecordListActivity.class);
            intent.putExtra("btRecord",btRecord);
            startActivity(intent);
        }
    }
}
