/*
 * Binds a list of Consultant records to rows showing avatar, name, job title, hospital and a
 * private-doctor marker. The list comes from the constructor, where null becomes an empty list, or
 * from setData, which replaces it and redraws. Rows are reused through a Holder kept in each
 * view's tag.
 */
package com.ixrelor.area_patient.area_clinic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.model.Consultant;
import com.welletix.jkysopenframework.ImageLoadManager;

import java.util.ArrayList;
import java.util.List;

public class DoctorListAdapter extends BaseAdapter {

	private List<Consultant> consultants;
	private Context context;
	
	public DoctorListAdapter(Context context, List<Consultant> consultants) {
		this.context = context;
		this.consultants = consultants != null ? consultants : new ArrayList<Consultant>();
	}
	
	@Override
	public int getCount() {
		return consultants.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Swaps the backing list by reference and asks the ListView to rebind every visible row.
	 */
	public void setData(List<Consultant> consultants) {
		this.consultants = consultants;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_dorctors, null);
			holder = new Holder();
			holder.imgHeadIcon = (ImageView)convertView.findViewById(R.id.img_headicon);
			holder.imgUnread = (ImageView)convertView.findViewById(com.welletix.sociallib.R.id.img_unread);
			holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tvJobTitle = (TextView)convertView.findViewById(R.id.tv_job_title);
			holder.tvHospital = (TextView)convertView.findViewById(R.id.tv_hospital);
			holder.imgPrivate = (ImageView)convertView.findViewById(R.id.img_private);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		Consultant consultant = consultants.get(position);
		// The default avatar is set first, so a reused row does not keep the previous doctor's
		// picture while the new one loads or when there is none.
		holder.imgHeadIcon.setImageResource(R.drawable.doctor_avatar_default);
		if (!TextUtils.isEmpty(consultant.getAvatar())) {
			String url = "http://static-image.healthapp.example" + consultant.getAvatar();
			ImageLoadManager.loadImageByDefaultImage(url, holder.imgHeadIcon, R.drawable.doctor_avatar_default);
		}
		holder.tvName.setText(consultant.getName());
		holder.tvJobTitle.setText(consultant.getJobTitle());
		holder.tvHospital.setText(consultant.getHospital());
		if (consultant.isPrivateConsultant()) {
			holder.imgPrivate.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the marker's space, so names stay aligned whether or not a doctor is
			// private.
			holder.imgPrivate.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class Holder {
		ImageView imgHeadIcon;
		ImageView imgUnread;
		TextView tvName;
		TextView tvJobTitle;
		TextView tvHospital;
		ImageView imgPrivate;
	}
}
