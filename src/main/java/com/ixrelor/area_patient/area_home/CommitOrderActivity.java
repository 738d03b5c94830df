/*
 * Shows a gift and, unless it is opened in a detail-only mode, lets the user set a quantity, enter
 * a recipient and submit an exchange order. onCreate lays out the screen, builds the address wheel
 * and requests the province-city-district list, whose reply in onResponse fills the wheel; wheel
 * scrolls write the region text through OnMedicineGot. The gift comes from the intent, with an
 * activity gift first, then a show gift, then giftJson. Submit validates the fields, sends the
 * order and caches it, onResume refills the form from that cache, and a success reply opens a
 * dialog leading to the order list.
 */
package com.ixrelor.area_patient.area_home;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.home.HomeAPI;
import com.welletix.activity.main.MyOrderActivity;
import com.welletix.bean.CheckIn_30;
import com.welletix.jkysbase.Constant;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.ixrelor.area_patient.area_service.ServiceActivity;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.base.BaseSetMainContentViewActivity;
import com.ixrelor.database.CasheDBService;
import com.ixrelor.util.DownLoadUtil;

import java.text.DecimalFormat;
import java.util.List;

public class CommitOrderActivity extends BaseSetMainContentViewActivity implements View.OnClickListener, AddressWheel.AddressGotListener {

    private static final String FILENAME = "filename";
    private Button mCommit;
    private Button mBtnAdd;
    private Button mBtnReduce;
    private TextView mTvAddress;
    private TextView mTvCount;
    private TextView mTvPrice;
    private TextView mTvCoin;
    private TextView mTvService;
    private TextView mTvName;
    private TextView mTvContent;
    private ImageView mGiftPicture;
    private View V1, V2;
    private LinearLayout mLlDetails;
    private AddressWheel mAddressWheel;
    /**
     * Quantity shown in mTvCount, kept at 1 or more and at most exchangeNum in activity mode or
     * what balance covers otherwise.
     */
    private int count = 1;
    private int balance;//用户账户余额
    private CheckIn_30 checkIn_30;
    private String name;
    private ImageView mJinbilogo;
    private String address;
    private String mobile;
    private String details;


    private List<AddressPOJO.data> data;// 省市区地址
    private RelativeLayout mRelDistrict, mRelQuestion;
    private LinearLayout mGiftNumber, mLlContent;
    private GiftListPOJO.giftJson giftJson;
 
    private CasheDBService casheDBService;
    private String continuouSignin;
	/**
	 * Upper limit on count for a sign-in activity exchange, from the intent, with a default of 1.
	 */
	private int exchangeNum;
	private GiftListPOJO.giftJson activityGift;//签到活动礼物
	private GiftListPOJO.giftJson showGift;
	/**
	 * Coin cost of one unit, copied from the chosen gift; it stays 0 when there is no gift.
	 */
	private int giftCoin;

	private boolean isActivityExchange;//是否是签到活动兑换

	private int vouchertype = 1;//1：用糖币兑换  2：用签到券兑换

