/*
 * Builds the doctor's profile tab: binds its rows, fills the name, job title and avatar, and opens
 * the matching screen for each tapped row. Profile data comes from the MineInfoLoader cache on
 * each view creation and resume; only when the cache is empty does it ask
 * ConsultantServiceManager, whose answer comes back to onResponse under the tag con-myinfo, is
 * shown and is saved through the loader. verifyStatus, reset to -1 before each load, decides what
 * the identity row does. Logging out finishes the activities, clears the key-value store and opens
 * the login screen.
 */
package com.ixrelor.area_doctor.area_main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_doctor.area_main.bankcard.BankCardListActivity;
import com.ixrelor.myinfo.model.DrInfoPOJO;
import com.ixrelor.area_patient.area_login.LoginActivity;
import com.ixrelor.area_patient.area_mine.MyTaskActivity;
import com.ixrelor.area_patient.area_mine.MineInfoLoader;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.util.DownLoadUtil;

public class MineFragment extends BaseFragment implements View.OnClickListener {
	private RelativeLayout baseInfoLayout, doctorIdentityLayout, myTaskLayout,
			sugarBLayout, bankCardLayout, privateCodeLayout, timeTableLayout;
	private TextView nameView;
	private TextView professionView;
	private Button loginOutButton;
	private ImageView headIconView;

	private boolean infoLoaded;
	private MineInfoLoader infoCache;

	/**
	 * Indexed by verification status in checkStatus, which reads only index 0.
	 */
	private static String[] statusMessages = { "审核通过", "1", "2", "3" };

