/*
 * A list adapter that loads every row of bs_table into memory, ordered by dcdate descending, as
 * one text line of date and result. Each line is shown in a plain TextView. Until refresh is
 * called the count is 0 and the list is empty.
 */
package com.ixrelor.bluetooth.jnj.safesuger.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrelor.bluetooth.activeandroid.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the readings taken from the meter (its database), newest first: date and value.
 */
public class SyncController extends BaseAdapter {
    private final Context context;
    private final List<String> rows = new ArrayList<String>();

    public SyncController(Context context) {
        this.context = context;
    }

    /** Reloads the readings from the meter's database. */
    public void refresh() {
        rows.clear();
        // Database.getReadableDb needs Database.open, run by ActiveAndroid.initialize, to have
        // happened first; otherwise its instance is null.
        Cursor c = Database.getReadableDb().rawQuery("select dcdate, dcresult from bs_table order by dcdate desc", null);
        try {
            while (c.moveToNext()) {
                // Two spaces separate the columns. A null column shows as "null" through string
                // concatenation, so dcdate "d" with dcresult "5.6" gives "d  5.6".
                rows.add(c.getString(0) + "  " + c.getString(1));
            }
        } finally {
            // Runs even when reading a row throws, so the cursor is always released.
            c.close();
        }
        // Without this the list keeps showing the old rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across a refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view when it is a TextView and builds a new one otherwise.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(30, 20, 30, 20);
        view.setText(rows.get(position));
        return view;
    }
}
