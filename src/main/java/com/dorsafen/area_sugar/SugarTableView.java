/*
 * Draws a month of glucose readings as a nine-column GridView, with a date string in column 0 of
 * each row and eight reading cells coloured by band. setData takes the month from the first
 * reading's collect time, or the current time for an empty list. It pads the list with
 * SugarDataUtil.addNull, counts bands over the padded list and notifies the listener. The inner
 * adapter reads the outer data and dateStr fields directly, so new content is shown by installing
 * a fresh adapter. resetDataV2 instead lays out seven recent dates and produces no counts.
 */
package com.dorsafen.area_sugar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.jkysbase.TimeUtil;
import com.welletix.medical_service.R;
import com.dorsafen.model.SugarData;
import com.dorsafen.tool.SugarDataUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Description : 血糖表格，按月显示
 */

public class SugarTableView extends RelativeLayout
{
	private GridView             gridView;
	private SugarDataAdapter     adapter;
	private Context              context;
	private List<String>         dateStr;// 每一行显示的日期
	private double               lowLine;
	/**
	 * Padded list that the adapter reads as eight slots per grid row; null entries become empty
	 * cells.
	 */
	private List<SugarData>      data;
	/**
	 * Readings at or below this value count, and are coloured, as hypoglycemia.
	 */
	private double               mHypoglycemiaValue = 3.9d;
	private SugarDataUtil.OnDataChangeListener listener;

	public SugarTableView(Context context, AttributeSet attrs, List<SugarData> data, SugarDataUtil.OnDataChangeListener listener) {
		super(context, attrs);

		this.context = context;
		this.listener = listener;
		// Starts empty so the scroll loop and adapter still work when setData returns early on a
		// null list.
		this.data = new ArrayList<>();

		LayoutInflater.from(context).inflate(R.layout.view_sugar_table, this);
		lowLine = SugarDataUtil.getLowestLine(context);
		setData(data);
		gridView = (GridView) findViewById(R.id.gv_chart);
		adapter = new SugarDataAdapter();
		gridView.setAdapter(adapter);

		// Index of the last non-null slot, used to scroll that cell into view.
		int lastPosition = 0;
		for (int i = 0; i < this.data.size(); i++)
		{
			if (this.data.get(i) != null)
			{
				lastPosition = i;
			}
		}
		// 每行8个数据加1列日期，换算成表格位置
		int line = (lastPosition / 8) * 9 + (lastPosition % 8) + 1;
		// Worked example: lastPosition 19 is row 2, slot 3, so line = 2*9 + 3 + 1 = 22, the cell
		// getView maps back to index 19.
		gridView.smoothScrollToPosition(line);
	}

