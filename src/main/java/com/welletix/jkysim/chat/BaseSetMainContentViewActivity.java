/*
 * Provides a shared activity shell with a toolbar, a back area, a right-hand text slot, a
 * right-hand image slot and a secondary close icon, all inflated from one fixed layout in
 * onCreate. Subclasses then call setMainContentView to append their own layout inside the shell's
 * ll_base container. The getters configure one slot and return its view so the caller can attach
 * listeners. onResume and onPause report page start and end to LogController, so overrides must
 * call super to keep that pairing.
 */
package com.welletix.jkysim.chat;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysim.BaseActivity;
import com.welletix.jkysim.R;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidget.CustomToolbar;

public class BaseSetMainContentViewActivity extends BaseActivity {

    private View mViewBack;

    protected TextView mTvRight;

    private ImageView mIvRight;

    private ImageView mClose;

    protected CustomToolbar customToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before every findViewById below, otherwise each lookup returns null and the
        // calls that follow throw.
        setContentView(R.layout.activity_im_base);

        customToolbar = (CustomToolbar) findViewById(R.id.toolbar);
        customToolbar.setBackVisble(true, this);

        mTvRight = (TextView) findViewById(R.id.btn_right_tv);
        mIvRight = (ImageView) findViewById(R.id.btn_right_iv);

        mViewBack = findViewById(R.id.left_rl);
        // Routing through onBackPressed means a subclass override, such as one that sets a result,
        // also runs when the toolbar back area is tapped.
        mViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseSetMainContentViewActivity.this.onBackPressed();
            }
        });

        // No image is set here; getClose assigns the close drawable on demand, and visibility is
        // never changed in this class.
        mClose = (ImageView) findViewById(R.id.btn_left_sec_iv);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so each visible period is logged once.
        LogController.onPageEnd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.onPageStart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 添加视图，向ll_base 线性布局中添加一个视图，视图的高度和宽度 LinearLayout.LayoutParams.MATCH_PARENT。
     *
     * @param layoutId：视图布局文件的ID
     */
    public void setMainContentView(int layoutId) {
        // Works only after onCreate, because ll_base exists only once activity_im_base is set.
        // Each call appends another child, so two calls stack two content views.
        LinearLayout layout = (LinearLayout) this.findViewById(R.id.ll_base);
        View view = getLayoutInflater().inflate(layoutId, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.addView(view, params);
        // Returning false leaves the touch unconsumed, so child views still get it; the listener
        // only hides the keyboard and makes the content root focusable.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击其他位置，隐藏键盘
                BaseCommonUtil.hideKeyBoard(BaseSetMainContentViewActivity.this);
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }
        });
    }

    /**
     * 获取返回按钮控件，返回按钮没有文字，格式固定的，因此
     * 只需要对View点击添加过事件即可
     *
     * @return 返回按钮控件
     */
    public View getBackView() {
        // Re-shows the back button on every call before handing out the clickable area.
        customToolbar.setBackVisble(true, this);
        return mViewBack;
    }

    public void setTitle(String title) {
        customToolbar.setTitle(title);
    }

    @Override
    public void setTitle(int rTitle) {
        customToolbar.setTitle(rTitle);
    }

    public ImageView getClose() {
        mClose.setImageResource(R.drawable.close);
        return mClose;
    }

    /**
     * 获取右边的TextView，设置文字并显示
     *
     * @param right 显示的文字
     * @return 右边的TextView
     */
    public TextView getRightView(String right) {
        mTvRight.setText(right);
        // The text slot stays hidden until a caller asks for it here.
        mTvRight.setVisibility(View.VISIBLE);
        return mTvRight;
    }

    public ImageView getRightImageView(int resId) {
        mIvRight.setImageResource(resId);
        // Like the text slot, the image slot is made visible only when requested.
        mIvRight.setVisibility(View.VISIBLE);
        return mIvRight;
    }
}
