/*
 * Edits and saves a pair of blood pressure readings kept in the locally stored MyInfoPOJO.
 * onViewCreated loads the profile through MineInfoLoader, falling back to new empty objects, and
 * fills both fields from its Cpx. onClick parses both fields into that Cpx, saves the whole
 * profile and asks TaskManager to complete task 9. The TaskRewardPOJO reply in onResponse shows a
 * tip and, when a handler is set, sends it message 0. Touching a field reports the input area as
 * open to the listener and clears a "0.0" placeholder.
 */
package com.ixrelor.area_patient.area_sugar;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_patient.area_mine.MineInfoLoader;
import com.ixrelor.area_patient.area_mine.MyInfoPOJO;
import com.ixrelor.area_patient.area_task.TaskManager;
import com.ixrelor.area_patient.area_task.TaskRewardPOJO;
import com.ixrelor.area_patient.entity.Cpx;
import com.ixrelor.base.BaseFragment;

public class SugarBPFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    private TextView saveView;
    private EditText bpHighInput;
    private EditText bpLowInput;
    private RelativeLayout highLayout;
    private RelativeLayout lowLayout;

    /**
     * Kept for the fragment's life so onClick saves the same object it loaded, with the edited Cpx
     * put back into it.
     */
    private MyInfoPOJO myInfo;
    private Cpx cpx;
    private MineInfoLoader infoRepository;
    private Handler handler;

    private SugarFragment.InputToggleListener inputListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_sugar_bp, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        saveView = (TextView) view.findViewById(R.id.tv_save);
        bpHighInput = (EditText) view.findViewById(R.id.edt_bp_high);
        bpLowInput = (EditText) view.findViewById(R.id.edt_bp_low);
        highLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
        lowLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout2);

        bpHighInput.setOnTouchListener(this);
        bpLowInput.setOnTouchListener(this);
        saveView.setOnClickListener(this);
        infoRepository = new MineInfoLoader(context);
        myInfo = infoRepository.load();
        // With no stored profile a new one is made and cpx stays null, so the next branch also
        // creates a fresh Cpx and the fields keep their layout text.
        if (myInfo != null) {
            cpx = myInfo.getCpx();
        } else {
            myInfo = new MyInfoPOJO();
        }
        if (cpx == null) {
            cpx = new Cpx();
        } else {
            // A double concatenated with "" always has a decimal part, so 120 shows as "120.0" and
            // 0 as "0.0".
            String bpHigh = cpx.getSbp() + "";
            if (bpHigh != null) {
                bpHighInput.setText(bpHigh == "0.0" ? "0" : bpHigh);
            }
            String bpLow = cpx.getDbp() + "";
            if (bpLow != null) {
                bpLowInput.setText(bpLow == "0.0" ? "0" : bpLow);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                try {
                    // Collapses the pager's input area before parsing, when a listener is set.
                    if (inputListener != null) {
                        inputListener.setInputOpen(false);
                    }

                    highLayout.setFocusable(true);
                    lowLayout.setFocusable(true);
                    highLayout.setFocusableInTouchMode(true);
                    lowLayout.setFocusableInTouchMode(true);
                    String bpHigh = bpHighInput.getText().toString();
                    // Double.valueOf throws on empty or non-numeric text, sending control to the
                    // catch; if only the low field is bad, the high value is already set on cpx in
                    // memory but nothing is saved.
                    cpx.setSbp(Double.valueOf(bpHigh));
                    bpHighInput.setText(bpHigh + "");
                    String bplow = bpLowInput.getText().toString();
                    cpx.setDbp(Double.valueOf(bplow));
                    bpLowInput.setText(bplow + "");

                    myInfo.setCpx(cpx);
                    infoRepository.save(myInfo);
                    if (!bpHigh.isEmpty() && !bplow.isEmpty()) {
                        TaskManager.getInstance(context).completeTask(this, 9);
                        Toast("保存成功");
                    }
                } catch (Exception e) {
                    Toast("输入有误");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(Object response, String taskId, boolean rawData) {
        super.onResponse(response, taskId, rawData);
        if (response instanceof TaskRewardPOJO) {
            TaskRewardPOJO taskReward = (TaskRewardPOJO) response;
            // Both a successful result and code 2000 are required; any other code shows no tip.
            if (taskReward.isResultSuccess() && taskReward.getCode() == 2000) {
                showTaskTip("血压填写任务完成");
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (inputListener != null) {
            inputListener.setInputOpen(true);
        }
        if (v == bpHighInput) {
            if ("0.0".equals(bpHighInput.getText().toString())) {
                bpHighInput.setText("");
            }
        }
        if (v == bpLowInput) {
            if ("0.0".equals(bpLowInput.getText().toString())) {
                bpLowInput.setText("");
            }
        }
        // Returning false leaves the touch unconsumed, so the EditText still takes focus and
        // places the cursor.
        return false;
    }

}
