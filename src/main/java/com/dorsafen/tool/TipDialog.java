/*
 * Fills a result dialog from an IndexTipCompleteEvent: it sets the title and description, shows
 * the button row, hides the introduction text and picks an icon. The icon is a bundled drawable
 * when the event's image URL equals one of the two keyword constants. Any other value is loaded
 * through OpenActionUtil, with a default drawable to fall back on.
 */
package com.dorsafen.tool;

import android.app.Activity;
import android.view.View;

import com.welletix.action.OpenActionUtil;
import com.welletix.medical_service.R;
import com.dorsafen.event.IndexTipCompleteEvent;

public class TipDialog extends BaseShowResultDialog<IndexTipCompleteEvent> {

    private IndexTipCompleteEvent mFeedBackResult;

    public TipDialog(Activity activity) {
        super(activity);
    }


    /**
     * Each call overwrites the stored event and every field it touches, so the dialog can be
     * reused for several results in a row.
     */
    @Override
    public void setResult(IndexTipCompleteEvent result) {
        this.mFeedBackResult = result;
        tvTitle.setText(mFeedBackResult.getTitle());
        llButtons.setVisibility(View.VISIBLE);
        tvIntroduce.setVisibility(View.GONE);
        tvDes.setText(result.getDesc());
        // A string switch calls equals on the value, so getImageUrl must not return null here or
        // this line throws NullPointerException.
        switch (mFeedBackResult.getImageUrl()) {
            case SPORT_ICON_URI:
                ivState.setImageResource(R.drawable.soprts_icon_pop_tip);
                break;
            case INDEX_ICON_URI:
                ivState.setImageResource(R.drawable.index_pregnancy_pop_finish);
                break;

            default:
                // When mActivityRef yields no activity the remote load is skipped and the icon
                // keeps whatever it showed before.
                if (mActivityRef.get() != null) {
                    OpenActionUtil.loadImage(mActivityRef.get(), mFeedBackResult.getImageUrl(), getDisIconIv(), R.drawable.app_defalut_new);
                }

        }
    }

    public static final String SPORT_ICON_URI = "sport";
    public static final String INDEX_ICON_URI = "index";

    public static class ShowItem {
        private String des;

        private String title;

        public String getDes() {
            return des;
        }

        public String getTitle() {
            return title;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
