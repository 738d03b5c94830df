/*
 * Builds a dialog with one tappable row per TemplateTabData, a check mark on the current pick, and
 * a SelectTemplateListener that receives the confirmed pick. Tapping a row only updates
 * selectedTabData and the check marks. The OK button and the back key commit the pick through
 * selectedOK, which notifies the listener and makes the pick the new originData; cancel restores
 * selectedTabData to originData. showDialog redraws the marks from originData each time it opens,
 * so an uncommitted tap does not carry over to the next opening.
 */
package com.welletix.jkysim.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.im.model.TemplateTabData;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysim.R;

import java.util.ArrayList;

public class SelectTemplateTypeDialog {

    private Dialog mDialog;

    private final Window window;

    private ArrayList<TemViewHolder> temViewHolders;

    private TemplateTabData selectedTabData;

    private TemplateTabData originData;

    private SelectTemplateListener mListener;


    /**
     * Rows are inflated and bound once, here. With null or empty data the dialog has no rows. More
     * than 8 items clears the container's gravity: 9 items trigger this, 8 do not.
     */
    public SelectTemplateTypeDialog(Activity activity,ArrayList<TemplateTabData> datas){
        mDialog = new Dialog(activity, R.style.FoodDetailDialogStyle){
            @Override
            public void onBackPressed() {
                // Back acts like OK, so the pending pick is committed before the dialog closes.
                selectedOK();
                super.onBackPressed();
            }
        };
        mDialog.setContentView(R.layout.view_choosetype);
        window = mDialog.getWindow();
        LinearLayout container = (LinearLayout)mDialog.getWindow().findViewById(R.id.ll_item);
        mDialog.getWindow().findViewById(R.id.rl_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确定按钮触发设置
                selectedOK();
            }
        });
        mDialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消按钮恢复原来的值
                selectedTabData = originData;
                dissmis();
            }
        });

        temViewHolders = new ArrayList<TemViewHolder>();

        //设置数据
        if (datas != null && datas.size() > 0){
            if (datas.size() > 8){
                //如果数据比较多，dialog应该靠上显示
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)container.getLayoutParams();
                layoutParams.gravity = Gravity.NO_GRAVITY;
                container.setLayoutParams(layoutParams);
            }
            for (TemplateTabData data : datas){
                View view = mDialog.getLayoutInflater().inflate(R.layout.item_type_select,container,false);
                container.addView(view);
                TemViewHolder holder = new TemViewHolder(view,data);
                temViewHolders.add(holder);
            }
        }

    }

    /**
     * The listener is called only when both it and a pick exist. originData takes the pending pick
     * whether or not the listener was called.
     */
    private void selectedOK() {
        if (mListener != null && selectedTabData != null) {
            mListener.choseed(selectedTabData);
        }
        originData = selectedTabData;
        dissmis();
    }

    public class TemViewHolder implements View.OnClickListener{

        private TextView tvType;
        private ImageView ivChecked;
        private TemplateTabData bindData;

        public TemViewHolder(View itemView,TemplateTabData bindData){
            this.tvType =(TextView) itemView.findViewById(R.id.tv_type_name);
            this.ivChecked = (ImageView) itemView.findViewById(R.id.iv_checked);
            this.bindData  = bindData;
            itemView.setOnClickListener(this);

            this.tvType.setText(this.bindData.getTitle());

        }

        /**
         * Marks this row, records its data as the pending pick, and hides the mark on every other
         * row, which keeps the marks single-select.
         */
        @Override
        public void onClick(View v) {
            if (temViewHolders == null)
                return;

            ivChecked.setVisibility(View.VISIBLE);

            setSelectedTabData(bindData);

            for (int i=0;i<temViewHolders.size();i++){
                if (!temViewHolders.get(i).equals(this) && temViewHolders.get(i).ivChecked.getVisibility() != View.GONE){
                    temViewHolders.get(i).ivChecked.setVisibility(View.GONE);
                }
            }

        }
    }

    public interface SelectTemplateListener{
        public void choseed(TemplateTabData selectedItem);
    }

    public TemplateTabData getSelectedTabData() {
        return selectedTabData;
    }

    public void setSelectedTabData(TemplateTabData selectedTabData) {
        this.selectedTabData = selectedTabData;
    }

    public SelectTemplateListener getmListener() {
        return mListener;
    }

    public void setmListener(SelectTemplateListener mListener) {
        this.mListener = mListener;
    }

    public void showDialog(){
        mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        mDialog.show();

        // Applied after show: the window spans the screen width, with y set to the screen height
        // under top, horizontally centered gravity.
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = DeviceUtil.getScreenH();
        params.width = DeviceUtil.getScreenW();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(params);

        // Rows whose data equals originData get the mark and all others lose it. Before any
        // commit, originData is null and every mark is hidden.
        for (int i=0;i<temViewHolders.size();i++){
            if (!temViewHolders.get(i).bindData.equals(originData) && temViewHolders.get(i).ivChecked.getVisibility() != View.GONE){
                temViewHolders.get(i).ivChecked.setVisibility(View.GONE);
            } else if (temViewHolders.get(i).bindData.equals(originData)){
                temViewHolders.get(i).ivChecked.setVisibility(View.VISIBLE);
            }
        }
    }

    public void dissmis(){
        mDialog.dismiss();
    }

}
