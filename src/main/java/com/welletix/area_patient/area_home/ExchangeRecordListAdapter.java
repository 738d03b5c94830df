/*
 * Binds a list of coin exchange orders to RecyclerView rows, showing each gift's picture, name and
 * coin cost, and opens a detail page when a row is tapped. The list starts empty and setData
 * replaces it as a whole, which redraws every row. getOrders returns that same list object, so
 * changes made to it appear once the adapter is notified. Type 2 orders open a native detail
 * screen that carries the whole order object; other orders open a shop page keyed by order number.
 */
package com.welletix.area_patient.area_home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.action.R;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.ixrelor.util.DownLoadUtil;
import com.lanvavio.bll.activity.ShopActivityNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 云币兑换记录适配器
 * */
@SuppressLint("SimpleDateFormat")
public class ExchangeRecordListAdapter extends RecyclerView.Adapter {

    /**
     * Used both to load images and to start detail activities; when it is not an Activity, taps
     * add a new-task flag.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing data; setData may make this null, and getItemCount then reports zero rows.
     */
    private List<MallCoinOrderData.OrdersJson> orders;

    public ExchangeRecordListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        orders = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        if (orders != null) {
            return orders.size();
        }
        return 0;
    }

    public List<MallCoinOrderData.OrdersJson> getOrders() {
        return orders;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Rows only come from onCreateViewHolder, which always builds a Holder, so the cast holds.
        Holder vh = (Holder) holder;
        final MallCoinOrderData.OrdersJson data = orders.get(position);
        // A null entry leaves the row's texts and picture untouched, but the click listener is
        // still set.
        if (data != null) {
            vh.mName.setText(data.getGiftname());
            if (!TextUtils.isEmpty(data.getGiftpicurl())) {
                // A relative path is joined to a fixed image host, so "/gift/a.png" becomes that
                // host followed by "/gift/a.png"; anything starting with "http", https included,
                // is used unchanged.
                String picUrl = data.getGiftpicurl().startsWith("http") ? data.getGiftpicurl() : "http://static-image.example" + data.getGiftpicurl();
                DownLoadUtil.downLoadPic(context, picUrl, vh.mPic, R.drawable.app_defalut_new);
            } else {
                vh.mPic.setImageResource(R.drawable.app_defalut_new);
            }
            // The unit text is appended to the coin cost, so 120 shows as "120云币".
            vh.mPrice.setText(data.getGiftcoin() + "云币");
        }
        vh.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is looked up again at tap time, using the position captured when the
                // row was bound.
                MallCoinOrderData.OrdersJson ordersJson = orders.get(position);
                if (ordersJson != null) {
                    Intent intent = new Intent();
                    // Type 2 goes to the native detail screen, which receives the order as a
                    // Serializable extra; any other type opens the shop page whose order_detail
                    // route ends with the order number.
                    if (ordersJson.getType() == 2) {
                        intent.setClass(context, OrderDetailActivity.class);
                        intent.putExtra("ordersJson",ordersJson);
                    } else {
                        intent.setClass(context, ShopActivityNew.class);
                        intent.putExtra(LanvavioActionHandler.PageToUrl,"hybird://shop/index.html#!/order_detail/" + ordersJson.getOrderno());
                    }
                    // Android throws when a non-Activity context starts an activity without
                    // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
                    if (!(context instanceof Activity)){
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(cn.daltevik.wentang.R.layout.item_list_exchange_record, parent, false));
    }

    /**
     * Keeps the given list by reference and redraws every row; passing null shows no rows.
     */
    public void setData(List<MallCoinOrderData.OrdersJson> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id does not stay with an order when the list changes.
        return position;
    }

    /**
     * Caches one row's picture, name and price views, plus the row root that takes the click
     * listener.
     */
    class Holder extends RecyclerView.ViewHolder {

        ImageView mPic;
        TextView mName;
        TextView mPrice;
        View item;

        public Holder(View itemView) {
            super(itemView);
            mPic = (ImageView) itemView.findViewById(cn.daltevik.wentang.R.id.exchange_record_item_pic);
            mName = (TextView) itemView.findViewById(cn.daltevik.wentang.R.id.exchange_record_item_name);
            mPrice = (TextView) itemView.findViewById(cn.daltevik.wentang.R.id.exchange_record_item_price);
            item = itemView;
        }
    }
}
