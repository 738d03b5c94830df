/*
 * Lets a user view a gift, or order it in exchange for coins, either as a normal purchase or as an
 * activity exchange. onCreate wires the views, then reads the Intent to pick the gift, the coin
 * balance and the display mode, and the mode decides whether the order controls appear. The add
 * and reduce buttons change giftCount within the balance or the activity limit. The commit button
 * validates the consignee fields and submits through StoreApi. Replies arrive in onResponse: a
 * successful order saves the consignee details to preferences, which onResume reads back on the
 * next visit, and address data fills the picker.
 */
package com.ixrelor.area_patient.area_home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.welletix.activity.home.StoreApi;
import com.welletix.area_patient.area_home.ExchangeRecordListActivity;
import com.welletix.area_patient.area_home.GiftListPOJO;
import com.ixrelor.area_patient.area_service.ServiceActivity;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.util.Const;
import com.ixrelor.util.DownLoadUtil;
import com.ixrelor.util.LogUtil;

import java.text.DecimalFormat;
import java.util.List;

public class GiftDetailActivity extends BaseActivity implements View.OnClickListener, AddressWheel.AddressGotListener {
    /**
     * Value of the "isdetails" extra; "details", "activitygift" and "buyactivity" each pick a
     * layout in initIntentData, and any other value keeps the full order form.
     */
    private String detailsMode;
    private RelativeLayout questionLayout,districtLayout;
    private RelativeLayout giftNumberLayout;
    private LinearLayout giftDetailsLayout;
    private LinearLayout contentLayout;
    private View view1;
    private View view2;
    private String userId;
    private AddressWheel addressPicker;
    private List<AddressPOJO.data> addressList;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private Button commitButton;
    private View addButton, reduceButton;
    private ImageView giftImage,coinLogo;
    private TextView countText, priceText, coinText,serviceText,nameText,descText,addressText;
    private int balance;// 糖币余额
    /**
     * gift is the one displayed and ordered; initIntentData prefers activityGift, then showGift,
     * then the "giftJson" extra.
     */
    private GiftListPOJO.giftJson gift,showGift,activityGift;// 礼品对象
    private int coinPerGift;// 每份礼品所需糖币
    private int exchangeLimit;// 活动兑换的数量上限
    private EditText consigneeNameEdit, consigneeAddressEdit, consigneePhoneEdit;
    private String consigneeName, consigneeAddress, consigneePhone;
    /**
     * Starts at 1 and never drops below 1; on the activity path the add button never leaves it
     * above exchangeLimit.
     */
    private int giftCount = 1;// 礼品数量
    private int voucherType = 1;//voucherType:1/普通换购；2/活动兑换
    private boolean fromActivity = false;//活动兑换标志
    private String continuousSigninDays;
    private boolean consigneePrefilled = false;// 收货人信息是否已预填

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setMainContentView(R.layout.activity_commitorder);
        setTitle("订单提交");
        // initViews must run first because initIntentData writes the gift data into the views it
        // looks up.
        initViews();
        initIntentData();
        userId = KeyValueDBService.getInstance(context).findValue("uid");
    }

    private void initViews() {
        commitButton = (Button) findViewById(R.id.bt_commit);
        addButton = findViewById(R.id.bt_add);
        reduceButton = findViewById(R.id.bt_reduce);
        coinLogo = (ImageView) findViewById(R.id.iv_jinbilogo);
        addressText = (TextView) findViewById(R.id.tv_address);
        countText = (TextView) findViewById(R.id.tv_count);
        priceText = (TextView) findViewById(R.id.tv_price);
        coinText = (TextView) findViewById(R.id.tv_coin);
        serviceText = (TextView) findViewById(R.id.tv_service);
        nameText = (TextView) findViewById(R.id.tv_name);
        descText = (TextView) findViewById(R.id.tv_gift_desc);
        giftImage = (ImageView) findViewById(R.id.iv_gift_picture);
        consigneeNameEdit = (EditText) findViewById(R.id.et_consigneename);
        consigneeAddressEdit = (EditText) findViewById(R.id.et_consigneeaddress);
        consigneePhoneEdit = (EditText) findViewById(R.id.et_consigneenumber);
        questionLayout = (RelativeLayout) findViewById(R.id.rel_question);
        giftNumberLayout = (RelativeLayout) findViewById(R.id.ll_gift_number);
        giftDetailsLayout = (LinearLayout) findViewById(R.id.ll_gift_details);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        view1 = findViewById(R.id.view_1);
        view2 = findViewById(R.id.view_2);
        districtLayout = (RelativeLayout) findViewById(R.id.rel_district);
        
        // The picker writes into addressText and reports each pick back through OnMedicineGot.
        addressPicker = new AddressWheel(context, addressText);
        addressPicker.setOnAddressGotListener(this);
        commitButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        reduceButton.setOnClickListener(this);
        serviceText.setOnClickListener(this);
        districtLayout.setOnClickListener(this);
        // This is the same preference file that onResponse writes after a successful order;
        // onResume reads it, and onResume runs after onCreate has set it.
        prefs = getSharedPreferences("filename", Context.MODE_PRIVATE);
        // The reply arrives in onResponse as an AddressPOJO and fills the picker.
        StoreApi.getInstance(context).getAddressData(this);
    }

    /*
     * 获取Intent传递的值
     */
    private void initIntentData() {
    	String balan = getIntent().getStringExtra("balance");
    	// Without this extra, balance stays 0, so the normal add path refuses any increase.
    	if (!TextUtils.isEmpty(balan)) {
    		balance = Integer.valueOf(balan);// 糖币余额
    	}
        voucherType = getIntent().getIntExtra("voucher", 1);
        activityGift = (GiftListPOJO.giftJson) getIntent().getSerializableExtra("activityGift");
        showGift = (GiftListPOJO.giftJson) getIntent().getSerializableExtra("showGift");
        gift = (GiftListPOJO.giftJson) getIntent().getSerializableExtra("giftJson");
        exchangeLimit = getIntent().getIntExtra("exchangeNum",1);
        continuousSigninDays = getIntent().getStringExtra("continuouSignin");
        // An activity gift switches the screen to activity exchange; otherwise fromActivity stays
        // false and ordering spends the balance.
        if (activityGift!=null) {
        	fromActivity = true;
        	gift = activityGift;
		}else if (showGift!=null) {
			fromActivity = false;
			gift = showGift;
		}
        if (gift != null) {
        	// Always shows two decimals, e.g. a market price of 12.5 shows as "12.50元".
        	DecimalFormat df = new DecimalFormat("######0.00");
        	priceText.setText("\t" + df.format(gift.getMarketprice()) + "元");
        	coinText.setText("" + gift.getCoin());
            nameText.setText(gift.getName());
            descText.setText("礼品简介:\n"+gift.getContent()+"\n\n发货时间:\n将在"+gift.getDeliverytime()+"个工作日内发货（节假日顺延）");
            String picUrl = gift.getPicurl();
            DownLoadUtil.downLoadPic(context, "http://images.example"+picUrl, giftImage);
            coinPerGift = gift.getCoin();
        }
        detailsMode = getIntent().getStringExtra("isdetails");
        // If "isdetails" is absent, equals on null throws and the empty catch leaves the full
        // order form visible.
        try {
        	// Both detail modes hide the order controls, and "activitygift" also hides the coin
        	// price; "buyactivity" keeps the form and hides only the coin price.
        	if (detailsMode.equals("details")) {
        		setTitle("礼品详情");
        		questionLayout.setVisibility(View.GONE);
        		giftNumberLayout.setVisibility(View.GONE);
        		commitButton.setVisibility(View.GONE);
        		giftDetailsLayout.setVisibility(View.GONE);
        		view1.setVisibility(View.VISIBLE);
        		view2.setVisibility(View.VISIBLE);
        		contentLayout.setBackgroundColor(getResources().getColor(R.color.white));
        	} else if (detailsMode.equals("activitygift")) {
        		setTitle("礼品详情");
        		questionLayout.setVisibility(View.GONE);
        		giftNumberLayout.setVisibility(View.GONE);
        		commitButton.setVisibility(View.GONE);
        		giftDetailsLayout.setVisibility(View.GONE);
        		view1.setVisibility(View.VISIBLE);
        		view2.setVisibility(View.VISIBLE);
        		coinText.setVisibility(View.GONE);
        		coinLogo.setVisibility(View.GONE);
        		contentLayout.setBackgroundColor(getResources().getColor(R.color.white));
        	}else if (detailsMode.equals("buyactivity")) {
				coinText.setVisibility(View.GONE);
				coinLogo.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
        LogUtil.addLog(context, Const.PageAction.page_submit+"-"+gift.getId());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == commitButton) {// 提交订单
        	// Activity exchanges are sent as voucher type 2 instead of the normal 1.
        	if (fromActivity) {
        		voucherType=2;
			}
        	if (validateInput()) {// 校验提交数据
        		showLoadDialog();
        		// validateInput has just filled consigneeName, consigneeAddress and
        		// consigneePhone, which the order carries.
        		OrderListPOJO.ordersJson oJson = new OrderListPOJO.ordersJson();
				oJson.setGiftid(gift.getId());
				oJson.setGiftnum(giftCount);
				oJson.setVouchertype(voucherType);
				oJson.setReceivename(consigneeName);
				oJson.setReceiveaddres(consigneeAddress);
				oJson.setReceivemobile(consigneePhone);
				// The loading dialog shown above is hidden again in onResponse.
				StoreApi.getInstance(context).submitOrder(this,oJson);
			}
        } else if (v == addButton) {// 对礼品数量进行操作
        	if (fromActivity) {
        		// Increments first, then rolls back if past the limit: with exchangeLimit 3 and
        		// giftCount 3, giftCount becomes 4, the tip shows and it returns to 3.
        		if (++giftCount<=exchangeLimit) {
        			coinText.setText("" + coinPerGift * giftCount);
        			countText.setText("" + giftCount);
				}else {
					showTaskTip("您累计签到"+continuousSigninDays+"天,最多可兑换"+exchangeLimit+"份礼品");
					giftCount--;
				}
        		// Activity exchanges show no cash price or coin logo; both are hidden again on
        		// each add press.
        		priceText.setVisibility(View.GONE);
        		coinLogo.setVisibility(View.GONE);
			}else {
				// giftCount is incremented before the product is taken: with balance 250,
				// coinPerGift 100 and giftCount 2, the cost checked is 300, so the tip shows and
				// giftCount returns to 2.
				if (balance >= coinPerGift * ++giftCount) {
					coinText.setText("" + coinPerGift * giftCount);
					countText.setText("" + giftCount);
				} else {
					showTaskTip("糖币余额不足");
					giftCount--;
				}
			}
        } else if (v == reduceButton) {
            // Only decrements from 2 or more, so the count stays at least 1.
            if (giftCount > 1 && --giftCount > 0) {
                // The new total is the displayed coin text minus one gift, e.g. "300" with
                // coinPerGift 100 becomes "200"; text that does not parse counts as 0.
                String coinOld = coinText.getText().toString();
                int cold = 0;
                try {
                    cold = Integer.valueOf(coinOld).intValue();
                } catch (NumberFormatException e) {
                    cold = 0;
                    e.printStackTrace();
                }
                coinText.setText("" + (cold - coinPerGift));
                countText.setText("" + giftCount);
            }
        }
        else if (v == serviceText) {
			startActivity(new Intent(GiftDetailActivity.this,ServiceActivity.class));
		}else if (v == districtLayout) {
			addressPicker.show(districtLayout);
			addressPicker.setDefaultData(addressText.getText().toString());
		}
    }

    /**
     * 校验数据
     */
    private boolean validateInput() {
        // Checks name, then address, then phone, and shows a tip for the first empty one and stops
        // there; it also stores the three values in fields for onClick.
        boolean is = false;
        consigneeName = consigneeNameEdit.getText().toString();
        if (!(consigneeName == null || consigneeName.equals("") || consigneeName.isEmpty())) {
        	// The address joins the picked region with the street text, so it passes when either
        	// part is non-empty.
        	consigneeAddress = addressText.getText().toString()+consigneeAddressEdit.getText().toString();
            if (!(consigneeAddress == null || consigneeAddress.equals("") || consigneeAddress.isEmpty())) {
                consigneePhone = consigneePhoneEdit.getText().toString();
                if (!(consigneePhone == null || consigneePhone.equals("") || consigneePhone.isEmpty())) {
                    is = true;
                } else showTaskTip("收货人电话不能为空");
            } else showTaskTip("收货人地址不能为空");
        } else showTaskTip("收货人姓名不能为空");
        return is;
    }
    
    @Override
    public void onResponse(Object object, String action, boolean cacheData) {
    	super.onResponse(object, action, cacheData);
    	// Hides the loading dialog for every reply, including the address data requested at
    	// startup.
    	hideLoadDialog();
    	if ("store_ordersSubmit".equals(action)) {
    		CommitOrderPOJO pojo1 = (CommitOrderPOJO) object;
    		if (pojo1.isResultSuccess()) {
    			// The raw field contents are saved with region and street kept apart, so onResume
    			// can restore each field on a later visit.
    			prefsEditor = getSharedPreferences("filename", Context.MODE_PRIVATE).edit();
        		String r_name = consigneeNameEdit.getText().toString();
        		String r_phone = consigneePhoneEdit.getText().toString();
        		String r_procity =addressText.getText().toString();
        		String r_address = consigneeAddressEdit.getText().toString();
        		prefsEditor.putString("r_name", r_name);
        		prefsEditor.putString("r_phone", r_phone);
        		prefsEditor.putString("r_procity", r_procity);
        		prefsEditor.putString("r_address", r_address);
        		prefsEditor.commit();
        		showSuccessDialog();	
			}
		}else if (object instanceof AddressPOJO) {
			AddressPOJO pojo1 = (AddressPOJO) object;			
			addressList = pojo1.getProCityDistAddressMap().getData();
			addressPicker.setData(addressList);
			// Caches the whole reply as JSON under "address".
			KeyValueDBService.getInstance(context).put("address", new com.google.gson.Gson().toJson(object));
		}
    }
	@Override
	public void OnMedicineGot(String address) {
		addressText.setText(address);
	}
	
	/**
	 * 兑换成功dialog
	 */
	public void showSuccessDialog() {
		final AlertDialog myDialog = new AlertDialog.Builder(this).create();
		// The custom layout is set after show() because AlertDialog builds its own content when
		// first shown, which would replace it.
		myDialog.show();
		// Touching outside cannot close it; each button closes the dialog and finishes this
		// screen, and OK first opens the exchange record list.
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.getWindow().setContentView(R.layout.dialog_successful);
		TextView mTvContentDetail = (TextView) myDialog.getWindow().findViewById(R.id.tv_content_detail);
		mTvContentDetail.setText("我们将在"+gift.getDeliverytime()+"个工作日内寄出礼品（节假日顺延）");
		myDialog.getWindow().findViewById(R.id.tv_login_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				startActivity(new Intent(GiftDetailActivity.this,ExchangeRecordListActivity.class));
				finish();
			}
		});
		myDialog.getWindow().findViewById(R.id.tv_login_cancel).setOnClickListener(new View.OnClickListener() {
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
		// Fills the fields from saved values on the first resume only, so anything typed before
		// leaving, such as after visiting ServiceActivity, is kept. Empty strings are used when
		// nothing is saved.
		if (consigneePrefilled) {
			return;
		}
		consigneePrefilled = true;
		String edtname = prefs.getString("r_name", "").toString();
		String edtphone = prefs.getString("r_phone", "").toString();
		String edtprocity = prefs.getString("r_procity", "").toString();
		String edtaddress = prefs.getString("r_address", "").toString();
		consigneeNameEdit.setText(edtname);
		consigneePhoneEdit.setText(edtphone);
		addressText.setText(edtprocity);
		consigneeAddressEdit.setText(edtaddress);
	}
}
