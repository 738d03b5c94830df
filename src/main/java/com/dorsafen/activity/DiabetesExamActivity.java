/*
 * Runs a multiple-choice quiz one question at a time and then submits all answers for grading.
 * onCreate requests the questions for the course type stored under "testDiabeteType"; the response
 * fills exams, sets questionCount and shows the first question. The answers map, keyed by topic
 * id, controls the next button: moving on or submitting needs an entry for the current question's
 * topic. Grading shows a passed or a failed dialog, which also requests a task incentive whose
 * message is shown as a toast. From the failed dialog, retry clears the answers and restarts at
 * question 0.
 */
package com.dorsafen.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.welletix.tools.PreferenceUtils;
import com.welletix.tools.ToastUtils;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.CheckAnswerData;
import com.dorsafen.result.ExamData;
import com.dorsafen.result.TaskIncentiveData;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class DiabetesExamActivity extends BaseActivity implements MedicalVolleyListener {
    private TextView prevButton;
    TextView nextButton;
    private TextView questionTitle;
    private TextView progressText;
    ListView questionList;

    OptionAdapter optionAdapter;

    /**
     * Maps topic id to the chosen answer. It is created only when the questions load, so it is
     * null before then. A question counts as answered when its first option's topic id is a key
     * here.
     */
    HashMap<Long, Long> answers;
    ArrayList<ExamData> exams;
    private int currentIndex = 0;
    /**
     * Overwritten with the list size when the questions load; showQuestion's range check and the
     * last-question test both use it.
     */
    private int questionCount = 24;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs whatever value is stored under the key, which may be null; the request below
        // substitutes BASE_TEACH for a null value.
        LogUtil.addLog(context, "event-diabetes-education-test-" + KeyValueDBService.getInstance(this).find("testDiabeteType"));
        setTitle("知识测验");
        setMainContentView(R.layout.diabetes_exam_activity);
        prevButton = (TextView) findViewById(R.id.exam_previous_button);
        nextButton = (TextView) findViewById(R.id.exam_next_button);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        questionTitle = (TextView) findViewById(R.id.exam_question_title);
        progressText = (TextView) findViewById(R.id.exam_progress_text);
        questionList = (ListView) findViewById(R.id.exam_option_list);
        String diabeteType = KeyValueDBService.getInstance(this).find("testDiabeteType");
        if(diabeteType == null){
            diabeteType = "BASE_TEACH";
        }
        MedicalApiManager.getAllExams(this, diabeteType);
        showLoadDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.exam_next_button:
                try {
                    // The current question's topic id comes from its first option. If questions
                    // have not loaded or have no options, the exception is caught and logged, and
                    // nothing else changes.
                    long topicId = exams.get(currentIndex).getOptions().get(0).getTopicId();
                    if (answers.containsKey(topicId)) {
                        // An answered tap on the last question submits and on any other question
                        // advances; a tap on an unanswered question is ignored.
                        if (currentIndex == questionCount - 1) {
                            submitAnswers();
                        } else {
                            showQuestion(currentIndex + 1);
                        }
                    }
                } catch (Exception e) {
                    Log.d("医疗", "点击后一题崩溃");
                }
                break;
            case R.id.exam_previous_button:
                try {
                    // showQuestion ignores indexes out of range, so on the first question this tap
                    // does nothing.
                    showQuestion(currentIndex - 1);
                } catch (Exception e) {
                    Log.d("医疗", "点击前一题崩溃");
                }

                break;
        }
    }

    private void submitAnswers() {
        showLoadDialog();
        MedicalApiManager.checkAnswers(answers, this);
    }

    /**
     * Rebuilds the option adapter for the question, then updates the title, the progress text and
     * the button labels. The next button stays grey unless the question's topic already has an
     * answer. Indexes outside 0 to questionCount - 1 are ignored without error.
     */
    private void showQuestion(int index) {
        if (index >= 0 && index < questionCount) {
            currentIndex = index;
            optionAdapter = new OptionAdapter(this, this, R.layout.diabetes_exam_option_item, exams.get(currentIndex).getOptions());
            questionList.setAdapter(optionAdapter);
            questionTitle.setText((currentIndex + 1) + "、" + exams.get(currentIndex).getTitle());
            optionAdapter.notifyDataSetChanged();
            // This case is checked before the last-question case, so with a single question that
            // question gets the first-question styling, but with the submit label.
            if (currentIndex == 0) {
                prevButton.setBackgroundResource(R.drawable.shape_circle_prev_gray);
                nextButton.setText(questionCount == 1 ? "提交" : "下一题");
            } else if (currentIndex == questionCount - 1) {
                nextButton.setText("提交");
                if (questionCount > 1) {
                    prevButton.setBackgroundResource(R.drawable.shape_circle_prev);
                }
            } else {
                prevButton.setBackgroundResource(R.drawable.shape_circle_prev);
                nextButton.setText("下一题");
            }
            // Progress is shown one-based: index 4 of 24 shows "(5/24)".
            progressText.setText("测验题(" + (currentIndex + 1) + "/" + questionCount + ")");
            long topicId = exams.get(currentIndex).getOptions().get(0).getTopicId();
            if (!answers.containsKey(topicId)) {
                nextButton.setBackgroundResource(R.drawable.shape_circle_prev_gray);
            } else {
                nextButton.setBackgroundResource(R.drawable.shape_circle_prev);
            }
        }
    }

    @Override
    public void successResult(String result, String url) {
        // Results are routed by request URL. The incentive branch hides no dialog, because that
        // request is sent without showing one.
        if (url.equals("http://api.health.example/medical/trilog/getTests")) {
            hideLoadDialog();
            exams = GSON.fromJson(result, new TypeToken<ArrayList<ExamData>>() {
            }.getType());
            currentIndex = 0;
            questionCount = exams.size();
            questionTitle.setText((currentIndex + 1) + "、" + exams.get(0).getTitle());
            // A fresh map here means that reloading the questions discards any earlier answers.
            answers = new HashMap<Long, Long>();
            optionAdapter = new OptionAdapter(this, context, R.layout.diabetes_exam_option_item, exams.get(0).getOptions());
            questionList.setAdapter(optionAdapter);
            optionAdapter.notifyDataSetChanged();
            progressText.setText("测验题(" + (currentIndex + 1) + "/" + questionCount + ")");
            // Next starts grey because no question has been answered yet.
            nextButton.setBackgroundResource(R.drawable.shape_circle_prev_gray);
        } else if (url.equals("http://api.health.example/medical/trilog/answers")) {
            hideLoadDialog();
            CheckAnswerData result2 = GSON.fromJson(result, new TypeToken<CheckAnswerData>() {
            }.getType());
            // Only a parsed result with passed equal to 1 counts as a pass; a null parse shows the
            // failed dialog.
            if(result2 != null && result2.getPassed() == 1){
                showResultDialog(true);
            }else {
                showResultDialog(false);
            }
        } else if("http://api.health.example/medical/incentive/task".equals(url)){
            TaskIncentiveData data = GSON.fromJson(result, new TypeToken<TaskIncentiveData>() {
            }.getType());
            if(data != null && data.getMessage() != null){
                String msg = data.getMessage();
                ToastUtils.show(context, msg);
            }

        }
    }

    private void showResultDialog(final boolean isPassed) {
        // Anchored to the top centre and pushed 100 pixels down through the window's y offset.
        final Dialog dialog = new Dialog(this, R.style.msg_dialog);
        Window window =  dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.y = 100;
        window.setAttributes(params);
        if(isPassed){
            dialog.setContentView(R.layout.dialog_exam_result_passed);
        }else{
            dialog.setContentView(R.layout.dialog_exam_result_failed);
        }
        dialog.getWindow().findViewById(R.id.exam_result_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Returns to the course index screen after the dialog is dismissed.
                BaseActivity.backTo(DiabeteTrilogyActivity.class);
            }
        });
        // Not cancelable, so the user can leave it only through one of the dialog's buttons.
        dialog.setCancelable(false);
        ImageView icon = (ImageView) dialog.getWindow().findViewById(R.id.exam_result_icon);
        TextView title = (TextView) dialog.getWindow().findViewById(R.id.exam_result_publish_title);
        TextView subTitle = (TextView) dialog.getWindow().findViewById(R.id.exam_result_summary);

        RelativeLayout retry = (RelativeLayout) dialog.getWindow().findViewById(R.id.exam_result_retry);
        // Requested each time a result is shown; the incentive branch of successResult shows the
        // response's message as a toast.
        MedicalApiManager.getIncentiveTask(this, "EDUCATION_TEST");
        Integer idx = (Integer)PreferenceUtils.get(context, "trilogyIndexData", 0);
        LogUtil.addLog(this, "event-diabetes-education-testresult-" + KeyValueDBService.getInstance(this).find("testDiabeteType"));
        if(isPassed){
            icon.setImageResource(R.drawable.icon_congratulation);
            title.setText("恭喜您通过测验");
            subTitle.setText("我果然是个高智商人类，完美完成所有测试。");
        }else {
            icon.setImageResource(R.drawable.icon_sad);
            title.setText("没有通过测验哦");
            subTitle.setText("哎呀，怎么题目这么难，太气人了！");
            // Retry appears only on failure. It clears the answers and restarts at the first
            // question, reusing the questions already loaded.
            retry.setVisibility(View.VISIBLE);
            dialog.getWindow().findViewById(R.id.exam_result_retry_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    answers.clear();
                    showQuestion(0);
                }
            });
        }
        dialog.show();
        // Removes the course id that the trilogy index screen saved, once a result has been shown.
        PreferenceUtils.remove(context, "trilogyIndexData");
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation instead of leaving at once; only the positive button finishes the
        // activity.
        AlertDialog dialog = new AlertDialog.Builder(context, 5).setTitle("提示").setMessage("确定要结束本次测验吗？").setCancelable(true).setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }

    @Override
    public void errorResult(String result, String url) {
        hideLoadDialog();
    }
}
