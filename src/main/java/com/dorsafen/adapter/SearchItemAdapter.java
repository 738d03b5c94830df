package com.dorsafen.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the search history: one search term a row. A null list shows no rows.
 */
public class SearchItemAdapter extends ArrayAdapter<String> {

    public SearchItemAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items == null ? new ArrayList<String>() : items);
    }
}
