/*
 * Shows one category of health tags (current symptoms, chronic complications, acute complications
 * or combined diseases), picked by the intent's "type" extra, as a multi-select flow layout. The
 * tag names and their codes come from a locally cached definition list and are kept in two
 * parallel arrays. The user's saved picks are then fetched and marked. A separate "nothing
 * selected" row with a hook icon is never shown as marked together with chosen tags. On back, the
 * chosen codes are sent to be saved, and the screen closes only when the save request answers,
 * whether it succeeds or fails.
 */
package com.dorsafen.activity.healthfile;

import com.welletix.medical_service.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.FileUtil;
import com.welletix.jkysbase.MD5;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.HealthFileBeforeData;
import com.dorsafen.result.SelectedSymData;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * <p>加载自定义的flowlayout
 * <p>目前需求，如果没选择任何症状或疾病选中”未出现上述症状“
 */

public class TargetSymptomsActivity extends BaseSetMainContentViewActivity {

    public static final String TYPE = "type";
    public static final int TYPESYMPTOMS = 0;
    public static final int TYPENCD = 1;
    public static final int TYPEACUTE = 2;
    public static final int TYPEDISEASE = 3;
    private int type = 0;
    /**
     * Tag names in display order; the tag at position i in the flow layout is types[i].
     */
    private String[] types;  //症状或疾病的各种类型文字
    /**
     * Parallel to types: codes[i] is the code for the tag at position i, so a selected position is
     * turned into a code by indexing this array.
     */
    private String[] codes = null; // 所有的code
    private TagAdapter<String> mAdapter;
    /**
     * Category key sent with both the fetch and the save request; it stays empty when "type"
     * matches no case.
     */
    private String selectType = ""; //选择的类型
    private TagFlowLayout mFlowLayout;
    private ImageView ivHook;
    private TextView tvNo;
    private RelativeLayout rlNoSelect;
    private boolean fetchFailed = false; // the saved selection could not be loaded and nothing was picked since

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_targetsymptoms);

        // Definitions are read from a local file whose name is the MD5 of the definition-list API
        // path, not from the network.
        String json = FileUtil.getJsonString(BaseCommonUtil.context, MD5.getMD5Str("api/medication/1.0/md_defined_list"));
        HealthFileBeforeData healthFileBeforeData = BaseActivity.GSON.fromJson(json, HealthFileBeforeData.class);
        Intent intent = getIntent();
        // An absent extra gives 0, the symptoms case; any other value matches no case and leaves
        // types, codes and selectType unset.
        type = intent.getIntExtra(TYPE, 0);
        switch (type) {
            case TYPESYMPTOMS: //症状
                selectType = "symptom";
                setTitle("目前症状");
                List<HealthFileBeforeData.DefineListBean> syTypes = healthFileBeforeData.getSymptoms();
                if (syTypes != null) {
                    types = new String[syTypes.size()];
                    codes = new String[syTypes.size()];
                    for (int i = 0; i < syTypes.size(); i++) {
                        types[i] = syTypes.get(i).getName();
                        codes[i] = syTypes.get(i).getCode();
                    }
                }
                break;
            case TYPENCD: //慢病
                // Chronic and acute complications sit under a nested complications object, unlike
                // symptoms and diseases.
                List<HealthFileBeforeData.DefineListBean> renChronics = healthFileBeforeData.getComplications().getChronic();
                selectType = "chronic_complication";
                setTitle("已确诊慢性并发症");
                if (renChronics != null) {
                    List<String> namesFrey = new ArrayList<>();
                    List<String> codesFrey = new ArrayList<>();
                    for (int i = 0; i < renChronics.size(); i++) {
                        namesFrey.add(renChronics.get(i).getName());
                        codesFrey.add(renChronics.get(i).getCode());
                    }
                    // The arrays are sized exactly to the lists, so toArray fills them in place
                    // and keeps names and codes at matching indexes.
                    types = new String[namesFrey.size()];
                    codes = new String[codesFrey.size()];
                    namesFrey.toArray(types);
                    codesFrey.toArray(codes);
                }
                break;
            case TYPEACUTE: //急性
                List<HealthFileBeforeData.DefineListBean> acuteBeen = healthFileBeforeData.getComplications().getAcute();
                selectType = "acute_complication";
                setTitle("已发生急性并发症");
                if (acuteBeen != null) {
                    List<String> namesFrey = new ArrayList<>();
                    List<String> codesFrey = new ArrayList<>();
                    for (int i = 0; i < acuteBeen.size(); i++) {
                        namesFrey.add(acuteBeen.get(i).getName());
                        codesFrey.add(acuteBeen.get(i).getCode());
                    }
                    types = new String[namesFrey.size()];
                    codes = new String[codesFrey.size()];
                    namesFrey.toArray(types);
                    codesFrey.toArray(codes);
                }
                break;
            case TYPEDISEASE: //合并病
                List<HealthFileBeforeData.DefineListBean> diseaseType = healthFileBeforeData.getDiseases();
                selectType = "disease";
                setTitle("合并疾病");
                if (diseaseType != null) {
                    types = new String[diseaseType.size()];
                    codes = new String[diseaseType.size()];
                    for (int i = 0; i < diseaseType.size(); i++) {
                        types[i] = diseaseType.get(i).getName();
                        codes[i] = diseaseType.get(i).getCode();
                    }
                }
                break;
        }
        initView();
        OpenActionUtil.put(selectType, "a");
    }

    private void initView() {
        final LayoutInflater mInflater = LayoutInflater.from(context);

        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        // Each tag view is a TextView inflated from R.layout.tv and showing the name at that
        // position.
        mFlowLayout.setAdapter(mAdapter = new TagAdapter<String>(types) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                        mFlowLayout, false);
                tv.setText(s);
                return tv;
            }

        });
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Any tap on a tag, even one that clears the last selection, counts as a user
                // choice, so back will save again.
                fetchFailed = false; // a choice the user makes is saved
                if (selectPosSet.isEmpty()) { //没选中
                    setStateNoSelected(true);
                } else if (ivHook.getVisibility() == View.VISIBLE) {
                    setStateNoSelected(false);
                }
            }
        });

        // The flow layout starts with no tag selected.
        mAdapter.setSelectedList();
        // These views must be looked up before setStateNoSelected runs below, because it uses tvNo
        // and ivHook.
        rlNoSelect = (RelativeLayout) findViewById(R.id.rl_nothingselect);
        tvNo = (TextView) rlNoSelect.findViewById(R.id.has_nothing_tv);
        ivHook = (ImageView) rlNoSelect.findViewById(R.id.has_nothing_img);
        setStateNoSelected(true);
        rlNoSelect.setOnClickListener(this);

        // The answer arrives in MedicalListenerImpl, which marks the saved tags and hides the
        // loading dialog.
        MedicalApiManager.getInstance().getSelectedSymptons(new MedicalListenerImpl(this), selectType);
        showLoadDialog();

    }

    /**
     * The hook's visibility is the flag for the "nothing selected" state, and onBackPressed and
     * the select listener read it. Marking (true) turns the text blue, shows the hook and clears
     * every tag through an empty set. Unmarking (false) greys the text and hides the hook, but
     * leaves the tags untouched.
     */
    private void setStateNoSelected(boolean isShow) {
        if (isShow) {
            tvNo.setTextColor(getResources().getColor(R.color.food_text_blue));
            ivHook.setVisibility(View.VISIBLE);
            mAdapter.setSelectedList(new TreeSet<Integer>());
        } else {
            tvNo.setTextColor(getResources().getColor(R.color.text_999999));
            ivHook.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        if (fetchFailed) {
            // The saved selection was never loaded, so nothing is saved over it.
            finish();
            return;
        }
        // The chosen codes are joined with commas. For example, positions {0,2} with codes
        // ["a","b","c"] give "a,c", in the set's iteration order.
        StringBuilder symCodes = new StringBuilder();
        if (ivHook.getVisibility() == View.VISIBLE || mFlowLayout.getSelectedList().isEmpty()) {
            // A null code string is sent when "no symptoms" is marked or no tag is picked.
            symCodes = null;
        } else {
            Set<Integer> selectPosSet = mFlowLayout.getSelectedList();
            Iterator<Integer> iterator = selectPosSet.iterator();
            while (iterator.hasNext()) {
                symCodes.append(codes[iterator.next()] + ",");
            }
            // The set is non-empty in this branch, so there is at least one trailing comma to
            // remove.
            symCodes.deleteCharAt(symCodes.length() - 1);
        }

        // super.onBackPressed is not called, so the screen stays open until the listener finishes
        // it after the save answers.
        MedicalApiManager.getInstance().saveSelectedSymptons(new MedicalListenerImpl(this), selectType, symCodes == null ? null : symCodes.toString());
        showLoadDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A tap only marks the row. Tapping it while it is already marked does nothing, so it is
        // unmarked only by picking a tag.
        if (v.getId() == R.id.rl_nothingselect) {
            if (ivHook.getVisibility() == View.INVISIBLE) {
                setStateNoSelected(true);
            }
        }
    }

    /**
     * The listener is static and holds the activity weakly, so a pending request does not keep the
     * screen alive; if the screen is gone, the answer is dropped.
     */
    static class MedicalListenerImpl implements GWResponseListener {

        private WeakReference<TargetSymptomsActivity> activityWR;

        public MedicalListenerImpl(TargetSymptomsActivity activity) {
            activityWR = new WeakReference<>(activity);
        }

        @Override
        public void successResult(Serializable data, String requestApi, int requestType, int refresh) {
            if (activityWR == null || activityWR.get() == null) {
                return;
            }
            TargetSymptomsActivity activity = activityWR.get();
            //保存成功的请求
            if (requestApi.equals("api/user/1.0/md_user_save_selected")) {
                activity.hideLoadDialog();
                activity.finish();
            } else if (requestApi.equals("api/user/1.0/md_user_get_selected"))  { //获取成功的请求
                SelectedSymData selectedSymBeen = (SelectedSymData) data;
                if (selectedSymBeen != null && selectedSymBeen.getList() != null && selectedSymBeen.getList().size() > 0) {
                    // All tags are cleared first. Each saved code is then matched to its index by
                    // a linear search over codes, and saved codes not in the current list are
                    // skipped. For example, codes ["x","y","z"] with saved ["z","x"] give {0,2}.
                    activity.setStateNoSelected(true);
                    TreeSet<Integer> treeSet = new TreeSet<>();
                    for (int i = 0; i < selectedSymBeen.getList().size(); i++) {
                        for (int j = 0; j < activity.codes.length; j++) {
                            if (activity.codes[j].equals(selectedSymBeen.getList().get(i).getCode())) {
                                treeSet.add(j);
                                break;
                            }
                        }
                    }
                    activity.mAdapter.setSelectedList(treeSet);
                    // The tags are restored, so the "nothing selected" row is unmarked.
                    activity.setStateNoSelected(false);
                } else {
                    // A null or empty saved list leaves the screen in the "nothing selected"
                    // state.
                    activity.setStateNoSelected(true);
                }
                activity.hideLoadDialog();
            }
        }

        @Override
        public void errorResult(Serializable errorMsg, String requestApi, int requestCode, int refresh) {
            if (activityWR == null || activityWR.get() == null) {
                return;
            }
            TargetSymptomsActivity activity = activityWR.get();
            activity.hideLoadDialog();
            // A failed save still closes the screen, so back always exits once the request
            // returns. A failed fetch hides the dialog and makes back exit without saving.
            if (requestApi.equals("api/user/1.0/md_user_save_selected")) {
                //当保存失败时仍然finish
                activity.finish();
            } else if (requestApi.equals("api/user/1.0/md_user_get_selected")) {
                activity.fetchFailed = true;
            }
        }
    }
}
