/*
 * Lets the user pick a diabetes type and submit a question of at most 200 characters, then hands
 * it to the result screen. onCreate fills the type list from a JSON cache, preselects an entry
 * whose code contains the stored type code, and requests fresh config; successResult applies that
 * config and rewrites the cache. The send button submits only when text is present and a type is
 * selected; the submit response starts LittleQResultActivity with request code 1000, and coming
 * back clears the text. WheelFragment reads diabatesTypeList and writes its choice back into
 * selectType and typeView.
 */
package com.welletix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.google.gson.reflect.TypeToken;
import com.welletix.common.widget.WheelView;
import com.welletix.data.DiabatesType;
import com.welletix.data.LittleQCommitResult;
import com.welletix.data.LittleQConfig;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkyscommon.SugarSpUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.patient.network.PTApiManager;
import com.ixrelor.util.PatientConst;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LittleQMainActivity extends BaseSetMainContentViewActivity {

    List<DiabatesType> diabatesTypeList;

    TextView typeView;
    DiabatesType selectType;
    EditText mEditText;
    Button sendButton;
    TextView countHint;
    private boolean buttonType = false;

    /**
     * Returns an empty list when nothing is cached and the parsed list otherwise. Returns an empty
     * list if reading or parsing throws.
     */
    private List<DiabatesType> getDiabatesTypeListFromCashe(Context context) {
        try {
            String cache = (String) SugarSpUtil.getSugarSP(context,
                    PatientConst.DIABETES_TYPE_LIST, "");
            List<DiabatesType> result;
            if (cache == null || cache.isEmpty()) {
                result = new ArrayList<>();
            } else {
                // Gson needs the TypeToken subclass to keep the ArrayList<DiabatesType> element
                // type, which erasure would otherwise lose; malformed JSON throws and falls
                // through to the empty list below.
                result = BaseActivity.GSON.fromJson(cache,
                        new TypeToken<ArrayList<DiabatesType>>() {
                        }.getType());
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    private void updateDiabatesTypeListToCashe(Context context) {
        // Only sends the config request; the cache is written later, when successResult receives
        // the little_q_config response.
        PTApiManager.little_q_config(this);
    }

    @Override
    public void errorResult(Serializable object, String jsonString, int type,
                            int requestCode) {
        super.errorResult(object, jsonString, type, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used when LittleQResultActivity is started after a submit; the
        // text is cleared on any result code, so a sent question is not left in the box.
        if (requestCode == 1000) {
            mEditText.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_littleq_main);
        setTitle("糖医小Q");
        getRightView("提问记录").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseCommonUtil.hideKeyBoard(LittleQMainActivity.this);
                Intent intent = new Intent(LittleQMainActivity.this, NewLittleQHistoryActivity.class);
                startActivity(intent);
            }
        });

        // The cached list is loaded before the network refresh so the label and picker work before
        // the response arrives; it is empty when nothing has been cached yet.
        diabatesTypeList = getDiabatesTypeListFromCashe(context);
        typeView = (TextView) findViewById(R.id.typeView);
        if (!diabatesTypeList.isEmpty()) {
            // The first entry is the default; the loop below replaces it with every entry whose
            // code contains the stored code, so the last match wins. With stored code "2" and
            // codes "1", "2", "12", both "2" and "12" match and "12" is chosen.
            selectType = diabatesTypeList.get(0);

            try {
                String open_code = (String) SugarSpUtil
                        .getSugarSP(LittleQMainActivity.this,
                                PatientConst.DIABETES_TYPE, "");
                if (!TextUtils.isEmpty(open_code)) {
                    for (int i = 0; i < diabatesTypeList.size(); i++) {
                        if (diabatesTypeList.get(i).getCode().contains(open_code)) {
                            selectType = diabatesTypeList.get(i);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the list is empty typeView keeps its layout text and selectType stays null,
            // which keeps the send button inert.
            typeView.setText(selectType.getName());
        }

        updateDiabatesTypeListToCashe(context);

        findViewById(R.id.clickView).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no list there is nothing to pick; the fragment indexes the list
                        // with get(0) when it builds its view.
                        if (diabatesTypeList.isEmpty()) {
                            return;
                        }
                        // One fragment instance is created and reused for later clicks, and it is
                        // given a direct reference to this activity.
                        if (wheelFragment == null) {
                            wheelFragment = new WheelFragment();
                            wheelFragment.setLittleQMainActivity(LittleQMainActivity.this);
                        }
                        wheelFragment.show(getSupportFragmentManager(), "选择类型");
                    }
                });

        sendButton = (Button) findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // buttonType is true only while the editor holds text, as set by the watcher
                // below, so a submit needs both text and a chosen type; the load dialog stays up
                // until successResult hides it.
                if (buttonType && selectType != null) {
                    String code = selectType.getCode();
                    String content = mEditText.getText().toString();
                    showLoadDialog();
                    PTApiManager.little_q_submit(LittleQMainActivity.this, code, content);
                }
            }
        });

        mEditText = (EditText) findViewById(R.id.edittext);
        countHint = (TextView) findViewById(R.id.countHint);

        // Tracks the text length to update the counter, switch the send button between its active
        // and grey backgrounds, and cut input beyond 200 characters.
        TextWatcher mTextWatcher = new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mEditText.getSelectionStart();
                editEnd = mEditText.getSelectionEnd();

                countHint.setText(temp.length() + "/200");

                // buttonType flips only when the length crosses zero, so each background is set
                // once per transition instead of on every keystroke.
                if (temp.length() > 0 && buttonType == false) {
                    buttonType = true;
                    sendButton.setBackgroundResource(R.drawable.btn);
                }
                if (temp.length() <= 0 && buttonType == true) {
                    buttonType = false;
                    sendButton.setBackgroundResource(R.drawable.huisebtn);
                }
                if (temp.length() > 200) {
                    Toast("你输入的字数已经超过了限制！");
                    // Removes one character before the cursor together with any selection, e.g.
                    // typing the 201st character at the end gives editStart = editEnd = 201 and
                    // deletes range 200..201, leaving 200; setText below runs this watcher again
                    // with the shorter text.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mEditText.setText(s);
                    mEditText.setSelection(tempSelection);
                }
            }
        };
        mEditText.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-q");
    }

    @Override
    public void successResult(Serializable object, String jsonString, int type,
                              int requestCode) {
        super.successResult(object, jsonString, type, requestCode);
        // The dialog is hidden for every successful response, including the config response, which
        // never showed it.
        hideLoadDialog();
        if (jsonString.equals("api/littleQ/1.0/little_q_submit")) {
            try {
                if (object instanceof LittleQCommitResult) {
                    LittleQCommitResult littleQCommitResult = (LittleQCommitResult) object;
                    getReward();
                    Intent intent = new Intent(LittleQMainActivity.this, LittleQResultActivity.class);
                    intent.putExtra("qId", littleQCommitResult.getqId());
                    intent.putExtra("atWork", littleQCommitResult.getAtWork());
                    // Started for a result so onActivityResult can clear the editor when the user
                    // comes back.
                    startActivityForResult(intent, 1000);
                }
            } catch (Exception e) {

            }
        } else if (jsonString.equals("/api/littleQ/1.0/little_q_config")) {

            try {
                if (object instanceof LittleQConfig) {
                    LittleQConfig littleQConfig = (LittleQConfig) object;
                    if (littleQConfig != null && diabatesTypeList == null || diabatesTypeList.isEmpty()) {
                        // The server list replaces the in-memory one and the stored code is
                        // matched as in onCreate; an empty server list makes get(0) throw, which
                        // the outer catch absorbs, so the cache write below is skipped.
                        diabatesTypeList = littleQConfig.getDiabatesTypeList();
                        selectType = diabatesTypeList.get(0);

                        try {
                            String open_code = (String) SugarSpUtil
                                    .getSugarSP(LittleQMainActivity.this,
                                            PatientConst.DIABETES_TYPE, "");
                            if (!TextUtils.isEmpty(open_code)) {
                                for (int i = 0; i < diabatesTypeList.size(); i++) {
                                    if (diabatesTypeList.get(i).getCode().contains(open_code)) {
                                        selectType = diabatesTypeList.get(i);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An open picker built its items from the earlier list, so it is asked to
                        // refresh.
                        if (wheelFragment != null && wheelFragment.isVisible()) {
                            wheelFragment.refreshWheelView();
                        }

                        typeView.setText(selectType.getName());
                    }
                    // The cache is rewritten with the server list even when the in-memory list was
                    // kept, so the next visit starts from the latest config.
                    SugarSpUtil.inputSugarSP(context,
                            PatientConst.DIABETES_TYPE_LIST, BaseActivity.GSON.toJson(littleQConfig.getDiabatesTypeList()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void getReward() {
    }

    private WheelFragment wheelFragment;

    /**
     * Type picker dialog. It reads the activity's list through the reference set by
     * setLittleQMainActivity, or through its host activity when it was recreated without one.
     */
    @SuppressLint("ValidFragment")
    public static class WheelFragment extends DialogFragment {

        WheelView wv;
        DiabatesType diabatesType;

        private LittleQMainActivity littleQMainActivity;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Hides the dialog title; the transparent window background is set in onStart.
            this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

            //设置背景统一在onStart中完成
            View view = inflater.inflate(R.layout.fragment_wheel_view, container);
            wv = (WheelView) view.findViewById(R.id.wheel_view_wv);
            // The wheel gets an offset of 2, which onSelected subtracts again to turn a wheel
            // index into a list index.
            wv.setOffset(2);
            List<String> stringList = new ArrayList<>();
            // When the system recreates the fragment the setter has not been called, so the host
            // activity is used instead.
            if (littleQMainActivity == null) {
                littleQMainActivity = (LittleQMainActivity) getActivity();
            }
            for (DiabatesType type : littleQMainActivity.diabatesTypeList) {
                stringList.add(type.getName());
            }
            wv.setItems(stringList);
            wv.setSeletion(0);
            try {
                String open_code = (String) SugarSpUtil.getSugarSP(WheelFragment.this.getActivity(),
                        PatientConst.DIABETES_TYPE, "");
                // Starts from the first entry and, like the activity, moves to the last entry
                // whose code contains the stored code, also moving the wheel to that row, so
                // confirming without scrolling applies the current default.
                diabatesType = littleQMainActivity.diabatesTypeList.get(0);
                if (TextUtils.isEmpty(open_code)) {
                    ;
                } else {
                    for (int i = 0; i < littleQMainActivity.diabatesTypeList.size(); i++) {
                        if (littleQMainActivity.diabatesTypeList.get(i).getCode().contains(open_code)) {
                            diabatesType = littleQMainActivity.diabatesTypeList.get(i);
                            wv.setSeletion(i);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            wv.setOnWheelViewListener(
                    new WheelView.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            if (item == null) {
                                return;
                            }
                            JkysLog.d("LittleQMainActivity", selectedIndex + "");

                            // Converts the wheel index to a list index and clamps it to the last
                            // entry, e.g. with three types an index of 6 becomes 4 and then 2; a
                            // negative result makes get throw, which is caught, and diabatesType
                            // keeps its previous value.
                            selectedIndex = selectedIndex - 2;

                            try {
                                if (selectedIndex >= littleQMainActivity.diabatesTypeList.size()) {
                                    selectedIndex = littleQMainActivity.diabatesTypeList.size() - 1;
                                }

                                diabatesType = littleQMainActivity.diabatesTypeList.get(selectedIndex);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );

            Button confirm = (Button) view.findViewById(R.id.confirm);
            confirm.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Writes the choice straight into the activity's fields; the dialog
                            // closes whether or not a type was chosen.
                            if (diabatesType != null) {
                                littleQMainActivity.selectType = diabatesType;
                                littleQMainActivity.typeView.setText(littleQMainActivity.selectType.getName());
                            }
                            WheelFragment.this.dismiss();
                        }
                    }
            );
            return view;
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onStart() {
            super.onStart();
            // Color 0 is fully transparent, so only the inflated layout's own background shows.
            this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        public void refreshWheelView() {
            if (wv != null) {
                wv.refreshDrawableState();
            }
        }

        public void setLittleQMainActivity(LittleQMainActivity littleQMainActivity) {
            this.littleQMainActivity = littleQMainActivity;
        }

    }

}
