/*
 * Lets the user pick one drug from the list that DrugDataSource returns, with a search box placed
 * as the list's first row. Each text change restarts a one-second timer on a shared Handler, and
 * when it fires SearchTask calls filterDrugs, which swaps the adapter's data between the full list
 * and a filtered copy. onItemClick then reads filteredDrugs to tell which of the two lists is on
 * screen, hands the chosen drug back through a static field and a result Intent, and closes.
 */
package com.ixrelor.area_patient.area_mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_patient.entity.Diabetes;
import com.ixrelor.area_system_option.DrugDataSource;
import com.ixrelor.network.OnResponseListener;
import com.ixrelor.titans.widget.sortindex.CharacterParser;
import com.ixrelor.titans.widget.sortindex.PinyinComparator;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查项目
 */
public class CheckItemActivity extends com.ixrelor.base.BaseActivity implements AdapterView.OnItemClickListener,OnResponseListener {

    private ListView listView;
    private EditText searchBox;
    private DrugAdapter drugAdapter;
    /**
     * Results of the last non-empty search. It is emptied when the box is cleared, and onItemClick
     * reads an empty list as meaning the full list is shown.
     */
    private List<Diabetes.Drug> filteredDrugs;
    private List<Diabetes.Drug> allDrugs;
    /**
     * The list that filterDrugs searches and restores; onCreate makes it the same object as
     * allDrugs.
     */
    private List<Diabetes.Drug> baseDrugs;
    private String title;

    private DrugDataSource drugDataSource;
    private PinyinComparator sortIndexHelper;
    private CharacterParser pinyinConverter;

    /**
     * Static, so every instance posts to the same Handler. searchTask is reused so that
     * removeCallbacks can cancel the one already waiting.
     */
    public static Handler searchHandler = new Handler();

    public SearchTask searchTask = new SearchTask();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_select_drug);

        title = getIntent().getStringExtra("选择药品");
        drugDataSource = new DrugDataSource(this);

        findViewById(R.id.rlt_category_name).setVisibility(View.GONE);
        setTitle(title);

        allDrugs = drugDataSource.getDrugs();

        baseDrugs = allDrugs;

        listView = (ListView) findViewById(R.id.import_listView);

        filteredDrugs = new ArrayList<>();

        pinyinConverter = CharacterParser.getInstance();
        sortIndexHelper = new PinyinComparator();
        // Header row reused from another layout: its add and tag parts are hidden so only the
        // search box remains.
        View view = getLayoutInflater().inflate(
                R.layout.item_patient_head, null);
        view.findViewById(R.id.rel_add_patient).setVisibility(View.GONE);
        view.findViewById(R.id.rel_tag).setVisibility(View.GONE);
        searchBox = (EditText) view.findViewById(R.id.et_search);
        searchBox.addTextChangedListener(searchWatcher);

        drugAdapter = new DrugAdapter(context, allDrugs);

        // The header takes position 0, so every drug row sits one position after its index in the
        // adapter's list.
        listView.addHeaderView(view);

        listView.setOnItemClickListener(this);

        listView.setAdapter(drugAdapter);
    }


    /**
     * Matches each name in baseDrugs without regard to case: a query of "ab" keeps a name
     * containing "AB" anywhere, or one whose pinyin starts with "AB". Null names are skipped, and
     * an empty query shows baseDrugs again.
     */
    private void filterDrugs(String filterStr) {
        if (TextUtils.isEmpty(filterStr)) {
            filteredDrugs = new ArrayList<>();
            drugAdapter.setDrugs(baseDrugs);
        } else {
            filteredDrugs = new ArrayList<>();
            for (Diabetes.Drug drug : baseDrugs) {
                String name = drug.getName();
                // Match by name or by the start of its pinyin
                if (name != null
                        && (name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1 || (pinyinConverter
                        .getPinyin(name).toUpperCase()
                        .startsWith(filterStr.toString().toUpperCase())))) {
                    filteredDrugs.add(drug);
                }
            }
            drugAdapter.setDrugs(filteredDrugs);
        }
    }


    @Override
    public void onResponse(Object response, String action, boolean succeed) {
        super.onResponse(response, action, succeed);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTvRight) {
            finish();
        }
    }


    // Runs the filter one second after the last text change
    private	TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Cancelling before reposting means that typing "a" then "ab" within a second runs the
            // filter only once, for "ab".
            searchHandler.removeCallbacks(searchTask);
            if (s != null) {
                searchTask.setKeyword(s.toString());
                searchHandler.postDelayed(searchTask, 1000);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Runnable that carries the latest query into filterDrugs; its field is overwritten on each
     * keystroke before the task is reposted.
     */
    class SearchTask implements Runnable {

        private String keyword;

        @Override
        public void run() {
            filterDrugs(keyword);
            Log.i("infos", keyword);
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

    }




        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Example: with a filter active and position 3 tapped, filteredDrugs.get(2) is
            // returned. The drug goes both into EditDrugActivity.selectedDrug and into the "drug"
            // extra, sent with result code 3.
            Intent intent = new Intent();
            // Position 0 is the search header
            if(filteredDrugs.size()>0){
                EditDrugActivity. selectedDrug = filteredDrugs.get(position-1);
                intent.putExtra("drug", filteredDrugs.get(position - 1));
            }else {
                EditDrugActivity.selectedDrug = allDrugs.get(position-1);
                intent.putExtra("drug", allDrugs.get(position-1));
            }
            setResult(3, intent);
            finish();
        }
}
