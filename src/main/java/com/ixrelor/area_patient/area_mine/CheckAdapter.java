/*
 * Flattens the items of all check categories into one list, skipping categories without items. It
 * keeps two maps keyed by content and code joined with "_". currentValues starts from the saved
 * health file value where that key exists, else from the server's value, and follows the user's
 * typing. editedValues holds only the keys the user typed into. getView builds a fresh row on
 * every call and reads currentValues, so earlier typing reappears when a row is rebuilt.
 */
package com.ixrelor.area_patient.area_mine;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrelor.area_patient.entity.Diabetes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The advised checks, one row per check item with its value to fill in. Values are kept under
 * "content_code"; a value saved in the health file is shown first, else the server's.
 */
public class CheckAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Category order first, then item order within each category.
     */
    private final List<HealthGuidePOJO.SuggestCheckItemList> items = new ArrayList<HealthGuidePOJO.SuggestCheckItemList>();
    private final Map<String, String> currentValues = new HashMap<String, String>();
    private final Map<String, String> editedValues = new HashMap<String, String>();

    public CheckAdapter(Context context, List<HealthGuidePOJO.SuggestCheckInfoList> checkInfos, Diabetes diabetes) {
        this.context = context;
        // When saved items share a key, the later one overwrites the earlier.
        Map<String, String> saved = new HashMap<String, String>();
        if (diabetes != null && diabetes.getCheckresultList() != null) {
            for (Diabetes.Checkresult result : diabetes.getCheckresultList()) {
                if (result.getSuggestCheckItemList() != null) {
                    for (Diabetes.SuggestCheckItem item : result.getSuggestCheckItemList()) {
                        // E.g. content "A" and code "7" give key "A_7"; a null content gives
                        // "null_7" by string concatenation.
                        saved.put(item.getContent() + "_" + item.getCode(), item.getValue());
                    }
                }
            }
        }
        for (HealthGuidePOJO.SuggestCheckInfoList info : checkInfos) {
            if (info.getSuggestCheckItemList() == null) {
                continue;
            }
            for (HealthGuidePOJO.SuggestCheckItemList item : info.getSuggestCheckItemList()) {
                items.add(item);
                String key = keyOf(item);
                // containsKey rather than a null check, so a saved null value still wins over the
                // server's value. Items with equal keys share one entry, so typing in one row also
                // changes what the other row shows.
                currentValues.put(key, saved.containsKey(key) ? saved.get(key) : item.getValue());
            }
        }
    }

    /**
     * Must build the same key as the loop over the saved Diabetes items in the constructor, or no
     * saved value would ever match.
     */
    private static String keyOf(HealthGuidePOJO.SuggestCheckItemList item) {
        return item.getContent() + "_" + item.getCode();
    }

    /** The values the user typed. */
    public Map<String, String> getEditedValues() {
        // Returns the map itself, so the caller also sees edits made later.
        return editedValues;
    }

    /** The values shown now, typed or not. */
    public Map<String, String> getCurrentValues() {
        return currentValues;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HealthGuidePOJO.SuggestCheckItemList item = items.get(position);
        final String key = keyOf(item);
        // convertView is ignored, so each row gets its own watcher, and a watcher never writes
        // under another item's key.
        LinearLayout row = new LinearLayout(context);
        row.setPadding(30, 20, 30, 20);
        TextView label = new TextView(context);
        // Without a unit only the content is shown; with unit "mmol/L" the label becomes "A
        // (mmol/L)".
        label.setText(item.getContent() + (item.getUnit() == null ? "" : " (" + item.getUnit() + ")"));
        EditText value = new EditText(context);
        // Set before the watcher is added, so filling the field does not count as an edit.
        value.setText(currentValues.get(key));
        value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A cleared field stores "" in both maps, not a removal.
                editedValues.put(key, s.toString());
                currentValues.put(key, s.toString());
            }
        });
        row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(value, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return row;
    }
}
