/*
 * Shows a checklist of complications and sends the checked ones to the next diagnosis step. The
 * list comes from the "nextStepData" extra when it has entries, otherwise from a
 * chooseConditionList request; either way it fills factorList, which the inner adapter draws. Each
 * row's checked flag lives on its list item, and updateSelectionCount rebuilds the "checked /
 * total" counter. On commit, checked items become CommitHFSData entries sent with nextStepComp,
 * and a NextStepData reply opens DiagnosisReportActivity.
 */
package com.dorsafen.activity.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.google.gson.reflect.TypeToken;
import com.welletix.tools.CollectionUtil;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.ChooseConditionListData;
import com.dorsafen.result.CommitHFSData;
import com.dorsafen.result.ComplicationData;
import com.dorsafen.result.NextStepData;
import com.dorsafen.view.ScrollListview;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.ImageManager;
import com.ixrelor.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

/** 选择并发症
 */

public class ComplicationActivity extends BaseActivity implements AdapterView.OnItemClickListener,CompoundButton.OnCheckedChangeListener,MedicalVolleyListener {

    private TextView commitButton;
    private TextView backButton;
    private TextView titleText;
    private TextView tabText;
    private ScrollListview listView;
    /**
     * This list is the single source of rows and their checked flags; the adapter, the click
     * handlers and the commit all read it by position.
     */
    private List<ChooseConditionListData.HighFactorScreenData> factorList;
    /**
     * This list is rebuilt from scratch on every commit, so earlier commits leave nothing behind.
     */
    private List<CommitHFSData> selectedList;
    private ComplicationActivity.ComplicationAdapter adapter;
    /**
     * These defaults are used for the fetch request and the commit when no intent data replaces
     * them.
     */
    private String typeValue = "COMPLICATION";
    private String inputType = "MANY_CHOOSE";
    private TextView selectionCount;
    /**
     * The count is recounted from zero on each update, never incremented in place.
     */
    private int selectedCount = 0;
    private ComplicationData complicationData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complication);

        // initViews must run first, because loadData fills factorList and calls the adapter that
        // initViews creates.
        initViews();
        loadData();
        bindListeners();

    }

    private void loadData() {
        complicationData = (ComplicationData) getIntent().getSerializableExtra("nextStepData");
        if (complicationData != null && !CollectionUtil.isEmpty(complicationData.getComplicationList())) {
            typeValue = complicationData.getTypeValue();
            LogUtil.addLog(context, "page-diagnostic-procedure-person-" + typeValue);
            inputType = complicationData.getInputTypeValue();
            factorList.clear();
            factorList.addAll(complicationData.getComplicationList());
            adapter.notifyDataSetChanged();
            // The divider line is shown only on this path; the fetched path leaves it as the
            // layout sets it.
            findViewById(R.id.activity_hrisk_model_line).setVisibility(View.VISIBLE);
            // The counter starts at 0 here without counting flags already set in the data, e.g. "0
            // / 6" for six items.
            selectionCount.setText("0 / " + factorList.size());
        } else {
            // This path is only reached with an empty factorList, so the fetched items appended
            // later don't duplicate anything.
            showLoadDialog();
            MedicalApiManager.getInstance().chooseConditionList(this, typeValue);
        }
    }

    private void bindListeners() {
        commitButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initViews() {
        selectionCount = (TextView) findViewById(R.id.activity_hrisk_model_selection_count);
        commitButton = (TextView) findViewById(R.id.activity_hrisk_model_selection_commit);
        backButton = (TextView) findViewById(R.id.activity_hrisk_model_selection_back);
        titleText = (TextView) findViewById(R.id.activity_hrisk_model_selection_title);
        tabText = (TextView) findViewById(R.id.activity_hrisk_model_selection_tab);
        listView = (ScrollListview) findViewById(R.id.activity_hrisk_model_selection_SclistView);

        factorList = new LinkedList<ChooseConditionListData.HighFactorScreenData>();
        selectedList = new LinkedList<CommitHFSData>();
        adapter = new ComplicationActivity.ComplicationAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * 联网请求回调
     */
    @Override
    public void successResult(String succString, String name) {
        hideLoadDialog();
        if ("api/sport/1.0/md_diagnoseStep_chooseConditionList".equals(name)) {
            ChooseConditionListData cc = GSON.fromJson(succString, new TypeToken<ChooseConditionListData>() {
            }.getType());
            // A null reply or list leaves the screen empty and the counter unchanged.
            if (cc != null && cc.getHighFactorScreenList() != null) {
                factorList.addAll(cc.getHighFactorScreenList());
                adapter.notifyDataSetChanged();
                selectionCount.setText("0 / " + factorList.size()  );
            }
        } else if ("http://api.health-app.example/medical/diagnoseStep/nextStep".equals(name)) {
            NextStepData nextStepData = GSON.fromJson(succString,
                    new TypeToken<NextStepData>() {
                    }.getType());
            if (nextStepData != null) {
                Intent intent = new Intent(this, DiagnosisReportActivity.class);
                intent.putExtra("nextStepData", nextStepData);
                startActivity(intent);
            } else {
                // This shows when the reply can't be parsed into an object; the screen stays open.
                Toast("服务器加载失败");
            }
        }

    }

    @Override
    public void errorResult(String errorString, String name) {
        hideLoadDialog();
        Toast("服务器加载失败");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Object tag = buttonView.getTag();
        // The tag holds the row position set in getView; boxes without an Integer tag are ignored.
        if (tag != null && tag instanceof Integer) {
            int p = (Integer) tag;
            factorList.get(p).setIsChecked(isChecked);
            // All rows are redrawn so any view showing this item matches, and then the counter is
            // refreshed.
            adapter.notifyDataSetChanged();
            updateSelectionCount();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The counter isn't updated here directly. The redraw calls setChecked with the new flag,
        // which fires onCheckedChanged for the visible row, and the recount happens there.
        boolean isChecked = factorList.get(position).isChecked();
        factorList.get(position).setIsChecked(!isChecked);
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新已选择个数
     */
    public void updateSelectionCount() {
        // Example: three of six items checked gives "3 / 6".
        selectedCount = 0;
        for (ChooseConditionListData.HighFactorScreenData sd : factorList) {
            if (sd.isChecked()) {
                selectedCount++;
            }
        }
        selectionCount.setText(selectedCount + " / " + factorList.size());
    }

    class ComplicationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return factorList.size();
        }

        @Override
        public Object getItem(int position) {
            return factorList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result;
            if (convertView != null) {
                result = convertView;
            }

            else {
                result = LayoutInflater.from(context).inflate(
                        R.layout.item_complication_model, parent, false);
            }
            // A recycled view already carries its holder, so the lookups and the listener
            // attachment happen once per inflated view.
            ViewHolder holder = (ViewHolder) result.getTag();

            if (holder == null) {
                holder = new ViewHolder();

                holder.avatar = (ImageView) result
                        .findViewById(R.id.item_choice_model_avatar);
                holder.contentText = (TextView) result
                        .findViewById(R.id.item_choice_model_content);
                holder.checkBox = (CheckBox) result
                        .findViewById(R.id.item_choice_model_check);
                // The activity is the one listener for every row's box, and it tells rows apart by
                // the position tag.
                holder.checkBox.setOnCheckedChangeListener(ComplicationActivity.this);
                result.setTag(holder);
            }
            // The tag must be set before setChecked. A recycled box fires onCheckedChanged when
            // its state changes, and with the old tag that change would be written onto the row
            // the view showed before.
            holder.checkBox.setTag(position);
            holder.checkBox.setChecked(factorList.get(position).isChecked());
            holder.contentText.setText(factorList.get(position).getTitle());
            // 参数分别是 图片地址 ， 上下文 ，显示图片的控件 ，默认图片
            ImageManager.loadImageByDefaultImage(
                    "http://static-image.health-app.example" + factorList.get(position).getIconURL(),
                    ComplicationActivity.this, holder.avatar, R.drawable.t1);
            return result;
        }

        private class ViewHolder {
            private ImageView avatar;
            private TextView contentText;
            private CheckBox checkBox;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.activity_hrisk_model_selection_back:
                finish();
                break;

            case R.id.activity_hrisk_model_selection_commit:
                // 点击确定向服务器发送已选择的疾病列表
                selectedList.clear();
                for (ChooseConditionListData.HighFactorScreenData hfs : factorList) {
                    if (hfs.isChecked()) {
                        selectedList.add(new CommitHFSData(hfs.getCid(), hfs
                                .getTitle()));
                    }
                }
                showLoadDialog();
                // inputType and typeValue are the defaults unless loadData replaced them with the
                // values from the intent data.
                MedicalApiManager.getInstance().nextStepComp(this, selectedList, inputType, typeValue);
                break;
        }
    }

}
