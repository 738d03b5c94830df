/*
 * Binds a list of medication schemes to rows showing each drug's name, unit name, per-dose amount
 * with its unit, and time. Rows reuse their views through a Holder kept as the view tag. setData
 * swaps in a new list and asks the list to redraw.
 */
package com.ixrelor.area_patient.area_mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_patient.entity.Diabetes;

import java.util.List;

public class UseDrugAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private int type;
	private List<Diabetes.MedicationScheme> datas;

	public UseDrugAdapter(Context context,
			List<Diabetes.MedicationScheme> datas, int type) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.datas = datas;
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
		return (datas != null) ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (datas != null) ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a new row is inflated and searched for its views; a recycled row gets its Holder
		// back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_use_drug_adapter, null);
			holder.tvMonitor = (TextView) convertView.findViewById(R.id.tv_item);
			holder.tvSelector = (TextView) convertView.findViewById(R.id.tv_selector);
			holder.tvtime = (TextView) convertView.findViewById(R.id.tv_time);

			holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tvAllNum = (TextView)convertView.findViewById(R.id.tv_all_num);
			holder.tvUseNum = (TextView)convertView.findViewById(R.id.tv_use_num);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The list only asks for positions below getCount, so datas is non-null whenever this
		// runs.
		Diabetes.MedicationScheme drug = datas.get(position);
		// Null unit name, time or number show as empty text; for example a number of 2 with unit
		// "ml" shows "2ml", and a null unit leaves "2".
		if(drug != null){
			holder.tvName.setText(drug.getName());

			//药品中包含的胰岛素单位
			holder.tvAllNum.setText(drug.getUnitname()==null?"":drug.getUnitname()==null?"":(""+drug.getUnitname()));
			//一次用药量
			holder.tvUseNum.setText(drug.getNumber()==null?"":""+drug.getNumber()+(drug.getUnit()==null?"":drug.getUnit()));
			//用药时间
			holder.tvtime.setText(drug.getTime()==null?"":drug.getTime());
		}
		return convertView;
	}

	/**
	 * A null list is ignored and the current rows stay; otherwise the new list replaces the old
	 * one and notifyDataSetChanged redraws.
	 */
	public void setData(List<Diabetes.MedicationScheme> drugs) {
		if(drugs!=null){
			this.datas = drugs;
			this.notifyDataSetChanged();
		}
	}
	/**
	 * Holds a row's TextViews so that recycled rows skip the findViewById lookups.
	 */
	class Holder {
		TextView tvMonitor;
		TextView tvSelector;
		TextView tvtime;
		TextView tvUseNum,tvAllNum,tvName;

	}

}
