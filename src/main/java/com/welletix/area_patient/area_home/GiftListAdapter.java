/*
 * Binds gift entries to grid cells, each with a picture, name, coin price, struck-through
 * reference price and a row of label chips. The list is the caller's own instance, so the caller
 * changes it and then calls notifyDataSetChanged. The activity is held through a weak reference;
 * once it is gone, binding does nothing and cells keep their previous content. Each cell's
 * position is stored in its tag, and the caller's click listener reads that tag to find the gift.
 */
package com.welletix.area_patient.area_home;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.jkysim.R;
import com.ixrelor.App;
import com.ixrelor.area_patient.area_mine.MySugarCoinActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class GiftListAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<MallGiftPointResult.MallGiftPointData> giftJsons;
    /**
     * A weak reference does not keep the activity alive; every bind checks that it is still there.
     */
    private WeakReference<Activity> activityWR;
    private View.OnClickListener onClickListener;

    public GiftListAdapter(Activity context, List<MallGiftPointResult.MallGiftPointData> giftJsons, View.OnClickListener onClickListener) {
        this.activityWR = new WeakReference<Activity>(context);
        // Inflation uses the application context, while the chip views are built with the
        // activity.
        inflater = LayoutInflater.from(context.getApplicationContext());
        this.giftJsons = giftJsons;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        if (giftJsons != null) {
            return giftJsons.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GiftListVH) {
            MallGiftPointResult.MallGiftPointData gift = giftJsons.get(position);
            GiftListVH vh = (GiftListVH) holder;
            if (gift != null && activityWR != null && activityWR.get() != null) {
                Activity activity = activityWR.get();
                // Chips are rebuilt on every bind because a recycled cell may still hold another
                // gift's chips.
                vh.tagLl.removeAllViews();
                //显示标签
                int bguse=0;
                // A running width budget: each chip adds its measured text width plus
                // 2*tagPaddingLR, and chips after the first add another 2*tagPaddingLR. For
                // example, if tagPaddingLR were 4, a 40 px first label gives 48 and a 30 px second
                // label adds 46 for a total of 94, so with a limit of 90 only the first chip
                // shows.
                for (int i = 0; i <gift.getLabels().size();i++) {
                    // Empty labels are skipped and add nothing to the budget.
                    if (!TextUtils.isEmpty(gift.getLabels().get(i))) {
                        TextView tv = new TextView(activity);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MySugarCoinActivity.tagTextSize);
                        LinearLayout.LayoutParams layoutParams;
                        // The first-or-later test uses the index, so when label 0 is empty, the
                        // next visible chip still gets side margins and the larger width charge.
                        if (i > 0) {
                            // The cast truncates the running total to whole pixels after each
                            // chip.
                            bguse=(int) (bguse+(tv.getPaint().measureText(gift.getLabels().get(i))+ (MySugarCoinActivity.tagPaddingLR * 2)+2*MySugarCoinActivity.tagPaddingLR));
                            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(MySugarCoinActivity.tagMargin, 0, MySugarCoinActivity.tagMargin, 0);
                        } else {
                            bguse=(int) (bguse+(tv.getPaint().measureText(gift.getLabels().get(i))+ (MySugarCoinActivity.tagPaddingLR * 2)));
                            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0, 0, 0, 0);
                        }
                        // The check runs before the chip is added, so the chip that crosses the
                        // limit and every chip after it are left out.
                        if(bguse>MySugarCoinActivity.tagWidthMax){
                            break;
                        }
                        tv.setPadding(MySugarCoinActivity.tagPaddingLR,MySugarCoinActivity.tagPaddingTB,MySugarCoinActivity.tagPaddingLR,MySugarCoinActivity.tagPaddingTB);
                        tv.setText(gift.getLabels().get(i));
                        tv.setTextColor(activity.getResources().getColor(R.color.tag_text_color));
                        tv.setBackground(activity.getResources().getDrawable(cn.daltevik.wentang.R.drawable.sugar_coin_shape_bg));
                        tv.setLayoutParams(layoutParams);
                        vh.tagLl.addView(tv);
                    }
                }
                //橄榄价格
                vh.mPrice.setText("¥" + App.decimalFormat.format(gift.getOrigPrice() / (float) 100));
                //橄榄价格加删除线
                vh.mPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                //商品名称
                vh.mName.setText(gift.getName());
                //云币价格
                vh.mCoin.setText("" + gift.getRealPrice());
                //商品图片
                OpenActionUtil.loadImage(activity, gift.getMainImg(), vh.mPic, com.welletix.action.R.drawable.app_defalut_new);
                // The caller's click listener reads this tag to index its gift list.
                vh.itemView.setTag(position);
                vh.itemView.setOnClickListener(onClickListener);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same grid cell layout.
        return new GiftListVH(inflater.inflate(cn.daltevik.wentang.R.layout.sugar_coin_gridview_item, parent, false));
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds one cell's views; tagLl is the container the label chips are added to.
     */
    public class GiftListVH extends RecyclerView.ViewHolder {

        ImageView mPic;
        TextView mName;
        TextView mPrice;
        TextView mCoin;
        View itemView;
        LinearLayout tagLl;

        public GiftListVH(View itemView) {
            super(itemView);
            mPic = (ImageView) itemView.findViewById(cn.daltevik.wentang.R.id.my_sugar_coin_img);
            mName = (TextView) itemView.findViewById(cn.daltevik.wentang.R.id.my_sugar_coin_name);
            mCoin = (TextView) itemView.findViewById(cn.daltevik.wentang.R.id.my_sugar_coin_price);
            mPrice = (TextView) itemView.findViewById(cn.daltevik.wentang.R.id.my_sugar_coin_reference_price);
            this.itemView = itemView;
            tagLl = (LinearLayout) itemView.findViewById(cn.daltevik.wentang.R.id.tagLl);
        }
    }
}
