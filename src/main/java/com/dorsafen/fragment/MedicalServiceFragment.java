/*
 * Renders the medical-service home screen. On view creation it first shows the cached index
 * response, then each onResume requests the index and the bound doctor again through
 * MedicalApiManager; both responses arrive at MedicalVolleyListenerImpl. That listener writes the
 * index data into the fragment's fields (service packs, crowd list, modules), chooses between the
 * service-pack section and the no-service section, pads and rebinds the module grid, and
 * recomputes the tab red point. Seen-state for each redirect url is read from SpUtil under that
 * url as the key, where false or absent means the red point shows. Clicks on fixed rows, inflated
 * service-pack rows and grid cells each end in goTo or an activity start, most of them behind a
 * login check.
 */
package com.dorsafen.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.welletix.activity.base.TaskFragment;
import com.welletix.activity.main.MainActivity_pt_new;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysim.R;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.jkysim.activity.NewChatActivity;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.welletix.jkysim.util.GroupUtil;
import com.welletix.jkysinterface.model.resp.pt.RedirectData;
import com.welletix.jkysopenframework.ImageLoadManager;
import com.welletix.tools.ListUtil;
import com.welletix.tools.MainSelector;
import com.dorsafen.activity.DoctorIMRecordActivity;
import com.dorsafen.activity.diagnose.DiabetesMellitusTypeActivity;
import com.dorsafen.activity.diagnose.HighRiskModelChoiceActivity;
import com.dorsafen.activity.healthfile.HealthFileHomeActivty;
import com.dorsafen.activity.other.ReportEntranceActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.CrowdData;
import com.dorsafen.result.DiagnosisCommitData;
import com.dorsafen.result.MedicalServiceHeaderData;
import com.dorsafen.result.MedicalServiceIndexData;
import com.dorsafen.result.MedicalServiceModulesData;
import com.dorsafen.result.MyDoctorResult;
import com.dorsafen.result.ServicePacksData;
import com.dorreza.LoginHelper;
import com.ixrelor.App;
import com.ixrelor.area_patient.area_clinic.FindDoctorActivity;
import com.ixrelor.area_patient.area_clinic.HealthGuideActivity;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.database.CasheDBService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MedicalServiceFragment extends TaskFragment implements
		View.OnClickListener {

	public static final String PAGE_MEDICAL_SPORTS = "page-medical-sports";
	public static final String PAGE_MEDICAL_MEAL = "page-medical-meal";
	public static final String PAGE_MEDICAL_GLUCOSE = "page-medical-glucose";
	public static final String PAGE_MEDICAL_KNOWLEDGES = "page-diabetes-education&BASE_TEACH";
	public static final String PAGE_MEDICAL_SOCIAL = "page-social";

	/**
	 * Root view kept from onViewCreated; the listener finds the no-service views in it, and
	 * onHiddenChanged uses it to move focus.
	 */
	private View fragmentView;

	/**
	 * 活动跳转控件
	 */
	private View rlIm;
	private View rlFindDoctor;
	private View rlHealthGuide; // 健康指导

	/**
	 * 标识红点控件
	 */
	private View ivImRedPoint;
	private View ivHealthGuideRedPoint; // 健康指导红点

	private GridView gvMediclaService; // 服务模块

	/**
	 * Hidden as soon as cached data is parsed; the listener shows it again only when the response
	 * has crowds but no service packs.
	 */
	private LinearLayout llnoService; // 无服务

	private ImageView ivAvatar; // 头像

	/**
	 * Red points over the two no-service entries. Each stays visible while the SpUtil flag for its
	 * crowd type's diagnostic page is false, and both are hidden for visitors.
	 */
	private View redPointItem1;
	private View redPointItem2;

	/**
	 * tvLeft opens the diabetes type screen and is shown only when service packs exist; tvRight
	 * opens reports and is hidden when unReadReport is -1.
	 */
	private TextView tvLeft;
	private TextView tvRight;

	private View rlSugarControl; // 血糖控制包
	private View ivSugarControlRedPoint;

	/**
	 * Visible only when unReadReport is neither 0 nor -1.
	 */
	private View ivReportRedPoint;

	private LinearLayout ltIllTypeHead; // 病种头部的容器

	/**
	 * Grid items from the index response; the listener appends blank entries to this same list so
	 * its size becomes a multiple of four.
	 */
	private ArrayList<MedicalServiceModulesData> modulesDatas; // 每一个服务项目

	private LinearLayout lyMedicalServiceTitle;
	private TextView adviceContent;

	private LinearLayout llServicePacks; // 服务包容器
	private LinearLayout helperlayout; // 助手容器

	private ImageView ivNormal;
	private ImageView ivPatient;
	private TextView illType;

	/**
	 * Binds each module to an icon, a title and an optional hot dot, and makes the whole cell
	 * follow that module's redirect.
	 */
	class MedicalServiceGridAdapter extends ArrayAdapter<MedicalServiceModulesData> {
		List<MedicalServiceModulesData> moduleItems;

		public MedicalServiceGridAdapter(Context context, int resource,
				List<MedicalServiceModulesData> objects) {
			super(context, resource, objects);
			// Kept so getView can read items by position from the list passed in, which is the
			// fragment's modulesDatas.
			moduleItems = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled cell brings its ViewHolder in the tag, so the findViewById calls run only
			// once per inflated cell.
			View v = convertView;
			ViewHolder holder;

			if (v == null) {
				v = LayoutInflater.from(context).inflate(
						cn.daltevik.wentang.R.layout.item_medicalservice_grid, null);
				holder = new ViewHolder();

				holder.iv = (ImageView) v.findViewById(cn.daltevik.wentang.R.id.iv_griditem);
				holder.hotIv = (ImageView) v
						.findViewById(cn.daltevik.wentang.R.id.img_new_msg_unread);
				holder.tvMain = (TextView) v.findViewById(cn.daltevik.wentang.R.id.tv_griditem);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			final MedicalServiceModulesData info = moduleItems.get(position); // 拿到当前集合的索引

			// Padding entries carry only an empty title, so their icon is GONE and the cell looks
			// blank.
			if (!StringUtils.isEmpty(info.getImagePath())) {

				ImageLoadManager.loadImageByDefaultImage("http://static-image.example" + info.getImagePath(), holder.iv,						R.drawable.app_defalut_new);
				holder.iv.setVisibility(View.VISIBLE);
			} else {
				holder.iv.setVisibility(View.GONE);
			}

			holder.tvMain.setText(info.getTitle());
			String identifier = info.getIdentifier();
			// Only the CLINIC module touches the hot dot, showing it when the stored hotdotsize
			// count is above zero; other modules leave hotIv as it is.
			if ("CLINIC".equals(identifier)) {
				int size = (Integer)SpUtil.getSP(context,"hotdotsize",0);
                if (size <= 0) {
                    holder.hotIv.setVisibility(View.INVISIBLE);
                } else {
                    holder.hotIv.setVisibility(View.VISIBLE);
                }
			}

			// The listener is replaced on every bind, so a recycled cell always follows the module
			// at its current position; a module without a redirect does nothing on tap.
			v.findViewById(cn.daltevik.wentang.R.id.root_task).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RedirectData redirect = info.getRedirect();
					if (redirect != null) {
						String type = redirect.getType();
						String url = redirect.getUrl();

						// Only page-clinic needs login. When showLoginActivity returns true, the
						// login screen has been opened instead and the redirect is dropped.
						if (url.equals("page-clinic")) {
							if (LoginHelper.getInstance().showLoginActivity(getActivity())) {
								return;
							}
						}

						goTo(type, url);
					}
				}
			});


			return v;
		}
	}

	/**
	 * Caches a grid cell's child views; the adapter fills only iv, hotIv and tvMain.
	 */
	class ViewHolder {
		public android.widget.ImageView hotIv;
		public android.widget.ImageView iv;
		public TextView tvMain;
		public TextView tvAdd;
		public View redPoint;
	}

	private View rlPartner;// 合作商广告

	private ImageView ivPartner;// 合作商Icon
	private TextView tvPartner;

	private MedicalServiceGridAdapter adapterGrid;

	private ArrayList<ServicePacksData> servicePackDatas;

	private ArrayList<CrowdData> crowdDatas; // 分组类型

	/**
	 * Two-slot arrays for the no-service entries, rebuilt by reflection each time an index
	 * response carries a non-empty crowd list.
	 */
	private ImageView[] ivsFornoService;
	private TextView[] tvsFornoService;

	private ImageView ivDoctorPic;
	private TextView tvDoctorName;
	private TextView tvDocotorDepart;

	private View rldoctorMy;
	/**
	 * Stays -1 until an index response sets it; it also decides the isWeek extra sent to the
	 * report screen.
	 */
	private int unReadReport = -1;
	private View itemOther;
	private View itemDiabetes;

	/**
	 * Compares the current uid with -1000; a match hides the no-service red points.
	 */
	private boolean isVisitor() {
		return BaseCommonUtil.getUid() == -1000;
	}

	/**
	 * b ends true only if every service pack's redirect url has a true flag in SpUtil, and the
	 * loop stops at the first false. Example: three packs flagged true, false, true leave b false
	 * after the second, so the tab red point is made visible. With null or empty packs b stays
	 * true. The result is stored as medicalPackRead.
	 */
	private void showTabRedPoint() {
		boolean b = true;
		if (servicePackDatas != null) {
			for (int i = 0; i < servicePackDatas.size(); i++) {
				if (b && (Boolean) SpUtil.getSP(getActivity(), servicePackDatas.get(i).getRedirect().getUrl(), false)) {
					b = true;
				} else {
					b = false;
				}
				if (!b) {
					break;
				}
			}
		}
		// The host activity is cast only when MainSelector.isNeedNewMain() is false; otherwise
		// only the stored flag changes.
		if (!MainSelector.isNeedNewMain()) {
			if (!b) {
				((MainActivity_pt_new) getActivity())
						.setMedicalRedPointVisble(View.VISIBLE);
			} else {
				((MainActivity_pt_new) getActivity())
						.setMedicalRedPointVisble(View.INVISIBLE);
			}
		}
		SpUtil.inputSP(context, "medicalPackRead", b);
	}

	/**
	 * Dispatches by view id. The case ids come from three different R classes, so each must match
	 * the class the view's id was generated in.
	 */
	@Override
	public void onClick(View v) {

		super.onClick(v);

		switch (v.getId()) {
		case R.id.btn_left_tv:

			Intent intentDm = new Intent(context,
					DiabetesMellitusTypeActivity.class);
			intentDm.putExtra("backDialog", true);
			startActivity(intentDm);
			break;

		case com.welletix.sociallib.R.id.btn_right_tv:

			Intent reportIntent = new Intent();
			// unReadReport 3 gives isWeek false; 0, or the initial -1, gives true.
			reportIntent.putExtra("isWeek", unReadReport > 0 ? false : true);
			reportIntent.setClass(context, ReportEntranceActivity.class);
			startActivity(reportIntent);
			break;

		// The sugar-control row and every inflated service-pack row carry their RedirectData as
		// the tag. No tag does nothing, and a tag of another type is swallowed by the catch.
		case cn.daltevik.wentang.R.id.rl_sugarcontrol: // 点击血糖控制服务包
		case cn.daltevik.wentang.R.id.ll_item_service:
			if (v.getTag() != null) {
				try {
					RedirectData t = (RedirectData) v
							.getTag();
					goTo(t.getType(), t.getUrl());
				} catch (Exception e) {

				}
			}
			break;
		case cn.daltevik.wentang.R.id.rl_healthfile: // 电子健康档案
			startActivity(new Intent(context, HealthFileHomeActivty.class));
			break;

		// Entry one maps the type of crowdDatas[0] to a diagnostic page; an unknown type or an
		// empty list does nothing.
		case cn.daltevik.wentang.R.id.iv_noserival_item1: // 未开通服务引导1
			if (LoginHelper.getInstance().showLoginActivity(getActivity())) {
				return;
			}
			if (!ListUtil.isListEmpty(crowdDatas)) {
				String typevalue = crowdDatas.get(0).getTypeValue();
				if (!TextUtils.isEmpty(typevalue)) {
					if ("HIGH_FACTOR_SCREEN".equals(typevalue)) {// 筛查类型
						goTo("NATIVE",
								"page-diagnostic-procedure-person-HIGH_FACTOR_SCREEN");
					} else if ("TREAT_PLAN".equals(typevalue)) {// 三早服务
						goTo("NATIVE",
								"page-diagnostic-procedure-person-TREAT_PLAN");
					}
				}
			}
			break;
		// Entry two needs at least two crowds. For HIGH_FACTOR_SCREEN it opens
		// HighRiskModelChoiceActivity directly with a DiagnosisCommitData and the type value,
		// instead of going through goTo.
		case cn.daltevik.wentang.R.id.iv_noserival_item2: // 未开通服务引导2
			if (LoginHelper.getInstance().showLoginActivity(getActivity())) {
				return;
			}
			if (!ListUtil.isListEmpty(crowdDatas) && crowdDatas.size() >= 2) {
				String typevalue = crowdDatas.get(1).getTypeValue();
				if (!TextUtils.isEmpty(typevalue)) {
					if ("HIGH_FACTOR_SCREEN".equals(typevalue)) {
						DiagnosisCommitData diagnosisCommitData = new DiagnosisCommitData();
						diagnosisCommitData.setDiabetesType(5);// 筛查对应类型5
						Intent intent = new Intent();
						intent.putExtra("nextStepData", diagnosisCommitData);
						intent.putExtra("typeValue", typevalue);
						intent.setClass(context, HighRiskModelChoiceActivity.class);
						startActivity(intent);
					} else if ("TREAT_PLAN".equals(typevalue)) {
						goTo("NATIVE",
								"page-diagnostic-procedure-person-TREAT_PLAN");
					}
				}
			}
			break;
		// The tag is a MyDoctorResult after a non-null doctor response and the string finddoctor
		// otherwise. Anything other than a MyDoctorResult, including no tag, opens
		// FindDoctorActivity.
		case cn.daltevik.wentang.R.id.rl_doctormy: // 绑定私人医生

			if (LoginHelper.getInstance().showLoginActivity(getActivity())) {
				return;
			}
			Object vTag = v.getTag();
			if (vTag != null && vTag instanceof MyDoctorResult) {
				MyDoctorResult doctorResult = (MyDoctorResult)vTag;
				Intent intent = new Intent(getActivity(), NewChatActivity.class);
				// A chat group stored locally for this doctor and the current uid is opened at
				// once; otherwise GroupUtil gets the doctor id to resolve the group and start the
				// same intent.
				ChatGroup chatGroup = ChatGroupDBService.getInstance()
						.getChatGroup(doctorResult.getId(),
								BaseCommonUtil.getUid());
				if (chatGroup != null) {
					// 当前chatGroupLocal有群信息

					intent.putExtra("chatGroup", chatGroup);
					startActivity(intent);

				} else {
					long to = doctorResult.getId();
					com.welletix.im.model.QueryGroupAndJumpModel model = new com.welletix.im.model.QueryGroupAndJumpModel();
					model.setTo(to);
					GroupUtil.getGroupAndJumpToChat(getActivity(), intent, model);
				}
			} else {
				Intent intent = new Intent(getActivity(),
						FindDoctorActivity.class);
				startActivity(intent);
			}
			break;

		case cn.daltevik.wentang.R.id.rl_im: // 专家跳转
			if (LoginHelper.getInstance().showLoginActivity(getActivity())) {
				return;
			}
			Intent intent = new Intent(getActivity(), DoctorIMRecordActivity.class);
			// Saves the current time in milliseconds, as a string, under im_lastReadTIme before
			// the record screen opens.
			CasheDBService.getInstance(getContext()).put("im_lastReadTIme",
					new Date().getTime() + "");
			startActivity(intent);
			break;

		case cn.daltevik.wentang.R.id.rl_finddoctor: // 找医生
			if (LoginHelper.getInstance().showLoginActivity(getActivity())) {
				return;
			}
			Intent intent1 = new Intent(getActivity(),
					FindDoctorActivity.class);
			startActivity(intent1);
			break;

		case cn.daltevik.wentang.R.id.rl_healthguide: //健康指导

			if(LoginHelper.getInstance().showLoginActivity(getActivity())) {
				return;
			}
			Intent intent2 = new Intent(getActivity(), HealthGuideActivity.class);
			startActivity(intent2);
			break;

		// The title tag is set only when an index header has a titleRedirect, so a tap before that
		// does nothing.
		case cn.daltevik.wentang.R.id.medical_service_title:
			MedicalServiceHeaderData.TitleRedirectEntity titleRedirect = (MedicalServiceHeaderData.TitleRedirectEntity) lyMedicalServiceTitle
					.getTag();
			if (titleRedirect != null) {
				goTo(titleRedirect.getType(), titleRedirect.getUrl());
			}
			break;
		}

	}


	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Inflated with no parent, so the root element's layout params are not resolved against
		// container.
		return inflater.inflate(cn.daltevik.wentang.R.layout.fragment_medicalservice, null);
	}

	/**
	 * initView must bind every field before the cached response is replayed, because the listener
	 * writes straight into those views.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.fragmentView = view;

		initView(view);
		ScrollView medicalscrollView = (ScrollView) view
				.findViewById(cn.daltevik.wentang.R.id.sv_medical);
		medicalscrollView.scrollTo(0, 0);
		redPointItem1 = view.findViewById(cn.daltevik.wentang.R.id.iv_rednoservice_iv1);
		redPointItem2 = view.findViewById(cn.daltevik.wentang.R.id.iv_rednoservice_iv2);
		// 先用缓存的首页数据展示
		String medicalRequestCash = CasheDBService.getInstance(getContext()).findValue("MEDICAL_INDEX_CASH_KEY");
		if (!TextUtils.isEmpty(medicalRequestCash)) {
			try {
				llnoService.setVisibility(View.GONE);
				ActionBase actionBase = GSON.fromJson(medicalRequestCash, MedicalServiceIndexData.class);
				new MedicalVolleyListenerImpl(this).successResult(actionBase, "api/index/1.0/md_medical_index_v2");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds views and click listeners and ends by showing the load dialog, which the listener's
	 * callbacks close.
	 */
	private void initView(View v) {
		lyMedicalServiceTitle = (LinearLayout) v
				.findViewById(cn.daltevik.wentang.R.id.medical_service_title);

		gvMediclaService = (GridView) v.findViewById(cn.daltevik.wentang.R.id.gv_medicalservice);
		llnoService = (LinearLayout) v.findViewById(cn.daltevik.wentang.R.id.ll_noservice); // 无服务

		ivAvatar = (ImageView) v.findViewById(cn.daltevik.wentang.R.id.iv_avatar); // 客户头像

		ivNormal = (ImageView) v.findViewById(cn.daltevik.wentang.R.id.iv_noserival_item1);
		ivPatient = (ImageView) v.findViewById(cn.daltevik.wentang.R.id.iv_noserival_item2);

		tvLeft = (TextView) v.findViewById(R.id.btn_left_tv);
		tvRight = (TextView) v.findViewById(com.welletix.sociallib.R.id.btn_right_tv);
		tvRight.setOnClickListener(this);

		rlSugarControl = v.findViewById(cn.daltevik.wentang.R.id.rl_sugarcontrol);
		rlSugarControl.setOnClickListener(this);
		ivSugarControlRedPoint = v.findViewById(cn.daltevik.wentang.R.id.iv_sugarcontrol_redpoint);// 红点

		ivReportRedPoint = v.findViewById(cn.daltevik.wentang.R.id.iv_report_redpoint);//报告红点

		v.findViewById(cn.daltevik.wentang.R.id.rl_healthfile).setOnClickListener(this); // 个人健康档案
		rlIm = v.findViewById(cn.daltevik.wentang.R.id.rl_im);//联系医生
		ivImRedPoint = rlIm.findViewById(cn.daltevik.wentang.R.id.iv_redpoint_im);
		
		rlHealthGuide = v.findViewById(cn.daltevik.wentang.R.id.rl_healthguide); // 健康指导
		ivHealthGuideRedPoint = rlHealthGuide.findViewById(cn.daltevik.wentang.R.id.iv_redpoint_healthguide);
		
		rlIm.setOnClickListener(this);
		rlHealthGuide.setOnClickListener(this);
		rldoctorMy = v.findViewById(cn.daltevik.wentang.R.id.rl_doctormy);
		rldoctorMy.setOnClickListener(this);
		ivDoctorPic = (ImageView) rldoctorMy.findViewById(cn.daltevik.wentang.R.id.iv_doctor);
		tvDoctorName = (TextView) rldoctorMy.findViewById(cn.daltevik.wentang.R.id.tv_doctorname);
		tvDocotorDepart = (TextView) rldoctorMy.findViewById(cn.daltevik.wentang.R.id.tv_doctorjob);

		rlPartner = v.findViewById(cn.daltevik.wentang.R.id.rl_partner);
		ivPartner = (ImageView) rlPartner.findViewById(cn.daltevik.wentang.R.id.iv_partnericon);
		tvPartner = (TextView) rlPartner.findViewById(cn.daltevik.wentang.R.id.tv_advertise);


		rlFindDoctor = v.findViewById(cn.daltevik.wentang.R.id.rl_finddoctor); // 找医生
		rlFindDoctor.setOnClickListener(this);

		ltIllTypeHead = (LinearLayout)v.findViewById(cn.daltevik.wentang.R.id.ill_type_head_layout);
		illType = (TextView)v.findViewById(cn.daltevik.wentang.R.id.ill_type); // illtype


		adviceContent = (TextView)v.findViewById(cn.daltevik.wentang.R.id.advice_content); //内容

		llServicePacks = (LinearLayout) v.findViewById(cn.daltevik.wentang.R.id.ll_servicepacks);
		helperlayout = (LinearLayout)v.findViewById(cn.daltevik.wentang.R.id.helperlayout); // 助手

		lyMedicalServiceTitle.setOnClickListener(this);

		itemOther = v.findViewById(cn.daltevik.wentang.R.id.item_other);

		itemDiabetes = v.findViewById(cn.daltevik.wentang.R.id.item_diabetes);

		tvLeft.setOnClickListener(this);
		ivNormal.setOnClickListener(this);
		ivPatient.setOnClickListener(this);

		showLoadDialog();
	}

	/**
	 * Each hide or show moves focus to ll_focus; any failure, such as fragmentView still being
	 * null, is only logged.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		try {
		View v = fragmentView.findViewById(cn.daltevik.wentang.R.id.ll_focus);
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every resume shows the dialog and starts two requests, each with its own weak-reference
	 * listener; the success and error callbacks call hideLoadDialog.
	 */
	@Override
	public void onResume() {
		super.onResume();

		showLoadDialog();

		MedicalApiManager.getInstance().getMedicalServiceIndex(new MedicalVolleyListenerImpl(this));
		MedicalApiManager.getInstance().getMyDoctor(new MedicalVolleyListenerImpl(this));

		// A positive global unread count turns the IM red point on and is then reset to 0, so
		// later resumes leave the point unchanged until the count rises again.
		if(App.messageUnreadNum > 0){
			setIMRedPointVisble(View.VISIBLE);
			App.messageUnreadNum = 0;
		}
	}

	/**
	 * Static, with a WeakReference, so a pending request does not hold the fragment. Success
	 * callbacks are dropped once the fragment is collected or no longer added.
	 */
	static class MedicalVolleyListenerImpl implements MedicalVolleyListener {

		private WeakReference<MedicalServiceFragment> fragmentWR;

		public MedicalVolleyListenerImpl(MedicalServiceFragment fragment) {
			this.fragmentWR = new WeakReference<>(fragment);
		}

		@Override
		public void successResult(ActionBase result, String url) {
			if (fragmentWR == null || fragmentWR.get() == null) {
				return;
			}
			MedicalServiceFragment fragment = fragmentWR.get();
			if(fragment == null || !fragment.isAdded()) return;

			// The url decides the response type: the index endpoint is cast to
			// MedicalServiceIndexData, and any other url is treated as the doctor result.
			if("api/index/1.0/md_medical_index_v2".equals(url)) {
				MedicalServiceIndexData medicalServiceIndexData = null;
				// A successful index response is serialised again and cached under
				// MEDICAL_INDEX_CASH_KEY, the key onViewCreated reads; replaying the cache
				// rewrites the same value.
				try {
					medicalServiceIndexData = (MedicalServiceIndexData) result;
					String json = BaseFragment.GSON.toJson(medicalServiceIndexData);
					CasheDBService.getInstance(App.context).put("MEDICAL_INDEX_CASH_KEY", json);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if (medicalServiceIndexData == null) return;

				fragment.servicePackDatas = medicalServiceIndexData.getServicePacks();
				fragment.crowdDatas = medicalServiceIndexData.getChooseCrowdList();
				fragment.modulesDatas = medicalServiceIndexData.getModules();
				MedicalServiceHeaderData header = medicalServiceIndexData.getHeader();

				if (header.getTitleRedirect() != null)
					fragment.lyMedicalServiceTitle.setTag(header.getTitleRedirect());
				if (!TextUtils.isEmpty(header.getTip())) {
					fragment.adviceContent.setText(header.getTip());
				}

				// unReadReport 0 shows the report button without a red point, -1 hides both, and
				// any other value, e.g. 2, shows both. The value is also saved as unReadReport in
				// SpUtil.
				fragment.unReadReport = header.getUnReadReport();
				SpUtil.inputSP(fragment.getContext(),"unReadReport",fragment.unReadReport);
				if(fragment.unReadReport == 0){
					fragment.ivReportRedPoint.setVisibility(View.GONE);
					fragment.tvRight.setVisibility(View.VISIBLE);
				}else if(fragment.unReadReport == -1){
					fragment.ivReportRedPoint.setVisibility(View.GONE);
					fragment.tvRight.setVisibility(View.GONE);
				} else {
					fragment.ivReportRedPoint.setVisibility(View.VISIBLE);
					fragment.tvRight.setVisibility(View.VISIBLE);
				}

				fragment.illType.setText(header.getTitle());

				// 合作商广告
				MedicalServiceIndexData.PartnerConfigBean partnerConfig = medicalServiceIndexData.getPartnerConfig();
				if (partnerConfig != null
						&& !TextUtils.isEmpty(partnerConfig.getDesc())) {
					fragment.rlPartner.setVisibility(View.VISIBLE);
					fragment.tvPartner.setText(partnerConfig.getDesc());
					if (!TextUtils.isEmpty(partnerConfig.getImgUrl())) {
						ImageLoadManager.loadImageByDefaultImageUseaFast("http://static-image.example" + partnerConfig.getImgUrl(), fragment.ivPartner, R.drawable.app_defalut_new);
					} else {
						fragment.ivPartner.setImageResource(R.drawable.app_defalut_new);
					}
				} else {
					fragment.rlPartner.setVisibility(View.GONE);
				}

				/************** 未开通服务 ************/
				if (fragment.crowdDatas != null && fragment.crowdDatas.size() > 0) {

					// Finds iv_noserival_item1/2 and tv_noserival_item1/2 by reading fields of the
					// generated id class, with names built from index 1 and 2; a missing field
					// leaves that slot null and is only logged.
					fragment.ivsFornoService = new ImageView[2];
					fragment.tvsFornoService = new TextView[2];
					for (int i = 0; i < 2; i++) {
						int index = i + 1;
						try {
							fragment.ivsFornoService[i] = (ImageView) fragment.fragmentView
									.findViewById(cn.daltevik.wentang.R.id.class
											.getField(
													"iv_noserival_item" + index)
											.getInt(new cn.daltevik.wentang.R.id()));
							fragment.tvsFornoService[i] = (TextView) fragment.fragmentView
									.findViewById(cn.daltevik.wentang.R.id.class.getField(
											"tv_noserival_item" + index)
											.getInt(new cn.daltevik.wentang.R.id()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				/************** 开通服务包服务 **************/
				if (fragment.servicePackDatas != null && fragment.servicePackDatas.size() > 0) {
					fragment.llServicePacks.removeAllViews();
					fragment.llServicePacks.setVisibility(View.VISIBLE);
					for (int i = 0; i < fragment.servicePackDatas.size(); i++) {
						ServicePacksData servicePack = fragment.servicePackDatas.get(i);
						// A pack whose title contains 控血糖 is not inflated as a row. It sets up the
						// fixed sugar-control row instead, taking its icon from getIconPath rather
						// than getIconURL.
						if(servicePack != null && servicePack.getTitle() != null && !servicePack.getTitle().contains("控血糖")){
							View serviceView = LayoutInflater.from(fragment.getActivity())
									.inflate(cn.daltevik.wentang.R.layout.item_servicepack, fragment.llServicePacks,
											false);
							ImageView ivIcon = serviceView
									.findViewById(cn.daltevik.wentang.R.id.iv_icon);
							TextView tvname = serviceView
									.findViewById(cn.daltevik.wentang.R.id.tv_name);
							tvname.setText(servicePack.getTitle());
							fragment.llServicePacks.addView(serviceView);
							if (!TextUtils.isEmpty(servicePack.getIconURL())) {
								ImageLoadManager.loadImageByDefaultImage("http://static-image.example" + servicePack.getIconURL(), ivIcon, R.drawable.app_defalut_new);
							} else {
								ivIcon.setImageResource(
										R.drawable.app_defalut_new);
							}
							// The click goes to the fragment's onClick, which reads the
							// RedirectData tag set next.
							serviceView.setOnClickListener(fragment);
							serviceView.setTag(servicePack.getRedirect());
							if(!StringUtils.isEmpty(servicePack.getRedirect().getUrl())) {
								String redriecturl = servicePack.getRedirect().getUrl();
								if(!TextUtils.isEmpty(redriecturl)) {
									// The red point is hidden once SpUtil holds true under the
									// redirect url; with no stored flag the default false shows
									// it.
									if ((Boolean) SpUtil.getSP(fragment.getActivity(), redriecturl, false)) {
										serviceView.findViewById(cn.daltevik.wentang.R.id.iv_redpoint)
												.setVisibility(View.GONE);
									} else {
										serviceView.findViewById(cn.daltevik.wentang.R.id.iv_redpoint)
												.setVisibility(View.VISIBLE);
									}
								}
							}
						} else if (servicePack != null && servicePack.getTitle() != null && servicePack.getTitle().contains("控血糖")
								&& !StringUtils.isEmpty(servicePack.getRedirect().getUrl())) {
							String redriecturl = servicePack.getRedirect().getUrl();
							if (!TextUtils.isEmpty(redriecturl)) {
								if ((Boolean) SpUtil.getSP(fragment.getActivity(), redriecturl, false)) {
									fragment.ivSugarControlRedPoint.setVisibility(View.GONE);
								} else {
									fragment.ivSugarControlRedPoint.setVisibility(View.VISIBLE);
								}
							}
							fragment.rlSugarControl.setTag(servicePack.getRedirect());
							ImageView iv = fragment.rlSugarControl
									.findViewById(cn.daltevik.wentang.R.id.iv_icon);
							if (!TextUtils.isEmpty(servicePack.getIconPath())) {
								ImageLoadManager.loadImageByDefaultImage("http://static-image.example" + servicePack.getIconPath(), iv, R.drawable.app_defalut_new);
							}
						}
					}
					// state is upper-cased before the check, so patient_a becomes PATIENT_A and
					// shows the diabetes item.
					String state = medicalServiceIndexData.getState().toUpperCase();
					if (state.contains("PATIENT")) {
						fragment.itemDiabetes.setVisibility(View.VISIBLE);
						fragment.itemOther.setVisibility(View.GONE);
					} else {
						fragment.itemOther.setVisibility(View.VISIBLE);
						fragment.itemDiabetes.setVisibility(View.GONE);
					}
					// The left button is relabelled 重测 and shown only in this branch.
					fragment.tvLeft.setText("重测");
					fragment.llnoService.setVisibility(View.GONE);
					fragment.ltIllTypeHead.setVisibility(View.VISIBLE);
					fragment.tvLeft.setVisibility(View.VISIBLE);

				} else if (fragment.crowdDatas != null && fragment.crowdDatas.size() > 0) {
					for (int i = 0; i < 2; i++) {
						if (i < fragment.crowdDatas.size()) {
							String iconUrl = fragment.crowdDatas.get(i).getIconURL();
							if (!TextUtils.isEmpty(iconUrl)) {
								ImageLoadManager.loadImageByDefaultImage("http://static-image.example" + iconUrl, fragment.ivsFornoService[i], R.drawable.app_defalut_new);
							} else {
								fragment.ivsFornoService[i]
										.setImageResource(
												R.drawable.app_defalut_new);
							}
							fragment.tvsFornoService[i]
									.setText(fragment.crowdDatas.get(i)
											.getTitle());

							// Index 0 drives redPointItem1 and index 1 drives redPointItem2; each
							// shows while the flag for the matching diagnostic page is false.
							if (i == 0) {
								if ("HIGH_FACTOR_SCREEN".equals(fragment.crowdDatas.get(i).getTypeValue())) {
									boolean b = (Boolean) SpUtil.getSP(
											App.context,
											"page-diagnostic-procedure-person-HIGH_FACTOR_SCREEN",
											false);
									if (!b) {
										fragment.redPointItem1.setVisibility(View.VISIBLE);
									} else {
										fragment.redPointItem1.setVisibility(View.INVISIBLE);
									}
								} else if ("TREAT_PLAN".equals(fragment.crowdDatas.get(i).getTypeValue())) {
									boolean b = (Boolean) SpUtil.getSP(
											App.context,
											"page-diagnostic-procedure-person-TREAT_PLAN",
											false);
									if (!b) {
										fragment.redPointItem1.setVisibility(View.VISIBLE);
									} else {
										fragment.redPointItem1.setVisibility(View.INVISIBLE);
									}
								}
							} else {
								if ("HIGH_FACTOR_SCREEN".equals(fragment.crowdDatas.get(i).getTypeValue())) {
									boolean b = (Boolean) SpUtil.getSP(App.context, "page-diagnostic-procedure-person-HIGH_FACTOR_SCREEN", false);
									if (!b) {
										fragment.redPointItem2.setVisibility(View.VISIBLE);
									} else {
										fragment.redPointItem2.setVisibility(View.INVISIBLE);
									}
								} else if ("TREAT_PLAN".equals(fragment.crowdDatas.get(i).getTypeValue())) {
									boolean b = (Boolean) SpUtil
											.getSP(App.context,
													"page-diagnostic-procedure-person-TREAT_PLAN",
													false);
									if (!b) {
										fragment.redPointItem2.setVisibility(View.VISIBLE);
									} else {
										fragment.redPointItem2.setVisibility(View.INVISIBLE);
									}
								}
							}

							// Checked on every pass, so for visitors both points end hidden
							// whatever the flags say.
							if(fragment.isVisitor()) {//游客隐藏
								fragment.redPointItem1.setVisibility(View.INVISIBLE);
								fragment.redPointItem2.setVisibility(View.INVISIBLE);
							}
						}
					}
					fragment.tvLeft.setVisibility(View.GONE);
					fragment.llnoService.setVisibility(View.VISIBLE);
					fragment.ltIllTypeHead.setVisibility(View.GONE);
					fragment.itemDiabetes.setVisibility(View.GONE);
					fragment.itemOther.setVisibility(View.GONE);
					fragment.llServicePacks.setVisibility(View.GONE);
				}

				// 补齐服务模块，使每行满4个
				int moduleLength = fragment.modulesDatas.size() % 4;
				if (moduleLength > 0) {
					for (int i = moduleLength; i < 4; i++) {
						MedicalServiceModulesData modulesData = new MedicalServiceModulesData();
						modulesData.setTitle("");
						fragment.modulesDatas.add(modulesData);
					}
				}
				// A new adapter is built for each response, so the grid shows the list just
				// assigned and padded.
				fragment.adapterGrid = fragment.new MedicalServiceGridAdapter(
						fragment.getActivity(),
						cn.daltevik.wentang.R.layout.item_medicalservice_grid, fragment.modulesDatas);
				fragment.gvMediclaService.setAdapter(fragment.adapterGrid);
				fragment.adapterGrid.notifyDataSetChanged();
				// Padding never turns an empty list into a non-empty one, so these sections hide
				// only when the response had no modules.
				if (fragment.modulesDatas.size() > 0) {
					fragment.helperlayout.setVisibility(View.VISIBLE);
					fragment.gvMediclaService.setVisibility(View.VISIBLE);
				} else {
					fragment.helperlayout.setVisibility(View.GONE);
					fragment.gvMediclaService.setVisibility(View.GONE);
				}
				// Runs after servicePackDatas is assigned, so the tab red point reflects this
				// response.
				fragment.showTabRedPoint();
			} else {

				// A null result and a JsonSyntaxException both fall back to the bind-a-doctor
				// prompt with the finddoctor tag, which onClick routes to FindDoctorActivity.
				try {
					MyDoctorResult mydoctor = (MyDoctorResult) result;
					if (mydoctor != null) {
						fragment.rldoctorMy.setTag(mydoctor);
						fragment.tvDoctorName.setText(mydoctor.getName());

						fragment.tvDocotorDepart.setText(mydoctor.getTitle());
						if (!TextUtils.isEmpty(mydoctor.getAvatar())) {

							ImageLoadManager.loadImageByDefaultImageUseaFast("http://static-image.example" + mydoctor.getAvatar(), fragment.ivDoctorPic, R.drawable.app_defalut_new);
						} else {
							fragment.ivDoctorPic.setImageResource(R.drawable.app_defalut_new);
						}
					} else {

						fragment.tvDoctorName.setText("绑定私人医生");
						fragment.rldoctorMy.setTag("finddoctor");
						fragment.tvDocotorDepart.setText("获取更多专属服务");
						fragment.ivDoctorPic
								.setImageResource(cn.daltevik.wentang.R.drawable.doctor_icon);
					}
				} catch (JsonSyntaxException e) {
					fragment.tvDoctorName.setText("绑定私人医生");
					fragment.rldoctorMy.setTag("finddoctor");
					fragment.tvDocotorDepart.setText("获取更多专属服务");
					fragment.ivDoctorPic
							.setImageResource(cn.daltevik.wentang.R.drawable.doctor_icon);
				}

			}
			fragment.hideLoadDialog();
		}

		/**
		 * Only closes the dialog; the views keep whatever the cache or earlier responses put
		 * there.
		 */
		@Override
		public void errorResult(ActionBase result, String url) {
			if (fragmentWR == null || fragmentWR.get() == null) {
				return;
			}
			MedicalServiceFragment fragment = fragmentWR.get();
			fragment.hideLoadDialog();
		}
	}

	/**
	 * Null-checked, so it can be called before initView has bound the view.
	 */
	public void setHealtGuideRedPointVisble(int visble) {
		if(ivHealthGuideRedPoint != null){
			ivHealthGuideRedPoint.setVisibility(visble);
		}
	}
	
	/**
	 * Not null-checked, so callers must wait until initView has run.
	 */
	public void setIMRedPointVisble(int visble){
		
		ivImRedPoint.setVisibility(visble);
	}


}
