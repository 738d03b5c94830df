/*
 * Shows one doctor's profile and service list, filling it first from cached JSON stored under
 * "doctor_detail_ID" plus conId and then from the doctor-detail request, whose successful reply
 * rewrites that cache. The service-pack buy info reply, delivered through
 * MedicalVolleyListenerImpl, sets haveBinding, haveBindCurrentDoctor and nameBuilder. onClick
 * reads these to choose between a confirmation dialog and a direct private-consultant request.
 * Replies to requests made with this activity as listener reach onResponse, which branches on the
 * task id. Tapping a service stores it in s and sends a purchase request, and the purchase reply
 * opens the chat or the health-file prompt.
 */
package com.ixrelor.area_patient.area_clinic;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.Const;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysbase.model.Consultant;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.jkysim.activity.NewChatActivity;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.welletix.action.IMActionUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysopenframework.ImageLoadManager;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.tools.TaskRewardUtils;
import com.dorsafen.activity.healthfile.HealthFileHomeActivty;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.ServicePackInfoData;
import com.welletix.jkysbase.widget.CommonDialog;
import com.dorreza.LoginHelper;
import com.ixrelor.area_doctor.area_main.DoctorAPI;
import com.ixrelor.area_patient.area_login.ChangeMobileActivity;
import com.ixrelor.area_patient.area_mine.MineAPI;
import com.ixrelor.area_patient.area_task.TaskAPI;
import com.ixrelor.area_patient.area_task.TaskRewardPOJO;
import com.welletix.area_patient.area_clinic.Service;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.base.BaseSetMainContentViewActivity;
import com.ixrelor.database.CasheDBService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoctorDetailActivity extends BaseSetMainContentViewActivity implements AdapterView.OnItemClickListener {

	private TextView tvName;
	private TextView tvJobTitle;
	private TextView tvHospital;
	private TextView tvDepartment;
	private TextView tvSpecialties;
	private TextView tvResume;
	private TextView tvHire;
	private TextView mTvCancel;
	private TextView mTvOk;
	private TextView mTvConsult;
	private ListView lvService;
	private ImageView imgHeadIcon;
	/**
	 * Doctor shown on the page; null until the cache or the network reply supplies it, and the
	 * consult button does nothing while it is null.
	 */
	private Consultant consutant;
	private List<Service> services;
	private SriviceAdapter adapter;
	/**
	 * Service last tapped in the list, kept so the purchase reply in onResponse can read its
	 * svcId.
	 */
	private Service s;
	private int balance;
	private int price;
	private long conId;
	private String name;
	private String doctorName;
	/**
	 * Names of the doctors in the service-pack reply, joined with "、", used in the change-doctor
	 * dialog text.
	 */
	private StringBuilder nameBuilder;
	private ArrayList<Long> doctorIdList;
	private CommonDialog commonDialog;
	private CommonDialog bandleDialog;
	/**
	 * Starts from the intent extra and is replaced by the server's value once the doctor-detail
	 * reply arrives; flips after each successful private-consultant reply.
	 */
	private boolean privateConsultant;
	private boolean haveBinding;
	boolean haveBindCurrentDoctor;

	@Override
	protected void onResume() {
		super.onResume();
		// Page key includes conId so each doctor's page is logged separately.
		LogController.insertLog("page-doctor-detail-" + conId);
	}

	@Override
	public void pageStopTime() {
		HashMap<String, Object> maps=new HashMap<String, Object>();
		maps.put("doctorId", conId);
		LogController.onPageEnd(this, maps);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_doctor_detail_older);
		initView();
		doctorIdList = new ArrayList<>();
		nameBuilder = new StringBuilder();
		// conId defaults to 0 when the extra is missing, and both the request and the cache key
		// are built from it.
		conId = getIntent().getLongExtra("conId", 0);
		name = getIntent().getStringExtra("name");
		// Empty name keeps setTitle and the cached consultant's setName from getting null.
		if (name == null)
			name = "";
		privateConsultant = getIntent().getBooleanExtra("privateConsultant", false);
		if (privateConsultant) {
			tvHire.setText("取消私人医生");
		}
		lvService = (ListView) findViewById(R.id.lv_service);
		lvService.setOnItemClickListener(this);
		setTitle(name);
		showLoadDialog();
		DoctorAPI.getInstance(context).getDoctorDetail(this, conId);
		// Runs in parallel with the detail request; its reply only fills binding state and does
		// not touch the views.
		MedicalApiManager.getInstance().getServicePakBuyInfo(new MedicalVolleyListenerImpl(this));
		// The adapter is attached before the cached data is applied, because setData calls
		// notifyDataSetChanged on it.
		adapter = new SriviceAdapter();
		lvService.setAdapter(adapter);
		String doctorjosn = CasheDBService.getInstance(context).findValue("doctor_detail_ID" + conId);
		Object obj = GSON.fromJson(doctorjosn, DoctorDetailPOJO.class);
		// When nothing usable is cached the instanceof check fails and the page stays empty until
		// the network reply.
		if (obj instanceof DoctorDetailPOJO) {
			DoctorDetailPOJO pojo = (DoctorDetailPOJO)obj;
			if (pojo.isResultSuccess()) {
				consutant = pojo.getConsultant();
				// The cached record is overlaid with the intent's name and private flag, since the
				// network reply has not yet supplied current values.
				consutant.setName(name);
				consutant.setPrivateConsultant(privateConsultant);
				services = pojo.getServices();
				setData();
			}
		}
		// Shares MedicalVolleyListenerImpl; a result that is not a ServicePackInfoData fails the
		// cast there and is ignored by its catch.
		MedicalApiManager.getInstance().getMyDoctor(new MedicalVolleyListenerImpl(this));
	}

	/**
	 * Looks up the views and wires the hire and consult buttons to onClick and the service list to
	 * onItemClick.
	 */
	private void initView() {
		tvName = (TextView) findViewById(R.id.tv_name);
		imgHeadIcon = (ImageView) findViewById(R.id.img_headicon);
		tvJobTitle = (TextView) findViewById(R.id.tv_job_title);
		tvHospital = (TextView) findViewById(R.id.tv_hospital);
		tvDepartment = (TextView) findViewById(R.id.tv_department);
		tvSpecialties = (TextView) findViewById(R.id.tv_be_good_at);
		tvResume = (TextView) findViewById(R.id.tv_resumes);
		tvHire = (TextView) findViewById(R.id.tv_hire);
		lvService = (ListView) findViewById(R.id.lv_service);
		lvService.setOnItemClickListener(this);
		tvHire.setOnClickListener(this);
		mTvConsult = (TextView)findViewById(R.id.tv_consult);
		mTvConsult.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clicks are acted on only when the login check returns false, that is, no login screen
		// was shown.
		if(!LoginHelper.getInstance().showLoginActivity(this)){
			if (v.getId() == R.id.tv_hire) {
				if (privateConsultant) {
					// Removal is confirmed only when a binding exists and it is to this doctor;
					// otherwise the request goes out directly.
					if (haveBinding && haveBindCurrentDoctor) {
						showRemoveBindDialog();
					}else{
						// Inside this branch privateConsultant is true, so the code sent is always
						// 15.
						DoctorAPI.getInstance(context).setPrivateConsultant(this, privateConsultant ? 15 : 10, conId);
					}
				} else {
					// Example: a binding to doctor 7 while viewing doctor 9 gives haveBinding true
					// and haveBindCurrentDoctor false, so the change-doctor dialog appears.
					Boolean haveBindOtherDoctor = !haveBindCurrentDoctor && haveBinding;
					if (haveBindOtherDoctor) {
						showChangeDoctorDialog();
					}else{
						// Here privateConsultant is false, so the code sent is always 10.
						DoctorAPI.getInstance(context).setPrivateConsultant(this, privateConsultant ? 15 : 10, conId);
					}
				}

			} else if (v.getId() == R.id.tv_consult && consutant != null) {
				Intent intent = new Intent(this, NewChatActivity.class);
				// Reuses a locally stored chat group for this doctor and user; otherwise
				// IMActionUtil looks the group up before opening the chat.
				ChatGroup chatGroup = ChatGroupDBService.getInstance().getChatGroup(consutant.getConId(), BaseCommonUtil.getUid());
				if (chatGroup != null) {
					intent.putExtra("chatGroup", chatGroup);
					startActivity(intent);
				} else {
					long to = consutant.getConId();
					IMActionUtil.queryGroupAndJump(this, intent, to, null, null);
				}
			}
		}

	}

	/**
	 * Builds a new dialog on each call, with the names from nameBuilder placed between two notice
	 * strings; confirming sends the same private-consultant request as a direct click.
	 */
	private void showChangeDoctorDialog() {
		commonDialog = new CommonDialog.Builder().setTitle("提示").setDes(getString(com.welletix.jkysim.R.string.change_doctor_notice) + nameBuilder.toString() + getString(com.welletix.jkysim.R.string.change_doctor_notice1)).setCheckable(false).setButtonText("取消", "确定").setLy(300).setClickListenerfirtst(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonDialog.dissmiss();
			}
		}).setClickListenersecond(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoctorAPI.getInstance(context).setPrivateConsultant(DoctorDetailActivity.this, privateConsultant ? 15 : 10, conId);
				commonDialog.dissmiss();
			}
		}).build(this);
		commonDialog.show();
	}

	/**
	 * Confirms ending the current binding; confirming sends the private-consultant request with
	 * the current flag.
	 */
	private void showRemoveBindDialog() {
		commonDialog = new CommonDialog.Builder().setTitle("提示").setDes(getString(com.welletix.jkysim.R.string.remove_binding)).setCheckable(false).setButtonText("取消", "确定").setLy(300).setClickListenerfirtst(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonDialog.dissmiss();
			}
		}).setClickListenersecond(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoctorAPI.getInstance(context).setPrivateConsultant(DoctorDetailActivity.this, privateConsultant ? 15 : 10, conId);
				commonDialog.dissmiss();
			}
		}).build(this);
		commonDialog.show();
	}

	/**
	 * True when a mobile number is stored under "mobile".
	 */
	private boolean isBandlePhone() {
		String phoneNum = KeyValueDBService.getInstance().findValue("mobile");
		return !TextUtils.isEmpty(phoneNum);
	}

	private void setData() {
		// The URL is built before the check, but the image is loaded only for a non-empty avatar;
		// otherwise the view keeps its current drawable.
		String url = "http://static-image.healthapp.example" + consutant.getAvatar();
		if (!TextUtils.isEmpty(consutant.getAvatar())) {
			ImageLoadManager.loadImageByDefaultImage(url, imgHeadIcon, R.drawable.doctor_avatar_default);
		}
		tvName.setText(consutant.getName());
		setTitle(consutant.getName());
		tvJobTitle.setText(consutant.getJobTitle());
		tvHospital.setText(consutant.getHospital());
		tvDepartment.setText(consutant.getDepartment());
		tvSpecialties.setText(consutant.getSpecialties());
		tvResume.setText(consutant.getResume());
		adapter.notifyDataSetChanged();
		// The hire label is set from the flag each time so the cached and network passes agree
		// with privateConsultant.
		if (privateConsultant) {
			tvHire.setText("取消私人医生");
		} else {
			tvHire.setText("加为私人医生");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		s = services.get(position);
		// The purchase reply comes back as "purchase-service" in onResponse; the coin-bill query
		// is sent alongside with the current time and 5.
		DoctorAPI.getInstance(context).puechaseService(this, consutant.getConId(), s.getSvcId());
		MineAPI.getInstance(this).getCoinBills(this, Const.getCurrentTime(), 5);
	}

	/**
	 * Lists the fields of services, showing a count of 0 while they are null, and reuses rows
	 * through a Holder kept in the view tag.
	 */
	class SriviceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return services != null ? services.size() : 0;
		}

		@Override
		public Service getItem(int position) {
			return services.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_list_service, null);
				holder = new Holder();
				holder.imgTag = (ImageView) convertView.findViewById(R.id.img_tag);
				holder.tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
				holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Service service = services.get(position);
			holder.tvTag.setText(service.getName());
			holder.tvDesc.setText(service.getDesc());
			// The price column always shows the same fixed text whatever the service.
			holder.tvPrice.setText("限时免费");
			// Service id 2 gets the report icon; 1 and any other id get the clinic icon.
			switch (service.getSvcId()) {
			case 1:
				holder.imgTag.setImageResource(R.drawable.icon_clinic_tag);
				break;
			case 2:
				holder.imgTag.setImageResource(R.drawable.icon_report_tag);
				break;
			default:
				holder.imgTag.setImageResource(R.drawable.icon_clinic_tag);
				break;
			}
			return convertView;
		}

		class Holder {
			TextView tvTag;
			TextView tvDesc;
			TextView tvPrice;
			ImageView imgTag;
		}
	}

	private class MedicalVolleyListenerImpl implements MedicalVolleyListener {

		/**
		 * Held weakly so a reply that comes after the activity has been collected is dropped by
		 * the check below.
		 */
		WeakReference<DoctorDetailActivity> weakReference;

		MedicalVolleyListenerImpl(DoctorDetailActivity context) {
			weakReference = new WeakReference<DoctorDetailActivity>(context);
		}

		@Override
		public void successResult(ActionBase result, String url) {
			if (weakReference == null || weakReference.get() == null) {
				return;
			}
			DoctorDetailActivity activity =  weakReference.get();
			try {
				ServicePackInfoData infoBean = (ServicePackInfoData)result;
				if (infoBean != null) {
					//noinspection unchecked
					ArrayList<ServicePackInfoData.ResultBean> resultBeenList = (ArrayList<ServicePackInfoData.ResultBean>)infoBean.getResult();
					if (resultBeenList != null) {
						for (int i = 0; i < resultBeenList.size(); i++) {
							ServicePackInfoData.ResultBean resultBean = resultBeenList.get(i);
							// Any entry with status 0 sets haveBinding; the flag is never cleared
							// here once set.
							if (resultBean.getStatus() == 0) {
								haveBinding |= true;
							} else {
								haveBinding |= false;
							}
							// Example: conId 9 and entries for doctors 7 and 9 set
							// haveBindCurrentDoctor, and nameBuilder becomes the two names joined
							// by "、".
							if (conId == resultBean.getDoctorId()){
								haveBindCurrentDoctor = true;
							}
							// The separator goes before every name but the first, and names are
							// added whatever their status.
							if (i > 0) {
								nameBuilder.append("、");
							}
							nameBuilder.append(resultBean.getDoctorName());
						}
					}
				}
			} catch (Exception e) {

			}
		}

		@Override
		public void errorResult(ActionBase result, String url) {

		}

	}

	/**
	 * Prompts the user to open HealthFileHomeActivty; it cannot be cancelled by back or outside
	 * taps, only by its buttons.
	 */
	private void showCheckVersionDialog() {
		final android.app.AlertDialog myDialog = new android.app.AlertDialog.Builder(this).create();
		myDialog.show();
		myDialog.setCancelable(false);
		// The window content is set after show(), replacing the dialog's default layout, and both
		// buttons are found in that window.
		myDialog.getWindow().setContentView(R.layout.dialog_health_report_write);
		mTvCancel = (TextView) myDialog.getWindow().findViewById(R.id.tv_login_cancel);
		mTvOk = (TextView) myDialog.getWindow().findViewById(R.id.tv_login_ok);
		mTvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DoctorDetailActivity.this, HealthFileHomeActivty.class);
				startActivity(intent);
				myDialog.dismiss();
			}
		});
		mTvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
	}

	@Override
	public void onResponse(Object response, String taskId, boolean rawData) {
		super.onResponse(response, taskId, rawData);
		// Every reply hides the loading dialog, including ones this method does not otherwise
		// handle.
		hideLoadDialog();
		if ("show-consultant".equals(taskId)) {
			if (response instanceof DoctorDetailPOJO) {
				DoctorDetailPOJO pojo = (DoctorDetailPOJO)response;
				if (pojo.isResultSuccess()) {
					consutant = pojo.getConsultant();
					setTitle(consutant.getName());
					privateConsultant = consutant.isPrivateConsultant();
					services = pojo.getServices();
					// Only a successful reply refreshes the cache that onCreate reads on the next
					// visit.
					CasheDBService.getInstance(context).put("doctor_detail_ID" + conId, ((DoctorDetailPOJO) response).toJson());
					setData();
				}
			}
		} else if ("purchase-service".equals(taskId)) {
			if (response instanceof ServicePOJO) {
				ServicePOJO spoko = (ServicePOJO)response;
				// Code 3170 on either purchase or private-consultant replies leads to the
				// phone-binding dialog.
				if (spoko.getCode() == 3170) {
					bandlePhoneNumDialog();
				} else if (spoko.getCode() == 2000) {
					// For service 1 with balance at least price, opens the chat the same way as
					// the consult button.
					if (s.getSvcId() == 1 && balance >= price) {
						Intent intent = new Intent(this, NewChatActivity.class);
						ChatGroup chatGroup = ChatGroupDBService.getInstance().getChatGroup(consutant.getConId(), BaseCommonUtil.getUid());
						if (chatGroup != null) {
							intent.putExtra("chatGroup", chatGroup);
							startActivity(intent);
						} else {
							long to = consutant.getConId();
							IMActionUtil.queryGroupAndJump(this, intent, to, null, null);
						}
					} else if (balance < price) {
						Toast("糖币余额不足");
					}
					try {
						// The check on 5110 sits inside the 2000 branch, so the health-file prompt
						// depends only on service 2 and the balance.
						if (s.getSvcId()==2 && balance >= price && spoko.getCode()!=5110){
							showCheckVersionDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if ("private-consultant".equals(taskId)) {
			if (response instanceof BasePOJO) {
				BasePOJO pojo = (BasePOJO)response;
				if (pojo.getCode() == 3170) {
					bandlePhoneNumDialog();
				} else if (pojo.isResultSuccess()) {
					// The flag and label flip together; a reward request is made only when the
					// doctor has just become private.
					if (!privateConsultant) {
						tvHire.setText("取消私人医生");
						privateConsultant = true;
						TaskAPI.getInstance(context.getApplicationContext()).getTaskReward(this, "relation/bind_con");//私人医生奖励接口
					} else {
						tvHire.setText("加为私人医生");
						privateConsultant = false;
					}
				}
			}
		} else if ("get-reward".equals(taskId)) {
			if (response  instanceof  TaskRewardPOJO) {
				TaskRewardPOJO pojo = (TaskRewardPOJO)response;
				// Rewards are handed on only for code 2000 with a positive coin count.
				if (pojo.getCode() == 2000 && pojo.getCoin() > 0) {
					TaskRewardUtils.handleTask(this, pojo, "relation/bind_con");
				}
			}
		}
	}

	/**
	 * Built on first use and reused afterwards; confirming opens ChangeMobileActivity with the
	 * "number" extra.
	 */
	private void bandlePhoneNumDialog() {
		if (bandleDialog == null) {
			bandleDialog = new CommonDialog.Builder().setDes("").setTwobutton(true).setCheckable(false).setImportantPosLeftOrRight(false).setButtonText("取消", "确定").setTitle("诊所服务需要您绑定手机号").setImportantPosLeftOrRight(false).setLy(600).setClickListenerfirtst(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bandleDialog.dissmiss();
				}
			}).setClickListenersecond(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DoctorDetailActivity.this, ChangeMobileActivity.class);
					intent.putExtra("number", "手机号绑定");
					startActivity(intent);
					bandleDialog.dissmiss();
				}
			}).build(this);
		}
		bandleDialog.show();
	}
}
