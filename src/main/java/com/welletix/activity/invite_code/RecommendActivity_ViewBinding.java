/*
 * Points the activity's annotated view fields at views found by id in a source view, and can later
 * clear them. The one-argument constructor uses the window's decor view as the source. Each lookup
 * fails when the id is missing or the view has another type, and the error names the field.
 */
package com.welletix.activity.invite_code;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.daltevik.wentang.R;

public class RecommendActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; afterwards null marks the bindings as cleared.
     */
    private RecommendActivity target;

    @UiThread
    public RecommendActivity_ViewBinding(RecommendActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RecommendActivity_ViewBinding(RecommendActivity target, View source) {
        this.target = target;

        target.rlWriteCode = Utils.findRequiredViewAsType(source, R.id.rl_write_code, "field 'rlWriteCode'", RelativeLayout.class);
        target.tvInviteForm = Utils.findRequiredViewAsType(source, R.id.tv_invite_from, "field 'tvInviteForm'", TextView.class);
        target.rlCodeUsed = Utils.findRequiredViewAsType(source, R.id.rl_code_used, "field 'rlCodeUsed'", RelativeLayout.class);
        target.tvUsedCode = Utils.findRequiredViewAsType(source, R.id.tv_used_code, "field 'tvUsedCode'", TextView.class);
        target.etInputCode = Utils.findRequiredViewAsType(source, R.id.et_input_code, "field 'etInputCode'", EditText.class);
        target.tvConfirmCode = Utils.findRequiredViewAsType(source, R.id.tv_confirm_code, "field 'tvConfirmCode'", TextView.class);
        target.rlMainViewArea = Utils.findRequiredViewAsType(source, R.id.rl_main_view_area, "field 'rlMainViewArea'", RelativeLayout.class);
    }

    /**
     * Works only once, since a second call finds target null and throws. Sets each bound field on
     * the activity back to null.
     */
    @Override
    @CallSuper
    public void unbind() {
        RecommendActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlWriteCode = null;
        target.tvInviteForm = null;
        target.rlCodeUsed = null;
        target.tvUsedCode = null;
        target.etInputCode = null;
        target.tvConfirmCode = null;
        target.rlMainViewArea = null;
    }
}
