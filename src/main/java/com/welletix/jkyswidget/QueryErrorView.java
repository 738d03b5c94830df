/*
 * Inflates a reload/cancel error panel and passes taps on its two text views to an OnDoListener.
 * All three constructors run the same inflation.
 */
package com.welletix.jkyswidget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class QueryErrorView extends LinearLayout {
    private TextView mTvReload,mTvCancel;

    /**
     * Held weakly, so the view does not keep the listener alive; the caller must keep its own
     * reference, or taps are dropped once the listener is collected.
     */
    private WeakReference<OnDoListener> mListenerRef;

    /**
     * Each call replaces the previous listener.
     */
    public void setListener(OnDoListener p){
        mListenerRef= new WeakReference<OnDoListener>(p);
    }

    public QueryErrorView(Context context) {
        super(context);
        iniView();
    }

    public QueryErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    public QueryErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniView();
    }

    private void iniView() {
        // Attaches the inflated layout as a child of this view, so the findViewById calls below
        // find its text views.
        LayoutInflater.from(getContext()).inflate(R.layout.view_errorquery,this);
        mTvReload=(TextView)findViewById(R.id.tv_reload);
        mTvCancel=(TextView)findViewById(R.id.tv_quit);
        mTvReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setListener, or after the listener was collected, do nothing.
                if(mListenerRef!=null  && mListenerRef.get()!=null){
                    mListenerRef.get().onReload();
                }
            }
        });
        mTvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListenerRef!=null  && mListenerRef.get()!=null){
                    mListenerRef.get().onCancel();
                }
            }
        });
    }

    public interface OnDoListener{
        void onReload();
        void onCancel();
    }

}
