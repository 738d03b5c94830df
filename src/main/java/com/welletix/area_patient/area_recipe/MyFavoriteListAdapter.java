/*
 * Turns favourite recipes into list rows showing name, short explanation, praise count, month-day
 * date and thumbnail. getView reuses recycled row views through a Holder kept as the view's tag,
 * so each row's widgets are looked up once. The adapter keeps the list reference it is given;
 * setData swaps that reference and notifies observers, which is how MyFavoriteActivity refreshes
 * both rows and its empty page.
 */
package com.welletix.area_patient.area_recipe;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.action.OpenActionUtil;
import com.welletix.model.MyFavoritePOJO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyFavoriteListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<MyFavoritePOJO.Dietary> dietaryList;

    public MyFavoriteListAdapter(Context context, List<MyFavoritePOJO.Dietary> dietaryList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.dietaryList = dietaryList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        if (dietaryList != null)
            return dietaryList.size();
        return 0;

    }

    @Override
    public Object getItem(int position) {
        if (dietaryList != null)
            return dietaryList.get(position);
        return null;

    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when a row above is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        Holder holder;
        // Only a fresh row needs inflating and view lookups; a recycled row brings its Holder back
        // through getTag.
        if (convertView == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.item_my_favorite_adapter, null);
            holder.mTvFoodName = (TextView) view.findViewById(R.id.tv_name);
            holder.mTvContent = (TextView) view.findViewById(R.id.tv_content);
            holder.mTvSomePraise = (TextView) view.findViewById(R.id.tv_Some_praise);
            holder.mIvFood = (ImageView) view.findViewById(R.id.iv_food);
            holder.mTvTime = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }
        // getView is only asked for positions below getCount, which is 0 while the list is null.
        MyFavoritePOJO.Dietary dietary = dietaryList.get(position);
        if (dietary != null) {
            holder.mTvFoodName.setText(dietary.getName());
            holder.mTvContent.setText(dietary.getSimpleexplain());
            holder.mTvSomePraise.setText("点赞:" + dietary.getPoint());
            // createdtime is treated as seconds and scaled to milliseconds; the long literal keeps
            // the product long, since e.g. 3,000,000 * 1000 would already overflow int.
            Date date = new Date(dietary.getCreatedtime() * 1000L);
            // Only month and day are shown, formatted in the device's default time zone with a new
            // formatter per row.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            String d = sdf.format(date);
            holder.mTvTime.setText(d);
            String thumbnailurl = dietary.getThumbnailurl();
            // The relative thumbnail path is appended to a fixed host; a null or empty path shows
            // the beijingtu placeholder, which also clears the old image from a recycled row.
            if (!TextUtils.isEmpty(thumbnailurl))
                OpenActionUtil.loadImage(context, "http://static-image.example" + thumbnailurl, holder.mIvFood, R.drawable.beijingtu);
            else
                holder.mIvFood.setImageResource(R.drawable.beijingtu);
        }
        return view;
    }

    class Holder {
        TextView mTvFoodName;
        TextView mTvContent;
        ImageView mIvFood;
        TextView mTvSomePraise;
        TextView mTvTime;
    }


    /**
     * Stores the reference without copying, so the activity's later in-place removals are seen by
     * the adapter.
     */
    public void setData(List<MyFavoritePOJO.Dietary> dietaryList) {
        this.dietaryList = dietaryList;
        notifyDataSetChanged();

    }
}
