/*
 * Shows the user's coin balance and two recommended gift items, and routes taps to the gift
 * exchange, coin detail, item detail, rules and exchange-record screens. onCreate sets the layout
 * and calls initView, which binds views and requests the mall item points once. Every onResume
 * requests the coin bill, so the balance is refreshed on each return. successResult dispatches on
 * apiPath. The bill result writes the balance and only then enables the detail row's click. The
 * mall result replaces the static giftJsonList and fills both item slots, whose ids the item taps
 * later read.
 */
package com.ixrelor.area_patient.area_mine;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.action.OpenActionUtil;
import com.welletix.activity.home.HomeAPI;
import com.welletix.area_patient.area_home.ExchangeRecordListActivity;
import com.welletix.area_patient.area_home.GiftExchangeActivity;
import com.welletix.area_patient.area_home.MallGiftPointResult;
import com.welletix.area_patient.area_mine.CoinRuleActivity;
import com.welletix.area_patient.area_mine.MineAPI;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.model.MyCoinPOJO;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.ixrelor.App;
import com.lanvavio.bll.activity.ShopActivityNew;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的糖果界面
 */
public class MySugarCoinActivity extends BaseSetMainContentViewActivity{

    private TextView tvMoney;
    private ImageView recommendImg1 ;
    private ImageView recommendImg2;

    private TextView price1;
    private TextView price2;

    private LinearLayout sugaCoinDetail;
    /**
     * Never assigned in this class, so getMallItemPoints is always called with 0.
     */
    private int pageNo;
    private TextView introduce1;
    private TextView introduce2;
    private TextView referencePrice1;
    private TextView referencePrice2;

    /**
     * Static, so it is shared by every instance of this screen; it is replaced wholesale by each
     * mall result and read by the two item click cases.
     */
    static List<MallGiftPointResult.MallGiftPointData> giftJsonList = new ArrayList<>();

    private LinearLayout tagLl;// 第一个商品的标签列表
    private LinearLayout tagLl2;// 第二个商品的标签列表

    /**
     * Pixel budget for one item's tag row, set in initView before any result can arrive; a tag
     * that would push the running width past it is dropped along with all later tags.
     */
    public static int tagWidthMax = 0;// 标签的总宽度(第一个和第二个商品最大的宽度)
    public static int tagMargin = DeviceUtil.dp2px(4);// 标签的左右间距
    public static int tagPaddingLR = DeviceUtil.dp2px(3);// 标签的左右padding
    public static int tagPaddingTB = DeviceUtil.dp2px(1);// 标签的上下padding
    /**
     * Used in dip units; it is applied before measuring so measured tag widths match the drawn
     * size.
     */
    public static int tagTextSize = 13;

