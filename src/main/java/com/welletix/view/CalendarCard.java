/*
 * Draws one month of check-in days as a grid. The top row holds the weekday names. Below it, each
 * entry of the model's day list takes one cell, left to right in rows of seven, shifted right by
 * the weekday of the first of the month. A signed day gets a filled orange disc, the entry at
 * index gets a darker ring, and the day number is centred on top. onDraw recomputes all sizes from
 * the view's current width and height.
 */
package com.welletix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.welletix.bean.CheckIn_30;

import java.util.Calendar;
import java.util.List;

/**
 * The month of the check-in screen: the days of the answer's dayList in rows of seven, starting
 * under the weekday of the month's first day; signed days are filled, the last signed day
 * (index in dayList) is ringed.
 */
public class CalendarCard extends View {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final CheckIn_30 model;
    private final int index;
    private final int offset;
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mark = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarCard(Context context, CheckIn_30 model, int index) {
        super(context);
        this.model = model;
        this.index = index;
        Calendar c = Calendar.getInstance();
        // Without a positive check-in date, the grid is laid out for the current month.
        if (model != null && model.getCheckInDate() > 0) {
            c.setTimeInMillis(model.getCheckInDate());
        }
        c.set(Calendar.DAY_OF_MONTH, 1);
        // This is the column of the first of the month, counting Sunday as 0: a month that starts
        // on a Wednesday leaves 3 empty cells before day one.
        offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<CheckIn_30.CheckInDay> days = model == null ? null : model.getDayList();
        int count = days == null ? 0 : days.size();
        // One header row plus the day rows, rounded up: with offset 3 and 31 days, (3 + 31 + 6) /
        // 7 = 5, so 6 rows.
        int rows = 1 + (offset + count + 6) / 7;
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / (float) rows;
        float radius = Math.min(cellW, cellH) * 0.4f;
        text.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            // ascent is negative, so subtracting half of ascent plus descent puts the text's
            // vertical middle on the row's centre line.
            canvas.drawText(WEEK[i], cellW * (i + 0.5f), cellH * 0.5f - (text.ascent() + text.descent()) / 2, text);
        }
        for (int i = 0; i < count; i++) {
            CheckIn_30.CheckInDay day = days.get(i);
            int cell = offset + i;
            float cx = cellW * (cell % 7 + 0.5f);
            // The 1.5 skips the header row: cell 10 lands in column 3 of the second day row, at
            // 2.5 cell heights.
            float cy = cellH * (cell / 7 + 1.5f);
            if (day.getSign() == 1) {
                mark.setStyle(Paint.Style.FILL);
                mark.setColor(Color.rgb(255, 152, 0));
                canvas.drawCircle(cx, cy, radius, mark);
            }
            // The ring is drawn after the disc so the stroke lies over it; an index outside the
            // list rings no day.
            if (i == index) {
                mark.setStyle(Paint.Style.STROKE);
                mark.setStrokeWidth(radius / 6);
                mark.setColor(Color.rgb(230, 81, 0));
                canvas.drawCircle(cx, cy, radius, mark);
            }
            text.setColor(day.getSign() == 1 ? Color.WHITE : Color.DKGRAY);
            canvas.drawText(String.valueOf(day.getDayNum()), cx, cy - (text.ascent() + text.descent()) / 2, text);
        }
    }
}
