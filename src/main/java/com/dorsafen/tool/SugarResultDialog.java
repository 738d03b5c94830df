/*
 * Blood-sugar result dialog that fills the inherited views from a BloodFeedBackResult. The status
 * picks the state image and decides whether the explain link and the ask-doctor icon appear.
 * Tapping the explain link opens the explanation screen with the stored result and closes the
 * dialog.
 */
package com.dorsafen.tool;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welletix.medical_service.R;
import com.dorsafen.activity.other.BloodSugarExplainActivity;
import com.dorsafen.result.BloodFeedBackResult;

public class SugarResultDialog extends BaseShowResultDialog<BloodFeedBackResult> {

    private BloodFeedBackResult mFeedBackResult;

    public SugarResultDialog(Activity context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first. The explain link then opens the explanation screen unless
        // the referenced activity is gone.
        super.onClick(v);

        if (v.getId() == R.id.tv_introduce) {
            if (mActivityRef.get() == null) {
                return;
            }

            Intent intent = new Intent(mActivityRef.get(), BloodSugarExplainActivity.class);
            intent.putExtra("keyintent", mFeedBackResult);
            mActivityRef.get().startActivity(intent);
            dismiss();
        }
    }

    public void setResult(BloodFeedBackResult result) {
        mFeedBackResult = result;
        tvTitle.setText(mFeedBackResult.getTitle());
        llButtons.setVisibility(View.VISIBLE);
        // The explain link shows for every status except 0.
        if (mFeedBackResult.getStatus() == 0) {
            tvIntroduce.setVisibility(View.GONE);
        } else {
            tvIntroduce.setVisibility(View.VISIBLE);
        }
        tvDes.setText(result.getSubTitle());

        // Hidden first so a reused dialog starts clean. Statuses 1 and -1 re-show it only outside
        // gestational type. Statuses other than 1, 0 and -1 also leave the state image unchanged.
        if (iv_query_doctor != null ) iv_query_doctor.setVisibility(View.GONE);
        switch (mFeedBackResult.getStatus()) {
            case 1:
                if (DiabeteSugarStateUtil.isGestationaltype() == false && iv_query_doctor != null)
                    iv_query_doctor.setVisibility(View.VISIBLE);
                ivState.setImageResource(R.drawable.sugarhighwaring);
                break;
            case 0:
                ivState.setImageResource(R.drawable.sugarnorma);
                break;
            case -1:
                if (DiabeteSugarStateUtil.isGestationaltype() == false && iv_query_doctor != null)
                    iv_query_doctor.setVisibility(View.VISIBLE);
                ivState.setImageResource(R.drawable.sugarlow_waring);
                break;
        }
    }
}