	/**
	 * 设置数据
	 *
	 * @param data
	 */
	private void setData(List<SugarData> data) {
		// A null list leaves data, dateStr and counts as they were and sends no callback.
		if (data == null)
		{
			return;
		}
		int size = data.size();
		if (size > 0)
		{
			dateStr = SugarDataUtil.getMonthStr(data.get(0).getCollectTime());
		} else
		{
			dateStr = SugarDataUtil.getMonthStr(TimeUtil.getCurrentTime());
		}

		long currentTime = 0;
		if (data.size() > 0)
		{
			currentTime = data.get(0).getCollectTime();
		} else
		{
			currentTime = TimeUtil.getCurrentTime();
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentTime);

		int year, month;
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		// Clearing before set makes startTime midnight on day 1, the anchor for addNull.
		calendar.clear();
		calendar.set(year, month, 1);
		long startTime = calendar.getTimeInMillis();

		// Counts below come from this padded list, skipping its null slots.
		this.data = SugarDataUtil.addNull(data, dateStr.size(), startTime);

		double highest = 0;
		double lowest = 0;
		int hypoglycemia = 0;
		int high = 0;
		int normal = 0;
		int low = 0;

		for (int i = 0; i < this.data.size(); i++)
		{
			SugarData data1 = this.data.get(i);
			if (data1 == null)
			{
				continue;
			}
			double value = data1.getValue();
			highest = Math.max(highest, value);
			if (lowest == 0)
			{
				lowest = value;
			}
			lowest = Math.min(lowest, value);

			double highLine = SugarDataUtil.getHighLineValue(context, data1);
			// Same band order as the fragment, so lowLine only matters for values above the
			// hypoglycemia threshold.
			if (value <= mHypoglycemiaValue)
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

	public void resetData(List<SugarData> data) {
		setData(data);
		// The new adapter makes the grid rebuild every cell from the replaced data and dateStr.
		adapter = new SugarDataAdapter();
		gridView.setAdapter(adapter);
	}

	public void resetDataV2(List<SugarData> data) {
		// data must be non-null here, and unlike setData this produces no counts or listener call.
		if (data.size() > 0)
		{
			dateStr = SugarDataUtil.getRecentDateStr(data.get(0).getCollectTime(), 7);
		} else
		{
			dateStr = SugarDataUtil.getRecentDateStr(TimeUtil.getCurrentTime(), 7);
		}

		long currentTime = 0;
		if (data.size() > 0)
		{
			currentTime = data.get(0).getCollectTime();
		} else
		{
			currentTime = TimeUtil.getCurrentTime();
		}

		// Pads for seven dates anchored at the first reading's time rather than at a month start.
		this.data = SugarDataUtil.addNull(data, 7, currentTime);
		adapter = new SugarDataAdapter();
		gridView.setAdapter(adapter);
	}

	public void setOnDataChangeListener(SugarDataUtil.OnDataChangeListener listener)
	{
		this.listener = listener;
	}

	class SugarDataAdapter extends BaseAdapter
	{
		/**
		 * Colours are resolved once per adapter, so once per reset.
		 */
		int red    = SugarTableView.this.getResources().getColor(R.color.text_red);
		int yellow = SugarTableView.this.getResources().getColor(R.color.text_yellow);
		int blue   = SugarTableView.this.getResources().getColor(R.color.text_blue);
		int purple = SugarTableView.this.getResources().getColor(R.color.text_purple);
		int gray   = SugarTableView.this.getResources().getColor(R.color.text_gray);


		@Override
		public int getCount() {
			// Integer division drops a partial group: 20 slots give 2 rows, 18 cells.
			int size = data.size() / 8 * 9;
			return size;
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
			View view;
			TextView  tvItem;
			// Recycled views keep their TextView in the tag, avoiding another findViewById.
			if (convertView == null)
			{
				view = LayoutInflater.from(context).inflate(R.layout.item_sugar_chart, null);
				tvItem = (TextView) view.findViewById(R.id.tv_sugar_chart);
				tvItem.setTextSize(15);
				view.setTag(tvItem);
			} else
			{
				view = convertView;
				tvItem = (TextView) convertView.getTag();
			}
			int row = position / 9;

			// Even rows get the blue background on reading cells only; the date column stays
			// white.
			if (row % 2 == 0 && position % 9 != 0)
			{
				tvItem.setBackgroundResource(R.color.bg_blue);
			} else
			{
				tvItem.setBackgroundResource(R.color.white);
			}

			if (position % 9 == 0)
			{
				// 显示日期
				tvItem.setTextSize(12);
				// row indexes dateStr, so it needs at least getCount()/9 entries.
				tvItem.setText(dateStr.get(row));
				tvItem.setTextColor(gray);
			} else
			{
				// 显示血糖值
				tvItem.setTextSize(15);
				// Maps a cell to a slot: position 10 is row 1, (10 - 1) % 9 = 0, index 8.
				int index = row * 8 + (position - 1) % 9;
				// This early return blanks the text but keeps whatever colour the recycled view
				// had.
				if (index >= data.size() || index < 0)
				{
					tvItem.setText("");
					return view;
				}
				SugarData sugarData = data.get(index);
				if (sugarData == null)
				{
					tvItem.setText("");
				} else
				{
					double highLine = SugarDataUtil.getHighLineValue(context, sugarData);
					double sugarValue = sugarData.getValue();
					// %.1f follows the default locale, so the decimal mark may be a comma.
					String value = String.format("%.1f", sugarValue);

					// Purple at or below the threshold wins, then red at or above highLine, then yellow
					// below lowLine. Everything else is blue.
					if (sugarValue <= mHypoglycemiaValue)
					{
						tvItem.setTextColor(purple);
					} else if (sugarValue >= highLine)
					{
						tvItem.setTextColor(red);
					} else if (sugarValue < lowLine)
					{
						tvItem.setTextColor(yellow);
					} else
					{
						tvItem.setTextColor(blue);
					}

					tvItem.setText(value);
				}

			}

			return view;
		}
	}

}
