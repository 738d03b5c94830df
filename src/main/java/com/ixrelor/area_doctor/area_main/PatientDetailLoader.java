/*
 * Sends requests about one patient through a fresh OnResponsePresent per call: a GET for his
 * details and a POST that invites a mobile number. The single shared instance keeps no state.
 */
package com.ixrelor.area_doctor.area_main;

import android.content.Context;

import com.ralrelor.OnResponsePresent;
import com.ixrelor.area_doctor.area_main.patient_detail.PatientInfoPOJO;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.network.OnResponseListener;

import java.util.HashMap;

/**
 * Requests about one patient of the doctor: his details (PatientInfoPOJO, task show-client) and
 * inviting a patient by mobile number (BasePOJO, task add-client).
 */
public class PatientDetailLoader {
	public static final String SHOW_CLIENT = "show-client";
	public static final String ADD_CLIENT = "add-client";

	private static PatientDetailLoader instance;

	/**
	 * Created on the first call; every later call returns the same object.
	 */
	public static synchronized PatientDetailLoader getInstance(Context context) {
		if (instance == null) {
			instance = new PatientDetailLoader();
		}
		return instance;
	}

	public void requestPatientInfo(OnResponseListener listener, int cid) {
		HashMap<String, String> hm = new HashMap<>();
		// The patient id travels as a query string, so cid 15 becomes "15".
		hm.put("cid", cid + "");
		new OnResponsePresent(listener).commonGet(hm, PatientInfoPOJO.class, SHOW_CLIENT,
				"api/consultant/1.0/show_client");
	}

	public void addPatient(OnResponseListener listener, String mobile) {
		// An Object map, as commonPost takes, carrying only the number as given.
		HashMap<String, Object> hm = new HashMap<>();
		hm.put("mobile", mobile);
		new OnResponsePresent(listener).commonPost(hm, BasePOJO.class, ADD_CLIENT,
				"api/consultant/1.0/add_client");
	}
}
