package com.ixrelor.area_patient.area_sugar;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrelor.area_patient.entity.SugarData;

import java.util.List;

/**
 * The sugar graph with its value axis (SugarGraphViewGroup): the readings of the days before
 * endTime, for a period type.
 */
public class SugarChartView extends SugarGraphViewGroup {

    public SugarChartView(Context context, AttributeSet attrs, List<SugarData> sugarDatas, long endTime, int dataDays, int type) {
        super(context, attrs, sugarDatas, endTime, dataDays, type);
    }
}
