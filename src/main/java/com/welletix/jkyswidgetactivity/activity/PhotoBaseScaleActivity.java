/*
 * Base for photo screens that use their own toolbar (thumb_tool_bar) and a scale animation on both
 * open and close. Overriding setContentView wires up the toolbar's back button and right text each
 * time a layout is set. So every layout must contain thumb_tool_bar, and the toolbar methods work
 * only after setContentView. singleClick gives click handlers a one-second debounce.
 */
package com.welletix.jkyswidgetactivity.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.jkyswidgetactivity.R;

public class PhotoBaseScaleActivity extends BaseActivity {
    private TextView rightTV;
    private View img_back;
    public View customToolBar;
    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime. Zero means no click has
     * been accepted yet.
     */
    private long mLastClickTime = 0;

    @Override
    public void finish() {
        super.finish();
        // Called after finish so the scale animation replaces the default exit transition.
        overridePendingTransition(R.anim.scale_enter, R.anim.scale_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.scale_enter, R.anim.scale_exit);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // If the layout lacks thumb_tool_bar, this returns null and the lookups below fail.
        customToolBar = findViewById(R.id.thumb_tool_bar);

        img_back = customToolBar.findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        rightTV = (TextView) customToolBar.findViewById(R.id.tv_photo_right);
    }

    /**
     * Because it takes a String, String calls resolve here rather than to
     * Activity.setTitle(CharSequence), and the text goes into the toolbar's tv_title.
     */
    public void setTitle(String txt) {
        ((TextView) customToolBar.findViewById(R.id.tv_title)).setText(txt);
    }

    public void setCustomToolBarBackground(int id) {
        customToolBar.setBackgroundResource(id);
    }


    /**
     * Rejected clicks do not update the time. Example: an accepted click at 5000 ms means a click
     * at 5600 returns false (600 < 1000), and one at 6100 returns true (1100).
     */
    public boolean singleClick() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return false;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    public TextView getRightView(String rightString) {
        // This is the same view as rightTV. The call makes it visible and sets its text.
        TextView rightView = (TextView) customToolBar.findViewById(R.id.tv_photo_right);
        rightView.setVisibility(View.VISIBLE);
        rightView.setText(rightString);
        return rightView;

    }

    public TextView getRightView() {
        // Returns the cached view without changing its visibility or text.
        return rightTV;
    }

    public ImageView getRightView(int id) {
        ImageView mIvRight = (ImageView) customToolBar.findViewById(R.id.iv_right);
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setImageResource(id);
        return mIvRight;
    }
}
