/*
 * Base for fragments that inflate the layout named by getLayoutResID, bind ButterKnife views to
 * it, then pass the root to initView. A subclass opts into EventBus through setNeedOnBus. That
 * call must come before onCreateView, because registration happens there and the same flag decides
 * unregistration in onDestroyView. One CustomProgressDialog is shown and hidden on the UI thread
 * by showLoadDialog and hideLoadDialog, and defOnError toasts a throwable's message.
 */
package com.welletix.jkyswidgetactivity.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welletix.jkysbase.ZernToast;
import com.welletix.jkyswidget.CustomProgressDialog;
import com.welletix.jkyswidgetactivity.R;
import com.welletix.jkyswidgetactivity.util.BaseHelper;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {
    private boolean mNeedOnBus;//是否注册EventBus
    private CustomProgressDialog mdialog;

    Unbinder unbinder;

    @LayoutRes
    protected abstract int getLayoutResID();

    protected abstract void initView(View view);

    protected void defOnError(Throwable e) {
        ZernToast.showToast(getActivity(), e.getMessage());
    }

    public void hideLoadDialog() {
        // Does nothing when no dialog exists or it is not showing. Otherwise the dismiss is posted
        // to the UI thread, where any exception is printed. getActivity() must be non-null, so
        // call only while attached.
        ProgressDialog mdialog = this.mdialog;
        if (mdialog != null && mdialog.isShowing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BaseFragment.this.mdialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = null;
        int layoutID = getLayoutResID();
        // A layout id of 0 or less skips inflation, binding and initView, and the fragment gets no
        // view.
        if (layoutID > 0) {
            // Inflated with a null parent, so layout parameters declared on the root element are
            // not applied from a container.
            contentView = inflater.inflate(layoutID, null);
            unbinder = ButterKnife.bind(this, contentView);

            initView(contentView);
        }
        if (mNeedOnBus) {
            EventBus.getDefault().register(this);
        }

        return contentView;
    }

    @Override
    public void onDestroyView() {
        if (mNeedOnBus) {
            EventBus.getDefault().unregister(this);
        }
        // Cleared after unbinding so a later view can bind again, and a second onDestroyView does
        // not unbind twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Applies BaseHelper's swipe-refresh colour setup to every subclass's view, after initView
        // has run.
        BaseHelper.initSwipeRefreshLayoutColor(view);
    }

    protected void setNeedOnBus(boolean isNeedOnBus) {
        this.mNeedOnBus = isNeedOnBus;
    }

    public void showLoadDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Creates the dialog on first use. An existing dialog is cancelled and then
                    // shown again, so repeated calls leave one dialog on screen.
                    if (mdialog == null) {
                        mdialog = CustomProgressDialog.creatDialog(getActivity(), R.style.ImageloadingDialogStyle);
                    } else {
                        mdialog.cancel();
                    }
                    mdialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
