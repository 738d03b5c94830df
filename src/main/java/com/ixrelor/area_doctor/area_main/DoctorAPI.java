/*
 * Sends the doctor-side consultant requests and returns each result to the caller's
 * OnResponseListener, tagged with a TASKID string. Address lookups go through the inherited
 * executeHttpMethod. Detail, private-consultant and purchase calls go through OnResponsePresent's
 * commonGet, commonPut and commonPost against fixed api paths. The doctor list goes through the
 * inner Present, which subscribes to ConsultantServices. Each call builds its own request object,
 * so calls share no request state.
 */
package com.ixrelor.area_doctor.area_main;

import android.content.Context;

import com.welletix.jkysbase.present.BaseObjectPresent;
import com.welletix.jkysinterface.ConsultantServices;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.ralrelor.OnResponsePresent;
import com.ixrelor.area_doctor.pojo.ProvincePOJO;
import com.ixrelor.area_patient.area_clinic.DoctorDetailPOJO;
import com.ixrelor.area_patient.area_clinic.DoctorListPOJO;
import com.ixrelor.area_patient.area_clinic.DoctorsFragment;
import com.ixrelor.area_patient.area_clinic.ServicePOJO;
import com.ixrelor.base.BaseAPI;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.network.MTHttpParameters;
import com.ixrelor.network.MTServerTalker;
import com.ixrelor.network.OnResponseListener;

import java.util.HashMap;

public class DoctorAPI extends BaseAPI{

	/**
	 * Fills the inherited mServerTalker and mValueDBService fields from their singletons; context
	 * is not used.
	 */
	public DoctorAPI(Context context) {
		this.mServerTalker = MTServerTalker.getInstance();
		mValueDBService = KeyValueDBService.getInstance();
	}

	private static DoctorAPI instance;
	
	/**
	 * Builds a new DoctorAPI on every call and overwrites instance, so two callers never receive
	 * the same object from here.
	 */
	public static DoctorAPI getInstance(Context context) {
		instance = new DoctorAPI(context);
		return instance;
	}
	

	/**
	 * Strings handed back in onResponse beside each result, so one listener serving several
	 * requests can tell which one answered.
	 */
	public static final class TASKID {
		public static final String LIST_CONSULTANT = "list-consultant";
		public static final String SYSCONF_ADDRESS = "sysconf-address";
		public static final String SHOW_CONSULTANT = "show-consultant";
		public static final String PRIVATE_CONSULTANT = "private-consultant";
		public static final String PURCHASE_SERVICE = "purchase-service";
	}


	/**
	 * getCityInfo and getDistrict send the same SYSCONF_ADDRESS task id and parse into
	 * ProvincePOJO; only the parameter name differs (province or city), so the listener cannot
	 * tell them apart by task id.
	 */
	public void getCityInfo(OnResponseListener listener, String pid) {
		MTHttpParameters mths = new MTHttpParameters();
		mths.setParameter("province", pid);
		executeHttpMethod(listener, TASKID.SYSCONF_ADDRESS, mths,
				ProvincePOJO.class);
	}

	public void getDistrict(OnResponseListener listener, String cid) {
		MTHttpParameters mths = new MTHttpParameters();
		mths.setParameter("city", cid);
		executeHttpMethod(listener, TASKID.SYSCONF_ADDRESS, mths,
				ProvincePOJO.class);
	}

	/**
	 * Only conditions that are non-null become query entries, so unset filters are left out rather
	 * than sent empty. Each value is made a string by concatenating "", e.g. a province of 11 is
	 * sent as "11".
	 */
	public void getDoctorList(OnResponseListener onResponseListener, DoctorsFragment.DoctorCondition doctorCondition) {
		HashMap<String, String> hm = new HashMap<>();
		if (doctorCondition.getProvince() != null) hm.put("province", doctorCondition.getProvince() + "");
		if (doctorCondition.getCity() != null) hm.put("city", doctorCondition.getCity() + "");
		if (doctorCondition.getDistrict() != null) hm.put("district", doctorCondition.getDistrict() + "");
		if (doctorCondition.getLevel() != null) hm.put("level", doctorCondition.getLevel() + "");
		new Present(onResponseListener).getDoctorList(hm);
	}

	public void getDoctorDetail(OnResponseListener onResponseListener, long conId){
		HashMap<String, String> hm = new HashMap<>();
		hm.put("conId", conId + "");
		new OnResponsePresent(onResponseListener).commonGet(hm, DoctorDetailPOJO.class, TASKID.SHOW_CONSULTANT, "api/consultant/1.0/show_consultant");
	}

	public void setPrivateConsultant(OnResponseListener onResponseListener,
									int operation, long conId){
		// Unlike the GET calls, values go in as boxed Integer and Long rather than strings, since
		// commonPut takes an Object map.
		HashMap<String, Object> hm = new HashMap<>();
		hm.put("operation", operation);
		hm.put("conId", conId);
		new OnResponsePresent(onResponseListener).commonPut(hm, BasePOJO.class, TASKID.PRIVATE_CONSULTANT, "api/consultant/1.0/private_consultant");
	}

	public void puechaseService(OnResponseListener onResponseListener, long conId, int svcId){
		HashMap<String, Object> hm = new HashMap<>();
		hm.put("svcId", svcId);
		hm.put("conId", conId);
		new OnResponsePresent(onResponseListener).commonPost(hm, ServicePOJO.class, TASKID.PURCHASE_SERVICE, "api/consultant/1.0/purchase_service");
	}

	/**
	 * Holds the listener through BaseObjectPresent; each callback checks isAvaiable() before
	 * calling getRefObj(), so nothing is delivered once that check fails.
	 */
	private static class Present extends BaseObjectPresent<OnResponseListener>{

		public Present(OnResponseListener onResponseListener) {
			super(onResponseListener);
		}

		public void getDoctorList(HashMap<String, String> condition){
			ConsultantServices.getListConsultant(new GWApiSubscriber<DoctorListPOJO>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onNext(DoctorListPOJO doctorListPOJO) {
					if(isAvaiable()){
						getRefObj().onResponse(doctorListPOJO, DoctorAPI.TASKID.LIST_CONSULTANT, true);
					}
				}

				@Override
				public void onError(Throwable e) {
					super.onError(e);
					if(isAvaiable()){
						DoctorListPOJO doctorListPOJO = new DoctorListPOJO();
						doctorListPOJO.setOk(false);
						getRefObj().onResponse(doctorListPOJO, DoctorAPI.TASKID.LIST_CONSULTANT, true);
					}
				}
			}, condition);
		}
	}
}
