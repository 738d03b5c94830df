package com.welletix.jkyswidgetactivity.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.bassclass.BaseTopActivity;

import java.io.IOException;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the toolbar, list and tab screens: shows the screen's layout, binds its views, lets the
 * screen set itself up and handles a failed request the same way everywhere.
 */
public abstract class XBaseTopActivity extends BaseTopActivity {
    public static final String NET_ERROR = "网络异常，请稍后再试";
    private Unbinder unbinder;

    protected abstract int getLayoutResID();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        unbinder = ButterKnife.bind(this);
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    /**
     * Shows the error's message, or the network error text for a failed connection.
     */
    protected void defOnError(Throwable e) {
        JkysLog.e("XBaseTopActivity", String.valueOf(e));
        String msg = e == null || e instanceof IOException ? null : e.getMessage();
        ZernToast.showToast(context, TextUtils.isEmpty(msg) ? NET_ERROR : msg);
    }
}
