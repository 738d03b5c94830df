/*
 * init adds three built-in text views in code: back at the start, the title in the centre and the
 * right text at the end. onFinishInflate then swaps in any back area or right text view that the
 * layout supplies, so backView and tvRight point at whichever view is in use. setBackVisble acts
 * on backView, while setRightText and setRightFirstAreaClickListener act on tvRight. The title
 * always uses the built-in centred view, bypassing Toolbar's own title once init has run.
 */
package com.welletix.jkyswidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The screens' title bar: a back button on the left, a centred title and a text area on the right.
 */
public class CustomToolbar extends Toolbar {
    private TextView tvBack;
    private View backView;
    private TextView tvTitle;
    private TextView tvRight;

    public CustomToolbar(Context context) {
        super(context);
        init(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Removes Toolbar's default content insets so the back view sits at the very edge.
        setContentInsetsAbsolute(0, 0);
        tvBack = new TextView(context);
        tvBack.setText("返回");
        tvBack.setTextColor(Color.DKGRAY);
        // Padding is in raw pixels, not dp.
        tvBack.setPadding(24, 0, 24, 0);
        tvBack.setGravity(Gravity.CENTER_VERTICAL);
        tvBack.setVisibility(GONE);
        addView(tvBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        // Starts as the built-in back text; onFinishInflate may point it at the layout's view.
        backView = tvBack;

        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        tvRight = new TextView(context);
        tvRight.setTextColor(Color.DKGRAY);
        tvRight.setPadding(24, 0, 24, 0);
        tvRight.setGravity(Gravity.CENTER_VERTICAL);
        tvRight.setVisibility(GONE);
        addView(tvRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    /**
     * A back area (id left_rl) or right-hand text view (id btn_right_tv) that the layout puts
     * inside the bar takes the place of the built-in one.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View left = findViewById(R.id.left_rl);
        // findViewById searches only this bar's own subtree, so only a view declared inside the
        // bar is taken.
        if (left != null && left != tvBack) {
            // The built-in view leaves the bar; tvBack still refers to it, but the setters no
            // longer use it.
            removeView(tvBack);
            backView = left;
        }
        View right = findViewById(R.id.btn_right_tv);
        if (right instanceof TextView && right != tvRight) {
            removeView(tvRight);
            tvRight = (TextView) right;
        }
    }

    /**
     * Shows or hides the back button; it goes back on the given screen.
     */
    public void setBackVisble(boolean visible, final Activity activity) {
        backView.setVisibility(visible ? VISIBLE : GONE);
        // A null activity clears any earlier click listener.
        backView.setOnClickListener(activity == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // A call made before init runs, such as one from Toolbar's constructor, finds tvTitle null
        // and goes to Toolbar's own title.
        if (tvTitle == null) {
            super.setTitle(title);
            return;
        }
        tvTitle.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getContext().getText(resId));
    }

    public void setTitle(String title) {
        // The cast selects the CharSequence overload; without it, this method would call itself
        // forever.
        setTitle((CharSequence) title);
    }

    public CharSequence getTitleText() {
        // Reads the centred view, not Toolbar's getTitle.
        return tvTitle.getText();
    }

    public void setRightText(String text) {
        tvRight.setText(text);
        // Null or empty text hides the view.
        tvRight.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * The right-hand area: its text, and its picture (id btn_right_iv) where the layout holds one.
     */
    public void setRightFirstAreaClickListener(OnClickListener listener) {
        tvRight.setOnClickListener(listener);
        // The picture is looked up on each call and wired only when the layout holds one.
        View image = findViewById(R.id.btn_right_iv);
        if (image != null) {
            image.setOnClickListener(listener);
        }
    }

    public TextView getRightTextView() {
        return tvRight;
    }
}
