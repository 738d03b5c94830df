/*
 * Shows a seven-day chart with eight glucose timing slots per day, which the user ticks, and turns
 * the ticked slots back into GlucoseMon records. Each day takes nine grid positions: a date label,
 * then timing slots 1 to 8, which map to indices 0 to 55 of selectedSlots and cellViews.
 * markRecords sets the start day and pre-ticks existing records. Taps toggle slots, and
 * getSelectedGlucoseMons reads the ticks and dates them from weekStart.
 */
package com.ixrelor.area_doctor.area_outPatient;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.util.Const;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 编写 血糖记录列表
 * 
 */
public class SugarTableView extends RelativeLayout implements AdapterView.OnItemClickListener {

	private GridView gridView;
	private SugarGridAdapter adapter;
	private Context context;
	//时间集合
	private List<String> dateLabels;
	//存储是否选择状态
	private boolean[] selectedSlots = new boolean[56];
	// 用于标识哪个POjo（哪一个血糖记录）
	private List<GlucoseMon> glucoseMons;
	// 下标是格子序号，值是对应的checkIcon
	private List<ImageView> cellViews;

	/**
	 * Start of the default week, set when the default labels are built.
	 */
	private long baseTime;

	/**
	 * Start of the displayed week. It is day 0 when selections are read back.
	 */
	private long weekStart;

