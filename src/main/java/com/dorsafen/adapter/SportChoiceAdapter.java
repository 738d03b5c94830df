/*
 * Lists the sports of one type, one row per entry of the given list. Each row shows an image from
 * the fixed host or a default drawable, the sport name, a duration figure and the calories rounded
 * to a whole number. Rows are read straight from subSportList by position rather than through
 * getItem.
 */
package com.dorsafen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.medical_service.R;
import com.dorsafen.result.ChoiceSportData;

import java.util.List;

public class SportChoiceAdapter extends BaseAdapter{
    private Context context;
    private List<ChoiceSportData.SportTypeListEntity.SubSportListEntity> subSportList ;
    public SportChoiceAdapter(Context context,List<ChoiceSportData.SportTypeListEntity.SubSportListEntity> subSportList) {
        this.context = context;
        this.subSportList = subSportList;
    }

    @Override
    public int getCount() {
        // A null list throws here, since the constructor keeps whatever list it receives.
        return subSportList.size();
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
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sport_select, parent, false);

            mViewHolder.sport_iv = ((ImageView) convertView.findViewById(R.id.sport_iv));
            mViewHolder.title_tv = ((TextView) convertView.findViewById(R.id.title_tv));

            mViewHolder.subtitle_tv = ((TextView) convertView.findViewById(R.id.subtitle_tv));
            mViewHolder.calorietv = ((TextView) convertView.findViewById(R.id.calorietv));

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        ChoiceSportData.SportTypeListEntity.SubSportListEntity subSportListEntity = subSportList.get(position);
        // An empty or null image path falls back to the default drawable. Setting it in both
        // branches keeps a recycled row from showing an older image.
        if(!TextUtils.isEmpty(subSportListEntity.getImgUrl())){
            OpenActionUtil.loadImage(BaseTopActivity.getTopActivity(), "http://static.health-app.example"+subSportListEntity.getImgUrl(), mViewHolder.sport_iv, R.drawable.app_defalut_new);
        }else {
            mViewHolder.sport_iv.setImageResource(R.drawable.app_defalut_new);
        }
        mViewHolder.title_tv.setText(subSportListEntity.getSportsName());
        // Shows the value of getUserSportSeconds as it is, with a fixed text suffix appended.
        mViewHolder.subtitle_tv.setText(subSportListEntity.getUserSportSeconds()+"分钟");

        // Math.round rounds to the nearest whole number, with halves going up: 12.5 shows as 13
        // and 12.4 as 12, each followed by a fixed unit suffix.
        mViewHolder.calorietv.setText(Math.round(subSportListEntity.getCalorieBurn())+"千卡");
        return convertView;
    }

    class ViewHolder {
       ImageView sport_iv;
       TextView title_tv;
       TextView subtitle_tv;
       TextView calorietv;
    }
}
