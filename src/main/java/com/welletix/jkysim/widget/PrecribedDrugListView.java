/*
 * Keeps a LinearLayout filled with one PrecribedDrugView row per prescribed drug and fills those
 * rows from DrugDetail items by index. addViewToList must run before setListData, because
 * setListData writes only when the list size equals the number of rows built.
 */
package com.welletix.jkysim.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.welletix.im.aidl.body.DrugDetail;

import java.util.ArrayList;
import java.util.List;

public class PrecribedDrugListView {
    private LinearLayout contentLL;
    private LayoutInflater inflater;
    private Context ctx;

    private List<PrecribedDrugView> views;
    /**
     * Number of rows currently built; it starts at 0, so a first call with 0 builds nothing.
     */
    private int drugCount;

    public PrecribedDrugListView(Context ctx, LayoutInflater inflater, LinearLayout contentLL) {
        this.contentLL = contentLL;
        this.ctx = ctx;
        this.inflater = inflater;

        views = new ArrayList<>();
    }

    public void addViewToList(int drugCount){
        // The same count keeps the existing rows; any other count discards them and inflates new
        // ones.
        if (this.drugCount==drugCount)
            return;
        contentLL.removeAllViews();
        views.clear();
        for (int i = 0; i < drugCount; i++) {
            PrecribedDrugView v = new PrecribedDrugView(ctx, inflater, contentLL);
            views.add(v);
            contentLL.addView(v.getView());
        }
        this.drugCount = drugCount;
    }

    public void setListData(List<DrugDetail> list){
        // A null list or a size mismatch is ignored, so the rows keep their old data.
        if (list==null||views.size()!=list.size())
            return;
        for (int i = 0; i < views.size(); i++) {
            // The index is passed so each row can show its 1-based number.
            views.get(i).setData(list.get(i),i);
        }
    }
}