	public SugarTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_sugar_table_dr, this);
		gridView = (GridView) findViewById(R.id.gv_chart);
		dateLabels = createDefaultDateLabels();

		adapter = new SugarGridAdapter();
		// One entry per timing slot, 7 days × 8 timings; each entry stays null until the adapter
		// binds that cell.
		int cellSize = 56;
		cellViews = new ArrayList<ImageView>();
		for (int i = 0; i < cellSize; i++) {
			cellViews.add(null);
		}
		glucoseMons = new ArrayList<GlucoseMon>();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	// 加载默认时间（7天时间）
	private List<String> createDefaultDateLabels() {
		// 获取当前时间
		baseTime = Const.getCurrentTime();
		weekStart = baseTime;
		List<String> date = new ArrayList<String>();
		SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
		int day = 7;
		for (int i = 0; i < day; i++) {
			// Offsets are computed in int milliseconds; the largest, 6 days, is 518,400,000 and
			// fits in an int.
			date.add(format.format(baseTime + i * 1000 * 60 * 60 * 24));
		}
		return date;
	}

	// 指定加载时间（从指定时间开始的7天时间）
	private List<String> createDateLabels(long startTime) {
		// Zero means no start was given, so the default week's start is reused.
		if (startTime == 0) {
			startTime = baseTime;
		}
		List<String> date = new ArrayList<String>();
		SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
		int day = 7;
		for (int i = 0; i < day; i++) {
			date.add(format.format(i * 1000 * 60 * 60 * 24 + startTime));
		}
		return date;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the grid is switched; super is not called, so this layout's own enabled flag stays
		// as it was.
		gridView.setEnabled(enabled);
	}

	/**
	 * 标记已有的血糖记录
	 * 
	 * @param drGlucoseMons
	 *            已有的血糖记录
	 * @param creatTime
	 *            起始时间，为0时使用当前时间
	 */
	public void markRecords(List<GlucoseMon> drGlucoseMons, long creatTime) {
		// 如果没传时间，则加载默认时间（7天）
		if (creatTime == 0) {
			creatTime = baseTime;
		}
		// weekStart keeps the unrounded start, so dates read back keep its time of day, while slot
		// matching below uses local midnight.
		weekStart = creatTime;
		Arrays.fill(selectedSlots, false);
		// 加载从指定时间开始的7天时间
		dateLabels = createDateLabels(creatTime);

		// Rounding to local midnight makes each day a calendar day. For example, a record 30 hours
		// after midnight with timing 3 gives day 1 and slot 8×1+3−1 = 10. Slots outside 0 to 55
		// are dropped.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.setTimeInMillis(creatTime);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		creatTime = c.getTimeInMillis();
		//将传入的数据选中
		for (GlucoseMon drGlucoseMon : drGlucoseMons) {
			long startTime = creatTime;
			long gettime = drGlucoseMon.getDate();
			// 即该血糖点属于该表格的第几天
			long gridDay = (gettime - startTime) / 1000 / 24 / 60 / 60;
			int gridRow = (int) (8 * gridDay + drGlucoseMon.getCollectTiming() - 1);
			if (gridRow >= 0 && gridRow < 56) {
				selectedSlots[gridRow] = true;
			}
		}
		// Rebinding pushes the new labels and ticks into every cell.
		adapter.notifyDataSetChanged();
	}

	class SugarGridAdapter extends BaseAdapter {

		private int textGray;

		public SugarGridAdapter() {
			textGray = getResources().getColor(R.color.text_gray);
		}

		@Override
		public int getCount() {
			// Seven labels × 9 gives 63 positions.
			return dateLabels.size() * 9;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_sugar_chart_dr, null);
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.tv_sugar_chart);
				holder.checkIcon = (ImageView) convertView.findViewById(R.id.img_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Days alternate between blue and white backgrounds; the label cell is set back to
			// white below.
			if (position / 9 % 2 == 0) {
				holder.label.setBackgroundResource(R.color.bg_blue);
			} else {
				holder.label.setBackgroundResource(R.color.white);
			}

			if (position % 9 == 0) {
				holder.label.setText(dateLabels.get(position / 9));
				holder.label.setTextColor(textGray);
				holder.label.setBackgroundResource(R.color.white);
			} else {
				// 记录该格子的勾选图标并恢复选中状态
				int realposition = position / 9 * 8 + position % 9 - 1;
				// Recording the bound icon lets getSelectedGlucoseMons read ticks from the views.
				// For example, position 20 is day 2, column 2, which is slot 2×8+2−1 = 17.
				cellViews.set(realposition, holder.checkIcon);
				if (selectedSlots[realposition]) {
					holder.checkIcon.setSelected(true);
				} else {
					holder.checkIcon.setSelected(false);
				}
			}
			return convertView;
		}
	}

	class ViewHolder {
		TextView label;
		ImageView checkIcon;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int columSize = 9;
		// Label positions cannot be ticked.
		if (position % columSize == 0) {
			return;
		}

		ViewHolder holder = (ViewHolder) view.getTag();
		// The icon's selected flag is the selection state. selectedSlots keeps it for when a cell
		// is bound again.
		if (holder.checkIcon.isSelected()) {
			holder.checkIcon.setSelected(false);
		} else {
			holder.checkIcon.setSelected(true);
		}
		// Uses the same position-to-slot mapping as getView; the array keeps the tick so it is
		// restored when the cell is bound again.
		selectedSlots[position / columSize * 8 + position % columSize - 1] = holder.checkIcon.isSelected();

	}

	public List<GlucoseMon> getSelectedGlucoseMons() {
		// Builds a fresh list on each call from the icons' selected flags; a slot with no bound
		// icon counts as unticked. For example, slot 17 becomes day 2, timing 2, dated weekStart
		// plus 2 days.
		glucoseMons = new ArrayList<GlucoseMon>();
		for (int i = 0; i < cellViews.size(); i++) {
			ImageView checkIcon = cellViews.get(i);
			if (checkIcon != null && checkIcon.isSelected()) {
				int day = i / 8;
				int timing = i % 8 + 1;
				GlucoseMon tmpPOJO = new GlucoseMon();
				tmpPOJO.setCollectTiming(timing);
				// 具体哪天的时间
				tmpPOJO.setDate(day * 24 * 60 * 60 * 1000 + weekStart);
				glucoseMons.add(tmpPOJO);
			}
		}
		return glucoseMons;
	}

}
