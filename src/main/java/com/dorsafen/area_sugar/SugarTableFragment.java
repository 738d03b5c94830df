/*
 * Shows one calendar month of blood-glucose readings at a time. It loads the month from
 * SugarDBService and hides the previous or next arrow when the neighbouring month has no readings.
 * It then counts readings into hypoglycemia, low, normal and high bands and reports them with the
 * extremes to the registered listener. A SugarTableView draws the readings and calls back through
 * OnDataChange, which forwards to the same listener. onCreateView sets up the calendar and format
 * that setData needs, and onViewCreated must build tableView before a click or unhide uses it.
 */
package com.dorsafen.area_sugar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.jkysbase.TimeUtil;
import com.welletix.medical_service.R;
import com.dorsafen.model.SugarData;
import com.dorsafen.tool.SugarDataUtil;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.database.SugarDBService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Description :血糖列表Fragment
 */

public class SugarTableFragment extends BaseFragment implements View.OnClickListener,
		SugarDataUtil.OnDataChangeListener
{
	private TextView                        tvMonth;
	private ImageView                       imgLast;
	private ImageView                       imgNext;
	private LinearLayout                    llContent;
	/**
	 * Zero-based month that is only ever stepped while year stays fixed; the lenient Calendar
	 * normalises it, so year 2024 with month -1 resolves to December 2023.
	 */
	private int                             month;
	private int                             year;
	private long                            startTime;
	private SimpleDateFormat                format;
	private Calendar                        calendar;
	private List<SugarData>                 sugarDatas;
	private SugarTableView                  tableView;
	private SugarDataUtil.OnDataChangeListener listener;
	/**
	 * Lower bound of the normal band, read once in onViewCreated; the upper bound comes per
	 * reading from SugarDataUtil.
	 */
	private double lowLine;

	private void getLastMonth() {
		month--;
		setData();
	}

	private void getNextMonth() {
		month++;
		setData();
	}

	/**
	 * Recomputes the month bounds, title, readings, arrow visibility and band counts, but does not
	 * redraw tableView; callers pass sugarDatas on.
	 */
	private void setData() {
		calendar.set(year, month, 1);
        startTime = calendar.getTimeInMillis();

        // Ranges are half-open: previous month [lastStartTime, startTime), this month [startTime,
        // endTime), next month [endTime, lastEndTime).
        calendar.set(year, month + 1, 1);
        long endTime = calendar.getTimeInMillis();

        calendar.set(year, month - 1, 1);
        long lastStartTime = calendar.getTimeInMillis();

		calendar.set(year, month + 2, 1);
		long lastEndTime = calendar.getTimeInMillis();

		String date = format.format(startTime);
        tvMonth.setText(date);

        sugarDatas = SugarDBService.getInstance(context)
				.show(startTime, endTime);
        int lastSize = SugarDBService.getInstance(context)
				.show(lastStartTime, startTime)
				.size();
        if (lastSize == 0)
        {
            // INVISIBLE, unlike GONE, keeps the arrow's layout space.
            imgLast.setVisibility(View.INVISIBLE);
        } else
        {
            imgLast.setVisibility(View.VISIBLE);
        }

        int nextSize = SugarDBService.getInstance(context)
				.show(endTime, lastEndTime)
				.size();
		if (nextSize == 0)
        {
            imgNext.setVisibility(View.INVISIBLE);
        } else
        {
            imgNext.setVisibility(View.VISIBLE);
        }

		double highest = 0;
		double lowest = 0;
		int hypoglycemia = 0;
		int high = 0;
		int normal = 0;
		int low = 0;
		for (int i = 0; i < sugarDatas.size(); i++)
		{
			SugarData data = sugarDatas.get(i);
			if (data == null)
			{
				continue;
			}

			double highLine = SugarDataUtil.getHighLineValue(context, data);

			double value = data.getValue();
			highest = Math.max(highest, value);
			// Seeds lowest with the first reading so the minimum does not stay at 0; readings 6.1
			// then 5.4 give 6.1, then 5.4.
			if (lowest == 0)
			{
				lowest = value;
			}
			lowest = Math.min(lowest, value);

			// The first matching band wins: 3.9 or below is hypoglycemia even if lowLine is
			// higher, then below lowLine is low, below the reading's highLine normal, else high.
			if (value <= 3.9)
			{
				hypoglycemia++;
			} else if (value < lowLine)
			{
				low++;
			} else if (value < highLine)
			{
				normal++;
			} else
			{
				high++;
			}
		}

		if (listener != null)
		{
			listener.OnDataChange(highest, lowest, hypoglycemia, high, normal, low);
		}
	}

	@Override
	public void OnDataChange(double highest, double lowest, int hypoglycemia, int high, int normal, int low)
	{
		if (listener != null)
		{
			listener.OnDataChange(highest, lowest, hypoglycemia, high, normal, low);
		}
	}

	@Override
	public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_last)
        {
            getLastMonth();
        } else if (id == R.id.img_next)
        {
            getNextMonth();
        }

        // Runs after either arrow; the view recounts and redraws from the newly loaded month.
        tableView.resetData(sugarDatas);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        format = new SimpleDateFormat("yyyy-MM", Locale.getDefault());

        long currentTime = TimeUtil.getCurrentTime();
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTimeInMillis(currentTime);
        year = currentDate.get(Calendar.YEAR);
        month = currentDate.get(Calendar.MONTH);

        calendar = Calendar.getInstance();
        // clear() zeroes all fields, so later set(year, month, 1) calls land on midnight of day 1.
        calendar.clear();
        calendar.set(Calendar.HOUR_OF_DAY, 0);

		return inflater.inflate(R.layout.fragment_sugar_table, null);
	}

	@Override
	public void onHiddenChanged(boolean isHide) {
        super.onHiddenChanged(isHide);
        if (!isHide)
        {
            // Reloads whenever the fragment is shown again.
            setData();
            tableView.resetData(sugarDatas);
        }
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvMonth = (TextView) view.findViewById(R.id.tv_time);
        imgLast = (ImageView) view.findViewById(R.id.img_last);
        imgNext = (ImageView) view.findViewById(R.id.img_next);
        llContent = (LinearLayout) view.findViewById(R.id.ll_content);

        imgLast.setOnClickListener(this);
        imgNext.setOnClickListener(this);

		lowLine = SugarDataUtil.getLowestLine(context);

		setData();

		// Current month empty: step back one; still empty: getNextMonth returns to the current
		// month, e.g. month 5, then 4, then 5.
		if (sugarDatas.size() == 0)
		{
			getLastMonth();
			if (sugarDatas.size() == 0)
			{
				getNextMonth();
			}
		}


		// Built only after the month is settled; passing this routes the view's counts through
		// OnDataChange.
		tableView = new SugarTableView(getActivity(), null, sugarDatas, this);
		llContent.addView(tableView);
	}

	public void setOnDataChangeListener(SugarDataUtil.OnDataChangeListener listener)
	{
		this.listener = listener;
	}
}
