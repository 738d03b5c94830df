/*
 * Shows one gift-redemption record that the launching Intent passes under the key "ordersJson".
 * onCreate sets the layout and title, then runs initView to bind the widgets and initData to fill
 * them from the record. The record's status picks the status line's text and colour, and a voucher
 * type of 2 hides the coin row. Each time the page comes to the front, onResume writes a page-view
 * log entry.
 */
package com.ixrelor.area_patient.area_home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkyslog.LogController;
import com.ixrelor.base.BaseSetMainContentViewActivity;
import com.ixrelor.util.DownLoadUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 兑换记录详情页面
 */
public class OrderDetailActivity extends BaseSetMainContentViewActivity {

    /**
     * 兑换记录
     */
    private OrderListPOJO.ordersJson order;

    /**
     * 查询订单秒时间戳转化为普通时间戳
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat DB_TIMESTAMP_Format = new SimpleDateFormat("yyyy-MM-dd HH:mm");


    private ImageView mIvGiftIcon;//兑换礼品的图标
    private TextView mTvOrderStatus;//兑换记录处于什么状态
    private TextView mTvGiftName;//兑换礼品的名称
    private TextView mTvGiftNo;//兑换礼品的个数
    private TextView mTvExchangeCoin;//用space换取的个数
    private TextView mTvExchangeTime;//兑换时间
    private TextView mTvReceiverName;//收货人姓名
    private TextView mTvReceiverMobile;//收货人电话
    private TextView mTvReceiverAddress;//收货人地址
    private TextView mTvExpressNum;//快递单号

    /**
     * This row holds the coin count. initData hides it when the voucher type is 2; for any other
     * type it keeps the visibility the layout gives it.
     */
    private View mLlExchangeCoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_order_detail);
        setTitle("兑换记录详情");

        // initView must run first, because initData writes into the view fields that initView
        // looks up. Swapped, those fields would still be null.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only on first creation, so returning from another screen
        // logs the page again.
        LogController.insertLog("page-change-record-detail");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 实例化控件
     */
    private void initView() {
        mIvGiftIcon = (ImageView) findViewById(R.id.iv_gift_icon);
        mTvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        mTvGiftName = (TextView) findViewById(R.id.tv_gift_name);
        mTvGiftNo = (TextView) findViewById(R.id.tv_gift_no);
        mTvExchangeCoin = (TextView) findViewById(R.id.tv_exchange_coin);
        mTvExchangeTime = (TextView) findViewById(R.id.tv_exchange_time);
        mTvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);
        mTvReceiverMobile = (TextView) findViewById(R.id.tv_receiver_mobile);
        mTvReceiverAddress = (TextView) findViewById(R.id.tv_receiver_address);
        mTvExpressNum = (TextView) findViewById(R.id.tv_express_num);
        mLlExchangeCoin = findViewById(R.id.ll_exchange_coin);
    }

    /**
     * 初始化数据 显示兑换记录详情
     */
    @SuppressLint("SimpleDateFormat")
    private void initData() {
        // Callers must put an ordersJson record under this key. Every line below reads from it
        // without a null check.
        order = (OrderListPOJO.ordersJson) getIntent().getSerializableExtra("ordersJson");
        // The pattern is day-only, so the hours and minutes of the creation time are not shown.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The picture is only requested when a path is present. Otherwise the icon keeps whatever
        // the layout gives it. An absolute http address is used as it is.
        if (!TextUtils.isEmpty(order.getGiftpicurl())) {
            // A path that starts with "http" (including "https") is kept unchanged. Any other
            // path, such as "/gift/a.png", gets the fixed image host prepended.
            String giftPicUrl = order.getGiftpicurl().startsWith("http") ? order.getGiftpicurl()
                    : "http://static-image.example" + order.getGiftpicurl();
            DownLoadUtil.downLoadPic(context, giftPicUrl, mIvGiftIcon, R.drawable.shizhishangpingtu);
        }
        mTvGiftName.setText(order.getGiftname() == null ? "" : order.getGiftname());
        // Appending "" turns the int into a String. setText(int) would treat the number as a
        // resource id and fail to find it.
        mTvGiftNo.setText(order.getGiftnum() + "");
        // createdtime holds seconds. Multiplying by 1000L widens to long first, so 1,700,000,000 s
        // becomes 1,700,000,000,000 ms without int overflow.
        mTvExchangeTime.setText(simpleDateFormat.format(new Date(
                order.getCreatedtime() * 1000L)));
        mTvReceiverName.setText(order.getReceivename() == null ? "" : order.getReceivename());
        mTvReceiverMobile.setText(order.getReceivemobile() == null ? "" : order.getReceivemobile());
        mTvReceiverAddress.setText(order.getReceiveaddres() == null ? "" : order.getReceiveaddres());
        // The voucher amount, not giftcoin, is shown as the coin figure. It is converted to a
        // String for the same reason as the gift count.
        mTvExchangeCoin.setText(order.getVoucher() + "");
        mTvExpressNum.setText(order.getExpressno() == null ? "" : order.getExpressno());
        // Status 0 shows the expected ship time in grey, and 1 shows shipped in gold. Every other
        // value, including 2 and any unexpected code, falls through to cancelled in grey.
        if (order.getStatus() == 0) {
            mTvOrderStatus.setText("预计发货时间：" + order.getOrderDeliverytime() + "前");
            // The colours are taken from the R classes of two other modules, not from this app's
            // own resources.
            mTvOrderStatus.setTextColor(context.getResources().getColor(com.welletix.imappend.R.color.gray));
        } else if (order.getStatus() == 1) {
            mTvOrderStatus.setText("已发货");
            mTvOrderStatus.setTextColor(context.getResources().getColor(com.welletix.jkysim.R.color.text_golden));
        } else {
            mTvOrderStatus.setText("已取消");
            mTvOrderStatus.setTextColor(context.getResources().getColor(com.welletix.imappend.R.color.gray));
        }

        if (order.getVouchertype() == 2) {
            mLlExchangeCoin.setVisibility(View.GONE);
        }
    }
}
