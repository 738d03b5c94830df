package com.dorsafen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsafen.result.SugarTableResult;

import java.util.List;

/**
 * The week table of blood sugar: a row a day, the day's title first and then one SugarViewItem
 * for each check point (8 points in nine-column mode, else the 11 with the one-hour ones). A tapped cell is shaded; the
 * shade of the cell tapped before is cleared.
 */
public class SugarTableView extends LinearLayout {
    private boolean isNineColum = true;
    private SugarViewItem lastClicked;

    public SugarTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setIsNineColum(boolean isNineColum) {
        this.isNineColum = isNineColum;
    }

    public void bindWeekSugarData(SugarTableResult.ListBean weekData) {
        removeAllViews();
        lastClicked = null;
        if (weekData == null || weekData.getDatas() == null) {
            return;
        }
        int points = isNineColum ? 8 : 11;
        for (SugarTableResult.ListBean.DatasBean day : weekData.getDatas()) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setText((day.getWeekdayTitle() == null ? "" : day.getWeekdayTitle() + "\n")
                    + (day.getDateTitle() == null ? "" : day.getDateTitle()));
            if (day.isToday()) {
                title.setTextColor(Color.parseColor("#4991FD"));
            }
            row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            List<SugarTableResult.ListBean.DatasBean.CheckPointsBean> checkPoints = day.getCheckPoints();
            for (int i = 0; i < points; i++) {
                SugarViewItem item = new SugarViewItem(getContext());
                row.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                item.bindTable(this);
                item.setSugardataBing(checkPoints != null && i < checkPoints.size() ? checkPoints.get(i) : null);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** A cell was tapped: clears the shade of the cell tapped before. */
    public void itemClick(SugarViewItem item) {
        if (lastClicked != null && lastClicked != item && lastClicked.isCorlorChaged()) {
            lastClicked.setBackgroundColor(lastClicked.getOriginalColor());
            lastClicked.setCorlorChaged(false);
        }
        lastClicked = item;
    }
}
