/*
 * Builds a question dialog entirely in code, with no layout file. A Builder collects texts, flags,
 * position and click listeners, and build() hands it to the private constructor, which creates the
 * views once and reads the builder only then. Later calls on the dialog only change texts,
 * listeners or visibility; show() and dissmiss() wrap the platform Dialog and print any exception
 * instead of throwing it. The static importabtTextColor is read at construction, so changing it
 * affects only dialogs built afterwards.
 */
package com.welletix.jkysbase.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's question dialog: a title, a description, an optional "don't ask again" box and one or
 * two buttons, made with {@link Builder}.
 */
public class CommonDialog {
    /** Colour of the button that the dialog marks as the important one (0: the default blue). */
    public static int importabtTextColor = 0;
    /**
     * Colours are ARGB ints with full alpha.
     */
    private static final int DEFAULT_IMPORTANT_COLOR = 0xFF2196F3;
    private static final int NORMAL_COLOR = 0xFF666666;

    private final Dialog dialog;
    private final TextView tvTitle;
    private final TextView tvDes;
    private final CheckBox checkBox;
    private final ImageView dialogIcon;
    private final Button firstButton;
    /**
     * Not final: it stays null when the builder asked for a single button.
     */
    private Button secondButton;

    private CommonDialog(Context context, final Builder b) {
        dialog = new Dialog(context);
        // requestWindowFeature must run before setContentView further down, or the platform
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // dp converts to pixels, e.g. at density 2.0 the padding is 40 px, with 20 px at the
        // bottom.
        int pad = dp(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);

        dialogIcon = new ImageView(context);
        dialogIcon.setVisibility(View.GONE);
        root.addView(dialogIcon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) dialogIcon.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setTextColor(0xFF333333);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(b.title);
        // Visibility follows hasTitle only; a null title with hasTitle true still takes a line of
        // empty space.
        tvTitle.setVisibility(b.hasTitle ? View.VISIBLE : View.GONE);
        root.addView(tvTitle);

        tvDes = new TextView(context);
        tvDes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvDes.setTextColor(NORMAL_COLOR);
        tvDes.setPadding(0, pad / 2, 0, pad / 2);
        tvDes.setText(b.des);
        // A null or empty description hides the text view entirely.
        tvDes.setVisibility(TextUtils.isEmpty(b.des) ? View.GONE : View.VISIBLE);
        root.addView(tvDes);

        checkBox = new CheckBox(context);
        checkBox.setText("不再提示");
        checkBox.setVisibility(b.checkable ? View.VISIBLE : View.GONE);
        root.addView(checkBox);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // 0 counts as "not set" and falls back to the default blue.
        int important = importabtTextColor != 0 ? importabtTextColor : DEFAULT_IMPORTANT_COLOR;
        Button first = makeButton(context, b.firstText, b.clickListenerFirst);
        firstButton = first;
        buttons.addView(first, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (b.twoButton) {
            Button second = makeButton(context, b.secondText, b.clickListenerSecond);
            secondButton = second;
            buttons.addView(second, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            // true: the left (first) button is the important one; false: the right one.
            first.setTextColor(b.importantLeft ? important : NORMAL_COLOR);
            second.setTextColor(b.importantLeft ? NORMAL_COLOR : important);
        } else {
            // With a single button the importance flag is ignored and the one button always gets
            // the highlight colour.
            first.setTextColor(important);
        }
        root.addView(buttons);

        dialog.setContentView(root);
        // Only touches outside are blocked; the back key still cancels, as a Dialog is cancelable
        // by default.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is 80% of the screen, e.g. 1080 px wide gives 864 px.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            // ly 0 keeps the platform's centred placement; any other value pins the dialog to the
            // top, offset by ly pixels.
            if (b.ly != 0) {
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                lp.y = b.ly;
            }
            window.setAttributes(lp);
        }
    }

    private static Button makeButton(Context context, String text, View.OnClickListener l) {
        Button button = new Button(context);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setText(text);
        button.setOnClickListener(l);
        return button;
    }

    private static int dp(Context c, float dp) {
        // Rounds to the nearest pixel, e.g. 20 dp at density 2.75 gives 55.5 → 55.
        return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
        // Always makes the title visible, even on a dialog built with setHasTitle(false).
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setDes(String des) {
        tvDes.setText(des);
        tvDes.setVisibility(TextUtils.isEmpty(des) ? View.GONE : View.VISIBLE);
    }

    /** The picture above the title; hidden until a caller shows it. */
    public ImageView getDialog_icon() {
        return dialogIcon;
    }

    public void setOnClickListernLeft(View.OnClickListener l) {
        firstButton.setOnClickListener(l);
    }

    public void setOnclickListenRight(View.OnClickListener l) {
        // Does nothing on a one-button dialog, since no second button exists.
        if (secondButton != null) {
            secondButton.setOnClickListener(l);
        }
    }

    public boolean getChecked() {
        return checkBox.isChecked();
    }

    public void show() {
        try {
            // Exceptions here (for example a window whose activity is gone) are printed, not
            // thrown.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dissmiss() {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public static class Builder {
        private String title;
        private String des;
        private boolean checkable;
        /**
         * Defaults: title shown, two buttons, highlight on the right, and default texts for the
         * first and second buttons.
         */
        private boolean hasTitle = true;
        private boolean twoButton = true;
        private boolean importantLeft;
        private String firstText = "取消";
        private String secondText = "确定";
        private int ly;
        private View.OnClickListener clickListenerFirst;
        private View.OnClickListener clickListenerSecond;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDes(String des) {
            this.des = des;
            return this;
        }

        public Builder setCheckable(boolean checkable) {
            this.checkable = checkable;
            return this;
        }

        public Builder setHasTitle(boolean hasTitle) {
            this.hasTitle = hasTitle;
            return this;
        }

        public Builder setTwobutton(boolean twoButton) {
            this.twoButton = twoButton;
            return this;
        }

        public Builder setImportantPosLeftOrRight(boolean left) {
            this.importantLeft = left;
            return this;
        }

        public Builder setButtonText(String first, String second) {
            this.firstText = first;
            // With setTwobutton(false) the second text is stored but never shown.
            this.secondText = second;
            return this;
        }

        /** Distance of the dialog from the top of the screen, in pixels. */
        public Builder setLy(int ly) {
            this.ly = ly;
            return this;
        }

        public Builder setClickListenerfirtst(View.OnClickListener l) {
            this.clickListenerFirst = l;
            return this;
        }

        public Builder setClickListenersecond(View.OnClickListener l) {
            this.clickListenerSecond = l;
            return this;
        }

        public CommonDialog build(Context context) {
            // Each call creates a new dialog with new views from the builder's current values.
            return new CommonDialog(context, this);
        }
    }
}
