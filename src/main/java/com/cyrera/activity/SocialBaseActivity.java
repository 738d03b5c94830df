/*
 * Wraps every screen layout of its subclasses under a built toolbar. setContentView(int) inflates
 * the layout and passes the view to setContentView(View), which builds a vertical root holding a
 * 48dp toolbar and the view below it. The toolbar's views are created only there, so
 * setActionBarTitle and the button methods work only after setContentView has run. checkLogin
 * reads the uid and, for a guest, runs promptLogin, which shows a toast and routes to the login
 * screen.
 */
package com.cyrera.activity;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.tools.RouterCommonUtil;

import cn.daltevik.wentang.R;

/**
 * Base of the circles' screens: a title bar above the screen's layout, with a back button, the title and up to
 * two buttons on the right (publish, personal space). Guests are sent to the login first.
 */
public class SocialBaseActivity extends BaseTopActivity {
    protected LinearLayout toolbar;
    protected ImageView backButton;
    protected ImageView rightButton;
    protected ImageView spaceButton;
    private TextView titleView;

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent means the layout's own root layout params are not applied;
        // the view gets the weight-1 params set in setContentView(View) instead.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 48dp converted to pixels for this display; at a density of 3 this is 144 px, used for
        // the toolbar height and each square button.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        toolbar = new LinearLayout(this);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.setBackgroundResource(R.color.white);
        backButton = new ImageView(this);
        backButton.setImageResource(R.drawable.social_jiantou);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.addView(backButton, new LinearLayout.LayoutParams(height, height));
        titleView = new TextView(this);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 lets the title take whatever width the back, space and right
        // buttons leave.
        toolbar.addView(titleView, new LinearLayout.LayoutParams(0, height, 1));
        spaceButton = new ImageView(this);
        // Stays GONE, taking no room, until addSpaceButton; the right button below likewise stays
        // hidden until showRightButton.
        spaceButton.setVisibility(View.GONE);
        toolbar.addView(spaceButton, new LinearLayout.LayoutParams(height, height));
        rightButton = new ImageView(this);
        rightButton.setVisibility(View.GONE);
        toolbar.addView(rightButton, new LinearLayout.LayoutParams(height, height));
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // Height 0 with weight 1 makes the screen's own view fill all the height below the
        // toolbar.
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    /**
     * titleView is null until setContentView has run, so calling this earlier throws a
     * NullPointerException.
     */
    public void setActionBarTitle(String title) {
        titleView.setText(title);
    }

    /** Shows the right-hand button with the picture; the caller sets its click. */
    public View addRightButton(int drawableRes) {
        return showRightButton(drawableRes);
    }

    public View showRightButton(int drawableRes) {
        rightButton.setImageResource(drawableRes);
        rightButton.setVisibility(View.VISIBLE);
        return rightButton;
    }

    /** Shows the personal space button with the picture. */
    public View addSpaceButton(int drawableRes) {
        spaceButton.setImageResource(drawableRes);
        spaceButton.setVisibility(View.VISIBLE);
        return spaceButton;
    }

    /** True for a signed-in user; a guest is asked to log in. */
    public boolean checkLogin() {
        long uid = BaseCommonUtil.getUid();
        // Any uid of zero or below counts as a guest.
        if (uid <= 0) {
            promptLogin();
            return false;
        }
        return true;
    }

    public void promptLogin() {
        ZernToast.showToast(this, "请先登录");
        // The login screen is reached through the router by provider, action and method names
        // rather than by a direct Intent.
        RouterCommonUtil.getResult("MainProvider", "LoginAction", "showLoginActivity", this);
    }
}
