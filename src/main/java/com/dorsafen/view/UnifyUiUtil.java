/*
 * Shows one overlay layout inside the activity's frame_base container and removes it again,
 * holding the activity only weakly so this helper does not keep it in memory.
 */
package com.dorsafen.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welletix.jkyswidgetactivity.activity.BaseActivity;
import com.welletix.medical_service.R;

import java.lang.ref.WeakReference;

/**
 * Description: ui 统一管理
 */

public class UnifyUiUtil {

    WeakReference<BaseActivity> activityRef;
    /**
     * Last overlay added; showing removes it first, so repeated calls replace the overlay instead
     * of stacking.
     */
    View showView=null;

    public UnifyUiUtil(BaseActivity activity) {
        activityRef=new WeakReference<>(activity);
    }

    public void hideExtraView()
    {
        ViewGroup rootView=(ViewGroup)activityRef.get().findViewById(R.id.frame_base);//原来的rootview
        if(showView!=null)
        {
            rootView.removeView(showView);
        }
    }

    public void showWikiSearchNUll()
    {
        ViewGroup rootView=(ViewGroup)activityRef.get().findViewById(R.id.frame_base);//原来的rootview
        if(showView!=null)
        {
            rootView.removeView(showView);
        }


        // attachToRoot false applies the container's layout params, and the addView call that
        // follows attaches it.
        showView=LayoutInflater.from(activityRef.get()).inflate(R.layout.view_wiki_nosearch,rootView, false);//加载自定义的layout
        rootView.addView(showView);

    }




}