	private boolean cachedOrderShown;//缓存的收货信息是否已填入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window pans instead of resizing, so a focused field stays visible above the
        // keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setMainContentView(R.layout.activity_commitorder);
        setTitle("订单提交");
        isActivityExchange = false;
        casheDBService = CasheDBService.getInstance(context);
        initView();
        // initView must run first, because initData writes into the views it looks up.
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mCommit = (Button) findViewById(R.id.bt_commit);
        mBtnAdd = (Button) findViewById(R.id.bt_add);
        mBtnReduce = (Button) findViewById(R.id.bt_reduce);
        mJinbilogo = (ImageView) findViewById(R.id.iv_jinbilogo);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvCoin = (TextView) findViewById(R.id.tv_coin);
        mTvService = (TextView) findViewById(R.id.tv_service);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvContent = (TextView) findViewById(R.id.tv_gift_desc);
        mGiftPicture = (ImageView) findViewById(R.id.iv_gift_picture);
        edtConsigneename = (EditText) findViewById(R.id.et_consigneename);
        edtConsigneeAddress = (EditText) findViewById(R.id.et_consigneeaddress);
        edtConsigneeMobile = (EditText) findViewById(R.id.et_consigneenumber);
        mRelQuestion = (RelativeLayout) findViewById(R.id.rel_question);
        mGiftNumber = (LinearLayout) findViewById(R.id.ll_gift_number);
        mLlDetails = (LinearLayout) findViewById(R.id.ll_gift_details);
        mLlContent = (LinearLayout) findViewById(R.id.ll_content);
        V1 = (View) findViewById(R.id.view_1);
        V2 = (View) findViewById(R.id.view_2);
        mRelDistrict = (RelativeLayout) findViewById(R.id.rel_district);
        mAddressWheel = new AddressWheel(this,mTvAddress);
        mAddressWheel.setOnAddressGotListener(this);
        mCommit.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
        mBtnReduce.setOnClickListener(this);
        mTvService.setOnClickListener(this);
        mRelDistrict.setOnClickListener(this);
        // The reply reaches onResponse as an AddressPOJO and is handed to the wheel; until then
        // the wheel has no provinces.
        HomeAPI.getInstance(context).getproCityDistAddress(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        checkIn_30 = (CheckIn_30) getIntent().getSerializableExtra("checkIn_30");
        if (checkIn_30 != null) {
            balance = checkIn_30.getAllCoin();
        }
        // balance starts from the sign-in result's total coins and is replaced by an explicit
        // "balance" extra when one is present; with neither it stays 0.
        balance = getIntent().getIntExtra("balance", balance);
        
        vouchertype = getIntent().getIntExtra("voucher", 1);//默认用糖币兑换
        
        activityGift = (GiftListPOJO.giftJson) getIntent().getSerializableExtra("activityGift");
        
        try {
			showGift = (GiftListPOJO.giftJson) getIntent().getSerializableExtra("showGift");
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        giftJson = (GiftListPOJO.giftJson) getIntent().getSerializableExtra("giftJson");

        exchangeNum = getIntent().getIntExtra("exchangeNum", 1);//默认可兑换1份
        continuouSignin = getIntent().getStringExtra("continuouSignin");

        // An activity gift takes priority over a show gift, and either one replaces the plain
        // giftJson extra; only the activity gift switches to activity exchange.
        if(null!=activityGift){
			isActivityExchange = true;
			
			giftJson = activityGift;
			
		} else if (null!=showGift) {
			isActivityExchange = false;
			
			giftJson = showGift;
			
		}
        
        if (giftJson != null) {
            // Formats with at least one integer digit and exactly two decimals; e.g. 12.5 becomes
            // "12.50" and 0.5 becomes "0.50".
            DecimalFormat df = new DecimalFormat("######0.00");

            mTvPrice.setText("\t" + df.format(giftJson.getMarketprice()) + "元");
            mTvCoin.setText("" + giftJson.getCoin());
            mTvName.setText(giftJson.getName());
            mTvContent.setText("礼品简介:\n" + giftJson.getContent() + "\n\n发货时间:\n将在"
                    + giftJson.getDeliverytime() + "个工作日内发货（节假日顺延）");
            String picUrl = giftJson.getPicurl();

            if (!TextUtils.isEmpty(picUrl)) {
                // The relative picture path is appended to a fixed image host.
                DownLoadUtil.downLoadPic(context, "http://static-image.example" + picUrl, mGiftPicture);
            }
            giftCoin = giftJson.getCoin();
        }
        details = getIntent().getStringExtra("isdetails");
        try {
            // A missing "isdetails" extra makes equals throw, and the catch leaves the full order
            // form showing. "details" and "activitygift" hide the ordering controls, with
            // "activitygift" also hiding the coin price; "buyactivity" keeps the form but hides
            // the coin price.
            if (details.equals("details")) {
                setTitle("礼品详情");
                mRelQuestion.setVisibility(View.GONE);
                mGiftNumber.setVisibility(View.GONE);
                mCommit.setVisibility(View.GONE);
                mLlDetails.setVisibility(View.GONE);
                V1.setVisibility(View.VISIBLE);
                V2.setVisibility(View.VISIBLE);
                mLlContent.setBackgroundColor(getResources().getColor(com.welletix.imappend.R.color.white));
            }else if(details.equals("activitygift")){
            	setTitle("礼品详情");
                mRelQuestion.setVisibility(View.GONE);
                mGiftNumber.setVisibility(View.GONE);
                mCommit.setVisibility(View.GONE);
                mLlDetails.setVisibility(View.GONE);
                V1.setVisibility(View.VISIBLE);
                V2.setVisibility(View.VISIBLE);
                mTvCoin.setVisibility(View.GONE);
                mJinbilogo.setVisibility(View.GONE);
                mLlContent.setBackgroundColor(getResources().getColor(com.welletix.imappend.R.color.white));
            }else  if(details.equals("buyactivity")){
            	
            	mTvCoin.setVisibility(View.GONE);
            	mJinbilogo.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mCommit) {//提交
			if (isActivityExchange) {
				// An activity exchange always submits vouchertype 2, whatever the intent carried.
				vouchertype = 2;
			}
			
        	// checkInput also fills name, address and mobile, which the order fields read just
        	// below.
        	if (checkInput()) {//检查输入是否完整
				
        		showLoadDialog();
				OrderListPOJO.ordersJson oJson = new OrderListPOJO.ordersJson();
				oJson.setGiftid(giftJson.getId());
				oJson.setGiftnum(count);
				oJson.setVouchertype(vouchertype);
				oJson.setReceivename(name);
				oJson.setReceiveaddres(address);
				oJson.setReceivemobile(mobile);
				// R_procity holds the wheel's region line, receiveaddres holds region plus
				// detailed address, and consigneeAddress holds the detailed part alone.
				oJson.setR_procity(mTvAddress.getText().toString());
                oJson.setConsigneeAddress(edtConsigneeAddress.getText().toString());
				HomeAPI.getInstance(context).ordersSubmit(this, oJson);
				// The order is cached as soon as the request is sent, before any reply, so the
				// next visit's onResume can refill the recipient fields.
				casheDBService.put("commit_order_cashe", Constant.GSON.toJson(oJson));
			}
		} else if (v == mBtnAdd) {
            //如果是签到活动兑换
            if (isActivityExchange) {
            	// Increments first and rolls back when over the limit; e.g. with exchangeNum 2 and
            	// count 2, ++count gives 3, which is over 2, so the tip shows and count returns to
            	// 2.
            	if (++count<=exchangeNum) {
            		mTvCoin.setText("" + giftCoin*count);
            		mTvCount.setText("" + count);
				}else {
					showTaskTip("您累计签到"+continuouSignin+"天,最多可兑换"+exchangeNum+"份礼品");
					count--;
				}
        		// In activity mode the price and the coin logo are hidden on every add press.
        		mTvPrice.setVisibility(View.GONE);
        		mJinbilogo.setVisibility(View.GONE);
			}else {
				// Checks the balance against the cost of the incremented count; e.g. with balance
				// 250, giftCoin 100 and count 2, 250 is below 300, so the tip shows and count
				// stays 2.
				if (balance >= giftCoin*++count) {
                    mTvCoin.setText("" + giftCoin*count);
                    mTvCount.setText("" + count);
                } else {
                	showTaskTip("糖币余额不足");
                    count--;
                }
			}
            
        } else if (v == mBtnReduce) {
            // Count never drops below 1.
            if(count>1){
            	if (--count > 0) {
            		// The new total is the text already shown minus one unit, not a recomputation;
            		// if the text fails to parse, cold is 0 and the shown total becomes -giftCoin.
            		String coinOld = mTvCoin.getText().toString();
            		int cold = 0;
            		try {
						cold = Integer.valueOf(coinOld);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
            		mTvCoin.setText(""+(cold-giftCoin));
                    mTvCount.setText("" + count);
                }
            }
           
        } else if (v==mTvService){
            startActivity(new Intent(this,ServiceActivity.class));
        } else if(v==mRelDistrict){
            mAddressWheel.show(mRelDistrict);
            // setDefaultData only stores the current region text inside the wheel.
            mAddressWheel.setDefaultData(mTvAddress.getText().toString());
        }
    }

    private EditText edtConsigneename;
    private EditText edtConsigneeAddress;
    private EditText edtConsigneeMobile;

    private boolean checkInput(){
        // Returns false at the first empty field after showing its tip. The combined address check
        // fails only when both the region and the typed detail are empty, so the next check is
        // what requires the detail; e.g. region set with detail blank passes the first check and
        // fails the second.
        boolean result = false;
        //检查姓名
        name = edtConsigneename.getText().toString().trim();
        if(name==null || name.equals("") || name.isEmpty()){
        	showTaskTip("收货人姓名不能为空");
            return result;
        }
        
        //检查地址
        address = mTvAddress.getText().toString().trim()+edtConsigneeAddress.getText().toString().trim();
        
        if(address==null || address.equals("") || address.isEmpty()){
        	showTaskTip("收货人地址不能为空");
            return result;
        }
        
        String infoAddress = edtConsigneeAddress.getText().toString().trim();
        
        if (infoAddress==null || TextUtils.isEmpty(infoAddress)) {
        	showTaskTip("收货人详细地址不能为空");
        	return result;
		}
        
        //检查电话
        mobile = edtConsigneeMobile.getText().toString().trim();
        if(mobile==null || mobile.equals("")||mobile.isEmpty()){
        	showTaskTip("收货人电话不能为空");
            return result;
        }
        
        result = true;

        return result;
    }

    @Override
    public void onResponse(Object response, String taskId, boolean rawData) {
        super.onResponse(response, taskId, rawData);
        // The loading dialog is hidden for every reply, including the address list request.
        hideLoadDialog();
        //订单提交成功
        if ("store_ordersSubmit".equals(taskId)) {
            CommitOrderPOJO pojo = (CommitOrderPOJO) response;
            if (pojo.isResultSuccess()) {
                showSuccessDialog();
            }
        }else if (response instanceof AddressPOJO){
            AddressPOJO addressPojo = (AddressPOJO) response;
            if(addressPojo.getProCityDistAddressMap() != null){
                data = addressPojo.getProCityDistAddressMap().getData();
                mAddressWheel.setData(data);
                KeyValueDBService.getInstance().put("address", ((BasePOJO) response).toJson());
            }
        }
    }

    @Override
    public void OnMedicineGot(String data) {
    	// Receives the space-joined names with their trailing space; checkInput trims it before
    	// building the address.
    	mTvAddress.setText(data);
    }

    /**
     * 显示订单成功的提示
     */
    public void showSuccessDialog() {
        // show() runs first so the alert installs its own window layout before setContentView
        // replaces it. Outside taps cannot close the dialog, so the user leaves through one of the
        // two buttons, and both finish this activity.
        final AlertDialog myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.getWindow().setContentView(R.layout.dialog_successful);
        TextView mTvContentDetail = (TextView) myDialog.getWindow().findViewById(
                R.id.tv_content_detail);
        mTvContentDetail.setText("我们将在"
                + giftJson.getDeliverytime() + "个工作日内寄出礼品（节假日顺延）");
        myDialog.getWindow().findViewById(R.id.tv_login_ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                        // Confirm opens the order list, while cancel only closes this screen.
                        startActivity(new Intent(CommitOrderActivity.this,MyOrderActivity.class));
                        finish();
                    }
                });
        myDialog.getWindow().findViewById(R.id.tv_login_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                        finish();
                    }
                });
    }

	@Override
	protected void onResume() {
		super.onResume();
        // A page view with the gift id is logged on every resume.
        LogController.insertLog("page-submit-" + giftJson.getId());
        String json = casheDBService.findValue("commit_order_cashe");
        OrderListPOJO.ordersJson cachedOrder = Constant.GSON.fromJson(json, OrderListPOJO.ordersJson.class);
		// The cache holds the last order submitted for any gift, so its recipient fields prefill
		// this form; a null cachedOrder skips the refill.
		if(cachedOrder != null && !cachedOrderShown){
            cachedOrderShown = true;
            String edtname = cachedOrder.getReceivename();
            String edtphone = cachedOrder.getReceivemobile();
            String edtprocity = cachedOrder.getR_procity();
            String edtaddress = cachedOrder.getConsigneeAddress();
			edtConsigneename.setText(edtname);
			edtConsigneeMobile.setText(edtphone);
            // This runs only on the first resume, so returning from the service page keeps any edits
            // made since.
            mTvAddress.setText(edtprocity);
            edtConsigneeAddress.setText(edtaddress);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}


}