    private void initView(){
        // Half the screen width minus 1dp, then minus 18dp per item; e.g. a 1080px screen where
        // dp2px(1) is 3 gives (1080-3)/2 = 538 by integer division, minus 54 = 484.
        tagWidthMax = (getResources().getDisplayMetrics().widthPixels-DeviceUtil.dp2px(1))/2-DeviceUtil.dp2px(18);

        // The title bar's right image opens the coin rules screen.
        getRightImageView(R.drawable.coin_btn_what).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySugarCoinActivity.this, CoinRuleActivity.class);
                startActivity(intent);
            }
        });
        tagLl = (LinearLayout) findViewById(R.id.tagLl);
        tagLl2 = (LinearLayout) findViewById(R.id.tagLl2);


        findViewById(R.id.my_sugar_coin_recommendRl1).setOnClickListener(this);
        findViewById(R.id.my_sugar_coin_recommendRl2).setOnClickListener(this);
        findViewById(R.id.exchange_record).setOnClickListener(this);

        sugaCoinDetail = (LinearLayout)findViewById(R.id.sugar_coin_detail);
        findViewById(R.id.sugar_mall_entranceRl).setOnClickListener(this);
        findViewById(R.id.sugar_mall_entranceTv).setOnClickListener(this);

        referencePrice1 = (TextView) findViewById(R.id.my_sugar_coin_reference_price1);
        // Sets the strike-through and anti-alias flags on the reference prices, replacing any
        // flags the paint already had.
        referencePrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        referencePrice2 = (TextView) findViewById(R.id.my_sugar_coin_reference_price2);
        referencePrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        recommendImg1 = (ImageView)findViewById(R.id.my_sugar_coin_recommend1);
        recommendImg2 = (ImageView)findViewById(R.id.my_sugar_coin_recommend2);

        introduce1 = (TextView)findViewById(R.id.my_sugar_coin_introduce1);
        introduce2 = (TextView)findViewById(R.id.my_sugar_coin_introduce2);
        price1 = (TextView)findViewById(R.id.my_sugar_coin_price1);
        price2 = (TextView)findViewById(R.id.my_sugar_coin_price2);

        tvMoney = (TextView)findViewById(R.id.tv_money);
        // Runs once per creation, unlike the balance request in onResume.
        HomeAPI.getInstance().getMallItemPoints(this,pageNo);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            Intent intent=new Intent();
            switch (v.getId()){
                case R.id.sugar_mall_entranceRl:
                case R.id.sugar_mall_entranceTv:
                    intent.setClass(MySugarCoinActivity.this, GiftExchangeActivity.class);
                    // Passes the shown balance as an int; before the balance arrives the text may
                    // not parse, and the NumberFormatException is caught below, so the gift screen
                    // does not open.
                    intent.putExtra("balance",Integer.parseInt(tvMoney.getText().toString()));
                    startActivity(intent);
                    break;
                // Only reachable after a successful bill result, since the listener is attached in
                // successResult; the balance is passed as the displayed string.
                case R.id.sugar_coin_detail:// 我的糖果内容
                    String myCoin = tvMoney.getText().toString();
                    intent.setClass(MySugarCoinActivity.this,SugarCoinDetailActivity.class);
                    intent.putExtra("myCoin",myCoin);
                    startActivity(intent);
                    break;
                case R.id.my_sugar_coin_recommendRl1:// 跳转到商品详情界面
                    // Each item tap needs its index present and non-null in giftJsonList, so taps
                    // before the mall result do nothing; the id is appended to the shop page
                    // route.
                    if (giftJsonList!=null&&giftJsonList.size()>0&&giftJsonList.get(0)!=null){
                        intent.setClass(MySugarCoinActivity.this,ShopActivityNew.class);
                        intent.putExtra(LanvavioActionHandler.PageToUrl,"hybird://shop/index.html#!/coin_item_detail/"+giftJsonList.get(0).getId());
                        startActivity(intent);
                    }
                    break;
                case R.id.my_sugar_coin_recommendRl2://跳转到商品详情界面
                    if (giftJsonList!=null&&giftJsonList.size()>1&&giftJsonList.get(1)!=null){
                        intent.setClass(MySugarCoinActivity.this,ShopActivityNew.class);
                        intent.putExtra(LanvavioActionHandler.PageToUrl,"hybird://shop/index.html#!/coin_item_detail/"+giftJsonList.get(1).getId());
                        startActivity(intent);
                    }
                    break;
                case R.id.exchange_record://跳转到兑换记录界面
                    intent.setClass(MySugarCoinActivity.this,ExchangeRecordListActivity.class);
                    startActivity(intent);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.my_sugar_b));
        setMainContentView(R.layout.activity_my_sugar_coin);
        initView();
    }

    @Override
    protected void onResume() {
        LogController.insertLog("page-mycoin");
        // Requests the coin bill on every resume with null and 10 as arguments; its result arrives
        // under the mycoin_bill_20 path.
        MineAPI.getInstance().getCoinBills(MySugarCoinActivity.this,null,10);
        super.onResume();
    }

    @Override
    public void successResult(Serializable success, String apiPath, int domain, int method) {
        super.successResult(success, apiPath, domain, method);
        // Dispatch is by exact apiPath string; any other path falls through with no effect.
        if (apiPath.equals("api/myinfo/1.0/mycoin_bill_20")) {// 我的糖果
            if (success instanceof MyCoinPOJO) {
                MyCoinPOJO myCoinPOJO = (MyCoinPOJO) success;
                if (myCoinPOJO.isResultSuccess()) {
                    tvMoney.setText(myCoinPOJO.getBalance() + "");
                    // The detail row becomes clickable only after a successful balance, so it can
                    // never open with an unset balance.
                    sugaCoinDetail.setOnClickListener(this);
                }
            }
        } else if (apiPath.equals("api/mall/1.0/mall_item_points")) {// 推荐兑换的商品列表
            MallGiftPointResult result = (MallGiftPointResult) success;
            if (result != null && result.getData() != null) {
                // Holds the whole result list, but only indexes 0 and 1 are shown and clickable.
                giftJsonList = result.getData();
                // 第一个推荐的商品
                if (giftJsonList.size() > 0) {
                    MallGiftPointResult.MallGiftPointData data = giftJsonList.get(0);
                    if (data != null) {
                        int tagW = 0;// 标签的总宽度
                        // Each non-empty label becomes a padded TextView; width is summed as text
                        // width plus both paddings, and from index 1 on also both margins. E.g.
                        // with padding 9px and margin 12px, labels 60px and 80px wide give 78,
                        // then 78+80+18+24 = 200.
                        for (int i = 0; i < data.getLabels().size(); i++) {
                            if (TextUtils.isEmpty(data.getLabels().get(i))) continue;
                            TextView text = new TextView(this);
                            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tagTextSize);
                            LinearLayout.LayoutParams paramsTag;
                            // The margin choice is keyed on the list index i, not on how many tags
                            // were actually added, since empty labels are skipped by continue.
                            if (i > 0) {// 不是第一个标签(所有的标签的第一个)
                                tagW += (text.getPaint().measureText(data.getLabels().get(i)) + tagPaddingLR * 2 + tagMargin * 2);
                                paramsTag = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                paramsTag.setMargins(tagMargin, 0, tagMargin, 0);
                            } else {// 是第一个标签
                                tagW += (text.getPaint().measureText(data.getLabels().get(i)) + tagPaddingLR * 2);
                                paramsTag = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                paramsTag.setMargins(0, 0, 0, 0);
                            }
                            // The check runs after adding the current label's width, so the label
                            // that overflows is not added and the loop stops.
                            if (tagW > tagWidthMax) break;
                            text.setPadding(tagPaddingLR, tagPaddingTB, tagPaddingLR, tagPaddingTB);
                            text.setText(data.getLabels().get(i));// 显示出标签的内容
                            text.setTextColor(getResources().getColor(com.welletix.jkysim.R.color.tag_text_color));
                            text.setBackground(getResources().getDrawable(R.drawable.sugar_coin_shape_bg));
                            text.setLayoutParams(paramsTag);
                            tagLl.addView(text);
                        }
                        introduce1.setText(data.getName());
                        introduce1.getPaint().measureText("1231");
                        // origPrice is divided by 100 before formatting, e.g. 1999 becomes 19.99
                        // before App.decimalFormat formats it, then gets the ¥ prefix; realPrice
                        // is shown as the raw number.
                        referencePrice1.setText("¥" + App.decimalFormat.format(data.getOrigPrice() / 100.0F));
                        price1.setText(data.getRealPrice() + "");
                        // Loads the item image into the first slot, with app_defalut_new passed as
                        // the fallback drawable.
                        OpenActionUtil.loadImage(this, data.getMainImg(), recommendImg1, com.welletix.action.R.drawable.app_defalut_new);
                    }
                }
                // 第二个推荐商品
                if (giftJsonList.size() > 1) {
                    MallGiftPointResult.MallGiftPointData data = giftJsonList.get(1);
                    if (data != null) {
                        int tagW = 0;// 标签的总宽度
                        // Same tag fitting as the first item, against the same tagWidthMax, but
                        // added to tagLl2.
                        for (int i = 0; i < data.getLabels().size(); i++) {
                            if (TextUtils.isEmpty(data.getLabels().get(i))) continue;
                            TextView text = new TextView(this);
                            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tagTextSize);
                            LinearLayout.LayoutParams paramsTag;
                            if (i > 0) {// 不是第一个标签(所有的标签的第一个)
                                tagW += (text.getPaint().measureText(data.getLabels().get(i)) + tagPaddingLR * 2 + tagMargin * 2);
                                paramsTag = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                paramsTag.setMargins(tagMargin, 0, tagMargin, 0);
                            } else {// 是第一个标签
                                tagW += (text.getPaint().measureText(data.getLabels().get(i)) + tagPaddingLR * 2);
                                paramsTag = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                paramsTag.setMargins(0, 0, 0, 0);
                            }
                            if (tagW > tagWidthMax) break;
                            text.setPadding(tagPaddingLR, tagPaddingTB, tagPaddingLR, tagPaddingTB);
                            text.setText(data.getLabels().get(i));// 显示出标签的内容
                            text.setTextColor(getResources().getColor(com.welletix.jkysim.R.color.tag_text_color));
                            text.setBackground(getResources().getDrawable(R.drawable.sugar_coin_shape_bg));
                            text.setLayoutParams(paramsTag);
                            tagLl2.addView(text);
                        }
                        introduce2.setText(data.getName());
                        referencePrice2.setText("¥" + App.decimalFormat.format(data.getOrigPrice() / 100.0F));
                        price2.setText(data.getRealPrice() + "");
                        OpenActionUtil.loadImage(this, data.getMainImg(), recommendImg2, com.welletix.action.R.drawable.app_defalut_new);
                    }
                }
            }
        }
    }
}
