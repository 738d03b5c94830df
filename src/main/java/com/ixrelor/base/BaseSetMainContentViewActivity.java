/*
 * Base activity that sets a shared shell layout holding a toolbar, then inflates each subclass's
 * own layout into the ll_base container through setMainContentView. It looks up the header's back,
 * close and right-side views once in onCreate. Getters configure those views and make them visible
 * when asked. Clicking the back area calls onBackPressed.
 */
package com.ixrelor.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.common.widget.CustomToolbar;
import com.welletix.jkysbase.BaseCommonUtil;

public abstract class BaseSetMainContentViewActivity extends BaseActivity implements View.OnClickListener {
    private View mViewBack;
    protected TextView mTvRight;
    private ImageView mIvRight;
    private ImageView mClose;
    protected CustomToolbar customToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        customToolbar = (CustomToolbar) findViewById(R.id.toolbar);
        customToolbar.setBackVisble(true, this);
        mTvRight = (TextView) findViewById(com.welletix.sociallib.R.id.btn_right_tv);
        mIvRight = (ImageView) findViewById(com.welletix.imappend.R.id.btn_right_iv);
        mViewBack = findViewById(com.welletix.imappend.R.id.left_rl);
        mViewBack.setOnClickListener(this);
        mClose = (ImageView) findViewById(com.welletix.imappend.R.id.btn_left_sec_iv);
    }

    /**
     * 设置页面内容,需调用本方法，否则页面显示不出内容
     *
     * @param layoutResID
     */
    public void setMainContentView(int layoutResID) {
        // Each call adds another child to ll_base, so calling it twice stacks two content views.
        // Inflating with a null root drops the layout's own root params, and MATCH_PARENT is
        // applied instead.
        LinearLayout mLLBase = (LinearLayout) findViewById(R.id.ll_base);
        final View ev = this.getLayoutInflater().inflate(layoutResID, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mLLBase.addView(ev, layoutParams);
        // Hides the keyboard and makes the content focusable on any touch so focus can leave input
        // fields. Returning false leaves the event unconsumed for the view's normal handling.
        ev.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏输入法
                BaseCommonUtil.hideKeyBoard(BaseSetMainContentViewActivity.this);
                ev.setFocusable(true);
                ev.setFocusableInTouchMode(true);
                return false;
            }
        });
    }

    /**
     * 返回按钮
     */
    @Override
    public void onClick(View v) {
        // Only left_rl is handled. A subclass that overrides onClick for its own views must call
        // super to keep the back button working.
        switch (v.getId()) {
            case com.welletix.imappend.R.id.left_rl:
                onBackPressed();
                break;
        }
    }

    /**
     * 返回组件，可自定义返回内容
     *
     * @return
     */
    public View getBackView() {
        // Re-registers this activity as the back listener on every call.
        customToolbar.setBackVisble(true, this);
        return mViewBack;
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        customToolbar.setTitle(title);
    }

    @Override
    public void setTitle(int rTitle) {
        customToolbar.setTitle(rTitle);
    }

    /**
     * 关闭按钮
     *
     * @return
     */
    public ImageView getClose() {
        // Sets the close icon on every call but does not change the view's visibility.
        mClose.setImageResource(R.drawable.close);
        return mClose;
    }

    /**
     * 顶部右边按钮
     *
     * @param rightBtn 右侧按钮文本
     * @return
     */
    public TextView getRightView(String rightBtn) {
        // Each call replaces the text and forces the view visible; the same holds for
        // getRightImageView below.
        mTvRight.setText(rightBtn);
        mTvRight.setVisibility(LinearLayout.VISIBLE);
        return mTvRight;
    }

    /**
     * 顶部右边按钮
     *
     * @param resId 右侧图标
     * @return
     */
    public ImageView getRightImageView(int resId) {
        mIvRight.setImageResource(resId);
        mIvRight.setVisibility(LinearLayout.VISIBLE);
        return mIvRight;
    }

    /**
     * 修改 标题背景色
     *
     * @param colorResouceID colorResouceID
     */
    public void changeTitleColor(int colorResouceID) {
        // Any exception is swallowed. If rel_top is not in the layout, findViewById returns null,
        // the resulting exception is ignored, and nothing changes.
        try {
            View relativeLayout = findViewById(com.welletix.jkysim.R.id.rel_top);
            relativeLayout.setBackgroundResource(colorResouceID);
        } catch (Exception e) {
        }
    }
}
