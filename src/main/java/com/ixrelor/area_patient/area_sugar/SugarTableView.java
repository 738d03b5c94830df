package com.ixrelor.area_patient.area_sugar;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrelor.area_patient.area_sugar.table.SugarTableViewNew;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.util.SugarDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The older version's table of a patient's readings with their statistics (as
 * com.dorsafen.area_sugar.SugarTableView does for the newer types): the table of SugarTableViewNew,
 * and after each new list the highest and lowest value and the counts of hypoglycemic (3.9 or
 * less), low, normal and high readings handed to the listener, each reading against its own
 * period's low and high line.
 */
public class SugarTableView extends SugarTableViewNew {
    private static final double HYPOGLYCEMIA_VALUE = 3.9d;
    private final Context context;
    private final SugarDataUtil.OnDataChangeListener listener;

    public SugarTableView(Context context, AttributeSet attrs, List<SugarData> data,
                          SugarDataUtil.OnDataChangeListener listener) {
        super(context, attrs, data == null ? new ArrayList<SugarData>() : data);
        this.context = context;
        this.listener = listener;
        count(data);
    }

    /** Shows another list (null shows none). */
    public void setData(List<SugarData> data) {
        resetData(data == null ? new ArrayList<SugarData>() : data);
        count(data);
    }

    private void count(List<SugarData> data) {
        double highest = 0;
        double lowest = 0;
        int hypoglycemia = 0;
        int high = 0;
        int normal = 0;
        int low = 0;
        if (data != null) {
            for (SugarData sugarData : data) {
                if (sugarData == null) {
                    continue;
                }
                double value = sugarData.getValue();
                highest = Math.max(highest, value);
                lowest = lowest == 0 ? value : Math.min(lowest, value);
                if (value <= HYPOGLYCEMIA_VALUE) {
                    hypoglycemia++;
                } else if (value < SugarDataUtil.getLowLineValue(context, sugarData)) {
                    low++;
                } else if (value < SugarDataUtil.getHighLineValue(context, sugarData)) {
                    normal++;
                } else {
                    high++;
                }
            }
        }
        if (listener != null) {
            listener.OnDataChange(highest, lowest, hypoglycemia, high, normal, low);
        }
    }
}
