/*
 * Loads the readings from the local store when its view is created, reports their statistics once,
 * then hands the same list to the table view.
 */
package com.ixrelor.area_patient.area_sugar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrelor.area_patient.area_sugar.table.SugarTableViewNew;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.dao.SugarDataDao;
import com.ixrelor.util.Const;
import com.ixrelor.util.SugarDataUtil;

import java.util.List;

/**
 * The table of the last 14 days' readings. Like the graph, it tells its listener the highest and
 * lowest reading and how many were very low (under 3.9), low, normal and high by the limits of
 * their periods.
 */
public class SugarTableFragment extends BaseFragment {
    private static final int DAYS = 14;
    private static final double HYPOGLYCEMIA = 3.9;
    private SugarDataUtil.OnDataChangeListener dataChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The report runs during view creation, so a listener set after that hears nothing until
        // the view is created again.
        List<SugarData> data = SugarDataDao.getInstance(getActivity()).show(Const.getCurrentTime(), DAYS);
        report(data);
        return new SugarTableViewNew(getActivity(), null, data);
    }

    private void report(List<SugarData> data) {
        double highest = 0, lowest = 0;
        int timesLower = 0, timesHigh = 0, timesNormal = 0, timesLow = 0;
        for (SugarData entity : data) {
            double value = entity.getValue();
            highest = Math.max(highest, value);
            // A lowest of 0 means no reading yet. For readings 5.0, 3.5 and 8.0, the first sets
            // lowest to 5.0, giving highest 8.0 and lowest 3.5. An empty list reports 0 for both.
            lowest = lowest == 0 ? value : Math.min(lowest, value);
            if (value < HYPOGLYCEMIA) {
                ++timesLower;
            } else if (value < SugarDataUtil.getLowLineValue(getActivity(), entity)) {
                ++timesLow;
            } else if (value < SugarDataUtil.getHighLineValue(getActivity(), entity)) {
                ++timesNormal;
            } else {
                ++timesHigh;
            }
        }
        if (dataChangeListener != null) {
            // The counts go out in the order very low, high, normal, low, not in the order they
            // are tested.
            dataChangeListener.OnDataChange(highest, lowest, timesLower, timesHigh, timesNormal, timesLow);
        }
    }

    public void setOnDataChangeListener(SugarDataUtil.OnDataChangeListener listener) {
        dataChangeListener = listener;
    }
}
