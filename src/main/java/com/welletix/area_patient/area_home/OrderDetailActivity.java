/*
 * Shows one coin-exchange order on a detail screen. onCreate sets the layout and title, initView
 * binds each view to a field, and initData reads the order from the launching Intent and fills
 * those views, so initView must run before initData. initData fills in the picture, name,
 * quantity, time, receiver details, coin cost and order number, then picks the status styling from
 * the order status and hides the coin row for one voucher type. onResume records a page-visit log
 * entry each time the screen comes to the front.
 */
package com.welletix.area_patient.area_home;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.action.R;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.ixrelor.util.DownLoadUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderDetailActivity extends BaseSetMainContentViewActivity {

    private ImageView mIvGiftIcon;
    private TextView mTvOrderStatus;
    private TextView mGiftStatus;
    private TextView mTvGiftName;
    private TextView mTvGiftNo;
    private TextView mTvExchangeCoin;
    private TextView mTvExchangeTime;
    private TextView mReceiverExpress;
    private TextView mTvReceiverName;
    private TextView mTvReceiverMobile;
    private TextView mTvReceiverAddress;
    private TextView mTvOrderNum;
    private FrameLayout mLlExchangeCoin;
    private TextView mGiftPrice;
    private TextView mGiftReferencePrice;
    /**
     * Assigned once in initData from the Intent extra, and no other method reads it.
     */
    private MallCoinOrderData.OrdersJson order;
    private FrameLayout mReceiverExpressFl;

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat DB_TIMESTAMP_Format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");

    @SuppressLint("SimpleDateFormat")
    private void initData() {
        // The caller must put an OrdersJson under the "ordersJson" key (the order list, MyOrderActivity, puts
        // its OrderListPOJO.ordersJson, which carries the same fields). Every later line dereferences order
        // without a null check.
        java.io.Serializable extra = getIntent().getSerializableExtra("ordersJson");
        // An extra of the target type is used directly. Any other Serializable is written to JSON
        // with the shared Gson and read back as OrdersJson. Values carry over only where the JSON
        // key names match the target's field names, and unmatched keys are dropped.
        order = extra instanceof MallCoinOrderData.OrdersJson ? (MallCoinOrderData.OrdersJson) extra : GsonUtil.getCommonGson()
                .fromJson(GsonUtil.getCommonGson().toJson(extra), MallCoinOrderData.OrdersJson.class);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A null or empty path skips the download and leaves the view as laid out. An absolute
        // http address is used as it is; any other path is appended directly to the host prefix.
        if (!TextUtils.isEmpty(order.getGiftpicurl())) {
            // The prefix test also accepts https addresses, since it only checks the start of the
            // string.
            String giftPicUrl = order.getGiftpicurl().startsWith("http") ? order.getGiftpicurl()
                    : "http://static-image.example" + order.getGiftpicurl();
            DownLoadUtil.downLoadPic(context, giftPicUrl, mIvGiftIcon, R.drawable.app_defalut_new);
        }
        String giftname = "";
        if (null != order.getGiftname()) {
            giftname = order.getGiftname();
        }
        mTvGiftName.setText(giftname);
        // Shows the quantity with an x prefix, so a giftnum of 3 reads x3.
        mTvGiftNo.setText("x" + order.getGiftnum());
        // createdtime holds seconds since the epoch. The long literal 1000l makes the product a
        // long, so 1700000000 seconds becomes 1700000000000 ms without int overflow. sdf formats
        // it to the second in the device's default time zone.
        mTvExchangeTime.setText(sdf.format(new Date(order.getCreatedtime() * 1000l)));
        String receiverName = "";
        if (null != order.getReceivename()) {
            receiverName = order.getReceivename();
        }
        mTvReceiverName.setText(receiverName);
        String receiverMobile = "";
        if (null != order.getReceivemobile()) {
            receiverMobile = order.getReceivemobile();
        }
        mTvReceiverMobile.setText(receiverMobile);
        String receiverAddress = "";
        if (null != order.getReceiveaddres()) {
            receiverAddress = order.getReceiveaddres();
        }
        mTvReceiverAddress.setText(receiverAddress);
        mTvExchangeCoin.setText(order.getVoucher() + "云币");
        String orderNum = "";
        if (null != order.getOrderno()) {
            orderNum = order.getOrderno();
        }
        mTvOrderNum.setText(orderNum);
        // The express row starts hidden, and only the shipped branch below shows it again.
        mReceiverExpressFl.setVisibility(View.GONE);
        // Status 0 means awaiting shipment and shows the delivery deadline followed by a "ship
        // before" suffix. Status 1 means shipped and shows the express number. Every other value,
        // negatives included, falls to the cancelled styling.
        if (order.getStatus() == 0) {
            mTvOrderStatus.setVisibility(View.VISIBLE);
            mTvOrderStatus.setText(order.getOrderDeliverytime() + "前发货");
            mGiftStatus.setBackgroundResource(cn.daltevik.wentang.R.drawable.wait_send);
            mGiftStatus.setText("待发货");
        } else if (order.getStatus() == 1) {
            mTvOrderStatus.setVisibility(View.GONE);
            mReceiverExpressFl.setVisibility(View.VISIBLE);
            String expressno = "";
            if (null != order.getExpressno()) {
                expressno = order.getExpressno();
            }
            mReceiverExpress.setText(expressno);
            mGiftStatus.setBackgroundResource(cn.daltevik.wentang.R.drawable.had_send);
            mGiftStatus.setText("已发货");
        } else {
            mTvOrderStatus.setVisibility(View.GONE);
            mGiftStatus.setBackgroundResource(cn.daltevik.wentang.R.drawable.send_cancel);
            mGiftStatus.setText("已取消");
        }
        // Only vouchertype 2 hides the exchange-coin row; any other value leaves it as the layout
        // sets it.
        if (order.getVouchertype() == 2) {
            mLlExchangeCoin.setVisibility(View.GONE);
        }
        mGiftPrice.setText(order.getGiftcoin() + "云币");
        mGiftReferencePrice.setText("参考价 ¥" + order.getMarketprice());
        // setFlags replaces every paint flag with these two rather than adding to them, so the
        // reference price is drawn struck through and anti-aliased.
        mGiftReferencePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Each lookup needs the layout set by setMainContentView first. Otherwise findViewById returns
     * null and the first setText in initData throws.
     */
    private void initView() {
        mIvGiftIcon = (ImageView) findViewById(cn.daltevik.wentang.R.id.iv_gift_icon);
        mTvOrderStatus = (TextView) findViewById(cn.daltevik.wentang.R.id.tv_order_status);
        mGiftStatus = (TextView) findViewById(cn.daltevik.wentang.R.id.iv_gift_status);
        mTvGiftName = (TextView) findViewById(cn.daltevik.wentang.R.id.tv_gift_name);
        mTvGiftNo = (TextView) findViewById(cn.daltevik.wentang.R.id.tv_gift_no);
        mTvExchangeCoin = (TextView) findViewById(cn.daltevik.wentang.R.id.tv_exchange_coin);
        mTvExchangeTime = (TextView) findViewById(cn.daltevik.wentang.R.id.tv_exchange_time);
        mTvReceiverName = (TextView) findViewById(cn.daltevik.wentang.R.id.tv_receiver_name);
        mTvReceiverMobile = (TextView) findViewById(cn.daltevik.wentang.R.id.tv_receiver_mobile);
        mTvReceiverAddress = (TextView) findViewById(cn.daltevik.wentang.R.id.tv_receiver_address);
        mTvOrderNum = (TextView) findViewById(cn.daltevik.wentang.R.id.tv_order_num);
        mLlExchangeCoin = (FrameLayout) findViewById(cn.daltevik.wentang.R.id.ll_exchange_coin);
        mGiftPrice = (TextView) findViewById(cn.daltevik.wentang.R.id.tv_order_price);
        mGiftReferencePrice = (TextView) findViewById(cn.daltevik.wentang.R.id.tv_order_reference_price);
        mReceiverExpress = (TextView) findViewById(cn.daltevik.wentang.R.id.tv_receiver_express);
        mReceiverExpressFl = (FrameLayout) findViewById(cn.daltevik.wentang.R.id.receiver_express_fl);
    }

    /**
     * The order of these steps is required: layout, title, view binding, then data filling,
     * because initData writes into the views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(cn.daltevik.wentang.R.layout.activity_order_detail);
        setTitle("兑换详情");
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen from another one logs the visit again.
        LogController.insertLog("page-change-record-detail");

    }

}
