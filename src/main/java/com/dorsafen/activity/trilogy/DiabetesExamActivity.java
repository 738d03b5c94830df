/*
 * Runs a quiz that shows one question per page. onCreate requests the question list for the stored
 * quiz type, and the static listener fills the first page when the list arrives. Tapping an option
 * records one answer per topic id in answerMap. The previous and next buttons move between pages
 * through pageChangeTo; on the last page the next button sends answerMap for grading instead, and
 * the grading reply opens a pass or fail dialog. answerMap is created only by the question-list
 * reply, so it must arrive before any page change or option tap reads the map.
 */
package com.dorsafen.activity.trilogy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.CheckAnswerData;
import com.dorsafen.result.ExamData;
import com.dorsafen.result.ExamDataGW;
import com.dorsafen.result.OptionData;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class DiabetesExamActivity extends BaseSetMainContentViewActivity {
    /**
     * Zero-based index of the question on screen; every visible number is this value plus one.
     */
    private int currentPageIndex = 0;

    private TextView tvPreQuestion;
    private TextView tvNextQuestion;
    private TextView tvQuestion;
    private TextView tvExamIndexTitle;
    /**
     * Replaced by a new adapter on each page change, bound to that question's options.
     */
    OptionAdapter adapter;
    ListView answerListView;

    //key是TopicId,value是OptionId
    HashMap<Long, Long> answerMap;
    /**
     * Question list from the first server reply, indexed by currentPageIndex.
     */
    List<ExamData> results;
    /**
     * Upper bound for pageChangeTo; overwritten with results.size() once the question list
     * arrives.
     */
    private int allPageNum = 24;

    /**
     * Holds the activity only through a WeakReference, so a request that outlives the screen does
     * not keep it in memory. Each callback does nothing once the activity has been collected.
     */
    static class MedicalListenerImpl implements GWResponseListener {
        private WeakReference<DiabetesExamActivity> activityWR;

        public MedicalListenerImpl(DiabetesExamActivity activity) {
            this.activityWR = new WeakReference<DiabetesExamActivity>(activity);
        }

        @Override
        public void errorResult(Serializable result, String api, int workFlowId, int errorType) {
            // On error only the loading dialog is hidden; the page stays empty and no retry is
            // made.
            if (activityWR != null && activityWR.get() != null) {
                DiabetesExamActivity activity = activityWR.get();
                activity.hideLoadDialog();
            }
        }

        @Override
        public void successResult(Serializable result, String api, int workFlowId, int errorType) {
            if (activityWR != null && activityWR.get() != null) {
                DiabetesExamActivity activity = activityWR.get();
                // Both requests share this listener, so the reply is routed by its api path: the
                // question list here, grading in the else branch.
                if (api.equals("api/servicePack/1.0/md_trilog_getTests")) {
                    //请求到测验题
                    if (!(result instanceof ExamDataGW)) return;

                    activity.hideLoadDialog();
                    activity.results = ((ExamDataGW) result).getList();
                    // A new question list always starts again from the first page.
                    activity.currentPageIndex = 0;

                    if (result == null) return;
                    activity.allPageNum = activity.results.size();
                    // With an empty list the method stops here, so answerMap and the adapter stay
                    // unset.
                    if (activity.allPageNum == 0) return;

                    activity.tvQuestion.setText((activity.currentPageIndex + 1) + "、" + activity.results.get(0).getTitle());
                    // A fresh map is made on every load; option taps, pageChangeTo and the next
                    // button all read it.
                    activity.answerMap = new HashMap<>();
                    // OptionAdapter is an inner class, so it is created on the activity instance,
                    // which gives it access to answerMap and tvNextQuestion.
                    activity.adapter = Objects.requireNonNull(activity).new OptionAdapter(activity.getApplicationContext(),
                            R.layout.item_diabetesexam_answers, activity.results.get(0).getOptions());
                    activity.answerListView.setAdapter(activity.adapter);

                    activity.adapter.notifyDataSetChanged();
                    activity.tvExamIndexTitle.setText("测验题(" + (activity.currentPageIndex + 1) + "/"
                            + (activity.allPageNum) + ")");
                    //测验题答案该页没做，“下一题”和“提交”置灰
                    activity.tvNextQuestion.setBackgroundResource(R.drawable.common_btn_gray);
                }
                else if (api.equals("api/trilog/1.0/md_trilog_answers")){
                    // Grading reply: the cast assumes this api always returns CheckAnswerData.
                    activity.hideLoadDialog();
                    CheckAnswerData checkAnswerData = (CheckAnswerData) result;
                    // Only a passed value of 1 counts as a pass; a null reply or any other value
                    // opens the fail dialog.
                    if (checkAnswerData != null && checkAnswerData.getPassed() == 1) {//通过考试
                        activity.showScoreDialoge(true);
                    } else {//未通过考试
                        activity.showScoreDialoge(false);
                    }
                }
            }
        }
    }

    /**
     * Finds the last position of an activity of exactly class cls in the shared activity list,
     * then finishes every activity above it without a transition animation. For example, with
     * [Home, Trilogy, Detail, Exam], backTo(Trilogy) finishes Detail and Exam. If no activity
     * matches, nothing is finished.
     */
    public static void backTo(Class<?> cls) {
        int index = -1;
        for (Activity activity : BaseTopActivity.sActivities) {
            if (activity.getClass().equals(cls)) {
                index = BaseTopActivity.sActivities.indexOf(activity);
            }
        }
        if (index < 0) {
            return;
        }
        // The activities above the match are copied first, so the finishing loop does not iterate
        // over the shared list itself.
        ArrayList<Activity> actList = new ArrayList<>();
        for (int i = index + 1; i < BaseTopActivity.sActivities.size(); i++) {
            actList.add(BaseTopActivity.sActivities.get(i));
        }
        for (Activity activity : actList) {
            if (activity instanceof Activity && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Sends the whole answerMap; the reply hides the loading dialog and chooses the score dialog
     * in successResult.
     */
    private void checkAnswers() {
        showLoadDialog();
        MedicalApiManager.getInstance().checkAnswers(answerMap, new MedicalListenerImpl(this));
    }

    /**
     * 每页显示一道题，切换到指定题目
     */
    private void pageChangeTo(int pageIndex) {
        // Out-of-range indices are ignored, so "previous" on page 0 (pageChangeTo(-1)) and any
        // index at or past allPageNum do nothing.
        if (pageIndex < 0) {
            return;
        }
        if (pageIndex >= allPageNum) {
            return;
        }

        currentPageIndex = pageIndex;
        // Each page gets its own adapter over that question's options; the check marks come from
        // answerMap, not from the adapter.
        adapter = new OptionAdapter(context, R.layout.item_diabetesexam_answers,
                results.get(currentPageIndex).getOptions());
        answerListView.setAdapter(adapter);

        tvQuestion.setText((currentPageIndex + 1) + "、" + results.get(currentPageIndex).getTitle());
        adapter.notifyDataSetChanged();
        //第一页“上一题”置灰；最后一页显示“提交”
        if (currentPageIndex == 0) {
            tvPreQuestion.setBackgroundResource(R.drawable.common_btn_gray);
            // For a quiz with a single question, page 0 is also the last page, so the button reads
            // "提交" (submit) right away.
            tvNextQuestion.setText(allPageNum == 1 ? "提交" : "下一题");
        } else if (currentPageIndex == allPageNum - 1) {
            tvNextQuestion.setText("提交");
            if (allPageNum > 1) {
                tvPreQuestion.setBackgroundResource(R.drawable.solid_blue_btn_bg);

            }
        } else {
            tvPreQuestion.setBackgroundResource(R.drawable.solid_blue_btn_bg);
            tvNextQuestion.setText("下一题");
        }

        // For example, the third of five questions shows "测验题(3/5)".
        tvExamIndexTitle.setText("测验题(" + (currentPageIndex + 1) + "/" + (allPageNum) + ")");

        // The topic id is taken from the first option, which requires each question to have at
        // least one option and all its options to share one topic id.
        Long topicId = results.get(currentPageIndex).getOptions().get(0).getTopicId();
        //已经做过题目才能右下角有色，否则是灰色
        if (!answerMap.containsKey(topicId)) {
            tvNextQuestion.setBackgroundResource(R.drawable.common_btn_gray);
        } else {
            tvNextQuestion.setBackgroundResource(R.drawable.solid_blue_btn_bg);
        }
    }

    /**
     * Builds a non-cancelable dialog near the top of the screen and picks its layout by outcome.
     * Both layouts must contain every id looked up below. The confirm button dismisses the dialog
     * and unwinds the stack back to DiabeteTrilogyActivity; only the fail case wires a retry.
     */
    private void showScoreDialoge(boolean passed) {
        final Dialog myDialog = new Dialog(this, R.style.ImageloadingDialogStyle);
        Window window = myDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // With TOP gravity, lp.y moves the dialog 100 pixels down from the top edge.
        lp.y = 100;
        window.setAttributes(lp);
        if (passed) {
            myDialog.setContentView(R.layout.dialog_diabetesexam_resultmark);
        } else {
            myDialog.setContentView(R.layout.dialog_notpassdiabete);
        }
        // Looked up for both outcomes, so each layout needs a tv_examresultok view.
        View mScoreView = myDialog.getWindow().findViewById(R.id.tv_examresultok);
        mScoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                backTo(DiabeteTrilogyActivity.class);
            }
        });
        // Back and outside touches cannot close the dialog; the user has to pick one of its
        // buttons.
        myDialog.setCancelable(false);

        ImageView ivIcon = (ImageView) myDialog.getWindow().findViewById(R.id.iv_diabetesexamicon);
        TextView tvTitle = (TextView) myDialog.getWindow().findViewById(R.id.tv_diabetesexamresult_title);
        TextView tvDes = (TextView) myDialog.getWindow().findViewById(R.id.tv_diabetesexamresult_des);
        RelativeLayout rlTryAgain = (RelativeLayout) myDialog.getWindow().findViewById(R.id.rl_tryagain);

        // The result event is tagged only with the stored quiz type, not with the pass or fail
        // outcome.
        LogController.insertLog("event-diabetes-education-testresult-" +
                KeyValueDBService.getInstance().find("testDiabeteType"));

        if (passed) {
            ivIcon.setImageResource(R.drawable.passdiabetesexam);
            tvTitle.setText("恭喜您通过测验");
            tvDes.setText("我果然是个高智商人类，完美完成所有测试。");
        } else {
            ivIcon.setImageResource(R.drawable.notpassdiabetesexam);
            tvTitle.setText("没有通过测验哦");
            tvDes.setText("哎呀，怎么题目这么难，太气人了！");

            // The retry row appears only after a failed attempt.
            rlTryAgain.setVisibility(View.VISIBLE);

            myDialog.getWindow().findViewById(R.id.tv_tryagain).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myDialog.dismiss();
                    // Clearing the answers before returning to page 0 makes pageChangeTo grey out
                    // the next button, because the first topic has no answer yet.
                    answerMap.clear();
                    pageChangeTo(0);
                }
            });
        }

        myDialog.show();
        //清除存储的三联课数据
        SpUtil.deleteByKey(context, "trilogyIndexData");
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation; "是" (yes) finishes the activity without sending any answers,
        // and "否" (no) only closes the prompt.
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("提示")
                .setMessage("确定要结束本次测验吗？")
                .setCancelable(true).setPositiveButton("是", new DialogInterface.OnClickListener() {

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
        }).create().show();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; this method then handles only the two
        // navigation buttons.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_diabeteprequestion) {
            // Exceptions, for example a tap before the question list arrives, are logged rather
            // than propagated.
            try {
                pageChangeTo(currentPageIndex - 1);
            } catch (Exception e) {
                JkysLog.d("医疗", "点击前一题崩溃");
            }
        } else if (id == R.id.tv_diabetenextquestion) {
            try {
                Long topicId = results.get(currentPageIndex).getOptions().get(0).getTopicId();
                //该页面还没做答案，不能点击下一页
                if (!answerMap.containsKey(topicId)) {
                    return;
                }
                // On the last page the same button submits instead of advancing.
                if (currentPageIndex == allPageNum - 1) {
                    checkAnswers();
                } else {
                    pageChangeTo(currentPageIndex + 1);
                }
            } catch (Exception e) {
                JkysLog.d("医疗", "点击后一题崩溃");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("知识测验");
        setMainContentView(R.layout.activity_diabete_exam);

        tvPreQuestion = (TextView) findViewById(R.id.tv_diabeteprequestion);
        tvNextQuestion = (TextView) findViewById(R.id.tv_diabetenextquestion);
        tvPreQuestion.setOnClickListener(this);
        tvNextQuestion.setOnClickListener(this);
        tvQuestion = (TextView) findViewById(R.id.tv_exam_question);
        tvExamIndexTitle = (TextView) findViewById(R.id.tv_examindextitle);
        answerListView = (ListView) findViewById(R.id.lv_diabetes_answers);

        // Falls back to "BASE_TEACH" when no quiz type has been stored.
        String diabeteType = KeyValueDBService.getInstance().find("testDiabeteType");
        if (diabeteType == null){
            diabeteType = "BASE_TEACH";
        }
        // The loading dialog shown after this call is hidden by whichever listener callback runs.
        MedicalApiManager.getInstance().getAllExams(new MedicalListenerImpl(this), diabeteType);
        //请求时加载loadingView
        showLoadDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both the page log and the event log are written on every resume, not only on first
        // display.
        LogController.insertLog("page-diabetes-education-test-" +
                KeyValueDBService.getInstance().find("testDiabeteType"));
        LogController.insertLog("event-diabetes-education-test-" +
                KeyValueDBService.getInstance().find("testDiabeteType"));
    }

    /**
     * Draws one row per option for the current question. A row is checked when answerMap holds
     * that option for its topic, and tapping a row writes the answer and redraws the list.
     */
    class OptionAdapter extends ArrayAdapter<OptionData> {
        private Context mContext;
        private List<OptionData> optionDatas;

        public OptionAdapter(Context context, int textViewResourceId, List<OptionData> optionDatas) {
            super(context, textViewResourceId, optionDatas);
            this.mContext = context;
            this.optionDatas = optionDatas;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view is inflated only when none is supplied, and its child
            // views are cached in a ViewHolder tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_diabetesexam_answers, null);
                holder = new ViewHolder();
                holder.tv_examContent = (TextView) convertView.findViewById(R.id.tv_diabetesexam_answer);
                holder.cb_choice = (CheckBox) convertView.findViewById(R.id.cb_dibetesexam_choice_answer);
                holder.llDiabetesExamOption = (LinearLayout) convertView.findViewById(R.id.ll_diabetes_examoption);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final OptionData data = optionDatas.get(position);
            holder.tv_examContent.setText(data.getContent());
            //判断是否已经选择，若已选择则CheckBox选中，否则不选中
            if (answerMap.containsKey(data.getTopicId()) && answerMap.get(data.getTopicId()) == data.getId()) {
                holder.cb_choice.setChecked(true);
            } else {
                holder.cb_choice.setChecked(false);
            }

            // The listener is replaced on every bind, so a recycled row always refers to the
            // option now shown in it.
            holder.llDiabetesExamOption.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     // put replaces any earlier choice for the same
                                                     // topic, which makes each question single-choice.
                                                     // The redraw then unchecks the old row, and the next
                                                     // button turns blue.
                                                     answerMap.put(data.getTopicId(), data.getId());
                                                     notifyDataSetChanged();
                                                     tvNextQuestion.setBackgroundResource(R.drawable.solid_blue_btn_bg);
                                                 }
                                             });
                                             return convertView;
                                         }

                                         /**
                                          * Caches the three child views of a row, so binding does
                                          * not repeat findViewById.
                                          */
                                         class ViewHolder {
                                             public TextView tv_examContent;
                                             public CheckBox cb_choice;
                                             public LinearLayout llDiabetesExamOption;
                                         }
    }
}
