/*
 * Builds the doctor's own requests and sends each through a new OnResponsePresent bound to the
 * caller's listener. Each method picks the verb (GET for reads, PUT for editing his info), a
 * parameter map, the reply class and one of the task names below. The listener gets that task name
 * back to tell replies apart. The single instance holds no state, so the methods can be called in
 * any order.
 */
package com.ixrelor.area_doctor.area_main;

import android.content.Context;

import com.ralrelor.OnResponsePresent;
import com.ixrelor.area_doctor.pojo.JobPOJO;
import com.ixrelor.area_doctor.pojo.PatientClientPOJO;
import com.ixrelor.area_doctor.pojo.ProvincePOJO;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.myinfo.model.DrInfoPOJO;
import com.ixrelor.network.OnResponseListener;

import java.util.HashMap;

/**
 * The doctor's own requests: his info (read, edit), the address levels, job titles, hospitals of a
 * district and his patient list. Replies reach listener.onResponse under the task names below.
 */
public class ConsultantServiceManager {
	public static final String CON_MYINFO = "con-myinfo";
	public static final String CON_EDIT_MYINFO = "con-edit-myinfo";
	public static final String SYSCONF_ADDRESS = "sysconf-address";
	public static final String SYSCONF_JOBTITLE = "sysconf-jobtitle";
	public static final String LIST_HOSPITAL = "list-hospital";
	public static final String LIST_CLIENT = "list-client";

	private static ConsultantServiceManager instance;

	/**
	 * Lazily builds one shared instance; synchronized, so two first callers can't build two.
	 */
	public static synchronized ConsultantServiceManager getInstance(Context context) {
		if (instance == null) {
			instance = new ConsultantServiceManager();
		}
		return instance;
	}

	public void requestMyInfo(OnResponseListener listener) {
		new OnResponsePresent(listener).commonGet(new HashMap<String, String>(), DrInfoPOJO.class, CON_MYINFO,
				"api/consultant/1.0/con_myinfo");
	}

	public void editMyInfo(OnResponseListener listener, DrInfoPOJO.DrInfo drInfo) {
		HashMap<String, Object> hm = new HashMap<>();
		// The whole DrInfo object goes under the single key myinfo, and OnResponsePresent handles
		// its conversion.
		hm.put("myinfo", drInfo);
		new OnResponsePresent(listener).commonPut(hm, BasePOJO.class, CON_EDIT_MYINFO,
				"api/consultant/1.0/con_edit_myinfo");
	}

	public void requestProvinces(OnResponseListener listener) {
		requestAddress(listener, null, null);
	}

	public void requestCities(OnResponseListener listener, String province) {
		requestAddress(listener, "province", province);
	}

	public void requestDistricts(OnResponseListener listener, String city) {
		requestAddress(listener, "city", city);
	}

	/**
	 * All three address levels share the endpoint and the task name SYSCONF_ADDRESS, so a listener
	 * that asks for several levels must know which one it awaits. With no key the map stays empty
	 * and the request carries no parameters; requestCities(l, p) sends province=p.
	 */
	private void requestAddress(OnResponseListener listener, String key, String code) {
		HashMap<String, String> hm = new HashMap<>();
		if (key != null) {
			hm.put(key, code);
		}
		new OnResponsePresent(listener).commonGet(hm, ProvincePOJO.class, SYSCONF_ADDRESS,
				"api/sysconf/1.0/sysconf_address");
	}

	public void requestJobTitles(OnResponseListener listener) {
		new OnResponsePresent(listener).commonGet(new HashMap<String, String>(), JobPOJO.class, SYSCONF_JOBTITLE,
				"api/sysconf/1.0/sysconf_jobtitle");
	}

	public void requestHospitals(OnResponseListener listener, int district) {
		HashMap<String, String> hm = new HashMap<>();
		// Query values are strings, so district 42 is sent as "42".
		hm.put("district", district + "");
		new OnResponsePresent(listener).commonGet(hm, HospitalPOJO.class, LIST_HOSPITAL,
				"api/consultant/1.0/list_hospital");
	}

	/** ver: the version of the list the caller holds ("0" for all); the reply holds the changes since. */
	public void requestClientList(OnResponseListener listener, String ver) {
		HashMap<String, String> hm = new HashMap<>();
		hm.put("ver", ver);
		new OnResponsePresent(listener).commonGet(hm, PatientClientPOJO.class, LIST_CLIENT,
				"api/consultant/1.0/list_client");
	}
}
