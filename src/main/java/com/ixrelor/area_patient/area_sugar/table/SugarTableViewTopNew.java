/*
 * Shows blood-sugar readings as a grid in which each row is a date cell followed by eight value
 * cells, covering a month through setData or seven recent days through resetDataV2.
 * SugarDataUtil.addNull spreads the readings over day slots. setData also computes the highest and
 * lowest values and counts per range, and passes them to the listener. The adapter reads the
 * shared dateStr and data fields directly, so every reset replaces those fields before installing
 * a fresh adapter.
 */
package com.ixrelor.area_patient.area_sugar.table;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.Const;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.util.SugarDataUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 血糖表格
 */

public class SugarTableViewTopNew extends RelativeLayout {
	/**
	 * Readings at or below this value count as hypoglycaemic: they are shown purple in the grid
	 * and counted in times_lower.
	 */
	private double mHypoglycemiaValue = 3.9;
	private Context context;
	private List<String> dateStr;
	private GridView gridView;
	private SugarDataAdapter adapter;
	private List<SugarData> data;
	/**
	 * Holds the low threshold of the most recently examined reading; both setData and getView
	 * overwrite it.
	 */
	private double lowLine;
	private SugarDataUtil.OnDataChangeListener listener;

	/**
	 * The listener is stored before setData runs so that it receives the initial summary. data
	 * starts as an empty list, so a null input leaves an empty grid.
	 */
	public SugarTableViewTopNew(Context context, AttributeSet attrs, List<SugarData> sugarDatas, SugarDataUtil.OnDataChangeListener listener) {
		super(context, attrs);
		this.context = context;
		this.listener = listener;
		data = new ArrayList<>();
		LayoutInflater.from(context).inflate(R.layout.view_sugar_table, this);
		setData(sugarDatas);
		gridView = (GridView) findViewById(R.id.gv_chart);

		adapter = new SugarDataAdapter();
		gridView.setAdapter(adapter);

		// j ends as the index of the last non-empty slot, or 0 if there is none. It is then mapped
		// to a grid cell by skipping one date cell per row; for example, slot 19 is row 2, column
		// 3, which gives cell 2·9 + 3 + 1 = 22.
		int j = 0;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i) != null)
				j = i;
		}

		// Each grid row holds a date cell followed by 8 values
		gridView.smoothScrollToPosition(j / 8 * 9 + j % 8 + 1);
	}

	/**
	 * Null input changes nothing. The first reading's time, or the current time when the list is
	 * empty, chooses the month whose labels and slots are built.
	 */
	private void setData(List<SugarData> sugarDatas) {
		if (sugarDatas != null) {
			if (sugarDatas.size() > 0)
				dateStr = SugarDataUtil.getMonthStr(sugarDatas.get(0).getCollectTime());
			else
				dateStr = SugarDataUtil.getMonthStr(Const.getCurrentTime());

			long time;
			if (sugarDatas.size() > 0)
				time = sugarDatas.get(0).getCollectTime();
			else
				time = Const.getCurrentTime();

			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(time);
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			// clear() zeroes every calendar field before the year and month are set back, so
			// startTime is local midnight on the first day of that month.
			c.clear();
			c.set(year, month, 1);
			long startTime = c.getTimeInMillis();
			data = SugarDataUtil.addNull(sugarDatas, dateStr.size(), startTime);
			// lowest starts at 0, is set to the first value seen, and from then on keeps the
			// minimum.
			double highest = 0, lowest = 0;
			int times_lower = 0, times_high = 0, times_normal = 0, times_low = 0;
			for (int i = 0; i < data.size(); i++) {
				SugarData sugarData = data.get(i);
				if (sugarData != null) {
					double value = sugarData.getValue();
					highest = Math.max(highest, value);
					if (lowest == 0)
						lowest = value;
					lowest = Math.min(lowest, value);
					lowLine = SugarDataUtil.getLowLineValue(context, sugarData);
					double highLine = SugarDataUtil.getHighLineValue(context, sugarData);
					// The checks run in order, so each reading lands in exactly one count. At or
					// below 3.9 counts as lower, below its low line as low, below its high line as
					// normal, and anything else as high. For example, with lines of 4.4 and 10.0,
					// a reading of 4.2 counts as low and 10.0 as high.
					if (value <= mHypoglycemiaValue)
						times_lower++;
					else if (value < lowLine)
						times_low++;
					else if (value < highLine)
						times_normal++;
					else
						times_high++;
				}
			}
			if (listener != null)
				listener.OnDataChange(highest, lowest, times_lower, times_high, times_normal, times_low);
		}
	}
	
	/**
	 * Only later setData calls use the new listener; the current summary is not sent again.
	 */
	public void setOnDataChangeListener(SugarDataUtil.OnDataChangeListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Seven-day view: labels and slots start from the first reading's time, or from now. No
	 * summary is computed or sent to the listener, and a new adapter replaces the old one.
	 */
	public void resetDataV2(List<SugarData> sugarDatas) {
		if (sugarDatas.size() > 0)
			dateStr = SugarDataUtil.getRecentDateStr(sugarDatas.get(0).getCollectTime(), 7);
		else
			dateStr = SugarDataUtil.getRecentDateStr(Const.getCurrentTime(), 7);
		long time;
		if (sugarDatas.size() > 0)
			time = sugarDatas.get(0).getCollectTime();
		else
			time = Const.getCurrentTime();
		data = SugarDataUtil.addNull(sugarDatas, 7, time);
		adapter = new SugarDataAdapter();
		gridView.setAdapter(adapter);
	}

	/**
	 * Recomputes the month data and summary, then installs a new adapter so the grid reads the
	 * replaced fields.
	 */
	public void resetData(List<SugarData> sugarDatas) {
		setData(sugarDatas);
		adapter = new SugarDataAdapter();
		gridView.setAdapter(adapter);
	}

	class SugarDataAdapter extends BaseAdapter {
		
		int red = getResources().getColor(com.welletix.jkysim.R.color.text_red); // 血糖时间点的颜色
		int yellow = getResources().getColor(com.welletix.jkysim.R.color.text_yellow);
		int blue = getResources().getColor(com.welletix.jkysim.R.color.text_blue);
		int purple = getResources().getColor(com.welletix.jkysim.R.color.text_purple);
		int gray = getResources().getColor(com.welletix.jkysim.R.color.text_gray);
		

		public SugarDataAdapter() {
		}

		@Override
		public int getCount() {
			// Counts whole rows only: for example, 240 slots give 30 rows and 270 cells, and any
			// slots beyond a multiple of 8 are not shown.
			return data.size() / 8 * 9;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_sugar_chart, null);
				textView = (TextView) convertView.findViewById(R.id.tv_sugar_chart);
				textView.setTextSize(15);
				convertView.setTag(textView);
			} else {
				textView = (TextView) convertView.getTag();
			}
			// Value cells in even rows get the blue background; date cells and cells in odd rows
			// stay white.
			if (position / 9 % 2 == 0 && position % 9 != 0)
				textView.setBackgroundResource(com.welletix.jkysim.R.color.bg_blue);
			else
				textView.setBackgroundResource(com.welletix.imappend.R.color.white);

			if (position % 9 == 0) {
				// Size and colour are set on every bind because a recycled view may last have
				// shown either a date cell or a value cell.
				textView.setTextSize(12);
				textView.setText(dateStr.get(position / 9));
				textView.setTextColor(gray);
			} else {
				textView.setTextSize(15);
				// Maps a value cell back to its slot as row × 8 plus column. Here position % 9 is
				// 1 to 8, so (position − 1) % 9 is the column 0 to 7; for example, cell 22 gives
				// 16 + 3 = 19.
				int index = position / 9 * 8 + (position - 1) % 9;
				SugarData sugarData = null;
				if (index < data.size() && index >= 0) {
					sugarData = data.get(index);
				}
				if (sugarData != null) {
					double highLine = SugarDataUtil.getHighLineValue(context, sugarData);
					double value = sugarData.getValue();
					String str = String.format("%.1f", sugarData.getValue());
					lowLine = SugarDataUtil.getLowLineValue(context, sugarData);

					// Colour is chosen in this order: purple at or below 3.9, then red at or above
					// the high line, then yellow below the low line, otherwise blue.
					if (value <= mHypoglycemiaValue) {
						textView.setTextColor(purple);
					} else if (value >= highLine) {
						textView.setTextColor(red);
					} else if (value < lowLine) {
						textView.setTextColor(yellow);
					} else {
						textView.setTextColor(blue);
					}
					textView.setText(str);
				} else {
					textView.setText("");
				}
			}
			return convertView;
		}
	}
}
