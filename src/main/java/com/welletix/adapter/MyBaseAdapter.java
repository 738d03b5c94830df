package com.welletix.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of T: a subclass names its row layout (getContentView) and fills a row
 * (initView); getView(row, id) finds a view of the row once and keeps it in the row's tag.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    private final List<T> list = new ArrayList<T>();

    /** Appends the items (null adds nothing) and refreshes the list. */
    public void addList(List<T> items) {
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Removes every item and refreshes the list. */
    public void cleanList() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getContentView(), parent, false);
        }
        initView(convertView, position, parent);
        return convertView;
    }

    /** The view with the given id inside a row, looked up once per row. */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(View row, int id) {
        SparseArray<View> holder = (SparseArray<View>) row.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            row.setTag(holder);
        }
        View view = holder.get(id);
        if (view == null) {
            view = row.findViewById(id);
            holder.put(id, view);
        }
        return (V) view;
    }

    /** The layout of one row. */
    public abstract int getContentView();

    /** Fills the row for the item at position. */
    public abstract void initView(View view, int position, ViewGroup parent);
}
