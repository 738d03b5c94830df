/*
 * Tip dialog variant with its own layout that fills the inherited title, description and state
 * image from an IndexTipCompleteEvent. It always shows the button row, hides the introduce link
 * and centers the description.
 */
package com.dorsafen.tool;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.medical_service.R;
import com.dorsafen.event.IndexTipCompleteEvent;

public class GestationDialog extends TipDialog {
    TextView tips;
    public GestationDialog(Activity context) {
        super(context);
    }

    @Override
    public int getViewLayout() {
        return R.layout.dialog_gestation;
    }

    @Override
    public void setResult(IndexTipCompleteEvent event) {
        // Looked up on every setResult call. findViewById returns null when the layout has no such
        // view, hence the null checks below.
        tips= (TextView) findViewById(R.id.tips);
        tvTitle.setText(event.getTitle());
        llButtons.setVisibility(View.VISIBLE);
        tvIntroduce.setVisibility(View.GONE);
        tvDes.setText(event.getDesc());
        // Changes the description's gravity inside its LinearLayout parent and reapplies the
        // params so the change takes effect.
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) tvDes.getLayoutParams();
        layoutParams.gravity= Gravity.CENTER;
        tvDes.setLayoutParams(layoutParams);
        ivState.setImageResource(event.getImgResId());

        // The tips line shows only for non-empty tips text. Otherwise it is hidden, so a reused
        // dialog does not keep old tips.
        if (!TextUtils.isEmpty(event.getTips()) && tips != null) {
            tips.setVisibility(View.VISIBLE);
            tips.setText(event.getTips());
        } else {
            if (tips != null) {
                tips.setVisibility(View.GONE);
            }
        }
    }
}
