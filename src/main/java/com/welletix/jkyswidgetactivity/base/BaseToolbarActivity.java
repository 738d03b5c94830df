/*
 * Base activity with a standard top toolbar. After super.onCreate it finds the toolbar views,
 * shows the back button and sends taps on it to onBackPressed, hides the second left icon, and
 * sets the title from the subclass's getNewTitle.
 */
package com.welletix.jkyswidgetactivity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.jkyswidget.CustomToolbar;
import com.welletix.jkyswidgetactivity.R;

/**
 * 顶部用标准toolbar的activity
 */
public abstract class BaseToolbarActivity extends XBaseTopActivity{

    protected CustomToolbar customToolbar;
    protected TextView mTvRight;
    private ImageView mIvRight;
    private View mViewBack;
    private ImageView mClose;

    protected abstract String getNewTitle();

    private void initTitle(){
        customToolbar = (CustomToolbar) findViewById(R.id.toolbar);
        // The toolbar receives this activity for its back button.
        customToolbar.setBackVisble(true, this);

        mTvRight = (TextView) findViewById(R.id.btn_right_tv);
        mIvRight = (ImageView) findViewById(R.id.btn_right_iv);
        mViewBack = findViewById(R.id.left_rl);
        mViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mClose = (ImageView) findViewById(R.id.btn_left_sec_iv);
        // The second left icon is always hidden here; subclasses can show it again.
        mClose.setVisibility(View.GONE);

        customToolbar.setTitle(getNewTitle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the toolbar views must already be in the content view by
        // then.
        initTitle();
    }

}
