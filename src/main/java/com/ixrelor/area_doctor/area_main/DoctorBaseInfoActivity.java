/*
 * Lets a doctor view and edit their profile: on create it fills the form from locally stored
 * doctor info and, where the place or job title is missing, asks ConsultantServiceManager for the
 * option lists that feed the province, city, county, hospital and job spinners. Spinner picks
 * write straight into the shared drInfo object, while text fields are copied into it only at save
 * time. Saving first saves the current photo as a JPEG, then either hands submitHandler to the
 * avatar upload task or messages the handler directly; the handler gathers the form and sends the
 * edit request. A successful edit fetches fresh info, which is stored locally, and every server
 * reply comes back through onResponse, routed by task name.
 */
package com.ixrelor.area_doctor.area_main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.myinfo.entity.CityEntity;
import com.ixrelor.myinfo.entity.DistrictEntity;
import com.ixrelor.area_doctor.entity.Hospital;
import com.ixrelor.area_doctor.entity.JobEntity;
import com.ixrelor.myinfo.entity.ProvinceEntity;
import com.ixrelor.myinfo.model.DrInfoPOJO;
import com.ixrelor.area_doctor.pojo.JobPOJO;
import com.ixrelor.area_doctor.pojo.ProvincePOJO;
import com.ixrelor.area_patient.area_clinic.DoctorsFragment;
import com.ixrelor.area_patient.area_mine.MineInfoLoader;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.network.OnResponseListener;
import com.ixrelor.util.BitmapUtil;
import com.ixrelor.util.Const;
import com.ixrelor.util.DownLoadUtil;
import com.ixrelor.util.UploadAvatarUtil;
import com.ixrelor.widget.LoadingDialog2;
import com.ixrelor.widget.wheel.DatePicker;
import com.ixrelor.widget.wheel.WheelPicker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DoctorBaseInfoActivity extends BaseActivity implements AdapterView.OnItemSelectedListener,
		DatePicker.OnDatePickedListener, WheelPicker.WheelPickListener {
	private ImageView backButton;
	private ImageView headIconView;
	private RelativeLayout headIconLayout;
	private TextView sexView;
	private TextView saveView;
	private EditText nameEdit;
	private TextView mobileView;
	private EditText officeEdit;
	private EditText goodAtEdit;
	private EditText resumeEdit;
	private TextView birthdayView;
	private TextView hospitalView;

	private LoadingDialog2 loadingDialog;

	// 生日选择对话框
	private DatePicker datePicker;
	// 性别选择对话框
	private WheelPicker sexPicker;
	// 性别选项
	private String[] sexOptions = new String[] { "男", "女" };
	// 生日
	private long birthday = 0;
	/**
	 * Set to true only when the birthday field is clicked and never cleared in this class;
	 * onDatePicked ignores picks until then.
	 */
	boolean pickingBirthday = false;

	private Spinner jobSpinner;
	// 医院列表spinner
	private Spinner hospitalSpinner;
	// 省份列表spinner
	private Spinner provinceSpinner;
	// 城市列表spinner
	private Spinner citySpinner;
	// 县城列表spinner
	private Spinner countySpinner;

	private TextView placeView;
	private TextView hospitalView2;

	/**
	 * Collects the province, city and district codes as they are chosen; picking a county copies
	 * them into drInfo.
	 */
	private DoctorsFragment.DoctorCondition areaSelection = new DoctorsFragment.DoctorCondition();
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	/**
	 * Built once from the first address reply; whether it is still empty is how
	 * handleAddressResponse tells a province list from a city or district list.
	 */
	private List<SpinnerItem> provinceOptions;// 省份列表
	private List<SpinnerItem> cityOptions; // 城市列表
	private List<SpinnerItem> districtOptions; // 县城列表
	private List<Hospital> hospitals; // 医院列表
	/**
	 * Created empty in loadData and appended to by each job-title reply; JobTitleAdapter reads
	 * this list directly, and a spinner position indexes into it.
	 */
	private List<String> jobTitleNames;

	/**
	 * The profile being edited: spinner picks and submitHandler write into it, and editMyInfo
	 * sends it.
	 */
	private DrInfoPOJO.DrInfo drInfo;

	/**
	 * Built in loadData; the message content is ignored, it only signals that the form should be
	 * submitted.
	 */
	private Handler submitHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_base_info);

		initViews();
		// Must run after initViews, since it writes into the views found there.
		loadData();
	}

	private void initViews() {
		loadingDialog = LoadingDialog2.getInstance(context);

		backButton = (ImageView) findViewById(R.id.iv_back);
		headIconView = (ImageView) findViewById(R.id.iv_head_icon);
		nameEdit = (EditText) findViewById(R.id.et_name);
		sexView = (TextView) findViewById(R.id.tv_sex);
		saveView = (TextView) findViewById(R.id.tv_save);
		mobileView = (TextView) findViewById(R.id.et_mobile);
		officeEdit = (EditText) findViewById(R.id.et_office);
		goodAtEdit = (EditText) findViewById(R.id.et_good_at);
		resumeEdit = (EditText) findViewById(R.id.et_personal_resume);
		headIconLayout = (RelativeLayout) findViewById(R.id.rel_head_icon);
		birthdayView = (TextView) findViewById(R.id.tv_bday);
		hospitalView = (TextView) findViewById(R.id.tv_hosp);

		provinceSpinner = (Spinner) findViewById(R.id.spinner_province);
		citySpinner = (Spinner) findViewById(R.id.spinner_city);
		countySpinner = (Spinner) findViewById(R.id.spinner_county);
		hospitalSpinner = (Spinner) findViewById(R.id.spinner_hospital);
		jobSpinner = (Spinner) findViewById(R.id.spinner_job);

		backButton.setOnClickListener(this);
		sexView.setOnClickListener(this);
		saveView.setOnClickListener(this);
		headIconLayout.setOnClickListener(this);
		birthdayView.setOnClickListener(this);
		hospitalView.setOnClickListener(this);

		provinceSpinner.setOnItemSelectedListener(this);
		citySpinner.setOnItemSelectedListener(this);
		countySpinner.setOnItemSelectedListener(this);
		hospitalSpinner.setOnItemSelectedListener(this);
		jobSpinner.setOnItemSelectedListener(this);

		// The date picker starts on today's date in yyyy-MM-dd form.
		String today = dateFormat.format(Const.getCurrentTime());

		datePicker = new DatePicker(this, today);
		datePicker.setOnDatePickedListener(this);

		sexPicker = new WheelPicker(this);
		sexPicker.setItems(sexOptions);
		sexPicker.setWheelPickListener(this);
	}

	private void loadData() {
		MineInfoLoader infoUtil = new MineInfoLoader(context);
		DrInfoPOJO drInfoPOJO = infoUtil.loadDrInfo();
		// With no stored info, or stored info without a myinfo body, a blank DrInfo is used and no
		// province request is sent; stored info with a province name shows the saved place and
		// hospital as text instead of spinners.
		if (drInfoPOJO != null) {
			drInfo = drInfoPOJO.getMyinfo();
			if (drInfo == null) {
				drInfo = new DrInfoPOJO.DrInfo();
			} else if (drInfo.getProvinceName() != null) {
				placeView = (TextView) findViewById(R.id.tv_place);
				hospitalView2 = (TextView) findViewById(R.id.tv_hospital2);
				placeView.setVisibility(View.VISIBLE);
				hospitalView2.setVisibility(View.VISIBLE);
				// For example, province, city and district names are joined with no separator; the
				// district is added only when present.
				String place = drInfo.getProvinceName() + drInfo.getCityName();
				if (drInfo.getDistrictName() != null) {
					place += drInfo.getDistrictName();
				}
				placeView.setText(place);
				hospitalView2.setText(drInfo.getHospital());
				// Clicking either text hides both and requests the province list, so the spinner
				// cascade starts over.
				placeView.setOnClickListener(placeClickListener);
				hospitalView2.setOnClickListener(placeClickListener);
			} else if (drInfo.getProvinceName() == null) {
				ConsultantServiceManager.getInstance(context).requestProvinces(this);
			}
		} else {
			drInfo = new DrInfoPOJO.DrInfo();
		}

		String mJobTitle = drInfo.getJobTitle();
		// A saved job title is shown as text; the job list is requested only once that text is
		// clicked, or at once when no title is saved.
		if (mJobTitle != null) {
			TextView tvJobTitle = (TextView) findViewById(R.id.tv_job_title);
			tvJobTitle.setVisibility(View.VISIBLE);
			tvJobTitle.setText(mJobTitle);
			tvJobTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tvJobTitle.setVisibility(View.GONE);
					ConsultantServiceManager.getInstance(context).requestJobTitles(DoctorBaseInfoActivity.this);
				}
			});
		} else {
			ConsultantServiceManager.getInstance(context).requestJobTitles(this);
		}
		// 拼接url地址
		String url = "http://static-image.example" + drInfo.getAvatar();
		// 下载头像
		DownLoadUtil.downLoadPic(context, url, headIconView);
		// 获取名字并设置名字
		String name = drInfo.getName();
		nameEdit.setText(name);
		// 获取性别对应数值并转换成文本性别
		int sexIndex = drInfo.getSex();
		// Index 1 and 2 give the two sex options; any other stored value shows the third, unknown
		// label.
		String sex = sexFromIndex(sexIndex);
		sexView.setText(sex);
		jobTitleNames = new ArrayList<String>(); // 初始化职称列表
		// 获取生日时间戳
		birthday = drInfo.getBirthday();
		// A zero timestamp is treated as no birthday, leaving the field empty.
		if (birthday == 0) {
			birthdayView.setText("");
		} else {
			String birthdayString = formatDate(birthday);
			birthdayView.setText(birthdayString);
		}

		mobileView.setText(drInfo.getMobile());

		officeEdit.setText(drInfo.getDepartment());

		goodAtEdit.setText(drInfo.getSpecialties());

		resumeEdit.setText(drInfo.getResume());

		// 头像上传结束后收集表单并提交
		submitHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				String name = nameEdit.getText().toString().trim();
				drInfo.setName(name);
				String sex = sexView.getText().toString().trim();
				// An unrecognised label, such as the unknown label, is saved as 0.
				drInfo.setSex(sexToIndex(sex));
				drInfo.setBirthday(birthday);

				String phoneNumber = mobileView.getText().toString().trim();
				drInfo.setMobile(phoneNumber);

				String office = officeEdit.getText().toString().trim();
				drInfo.setDepartment(office);
				String goodAt = goodAtEdit.getText().toString().trim();
				drInfo.setSpecialties(goodAt);
				String resume = resumeEdit.getText().toString().trim();
				drInfo.setResume(resume);

				// The reply comes back under the task name "con-edit-myinfo".
				ConsultantServiceManager.getInstance(context).editMyInfo(DoctorBaseInfoActivity.this, drInfo);
			}
		};
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			onBackPressed();
		} else if (v == sexView) {
			sexPicker.show(sexView);
		} else if (v == saveView) {
			// Save never submits directly; it always goes through the photo step, which shows the
			// loading dialog that the edit and info replies later dismiss.
			uploadHeadIcon();
		} else if (v == hospitalView) {
			// 医院项点击不做处理
		} else if (v == headIconLayout) {
			showTakePhotoDialog();
		} else if (v == birthdayView) {
			datePicker.show(sexView);
			// With no birthday yet the picker opens at a fixed default date, otherwise at the
			// saved one.
			if (birthday == 0)
				datePicker.setDate("1980-1-1", false, true);
			else
				datePicker.setDate(formatDate(birthday), false, true);
			pickingBirthday = true;
		} else {
			super.onClick(v);
		}
	}

	/**
	 * The bitmap comes from the base activity; saveBitmapAsJpeg returns a file path, or null when
	 * nothing was written.
	 */
	private void uploadHeadIcon() {
		loadingDialog.show();
		Bitmap photoBitmap = getPhotoBitmap();
		String headIconPath = BitmapUtil.saveBitmapAsJpeg(photoBitmap, this);
		if (headIconPath != null) {
			List<File> fileList = new ArrayList<File>();
			fileList.add(new File(headIconPath));
			// The upload runs on the shared thread pool and is given submitHandler together with
			// the single JPEG file.
			new UploadAvatarUtil(getApplicationContext(), fileList, submitHandler)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			// With no saved image the upload is skipped and the form is submitted at once.
			submitHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onDatePicked(String time) {
		if (pickingBirthday) {
			birthdayView.setText(time);
			// toTimestamp turns the picked text back into the timestamp sent with the profile.
			birthday = datePicker.toTimestamp(time);
		}
	}

	@Override
	public void onResponse(Object obj, String taskName, boolean isCache) {
		if (taskName.equals("sysconf-address")) {
			handleAddressResponse(obj);
		}
		if (taskName.equals("con-myinfo")) {
			handleMyInfoResponse(obj);
		}
		if (taskName.equals("con-edit-myinfo")) {
			handleEditResponse(obj);
		}
		if (taskName.equals("sysconf-jobtitle")) {
			handleJobTitleResponse(obj);
		}
		if (taskName.equals("list-hospital")) {
			handleHospitalResponse(obj);
		}
	}

	private void handleHospitalResponse(Object obj) {
		if (obj instanceof HospitalPOJO) {
			HospitalPOJO hospitalPOJO = (HospitalPOJO) obj;
			if (hospitalPOJO.isResultSuccess()) {
				hospitals = hospitalPOJO.getHospitals();
				// The list field is replaced and a new adapter is built, because HospitalAdapter
				// reads the field directly.
				hospitalSpinner.setAdapter(new HospitalAdapter());
			}
		}
	}

	private void handleJobTitleResponse(Object obj) {
		if (obj instanceof JobPOJO) {
			JobPOJO jobPOJO = (JobPOJO) obj;
			if (jobPOJO.isResultSuccess()) {
				List<JobEntity> jobTitles = jobPOJO.getJobTitles();
				// Names are appended in reply order to whatever the list already holds.
				for (JobEntity jobEntity : jobTitles) {
					jobTitleNames.add(jobEntity.getName());
				}
				jobSpinner.setAdapter(new JobTitleAdapter());
			}
		}
	}

	/**
	 * On success the dialog stays up while the fresh profile is fetched; on failure it is
	 * dismissed and the reply is passed to the base handler with no task name.
	 */
	private void handleEditResponse(Object obj) {
		if (obj instanceof BasePOJO) {
			BasePOJO basePOJO = (BasePOJO) obj;
			if (basePOJO.isResultSuccess()) {
				ConsultantServiceManager.getInstance(context).requestMyInfo((OnResponseListener) this);
			} else {
				loadingDialog.dismiss();
				super.onResponse(obj, null, true);
			}
		} else {
			loadingDialog.dismiss();
		}
	}

	private void handleMyInfoResponse(Object obj) {
		// The dialog is dismissed first, so it closes even when the reply is not a DrInfoPOJO.
		loadingDialog.dismiss();
		if (obj != null && obj instanceof DrInfoPOJO) {
			DrInfoPOJO drInfoPOJO = (DrInfoPOJO) obj;

			showResponseErrorToast(drInfoPOJO);
			if (drInfoPOJO.isResultSuccess()) {
				MineInfoLoader infoLoader = new MineInfoLoader(context);
				// Storing the reply means the next loadData shows the edited profile.
				infoLoader.saveDrInfo(drInfoPOJO);
			}
		}
	}

	/**
	 * Provinces, cities and districts all share one task name, so the list type is inferred from
	 * the reply's shape.
	 */
	private void handleAddressResponse(Object obj) {
		if (obj instanceof ProvincePOJO) {
			ProvincePOJO provincePOJO = (ProvincePOJO) obj;
			if (provincePOJO.isResultSuccess()) {
				List<ProvinceEntity> provinceEntities = provincePOJO.getAddress();
				if (provinceOptions == null || provinceOptions.size() < 1) {
					// 初始化省份adapter
					provinceOptions = new ArrayList<SpinnerItem>();
					for (ProvinceEntity provinceEntity : provinceEntities) {
						SpinnerItem spinnerText = new SpinnerItem();
						spinnerText.setCode(provinceEntity.getCode());
						spinnerText.setZh(provinceEntity.getZh());
						provinceOptions.add(spinnerText);
					}
					provinceSpinner.setAdapter(new SpinnerAdapter(provinceOptions));
				} else {
					// After the first province list, the reply is read from its first province: if
					// that province's first city has no districts, the reply is a city list;
					// otherwise the reply is that city's district list.
					if (provinceEntities.get(0).getCities() != null) {
						List<CityEntity> cityEntities = provinceEntities.get(0).getCities();
						if (cityEntities.get(0).getDistricts() == null) {
							cityOptions = new ArrayList<SpinnerItem>();
							for (CityEntity cityEntity : cityEntities) {

								SpinnerItem spinnerText = new SpinnerItem();
								spinnerText.setCode(cityEntity.getCode());
								spinnerText.setZh(cityEntity.getZh());
								cityOptions.add(spinnerText);
							}
							citySpinner.setAdapter(new SpinnerAdapter(cityOptions));
						} else {
							List<DistrictEntity> districtEntities = cityEntities.get(0).getDistricts();
							districtOptions = new ArrayList<SpinnerItem>();
							for (DistrictEntity districtEntity : districtEntities) {

								SpinnerItem spinnerText = new SpinnerItem();
								spinnerText.setCode(districtEntity.getCode());
								spinnerText.setZh(districtEntity.getZh());
								districtOptions.add(spinnerText);
							}
							countySpinner.setAdapter(new SpinnerAdapter(districtOptions));
						}
					}
				}
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Picks cascade: a province requests its cities, a city requests its districts, and a
		// county requests its hospitals, each reply filling the next spinner.
		if (parent == provinceSpinner) {
			SpinnerItem spinnerItem = provinceOptions.get(position);
			ConsultantServiceManager.getInstance(context).requestCities(this, spinnerItem.getCode());

			// Place codes are strings that are parsed to integers here.
			areaSelection.setProvince(Integer.valueOf(spinnerItem.getCode()));
		} else if (parent == citySpinner) {
			SpinnerItem spinnerItem = cityOptions.get(position);
			ConsultantServiceManager.getInstance(context).requestDistricts(this, spinnerItem.getCode());

			areaSelection.setCity(Integer.valueOf(spinnerItem.getCode()));
		} else if (parent == countySpinner) {
			SpinnerItem spinnerItem = districtOptions.get(position);
			// The district and hospital request are skipped when the county has no code, but the
			// province and city are still copied into drInfo.
			if (spinnerItem.getCode() != null) {
				areaSelection.setDistrict(Integer.valueOf(spinnerItem.getCode()));
				ConsultantServiceManager.getInstance(context).requestHospitals(this, areaSelection.getDistrict());
				drInfo.setDistrict(areaSelection.getDistrict());
			}
			drInfo.setProvince(areaSelection.getProvince());
			drInfo.setCity(areaSelection.getCity());
		} else if (parent == hospitalSpinner) {
			// Hospital and job picks are written straight into drInfo; the position indexes the
			// list the adapter was built from.
			Hospital hospital = hospitals.get(position);
			drInfo.setHospitalId(hospital.getHospitalId());
			drInfo.setHospital(hospital.getHospital());
		} else if (parent == jobSpinner) {
			String jobTitle = jobTitleNames.get(position);
			drInfo.setJobTitle(jobTitle);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The view shows whatever getPhotoBitmap returns, whatever the request or result code.
		headIconView.setImageBitmap(getPhotoBitmap());
	}

	/**
	 * Formats milliseconds as yyyy-MM-dd in the default time zone, e.g. 0 gives 1970-01-01 under
	 * UTC.
	 */
	public static String formatDate(long dt) {
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		return dateformat.format(dt);
	}

	@Override
	public void onWheelPicked(WheelPicker singleSelectView, String str) {
		// A null pick leaves the current sex text unchanged.
		if (str != null) {
			sexView.setText(str);
		}
	}

	/**
	 * One place option: the code is parsed to an integer when selected, and zh is the text shown.
	 */
	class SpinnerItem {
		private String code; // 地点编号
		private String zh; // 名称

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getZh() {
			return zh;
		}

		public void setZh(String zh) {
			this.zh = zh;
		}
	}

	/**
	 * Shows each item's zh in the tv_num text of the item_borrow_period row.
	 */
	class SpinnerAdapter extends BaseAdapter {
		private List<SpinnerItem> items;

		public SpinnerAdapter(List<SpinnerItem> spinnerTexts) {
			items = spinnerTexts;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			TextView tv_borrow_period;

			// A row is inflated once and its TextView is cached in the tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_borrow_period, null);

				tv_borrow_period = (TextView) convertView.findViewById(R.id.tv_num);
				convertView.setTag(tv_borrow_period);
			} else {
				tv_borrow_period = (TextView) convertView.getTag();
			}

			tv_borrow_period.setText(items.get(position).getZh());

			return convertView;
		}

	}

	/**
	 * Reads the activity's jobTitleNames list directly, so its count follows that list.
	 */
	class JobTitleAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return jobTitleNames.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parents) {
			TextView tvPeriod;
			if (contentView == null) {
				contentView = getLayoutInflater().inflate(R.layout.item_borrow_period, null);
				tvPeriod = (TextView) contentView.findViewById(R.id.tv_num);
				contentView.setTag(tvPeriod);
			} else {
				tvPeriod = (TextView) contentView.getTag();
			}
			tvPeriod.setText(jobTitleNames.get(position));
			return contentView;
		}
	}

	/**
	 * Reads the activity's hospitals field, so replacing the list needs a new adapter.
	 */
	class HospitalAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return hospitals.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parents) {
			TextView tvPeriod;
			if (contentView == null) {
				contentView = getLayoutInflater().inflate(R.layout.item_borrow_period, null);
				tvPeriod = (TextView) contentView.findViewById(R.id.tv_num);
				contentView.setTag(tvPeriod);
			} else {
				tvPeriod = (TextView) contentView.getTag();
			}
			tvPeriod.setText(hospitals.get(position).getHospital());
			return contentView;
		}
	}

	/**
	 * Shared by the saved place text and the saved hospital text.
	 */
	View.OnClickListener placeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			placeView.setVisibility(View.GONE);
			hospitalView2.setVisibility(View.GONE);
			ConsultantServiceManager.getInstance(context).requestProvinces(DoctorBaseInfoActivity.this);
		}
	};

	/**
	 * Inverse of sexFromIndex for the two known labels; e.g. a stored 3 shows the unknown label
	 * and is saved back as 0.
	 */
	private int sexToIndex(String sex) {
		int sexIndex = 0;
		if (sex.equals("男")) {
			sexIndex = 1;
		} else if (sex.equals("女")) {
			sexIndex = 2;
		}

		return sexIndex;
	}

	private String sexFromIndex(int index) {
		String sex = null;
		if (index == 1) {
			sex = "男";
		} else if (index == 2) {
			sex = "女";
		} else {
			sex = "未知";
		}
		return sex;
	}
}
