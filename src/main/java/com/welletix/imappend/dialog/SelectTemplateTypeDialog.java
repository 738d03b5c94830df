/*
 * Shows template tabs as rows with a check mark and reports the confirmed choice to a listener.
 * Tapping a row marks only that row and stores it as the pending selection. Confirming with the OK
 * button or the back key passes the pending selection to the listener, saves it as the committed
 * choice, and dismisses the dialog. Cancel restores the last committed choice. Each call to
 * showDialog redraws the check marks from the committed choice, so taps that were cancelled do not
 * show on the next opening.
 */
package com.welletix.imappend.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.imappend.R;
import com.welletix.im.model.TemplateTabData;

import java.util.ArrayList;

public class SelectTemplateTypeDialog {
    /**
     * Pending choice: set by each row tap, reported by selectedOK, and reset to originData on
     * cancel.
     */
    private TemplateTabData selectedTabData;
    /**
     * Last confirmed choice; it stays null until selectedOK first runs.
     */
    private TemplateTabData originData;
    private Dialog mDialog;
    private final Window window;
    private ArrayList<TemViewHolder> temViewHolders;

    public TemplateTabData getSelectedTabData() {
        return selectedTabData;
    }

    public void setSelectedTabData(TemplateTabData selectedTabData) {
        this.selectedTabData = selectedTabData;
    }

    private SelectTemplateListener mListener;

    public SelectTemplateListener getmListener() {
        return mListener;
    }

    public void setmListener(SelectTemplateListener mListener) {
        this.mListener = mListener;
    }

    public SelectTemplateTypeDialog(Activity activity, ArrayList<TemplateTabData> templateTabDatas) {
        // The back key counts as confirming: selectedOK reports and commits the pending choice
        // before the default back handling.
        mDialog = new Dialog(activity, R.style.FoodDetailDialogStyle) {
            @Override
            public void onBackPressed() {
                selectedOK();
                super.onBackPressed();
            }
        };
        mDialog.setContentView(R.layout.view_choosetype);
        window = mDialog.getWindow();
        LinearLayout llitem = (LinearLayout) mDialog.getWindow().findViewById(R.id.ll_item);
        mDialog.getWindow().findViewById(R.id.rl_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOK();
            }
        });
        //取消的时候恢复原样
        mDialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the unconfirmed tap, so a later back press or OK does not report it.
                selectedTabData = originData;
                dissmis();
            }
        });
        temViewHolders = new ArrayList<TemViewHolder>();
        if (templateTabDatas != null && templateTabDatas.size() > 0) {

            // With more than eight rows, the container's layout gravity is cleared. The cast
            // requires the parent of ll_item in view_choosetype to be a FrameLayout.
            if (templateTabDatas.size() > 8) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llitem.getLayoutParams();
                layoutParams.gravity = Gravity.NO_GRAVITY;
                llitem.setLayoutParams(layoutParams);
            }
            for (TemplateTabData templateTabData : templateTabDatas) {
                // The view is inflated against llitem so it gets that parent's layout params, but
                // it is not attached; addView attaches it in list order.
                View v = mDialog.getLayoutInflater().inflate(R.layout.item_type_select, llitem, false);
                llitem.addView(v);
                temViewHolders.add(new TemViewHolder(v, templateTabData));
            }
        }

    }

    private void selectedOK() {
        // The listener is only called when a row has been chosen, but originData is overwritten
        // and the dialog dismissed even when selectedTabData is null.
        if (mListener != null && selectedTabData != null) {
            mListener.choseed(selectedTabData);
        }
        //确定的时候保存原样
        originData = selectedTabData;
        dissmis();
    }

    public void showDialog() {

        mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        mDialog.show();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 获取屏幕信息
        DisplayMetrics metric = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;   // 屏幕高度（像素）
        // Because of the TOP gravity set below, y is an offset from the top; here it is the full
        // screen height in pixels.
        lp.y = height;

        lp.width = metric.widthPixels; // 宽度
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(lp);
        // The check marks follow originData, not the pending selection. If originData is null,
        // equals returns false for every row, so all check marks are hidden.
        for (int i = 0; i < temViewHolders.size(); i++) {
            if (!temViewHolders.get(i).bindData.equals(originData) && temViewHolders.get(i).ivChecked.getVisibility() != View.GONE) {
                temViewHolders.get(i).ivChecked.setVisibility(View.GONE);
            } else if (temViewHolders.get(i).bindData.equals(originData)) {
                temViewHolders.get(i).ivChecked.setVisibility(View.VISIBLE);
            }
        }
    }

    public void dissmis() {
        mDialog.dismiss();

    }


    /**
     * Holds one row and its data; it is bound once when the dialog is built.
     */
    private class TemViewHolder implements View.OnClickListener {
        private ImageView ivChecked;
        private TemplateTabData bindData;
        private TextView tvType;

        public TemViewHolder(View itemView, TemplateTabData templateTabData) {
            tvType = (TextView) itemView.findViewById(R.id.tv_type_name);
            ivChecked = (ImageView) itemView.findViewById(R.id.iv_checked);
            bindData = templateTabData;
            itemView.setOnClickListener(this);
            tvType.setText(templateTabData.getTitle());
        }

        @Override
        public void onClick(View v) {
            // Single selection: this row shows its mark and becomes the pending choice, and every
            // other holder's mark is hidden. equals is identity here because the class does not
            // override it.
            if (temViewHolders != null) {
                ivChecked.setVisibility(View.VISIBLE);
                setSelectedTabData(bindData);
                for (int i = 0; i < temViewHolders.size(); i++) {
                    if (!temViewHolders.get(i).equals(this) && temViewHolders.get(i).ivChecked.getVisibility()!=View.GONE)
                        temViewHolders.get(i).ivChecked.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Receives the confirmed tab from selectedOK.
     */
    public interface SelectTemplateListener {
        void choseed(TemplateTabData tab);
    }
}
