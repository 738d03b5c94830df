/*
 * Shows one gift taken from intent extras, lets the user pick a quantity, collects the consignee's
 * name, mobile, region and street address, and submits the exchange order through HomeAPI.
 * initView binds the views and requests the province/city/district data. initData then reads the
 * extras, picks which gift to show, fills the gift views and requests addresses from AppAPI.
 * Replies all arrive in successResult and are told apart by URL or reply type: region data feeds
 * the AddressWheel and is cached, an OrderAddressPOJO prefills the form, and a successful submit
 * shows a toast and moves on to the exchange record list. The add and reduce buttons share count,
 * which is also the quantity sent with the order.
 */
package com.welletix.area_patient.area_home;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.action.OpenActionUtil;
import com.welletix.action.R;
import com.welletix.activity.home.HomeAPI;
import com.welletix.activity.main.MyOrderActivity;
import com.welletix.area_patient.AppAPI;
import com.welletix.bean.CheckIn_30;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.ViewUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.ixrelor.area_patient.area_home.OrderAddressPOJO;
import com.ixrelor.util.PatientConst;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

public class CommitOrderActivity extends BaseSetMainContentViewActivity implements
        View.OnClickListener, AddressWheel.AddressGotListener {

    private TextView mCommit;
    /**
     * Quantity chosen on screen, starting at 1; the add button raises it, the reduce button lowers
     * it but never below 1, and onClick sends it as the order's gift number.
     */
    private int count = 1;
    private FrameLayout mBtnAdd;
    private FrameLayout mBtnReduce;
    private TextView mTvCount;
    private TextView mTvCoin;
    private TextView mTvName;
    private TextView mTvContent;
    private ImageView mGiftPicture;
    private GiftListPOJO.giftJson giftJson;
    Toast toast;
    /**
     * Coins the user holds. In a normal exchange it caps the quantity so that giftCoin * count
     * never exceeds it.
     */
    private int balance;
    /**
     * Largest quantity allowed in an activity exchange; it falls back to 1 when the extra is
     * missing.
     */
    private int exchangeNum;
    /**
     * Coin price of one unit, copied from the shown gift; it stays 0 when no gift was passed.
     */
    private int giftCoin;
    private RelativeLayout mGiftNumber;
    private EditText edtConsigneename;
    private EditText edtConsigneeAddress;
    private EditText edtConsigneeMobile;
    private TextView mTvAddress;
    /**
     * Voucher type sent with the order: the "voucher" extra, default 1, and forced to 2 at submit
     * time for activity exchanges.
     */
    private int vouchertype = 1;
    private GiftListPOJO.giftJson activityGift;
    private GiftListPOJO.giftJson showGift;
    private String details;
    private TextView mTvPrice;
    private static final String FILENAME = "filename";
    private String name;
    private String mobile;
    private String address;
    private CheckIn_30 checkIn_30;
    private LinearLayout mLlDetails;
    private TextView mGiftTip;
    private RelativeLayout mRelDistrict;
    private List<AddressPOJO.data> data;
    private String continuouSignin;
    /**
     * True only when an activityGift extra was passed; it makes the add button check exchangeNum
     * instead of balance and forces voucher type 2.
     */
    private boolean isActivityExchange = false;
    private AddressWheel mAddressWheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens, so the
        // focused consignee field stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setMainContentView(cn.daltevik.wentang.R.layout.activity_commitorder);
        setTitle("礼品详情");
        // initView must run first because initData writes into the views that initView looks up.
        initView();
        initData();
    }

    private void initData() {
        checkIn_30 = (CheckIn_30) getIntent().getSerializableExtra("checkIn_30");
        if (checkIn_30 != null) {
            balance = checkIn_30.getAllCoin();
        }
        // The current balance is passed as the default, so a missing "balance" extra keeps the
        // checkIn_30 value; for example, allCoin 500 and no extra give 500.
        balance = getIntent().getIntExtra("balance", balance);
        vouchertype = getIntent().getIntExtra("voucher", 1);
        activityGift = (GiftListPOJO.giftJson) getIntent().getSerializableExtra("activityGift");
        int num=1;
        try {
            showGift = (GiftListPOJO.giftJson) getIntent().getSerializableExtra("showGift");
        } catch (Exception e) {
            e.printStackTrace();
        }
        giftJson = (GiftListPOJO.giftJson) getIntent().getSerializableExtra("giftJson");
        exchangeNum = getIntent().getIntExtra("exchangeNum", num);
        continuouSignin = getIntent().getStringExtra("continuouSignin");

        // Precedence is activityGift, then showGift, then the plain giftJson extra; if all three
        // are present, activityGift is shown and the activity rules apply.
        if (activityGift != null ) {
            isActivityExchange = true;
            giftJson = activityGift;
        }else  if (showGift != null ) {
            isActivityExchange = false;
            giftJson = showGift;
        }

        if (giftJson != null) {
            // The pattern forces two decimals and at least one integer digit, so 12.5 shows as
            // 12.50 and 0.5 as 0.50.
            DecimalFormat df = new DecimalFormat("######0.00");
            double price = giftJson.getMarketprice();
            mTvPrice.setText("参考价 ¥" + df.format(price));
            mTvCoin.setText(giftJson.getCoin() + "");
            mTvName.setText(giftJson.getName());
            mTvContent.setText("礼品简介:\n" + giftJson.getContent() + "\n\n发货时间:\n将在"+ giftJson.getDeliverytime()+"个工作日内发货（节假日顺延）");
            String picurl = giftJson.getPicurl();
            if (!TextUtils.isEmpty(picurl)) {
                OpenActionUtil.loadImage(this, "http://static-image.example" + picurl,
                        mGiftPicture, R.drawable.app_defalut_new);
            }
            giftCoin = giftJson.getCoin();
        }

        details = getIntent().getStringExtra("isdetails");
        try {
            // The "details" and "activitygift" modes turn the screen into a read-only view, while
            // "buyactivity" only hides the coin figure. When the isdetails extra is missing,
            // details is null, equals throws, and the catch leaves the screen in ordering mode.
            if (details.equals("details")) {
                // 礼品详情进入界面
                setTitle("礼品详情");
                // This works only because initView has already called setOnClickListener, which
                // makes the view clickable; if the order were reversed, the button would be
                // clickable again.
                mCommit.setClickable(false);
                mCommit.setTextColor(getResources().getColor(
                        com.welletix.jkysim.R.color.btn_enable));
                mCommit.setText("云币不足");
                mLlDetails.setVisibility(View.GONE);
                mGiftTip.setVisibility(View.GONE);

            } else if (details.equals("activitygift")) {
                //礼品详情进入界面
                setTitle("礼品详情");
                mCommit.setClickable(false);
                mCommit.setTextColor(getResources().getColor(com.welletix.jkysim.R.color.btn_enable));
                mCommit.setText("云币不足");
                mLlDetails.setVisibility(View.GONE);
                mGiftTip.setVisibility(View.GONE);
            } else if (details.equals("buyactivity")) {
                mTvCoin.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppAPI.getInstance().getAddress(this);
    }

    private void initView() {
        mCommit = (TextView) findViewById(cn.daltevik.wentang.R.id.bt_commit);
        mBtnAdd = (FrameLayout) findViewById(cn.daltevik.wentang.R.id.bt_add);
        mBtnReduce = (FrameLayout) findViewById(cn.daltevik.wentang.R.id.bt_reduce);
        mTvAddress = (TextView) findViewById(cn.daltevik.wentang.R.id.tv_address);
        mTvCount = (TextView) findViewById(com.welletix.jkysim.R.id.tv_count);
        mTvPrice = (TextView) findViewById(cn.daltevik.wentang.R.id.tv_price);
        // setFlags replaces every paint flag with strike-through plus anti-alias, so the reference
        // price is drawn crossed out.
        mTvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG);
        mTvCoin = (TextView) findViewById(cn.daltevik.wentang.R.id.tv_coin);
        mTvName = (TextView) findViewById(cn.daltevik.wentang.R.id.tv_name);
        mTvContent = (TextView) findViewById(cn.daltevik.wentang.R.id.tv_gift_desc);
        mGiftPicture = (ImageView) findViewById(cn.daltevik.wentang.R.id.iv_gift_picture);
        edtConsigneename = (EditText) findViewById(cn.daltevik.wentang.R.id.et_consigneename);
        edtConsigneeAddress = (EditText) findViewById(cn.daltevik.wentang.R.id.et_consigneeaddress);
        edtConsigneeMobile = (EditText) findViewById(cn.daltevik.wentang.R.id.et_consigneenumber);
        mGiftNumber = (RelativeLayout) findViewById(cn.daltevik.wentang.R.id.ll_gift_number);
        mLlDetails = (LinearLayout) findViewById(cn.daltevik.wentang.R.id.ll_gift_details);
        mGiftTip = (TextView) findViewById(cn.daltevik.wentang.R.id.tv_gift_tip);
        mRelDistrict = (RelativeLayout) findViewById(cn.daltevik.wentang.R.id.rel_district);
        // The wheel writes the chosen region into mTvAddress and reports it back through
        // OnMedicineGot.
        mAddressWheel = new AddressWheel(this,mTvAddress);
        mAddressWheel.setOnAddressGotListener(this);

        mCommit.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
        mBtnReduce.setOnClickListener(this);
        mRelDistrict.setOnClickListener(this);

        // The reply with the region data is handled in successResult and loaded into
        // mAddressWheel.
        HomeAPI.getInstance().getproCityDistAddress(this);
    }

    @Override
    public void OnMedicineGot(String addressStr) {
        // This region text is what checkInput validates and what the order sends as r_procity.
        mTvAddress.setText(addressStr);
    }

    /**
     * Checks run in a fixed order (name, mobile, region, street) and stop at the first empty one
     * with a tip. Because of trim, whitespace-only input counts as empty. Along the way it stores
     * name and mobile, and on success the combined address, which onClick then sends.
     */
    private boolean checkInput() {
        String userName = edtConsigneename.getText().toString().trim();
        name = userName;
        if (userName == null || userName.equals("") || userName.isEmpty()) {
            showTaskTip("请填写收件人姓名");
            return false;
        }
        String phoneInput = edtConsigneeMobile.getText().toString().trim();
        mobile = phoneInput;
        if (phoneInput == null || phoneInput.equals("") || phoneInput.isEmpty()) {
            showTaskTip("请填写收货人手机号码");
            return false;
        }
        String addressInput = mTvAddress.getText().toString().trim();
        if (TextUtils.isEmpty(addressInput)) {
            showTaskTip("请填写收货人所在地区");
            return false;
        }
        String addressDetail = edtConsigneeAddress.getText().toString().trim();
        if (addressDetail == null || TextUtils.isEmpty(addressDetail)) {
            showTaskTip("请填写收货人详细地址");
            return false;
        }
        // Region and street are joined with no separator, so "A B C" and "No.1" become "A B
        // CNo.1".
        address = addressInput + addressDetail;
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mCommit) {
            if(!ViewUtil.singleClick()){
                return;
            }
            // This is set before the order is built, so every activity exchange goes out with
            // voucher type 2 whatever extra was passed.
            if (isActivityExchange)
                vouchertype = 2;

            if (checkInput()) {
                // successResult hides this dialog on any reply it receives.
                showLoadDialog();
                OrderListPOJO.ordersJson ordersJson = new OrderListPOJO.ordersJson();
                ordersJson.setGiftid(giftJson.getId());
                ordersJson.setGiftnum(count);
                ordersJson.setVouchertype(vouchertype);
                ordersJson.setReceivename(name);
                ordersJson.setReceiveaddres(address);
                ordersJson.setReceivemobile(mobile);

                // Region and street are also sent separately, untrimmed, alongside the combined
                // receive address.
                ordersJson.setR_procity(mTvAddress.getText().toString());
                ordersJson.setConsigneeAddress(edtConsigneeAddress.getText().toString());


                HomeAPI.getInstance().ordersSubmit(this, ordersJson);

            }

        } else if (v == mBtnAdd) {
            if (isActivityExchange) {
                // The pre-increment tests the new value and steps back when it is rejected. With
                // exchangeNum 2 and count 2, the test sees 3, the tip shows, and count returns to
                // 2.
                if (++count <= exchangeNum) {
                    mTvCoin.setText((giftCoin * count) + "");
                    mTvCount.setText(count + "");
                } else {
                    showTaskTip("您累计签到" + continuouSignin + "天,最多可兑换" + exchangeNum + "份礼品");
                    --count;
                }
                // In activity mode the reference price is hidden once the add button has been
                // tapped.
                mTvPrice.setVisibility(View.GONE);
            } else {
                // With balance 100, giftCoin 30 and count 3, the test sees 30 * 4 = 120 > 100, so
                // the warning toast shows and count returns to 3.
                if (balance >= giftCoin * (++count)) {
                    mTvCoin.setText((giftCoin * count) + "");
                    mTvCount.setText(count + "");
                } else {
                    showExchangeSuccessToast("云币余额不足", cn.daltevik.wentang.R.drawable.icon_atttention);
                    --count;
                }
            }
        } else if (v == mBtnReduce) {
            if (count > 1) {
                count -= 1;
                if (count > 0) {
                    // The new total subtracts one unit from the shown coin text instead of
                    // recomputing it: "90" with giftCoin 30 becomes "60". Text that does not parse
                    // is treated as 0.
                    String charCoin = mTvCoin.getText().toString();
                    int coin = 0;
                    try {
                        coin = Integer.valueOf(charCoin);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    mTvCoin.setText((coin - giftCoin) + "");
                    mTvCount.setText(count + "");
                }
            }
        }else if(v == mRelDistrict){
            mAddressWheel.show(mRelDistrict);
            // The wheel is seeded with the current region text after it is shown.
            mAddressWheel.setDefaultData(mTvAddress.getText().toString());
        }
    }


    @Override
    protected void onDestroy() {
        // Cancelling the shared toast hides any warning still on screen when the screen closes;
        // the submit-success path clears the field first, so its toast is kept.
        super.onDestroy();
        // 移除提示
        if (toast != null)
            toast.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen logs a page view tagged with the shown gift's id.
        LogController.insertLog("page-submit-" + giftJson.getId());
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * 兑换成功提示
     */
    void showExchangeSuccessToast(String finishMsg, int resID) {
        // One Toast object is reused across calls; each call inflates a fresh layout with the
        // given icon and message, shown centred for a short time.
        if (toast == null)
            toast = new Toast(getApplicationContext());
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View layoutroot = inflater.inflate(cn.daltevik.wentang.R.layout.gift_exchange_success_toast, null); // 获取自定义布局
        layoutroot.findViewById(cn.daltevik.wentang.R.id.ex_toast_icon).setBackgroundResource(resID);
        TextView m_label = (TextView) layoutroot.findViewById(cn.daltevik.wentang.R.id.ex_toast_tv);
        m_label.setText(finishMsg);
        toast.setGravity(Gravity.CENTER, 0, 0); // Toast 的位置设置
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layoutroot); // 设置Toast 的view对象
        toast.show();
    }

    public void showSuccessDialog() {
        // The dialog is shown before its content is replaced, because AlertDialog installs its own
        // layout when it is first shown, which would override content set earlier.
        final AlertDialog myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.getWindow().setContentView(cn.daltevik.wentang.R.layout.dialog_successful);
        TextView mTvContentDetail = (TextView) myDialog.getWindow().findViewById(
                cn.daltevik.wentang.R.id.tv_content_detail);

            mTvContentDetail.setText("我们将在" + giftJson.getDeliverytime() + "个工作日内寄出礼品（节假日顺延）");


        // Confirming opens MyOrderActivity and closes this screen; cancelling only closes it.
        myDialog.getWindow().findViewById(cn.daltevik.wentang.R.id.tv_login_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(CommitOrderActivity.this, MyOrderActivity.class);
                startActivity(intent);
                finish();
            }
        });
        myDialog.getWindow().findViewById(cn.daltevik.wentang.R.id.tv_login_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void successResult(Serializable serializable, String url, int result, int Error) {
        super.successResult(serializable, url, result, Error);

        // The loading dialog is hidden for every reply, including the region and saved-address
        // replies.
        hideLoadDialog();
        if ("api/orders/1.0/store_ordersSubmit".equals(url)) {
            CommitOrderPOJO commitOrderPOJO = (CommitOrderPOJO) serializable;
            // On an unsuccessful submit nothing more happens, so the user stays on the screen with
            // the form intact.
            if (commitOrderPOJO.isResultSuccess()) {
                showExchangeSuccessToast("兑换成功", R.drawable.bluetooth_success_icon);
                // The confirmation should outlive this screen, so onDestroy must not cancel it.
                toast = null;
                Intent intent = new Intent(this, ExchangeRecordListActivity.class);
                startActivity(intent);
                finish();

            }

        } else if (serializable instanceof AddressPOJO) {
            AddressPOJO addressPOJO=(AddressPOJO) serializable;
            // Without a region map nothing is cached and the wheel gets no data.
            if(addressPOJO.getProCityDistAddressMap()==null){
                return;
            }
            data = addressPOJO.getProCityDistAddressMap().getData();
            mAddressWheel.setData(data);
            // The whole reply is serialised with Gson and stored under PatientConst.ADDRESS
            // through OpenActionUtil.put.
            String result1 =  GsonUtil.getCommonGson().toJson(serializable);
            OpenActionUtil.put(PatientConst.ADDRESS,result1);
        }else if(serializable instanceof OrderAddressPOJO){
            Log.d("OrderAddress"," "+serializable);
            OrderAddressPOJO orderAddressPOJO = (OrderAddressPOJO)serializable;
            List<OrderAddressPOJO.AddressListEntity> addressList = orderAddressPOJO.getAddressList();
            if(addressList==null||addressList.size()==0){
                return;
            }
            //先寻找默认地址
            OrderAddressPOJO.AddressListEntity addressListEntity = null;
            // The loop does not break, so if several entries carry the default flag, the last one
            // wins; flags 1, 0, 1 select the third entry.
            for(int i=0;i<addressList.size();i++){
                if(addressList.get(i).getDefaultFlag()==1){
                    addressListEntity = addressList.get(i);
                }
            }
            //没有找到默认地址就使用第一个
            if(addressListEntity==null){
                addressListEntity = addressList.get(0);
            }
            // Concatenating with "" turns each value into text before it is set.
            edtConsigneename.setText(""+addressListEntity.getName());
            edtConsigneeMobile.setText(""+addressListEntity.getMobile());
            // The region is rebuilt as province, city and region separated by single spaces.
            mTvAddress.setText(addressListEntity.getProvince()+" "+addressListEntity.getCity()+" "+addressListEntity.getRegion());
            edtConsigneeAddress.setText(addressListEntity.getAddress());
        }
    }
}
