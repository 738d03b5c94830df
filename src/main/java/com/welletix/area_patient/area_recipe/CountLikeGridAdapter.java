/*
 * Fills a grid with the avatars of the users in a ShareFoodDetailPOJO.User list, one cell per
 * user. Each image loads from a fixed host plus the user's image path and falls back to a default
 * avatar. setData swaps the list and redraws, and a null list shows no cells.
 */
package com.welletix.area_patient.area_recipe;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.daltevik.wentang.R;

import com.welletix.action.OpenActionUtil;
import com.welletix.model.ShareFoodDetailPOJO;

import java.util.List;

class CountLikeGridAdapter extends BaseAdapter {
    private Context context;
    private List<ShareFoodDetailPOJO.User> userList;
    private LayoutInflater inflater;


    public CountLikeGridAdapter(List<ShareFoodDetailPOJO.User> userList, Context context) {
        this.userList = userList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives 0 cells, so getView is never asked for a row then.
        if(userList != null){
            return userList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(userList != null){
            return userList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_dianzhan, null);
            holder.mIvDianZhan = (ImageView) convertView.findViewById(R.id.iv_dianzhantouxiang);
            holder.mLltRoot = (LinearLayout) convertView.findViewById(R.id.llt_root);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Clearing clickable lets touches reach the grid's own item handling instead of being
        // consumed by the cell's views. Clearing selected drops any state left from recycling.
        holder.mIvDianZhan.setClickable(false);
        holder.mIvDianZhan.setSelected(false);
        holder.mLltRoot.setClickable(false);
        holder.mLltRoot.setSelected(false);
        // A null entry is allowed and simply shows the default avatar.
        ShareFoodDetailPOJO.User liker = userList.get(position);
        // Sets the default avatar first, so a recycled cell never keeps a previous user's image
        // when this user is null or has no path.
        holder.mIvDianZhan.setImageResource(R.drawable.qiandaotouxiang);
        if (liker != null) {
            String imgUrl = liker.getImgUrl();
            if(!TextUtils.isEmpty(imgUrl)) {
                OpenActionUtil.loadImage(context, "http://images.example" + imgUrl, holder.mIvDianZhan, R.drawable.qiandaotouxiang);
            }
        }
        return convertView;
    }

    /**
     * Holds the cell's views so that findViewById runs once per inflated cell.
     */
    class Holder {
        LinearLayout mLltRoot;
        ImageView mIvDianZhan;
    }

    /**
     * Swaps the users and redraws; a null list shows no cells.
     */
    public void setData(List<ShareFoodDetailPOJO.User> userList) {
        this.userList = userList;
        this.notifyDataSetChanged();
    }

}
