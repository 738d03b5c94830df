/*
 * Lists the Bluetooth import records for the current uid, read once in onCreate from
 * BlueToothDBService. Tapping a record that has data opens BtRecordListActivity with that record.
 * When the storage permission result arrives and WRITE_EXTERNAL_STORAGE is granted, two local
 * database files are copied to the app's external storage directory, and each step is reported by
 * toast.
 */
package com.dorsafen.area_sugar;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welletix.area_patient.entity.BtRecord;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.FileUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.adapter.ImportListAdapter;
import com.dorsafen.tool.CopyFileUtil;
import com.ixrelor.database.BlueToothDBService;

import java.io.File;
import java.util.List;

/**
 * 导入记录界面
 */
public class ImportActivity extends BaseSetMainContentViewActivity implements AdapterView.OnItemClickListener {
    //记录
    private ListView lvImport;
    private ImportListAdapter importadapter;
    private List<BtRecord> btRecords;

    /**
     * Copies "dr.db_<uid>" to tangjiaBluetooth.db, then "dreamplusalarms.db" to alarmdb2.db. It
     * returns false early if there is no external directory. Otherwise both copies are attempted,
     * and the result is false if either one fails.
     */
    private boolean copyFile(String uid) {
        // A null uid maps to "-1000". The caller passes String.valueOf, which yields a non-null
        // string. Whether the source exists only affects the toast; the copy is attempted either
        // way.
        File srcFile = getApplicationContext().getDatabasePath("dr.db_" + (uid == null ? "-1000" : uid));
        if (srcFile != null && srcFile.exists()) {
            Toast("db 文件找到");
        }
        File dstPath = FileUtil.getExternalStorageDir(this);

        if (dstPath == null) {
            Toast("复制失败");
            return false;
        }
        File destFile = new File(FileUtil.getExternalStorageDir(ImportActivity.this), "tangjiaBluetooth.db");
        boolean flag = true;//复制文件成功
        if (CopyFileUtil.copyfile(srcFile, destFile, true)) {
            Toast("复制成功" + destFile.getAbsolutePath());
        } else {
            Toast("复制失败");
            flag = false;
        }

        srcFile = getApplicationContext().getDatabasePath("dreamplusalarms.db");
        if (srcFile != null && srcFile.exists()) {
            Toast("db2 文件找到");
        }

        destFile = new File(dstPath, "alarmdb2.db");

        if (CopyFileUtil.copyfile(srcFile, destFile, true)) {
            Toast("复制成功" + destFile.getAbsolutePath());
        } else {
            Toast("复制失败");
            flag = false;
        }
        return flag;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMainContentView(R.layout.activity_import);
        setTitle("导入记录");
        String uid = String.valueOf(BaseCommonUtil.getUid());
        // The records are loaded once; onItemClick indexes into this same list, so it must match
        // what the adapter displays.
        btRecords = com.ixrelor.database.BlueToothDBService.getInstance(context).getBtRecordList(uid);

        lvImport = (ListView) findViewById(R.id.import_listView);
        importadapter = new ImportListAdapter(context, btRecords);
        lvImport.setAdapter(importadapter);
        lvImport.setOnItemClickListener(this);//设置Item点击事件
    }


    /**
     * 点击导入记录，有记录时打开记录详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BtRecord btRecord = btRecords.get(position);
        // The detail screen opens for any result other than the string "0", including null.
        if (!"0".equals(btRecord.getResult())) {//0表示没有记录，1表示有记录
            Intent intent = new Intent(ImportActivity.this, BtRecordListActivity.class);//新建的Activity
            intent.putExtra("btRecord", btRecord);
            ImportActivity.this.startActivity(intent);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The flag is set before the superclass handles the result, so the base activity sees this
        // result as already processed.
        isRequestPermissionsResultProcessed = true;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first requested permission and its first grant entry are examined.
        if (null != permissions && permissions.length != 0 && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户授予权限
                copyFile(String.valueOf(BaseCommonUtil.getUid()));
            } else {
                //用户拒绝权限
                permissionsResultProcess(grantResults[0], "存储", Manifest.permission.WRITE_EXTERNAL_STORAGE);

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-import-history");
    }

}
