/*
 * Gives subclasses a fixed frame: a toolbar with back, close, right-text and right-image controls,
 * placed above a LinearLayout that receives the subclass's own layout through setMainContentView.
 * onCreate sets the frame and looks up the toolbar views, so the getters and both setTitle
 * overloads work only after super.onCreate. The content view hides the keyboard when touched.
 * ButterKnife binding happens inside setMainContentView and is undone in onDestroy. EventBus
 * registration is optional, chosen by setNeedOnBus before super.onCreate.
 */
package com.welletix.jkyswidgetactivity.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkyswidget.CustomToolbar;
import com.welletix.jkyswidgetactivity.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 1、extends BaseActivity
 * 2、setMainContentView(Resid) 设置主内容区域
 * 3、setTitle  设置title
 * 带有返回按钮
 */
public abstract class BaseSetMainContentViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate, so it is null until then.
     */
    protected CustomToolbar customToolbar;
    protected TextView mTvRight;
    private ImageView mIvRight;
    private View mViewBack;
    private ImageView mClose;
    private Unbinder unbinder;
    /**
     * Must be set before super.onCreate and left unchanged afterwards. The same flag decides both
     * the register call in onCreate and the unregister call in onDestroy.
     */
    private boolean mNeedOnBus;

    protected int dp2px(double dp) {
        return DeviceUtil.dp2px(dp);
    }

    /**
     * 获取返回按钮
     */
    public View getBackView() {
        // Fetching the back view also makes it visible and sets this activity on the toolbar
        // again.
        customToolbar.setBackVisble(true, this);
        return mViewBack;
    }

    /**
     * 获取关闭按钮
     */
    public ImageView getClose() {
        // Only sets the icon. The view stays GONE, as set in onCreate, until the caller changes
        // its visibility.
        mClose.setImageResource(R.drawable.close);
        return mClose;
    }

    /**
     * 获取客户自己设置的图片按钮
     *
     * @return ImageView
     */
    public ImageView getRightImageView(int resourceId) {
        // Each call replaces the image and shows the view. Calling again updates the same
        // ImageView.
        mIvRight.setImageResource(resourceId);
        mIvRight.setVisibility(View.VISIBLE);
        return mIvRight;
    }

    /**
     * 获取客户自己设置的文字按钮
     *
     * @return TextView
     */
    public TextView getRightView(String rightString) {
        // Each call replaces the text and shows the view. Calling again updates the same TextView.
        mTvRight.setText(rightString);
        mTvRight.setVisibility(View.VISIBLE);
        return mTvRight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frame layout has to be in place before the findViewById lookups below.
        setContentView(R.layout.activity_base_widget);
        if (mNeedOnBus)
            EventBus.getDefault().register(this);
        customToolbar = (CustomToolbar) findViewById(R.id.toolbar);
        customToolbar.setBackVisble(true, this);
        mTvRight = (TextView) findViewById(R.id.btn_right_tv);
        mIvRight =  (ImageView) findViewById(R.id.btn_right_iv);
        mViewBack = findViewById(R.id.left_rl);
        // Back clicks go through onBackPressed, so a subclass that overrides it handles both the
        // toolbar arrow and the system back key.
        mViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseSetMainContentViewActivity.this.onBackPressed();
            }
        });
        mClose = (ImageView) findViewById(R.id.btn_left_sec_iv);
        mClose.setVisibility(View.GONE);
    }

    /**
     * Required by View.OnClickListener so this activity can be handed to the toolbar. It does
     * nothing unless a subclass overrides it.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDestroy() {
        if (mNeedOnBus)
            EventBus.getDefault().unregister(this);
        // unbinder is set only after setMainContentView has run, hence the null check.
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroy();
    }

    /**
     * 設置主內容區域
     */
    public void setMainContentView(int resid) {
        //设置主内容区域
        LinearLayout base_view = (LinearLayout) findViewById(R.id.ll_base);
        // Inflating with no parent drops the root layout params from the XML, so MATCH_PARENT in
        // both directions is applied instead.
        final View child_view = getLayoutInflater().inflate(resid, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        base_view.addView(child_view, lp);
        // Returning false lets the touch still reach the content's own handling, after the
        // keyboard is hidden and the content is made focusable.
        child_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseCommonUtil.hideKeyBoard(BaseSetMainContentViewActivity.this);
                child_view.setFocusable(true);
                child_view.setFocusableInTouchMode(true);
                return false;
            }
        });
        // Binding after the content is added lets ButterKnife find the subclass's views. The
        // self-params variant below does not bind.
        unbinder = ButterKnife.bind(this);
    }

    /**
     * 设置主内容区域     会用childview中设置的布局参数
     */
    public void setMainContentViewUseSelfLayoutParams(int resid) {
        //设置主内容区域
        LinearLayout base_view = (LinearLayout) findViewById(R.id.ll_base);
        // Passing base_view with attachToRoot false builds the XML root's own LinearLayout params
        // without attaching the view twice.
        final View child_view = getLayoutInflater().inflate(resid, base_view, false);
        base_view.addView(child_view);
        child_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseCommonUtil.hideKeyBoard(BaseSetMainContentViewActivity.this);
                child_view.setFocusable(true);
                child_view.setFocusableInTouchMode(true);
                return false;
            }
        });
    }

    protected void setNeedOnBus(boolean need) {
        this.mNeedOnBus = need;
    }

    /**
     * toolbar上添加文字
     */
    public void setTitle(String txt) {
        // Both overloads write to the toolbar rather than the window title, and both need onCreate
        // to have run first.
        customToolbar.setTitle(txt);
    }
    /**
     * toolbar上添加文字
     */
    @Override
    public void setTitle(int txt) {
        customToolbar.setTitle(txt);
    }

}
