/*
 * Shows one quick-answer question from a QuickAnswerResp as a title, a grid of answer options and
 * an optional free-text box, and submits the chosen options through IMApiManager.submitAnswer.
 * setData picks the grid style from the question's way: for TRUE_FALSE, a two-column grid that
 * submits on a single tap; for CHOICE, a four-column multi-select grid with a confirm button. The
 * inner adapter holds the response, group id and listener passed through setData, and draws each
 * option's checked state. It also handles the confirm button's clicks, so setData must run before
 * any option or confirm is tapped.
 */
package com.welletix.jkysim.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.welletix.jkysbase.ViewUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyscommon.MyInputFilter;
import com.welletix.jkysim.R;
import com.welletix.jkysim.model.QuickAnswerResp;
import com.welletix.jkysim.network.IMApiManager;

import java.util.ArrayList;
import java.util.List;

public class QuickResponseView extends FrameLayout {


    private GridView gridView;
    private TextView confirm;
    private TextView title;

    private EditText editText;
    private TextView cancel;

    private QuickResponseAdapter adapter;

    public QuickResponseView(@NonNull Context context) {
        this(context, null);
    }

    public QuickResponseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickResponseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout with this view as its root, so the views found below are children of
     * this FrameLayout. The adapter is created before the confirm listener is set because the
     * adapter is that listener. The edit box gets a MyInputFilter constructed with 50.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.quick_reponse_layout, this);
        title = (TextView) view.findViewById(R.id.title);
        confirm = (TextView) view.findViewById(R.id.confirm);
        cancel = (TextView) view.findViewById(R.id.cancel);

        adapter = new QuickResponseAdapter(context);
        gridView = (GridView) view.findViewById(R.id.choice_gridView);
        gridView.setAdapter(adapter);

        editText = (EditText) view.findViewById(R.id.edit_text);
        editText.setFilters(new InputFilter[]{new MyInputFilter(50, context)});

        confirm.setOnClickListener(adapter);
    }

    public TextView getCancel() {
        return cancel;
    }

    public TextView getConfirm() {
        return confirm;
    }

    public EditText getEditText() {
        return editText;
    }

    public GridView getGridView() {
        return gridView;
    }
    public TextView getTitle() {
        return title;
    }

    /**
     * Any exception, such as from a null question or null way, is caught and printed, and the view
     * keeps what it showed before. A way other than the two handled ones keeps the previous column
     * count and confirm visibility, but the data still reaches the adapter.
     */
    public void setData(QuickAnswerResp resp, long groupId, GWResponseListener gwResponseListener) {
        try {
            QuickAnswerResp.QuestionEntity questionEntity = resp.getQuestion();
            title.setText(questionEntity.getQuestion());
            switch (questionEntity.getWay()) {
                case "TRUE_FALSE":
                    gridView.setNumColumns(2);
                    confirm.setVisibility(GONE);
                    break;
                case "CHOICE":
                    gridView.setNumColumns(4);
                    confirm.setVisibility(VISIBLE);
                    break;
            }
            adapter.setDataList(resp, groupId, gwResponseListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps each option's checked flag on its SolutionListEntity, so the selection lives in the
     * response data and survives redrawing the grid.
     */
    public class QuickResponseAdapter extends BaseAdapter implements OnClickListener {

        private List<QuickAnswerResp.SolutionListEntity> dataList = new ArrayList<>();
        private Context context;
        private long groupId;
        private QuickAnswerResp resp;
        GWResponseListener gwResponseListener;
        public QuickResponseAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null solution list from setDataList makes the grid show no items.
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return dataList != null ? dataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated for every position. Both its styling and its click
            // handling read resp, so setDataList must have run first.
            TextView itemView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_quick_response, parent, false);
            final QuickAnswerResp.SolutionListEntity itemData = dataList.get(position);
            if (itemData != null) {
                itemView.setText(itemData.getSolution());
                // Both handled ways are styled the same way: checked options get the green checked
                // background with white text, and unchecked ones get the unchecked background with
                // gray text.
                switch (resp.getQuestion().getWay()) {
                    case "TRUE_FALSE":
                    case "CHOICE":
                        itemView.setBackgroundResource(itemData.isCheck() ? R.drawable.green_check_bg : R.drawable.green_uncheck_bg);
                        itemView.setTextColor(itemData.isCheck() ?
                                context.getResources().getColor(R.color.white) :
                                context.getResources().getColor(R.color.text_999999));
                        break;
                }
            }

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (resp.getQuestion().getWay()) {
                        // In CHOICE mode the tapped option toggles, and "无" is kept exclusive.
                        // Checking "其他" shows and focuses the text box and unchecks "无"; checking
                        // "无" leaves only "无" checked and hides the box; checking any other option
                        // unchecks "无". Example: with A and "其他" checked, tapping "无" leaves only
                        // "无" checked.
                        case "CHOICE":
                            itemData.setCheck(!itemData.isCheck());
                            if ("其他".equals(itemData.getSolution())) {
                                if (itemData.isCheck()) {
                                    editText.setVisibility(VISIBLE);
                                    editText.requestFocus();
                                    for (QuickAnswerResp.SolutionListEntity entity : dataList) {
                                        if ("无".equals(entity.getSolution())) {
                                            entity.setCheck(false);
                                        }
                                    }
                                } else {
                                    // Unchecking "其他" hides the box but keeps its text, which
                                    // confirm reads only while "其他" is checked.
                                    editText.setVisibility(GONE);
                                }
                            } else if ("无".equals(itemData.getSolution())) {
                                if (itemData.isCheck()) {
                                    for (QuickAnswerResp.SolutionListEntity entity :
                                            dataList) {
                                        entity.setCheck("无".equals(entity.getSolution()));
                                    }
                                    editText.setVisibility(GONE);
                                }

                            } else  if (itemData.isCheck()) {
                                for (QuickAnswerResp.SolutionListEntity entity :
                                        dataList) {
                                    if ("无".equals(entity.getSolution())) {
                                        entity.setCheck(false);
                                    }
                                }
                            }
                            // Redraws every item so the flags changed by the loops above become
                            // visible.
                            notifyDataSetChanged();
                            break;
                        case "TRUE_FALSE":
                            // TRUE_FALSE submits the tapped option alone, right away and without
                            // confirm. When ViewUtil.singleClick returns false, the tap ends
                            // without submitting.
                            if (!ViewUtil.singleClick()) return;
                            ArrayList<QuickAnswerResp.SolutionListEntity> choiceList =
                                    new ArrayList<>();
                            choiceList.add(itemData);
                            IMApiManager.submitAnswer(resp.getQuestion().getQuestionId()
                                    , groupId, choiceList, gwResponseListener);
                            break;
                    }

                }
            });

            return itemView;
        }

        /**
         * Confirm collects every checked option in list order. If "其他" is among them, its text box
         * must hold non-blank text, which is then stored as that option's description. Otherwise a
         * toast is shown and nothing is submitted, even if other options are checked.
         */
        @Override
        public void onClick(View view) {
            if (!ViewUtil.singleClick()) return;
            ArrayList<QuickAnswerResp.SolutionListEntity> choiceList =
                    new ArrayList<>();
            for (QuickAnswerResp.SolutionListEntity entity : resp.getSolutionList()) {
                if (entity.isCheck()) {
                    choiceList.add(entity);
                    if ("其他".equals(entity.getSolution()) && editText != null) {
                        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                            ZernToast.showToast(context, "输入内容不能为空");
                            return;
                        }
                        // The stored description is the untrimmed text, although only the trimmed
                        // text was tested for emptiness.
                        entity.setDescribe(editText.getText().toString());
                    }
                }
            }

            // With no option checked, a prompt toast is shown instead of a submission.
            if (choiceList.size() == 0) {
                ZernToast.showToast(context, "请选择下列其中一项后提交");
            } else {
                IMApiManager.submitAnswer(resp.getQuestion().getQuestionId()
                        , groupId, choiceList, gwResponseListener);
            }
        }

        /**
         * Stores the response along with its solution list. Taps change the check flags on these
         * entities, and confirm reads them back through resp.getSolutionList().
         */
        public void setDataList(QuickAnswerResp resp, long groupId, GWResponseListener gwResponseListener) {
            this.dataList = resp.getSolutionList();
            this.groupId = groupId;
            this.resp = resp;
            this.gwResponseListener = gwResponseListener;
            notifyDataSetChanged();
        }
    }

}