	/**
	 * 医师认证状态
	 */
	private int verifyStatus;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied.
		View convertView = inflater.inflate(R.layout.fragment_me_doctor, null);
		return convertView;
	}

	private ImageView badgeIcon, secondBadgeIcon;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binds the listeners and creates the info cache that refreshInfo reads, so it must run
		// first.
		bindViews();
		refreshInfo();
		// The time table row and both badge icons are hidden after each view creation.
		timeTableLayout.setVisibility(View.GONE);
		badgeIcon.setVisibility(View.GONE);
		secondBadgeIcon.setVisibility(View.GONE);
	}

	private void bindViews() {
		baseInfoLayout = (RelativeLayout) getActivity().findViewById(
				R.id.rel_base_info);
		doctorIdentityLayout = (RelativeLayout) getActivity().findViewById(
				R.id.rel_doctor_identy);
		myTaskLayout = (RelativeLayout) getActivity().findViewById(
				R.id.rel_my_task);
		sugarBLayout = (RelativeLayout) getActivity().findViewById(
				R.id.rel_my_sugar_b);
		bankCardLayout = (RelativeLayout) getActivity().findViewById(
				R.id.rel_my_bankcard);
		privateCodeLayout = (RelativeLayout) getActivity().findViewById(
				R.id.rel_private_code);
		timeTableLayout = (RelativeLayout) getActivity().findViewById(
				R.id.rel_time_table);

		nameView = (TextView) getActivity().findViewById(R.id.tv_name);
		professionView = (TextView) getActivity().findViewById(
				R.id.tv_profession);
		loginOutButton = (Button) getActivity().findViewById(R.id.btn_login_out);
		headIconView = (ImageView) getActivity().findViewById(
				R.id.iv_head_icon);

		badgeIcon = (ImageView) getActivity().findViewById(R.id.iv);
		secondBadgeIcon = (ImageView) getActivity().findViewById(R.id.iv0);
		baseInfoLayout.setOnClickListener(this);
		doctorIdentityLayout.setOnClickListener(this);
		myTaskLayout.setOnClickListener(this);
		sugarBLayout.setOnClickListener(this);
		bankCardLayout.setOnClickListener(this);
		privateCodeLayout.setOnClickListener(this);
		timeTableLayout.setOnClickListener(this);
		loginOutButton.setOnClickListener(this);

		// Created here so refreshInfo, called right after and on every resume, has a cache to
		// read.
		infoCache = new MineInfoLoader(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reads the cache again each time the tab returns to the foreground.
		refreshInfo();
	}

	/**
	 * 刷新医师信息
	 */
	private void refreshInfo() {
		// infoLoaded is raised only by a successful network response, never by the cache.
		infoLoaded = false;
		verifyStatus = -1;

		DrInfoPOJO pojo = infoCache.getCachedInfo();
		if (pojo != null) {
			showDoctorInfo(pojo);
			DrInfoPOJO.Verify verify = pojo.getVerify();
			verifyStatus = verify.getStatus();
		} else {
			// The fragment is passed as the callback; the result arrives through onResponse.
			ConsultantServiceManager.getInstance(getActivity()).requestMyInfo(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == baseInfoLayout) {
			openBaseInfo();
		} else if (v == doctorIdentityLayout) {
			// Statuses 0 and 3 pass checkStatus, with 0 also showing a toast; any other value,
			// including -1 before info loads, goes to onIdentityPendingClick. After passing, 0
			// does nothing more and 3 goes to onIdentityVerifiedClick.
			if (!checkStatus(verifyStatus)) {
				onIdentityPendingClick();
			} else if (verifyStatus == 3) {
				onIdentityVerifiedClick();
			}
		} else if (v == myTaskLayout) {
			openMyTask();
		} else if (v == sugarBLayout) {
			openCoin();
		} else if (v == bankCardLayout) {
			openBankCards();
		} else if (v == privateCodeLayout) {
			openPrivateCode();
		} else if (v == timeTableLayout) {
			onTimeTableClick();
		} else if (v == loginOutButton) {
			logout();
		}
	}

	/**
	 * 打开医师基本信息界面
	 */
	private void openBaseInfo() {
		Intent intent = new Intent(getActivity(), DoctorBaseInfoActivity.class);
		startActivity(intent);
	}

	/**
	 * 打开我的任务界面
	 */
	private void openMyTask() {
		Intent intent = new Intent(getActivity(), MyTaskActivity.class);
		startActivity(intent);
	}

	private void onIdentityPendingClick() {
	}

	private void onIdentityVerifiedClick() {
	}

	/**
	 * 打开我的糖B界面
	 */
	private void openCoin() {
		Intent intent = new Intent(getActivity(), MyCoinActivity.class);
		startActivity(intent);
	}

	/**
	 * 打开我的银行卡信息界面
	 */
	private void openBankCards() {
		Intent intent = new Intent(getActivity(), BankCardListActivity.class);
		startActivity(intent);
	}

	/**
	 * 打开我的二维码界面
	 */
	private void openPrivateCode() {
		Intent intent = new Intent(getActivity(), MineCodeActivity.class);
		startActivity(intent);
	}

	private void onTimeTableClick() {
	}

	/**
	 * 注销
	 */
	private void logout() {
		// Other activities are finished before the stored data is deleted and the login screen
		// opens.
		BaseActivity.LogoutfinishAll();
		// The same store supplies the uid that other screens read with findValue.
		KeyValueDBService.getInstance(context).delete();
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResponse(Object respones, String tag, boolean isError) {
		super.onResponse(respones, tag, isError);
		// Responses with other tags are handled only by the base class.
		if (tag.equals("con-myinfo")) {
			handleInfoResponse(respones);
		}
	}

	/**
	 * 处理医师信息请求结果
	 */
	private void handleInfoResponse(Object obj) {
		if (obj instanceof DrInfoPOJO) {
			DrInfoPOJO params = (DrInfoPOJO) obj;
			// A failed result leaves verifyStatus at -1 and the views as they were.
			if (params.isResultSuccess()) {
				infoLoaded = true;
				showDoctorInfo(params);

				DrInfoPOJO.Verify verify = params.getVerify();
				verifyStatus = verify.getStatus();
				// Saved through the same loader that refreshInfo reads with getCachedInfo.
				infoCache.saveInfo(params);
			}
		}
	}

	/**
	 * 显示医师信息
	 */
	private void showDoctorInfo(DrInfoPOJO pojo) {
		DrInfoPOJO.DrInfo drInfo = pojo.getMyinfo();

		nameView.setText(drInfo.getName());
		professionView.setText(drInfo.getJobTitle());

		// The avatar path is appended to a fixed image host before DownLoadUtil loads it into the
		// head icon.
		String avatarUrl = "http://static-image.health-app.example" + drInfo.getAvatar();
		DownLoadUtil.downLoadPic(context, avatarUrl, headIconView);
	}

	/**
	 * 状态为 0 时提示并返回 true，状态为 3 时返回 true，其余返回 false
	 */
	private boolean checkStatus(int status) {
		// Any status other than 0 and 3, including -1, returns false without touching the array.
		if (status == 0) {
			Toast(statusMessages[status]);
			return true;
		}

		if (status == 3) {
			return true;
		}

		return false;
	}

}
