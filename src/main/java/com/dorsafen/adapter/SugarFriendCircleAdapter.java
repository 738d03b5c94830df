/*
 * Shows circle entries as an avatar and a display name, one row per element of the list given to
 * the constructor, which is kept by reference. An avatar path, when present, is joined to a fixed
 * host and loaded through OpenActionUtil with a default avatar drawable. An empty path shows that
 * drawable directly.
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
import com.welletix.model.CircleListAppIndexResult;

import java.util.List;

public class SugarFriendCircleAdapter extends BaseAdapter {
    private List<CircleListAppIndexResult.CircleItemData> circleList;
    private LayoutInflater mInflater;
    private Context mContext;


    /**
     * Caches the avatar and name views of one row, stored as the row's tag so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        ImageView sugarItem_iv;
        TextView sugarIlltype_tv;
    }

    public SugarFriendCircleAdapter(Context mContext, List<CircleListAppIndexResult.CircleItemData> circleList) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
        this.circleList = circleList;
    }

    @Override
    public int getCount() {
        // The count tracks the list's current size, so changes to the caller's list show after a
        // rebind.
        return circleList.size();
    }

    @Override
    public CircleListAppIndexResult.CircleItemData getItem(int position) {
        return circleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_sugarfriend_cicle, parent, false);

            holder.sugarItem_iv = (ImageView) convertView.findViewById(R.id.sugar_item_iv);
            // The name text view is looked up under the id sugar_illtype_iv.
            holder.sugarIlltype_tv = (TextView) convertView.findViewById(R.id.sugar_illtype_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CircleListAppIndexResult.CircleItemData circleItemData = circleList.get(position);
        String avatar = circleItemData.getAvatar();

        holder.sugarIlltype_tv.setText(circleItemData.getShowname());
        // Both branches set the image, so a recycled row whose entry has no avatar shows the
        // default one instead of the previous row's picture.
        if (!TextUtils.isEmpty(avatar)) {
            OpenActionUtil.loadImage(BaseTopActivity.getTopActivity(), "http://static.health-app.example" + avatar, holder.sugarItem_iv, R.drawable.social_new_avatar);
        } else {
            holder.sugarItem_iv.setImageResource(R.drawable.social_new_avatar);
        }
        return convertView;
    }
}
