/*
 * Shows the user's gift orders in a list. onCreate requests the order list through ApiManager with
 * this activity as the callback, and successResult replaces the held list and rebinds it to a
 * single lazily created OrderListAdapter. The adapter picks each row's icon from order type and
 * gift id, maps the status code to a label and color, and routes row clicks by order type to a
 * detail page or a web page. The isFlag field keeps onResume from repeating the request that
 * onCreate already sent, and allows reloads on later resumes once a response has arrived.
 * Pull-to-refresh and load-more gestures only end their animation and fetch nothing.
 */
package com.welletix.activity.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.andview.refreshview.XRefreshView;
import com.welletix.action.OpenActionUtil;
import com.welletix.adapter.MyBaseAdapter;
import com.welletix.area_patient.area_home.OrderDetailActivity;
import com.welletix.area_patient.area_home.OrderListPOJO;
import com.ixrelor.area_patient.area_service.ServiceActivity;
import com.welletix.common.manager.ApiManager;
import com.welletix.common.widget.WebviewActivity;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseSetMainContentViewActivity {
    private ListView listView;
    private OrderListAdapter orderListAdapter;
    private XRefreshView xRefreshView;
    /**
     * Replaced by the list from each successful response rather than filled in place; the adapter
     * gets the rows through addList.
     */
    public List<OrderListPOJO.ordersJson> ordersJsonList = new ArrayList<>();
    /**
     * onCreate sets this to false after its own request, so the onResume that follows creation
     * does not send a second one; only successResult sets it back to true.
     */
    private boolean isFlag = true;//onResume时是否重新加载列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_my_order);
        setTitle("我的礼品");
        // The loading dialog stays up until successResult hides it.
        showLoadDialog();
        initview();
        // The response comes back through successResult as an OrderListResponse.
        ApiManager.getOrderList(this);
        isFlag = false;
    }

    private void initview() {
        listView = (ListView) findViewById(R.id.order_list_id);
        xRefreshView = (XRefreshView) findViewById(com.welletix.jkysim.R.id.custom_view);
        // Both gestures are enabled, but the listener below ends each one at once without a
        // request, so the list changes only through the onCreate and onResume loads.
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setXRefreshViewListener(
                new XRefreshView.SimpleXRefreshListener() {
                    @Override
                    public void onRefresh() {
                        xRefreshView.stopRefresh();
                    }

                    @Override
                    public void onLoadMore(boolean isSilence) {
                        xRefreshView.stopLoadMore();
                    }

                    @Override
                    public void onRelease(float direction) {
                        super.onRelease(direction);
                    }

                });
        findViewById(R.id.orider_back_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Opens the customer service page on top of this one.
        findViewById(R.id.tv_problem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyOrderActivity.this, ServiceActivity.class));
            }
        });
    }

    /**
     * The back key finishes the page and consumes the event. Other keys keep their normal handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes after the first response, such as returning from an order detail or web page,
        // reload the list from the server.
        if (isFlag) {
            ApiManager.getOrderList(this);
        }

    }

    @Override
    public void successResult(Serializable data, String api, int stateCode, int eventCode) {
        super.successResult(data, api, stateCode, eventCode);
        // The dialog is hidden and isFlag is set before the null check, so a null payload still
        // ends the loading state and enables reloads on resume.
        hideLoadDialog();
        isFlag = true;
        OrderListResponse orderListResponse = (OrderListResponse) data;
        if (orderListResponse == null) {
            return;
        }
        // The old list is cleared before the field points at the response's list; the adapter is
        // then emptied and refilled, so rows are replaced, not appended.
        ordersJsonList.clear();
        ordersJsonList = orderListResponse.getOrdersJsonList();
        if(orderListAdapter == null) {
            orderListAdapter = new OrderListAdapter();
        }
        orderListAdapter.cleanList();
        orderListAdapter.addList(ordersJsonList);
        // The same adapter instance is attached again on later responses, which makes the ListView
        // rebuild its rows from it.
        listView.setAdapter(orderListAdapter);
        orderListAdapter.notifyDataSetChanged();
    }

    /**
     * Row adapter: getContentView names the row layout and initView fills one row from the item at
     * its position.
     */
    private class OrderListAdapter extends MyBaseAdapter<OrderListPOJO.ordersJson> {

        @Override
        public int getContentView() {
            return R.layout.order_list_item_layout;
        }

        /**
         * Chooses the icon in three cases: order type 2 with gift id 58 uses the oneyuanpay
         * placeholder, order type 2 with any other gift uses tuitanggu, and every other type uses
         * shizhishangpingtu. A non-empty giftpicurl is appended to a fixed image host and loaded
         * rounded with that placeholder; an empty one sets the placeholder directly. For example,
         * type 1 with an empty picture url shows shizhishangpingtu.
         */
        private void updateAdapterView(OrderListPOJO.ordersJson bean, ImageView orderIconId, TextView orderTitleId, TextView orderTimeId, TextView orderNumId, TextView orderStatusId) {
            if (2 == bean.getOrderType()) {
                if (58 == bean.getGiftid()) {
                    if (!TextUtils.isEmpty(bean.getGiftpicurl())) {
                        OpenActionUtil.loadImageRounded(MyOrderActivity.this, "http://static-image.health-app.example" + bean.getGiftpicurl(), orderIconId, 0, R.drawable.oneyuanpay);
                    } else {
                        orderIconId.setImageResource(R.drawable.oneyuanpay);
                    }
                } else {
                    if (!TextUtils.isEmpty(bean.getGiftpicurl())) {
                        OpenActionUtil.loadImageRounded(MyOrderActivity.this, "http://static-image.health-app.example" + bean.getGiftpicurl(), orderIconId, 0, R.drawable.tuitanggu);
                    } else {
                        orderIconId.setImageResource(R.drawable.tuitanggu);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(bean.getGiftpicurl())) {
                    OpenActionUtil.loadImageRounded(MyOrderActivity.this, "http://static-image.health-app.example" + bean.getGiftpicurl(), orderIconId, 0, R.drawable.shizhishangpingtu);
                } else {
                    orderIconId.setImageResource(R.drawable.shizhishangpingtu);
                }

            }
            orderTitleId.setText(bean.getGiftname());
            orderTimeId.setText(bean.getCreatedtimestr());
            // Quantity is shown with an X prefix, so a giftnum of 3 shows X3.
            orderNumId.setText("X" + bean.getGiftnum());
            // Codes 0 to 5 map to not shipped (gray), shipped (golden resource color), cancelled
            // (gray), awaiting payment (blue), paid (green) and order error (red).
            switch (bean.getStatus()) {
                case 0:
                    orderStatusId.setText("未发货");
                    orderStatusId.setTextColor(Color.GRAY);
                    break;
                case 1:
                    orderStatusId.setText("已发货");
                    orderStatusId.setTextColor(MyOrderActivity.this.context.getResources().getColor(com.welletix.jkysim.R.color.text_golden));
                    break;
                case 2:
                    orderStatusId.setText("已取消");
                    orderStatusId.setTextColor(Color.GRAY);
                    break;
                case 3:
                    orderStatusId.setText("待支付");
                    orderStatusId.setTextColor(Color.BLUE);
                    break;
                case 4:
                    orderStatusId.setText("已支付");
                    orderStatusId.setTextColor(Color.GREEN);
                    break;
                case 5:
                    orderStatusId.setText("订单异常");
                    orderStatusId.setTextColor(Color.RED);
                    break;
                // Unknown codes clear the text but keep whatever color the recycled row last had.
                default:
                    orderStatusId.setText("");
            }

        }

        @Override
        public void initView(View convertView, int position, ViewGroup parent) {
            // bean is final so the click listener below captures this row's item; the listener is
            // set on every bind, replacing the one a recycled row carried.
            final OrderListPOJO.ordersJson bean = getItem(position);
            ImageView orderIconId = (ImageView) getView(convertView, R.id.order_icon_id);
            TextView orderTitleId = (TextView) getView(convertView, R.id.order_title_id);
            TextView orderTimeId = (TextView) getView(convertView, R.id.order_time_id);
            TextView orderNumId = (TextView) getView(convertView, R.id.order_num_id);
            TextView orderStatusId = (TextView) getView(convertView, R.id.order_status_id);
            LinearLayout orderHomeLayout = (LinearLayout) getView(convertView, R.id.order_home_layout);
            updateAdapterView(bean, orderIconId, orderTitleId, orderTimeId, orderNumId, orderStatusId);
            orderHomeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 1 opens OrderDetailActivity with the whole item as the ordersJson
                    // extra; type 2 opens WebviewActivity only when it has a datebaoOrderUrl;
                    // other types ignore the click.
                    int sourceType = bean.getOrderType();
                    switch (sourceType) {
                        case 1:
                            Intent intent = new Intent(MyOrderActivity.this, OrderDetailActivity.class);
                            intent.putExtra("ordersJson", bean);
                            startActivity(intent);
                            break;
                        case 2:
                            if (!TextUtils.isEmpty(bean.getDatebaoOrderUrl())) {
                                Intent intentBuy = new Intent(MyOrderActivity.this, WebviewActivity.class);
                                intentBuy.putExtra("datebaoOrderUrl", bean.getDatebaoOrderUrl());
                                startActivity(intentBuy);
                            }
                            break;
                    }

                }
            });
        }
    }
}
