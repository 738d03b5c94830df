/*
 * LinearLayout showing an error panel with reload and quit buttons, which every constructor
 * inflates from view_errorquery straight into itself. Clicks are forwarded to an OnDoListener held
 * only through a weak reference, so this view does not keep the listener alive. The caller must
 * keep its own strong reference, or clicks quietly stop calling back once the listener is
 * collected.
 */
package com.welletix.jkysim.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.jkysim.R;

import java.lang.ref.WeakReference;

public class QueryErrorView extends LinearLayout {

    private TextView mTvReload;
    private TextView mTvCancel;

    /**
     * Null until setListener is called.
     */
    private WeakReference<OnDoListener> mListenerRef;

    public QueryErrorView(Context context) {
        super(context);
        iniView();
    }

    private void iniView(){
        // Inflating with this as root attaches the layout's children directly into this
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_errorquery,this);
        mTvReload=(TextView)findViewById(R.id.tv_reload);
        mTvCancel=(TextView)findViewById(R.id.tv_quit);
        mTvReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, or once it has been collected, the click does nothing.
                if(mListenerRef!=null&&mListenerRef.get()!=null){
                    mListenerRef.get().onReload();
                }
            }
        });
        mTvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListenerRef!=null&&mListenerRef.get()!=null){
                    mListenerRef.get().onCancel();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null stores a reference to null, so clicks are
     * ignored.
     */
    public void setListener(OnDoListener listener){
        mListenerRef=new WeakReference<>(listener);
    }

    public QueryErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    public QueryErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniView();
    }

    /**
     * Callbacks run from view click listeners, on the thread that delivers clicks.
     */
    public interface OnDoListener{
        void onReload();
        void onCancel();
    }
}
