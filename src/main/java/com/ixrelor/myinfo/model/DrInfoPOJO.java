/*
 * Bundles a doctor's profile with a bank card count, a coin balance, QR code share data and a
 * verification record in one ActionBase subclass, each part a nested Serializable type. Two static
 * helpers work on the profile type DrInfo, which extends BaseUserInfo. checkDrInfo decides whether
 * a profile has every required value filled, and getNewMyInfo copies the shared user fields from a
 * BaseUserInfo into an existing DrInfo. Apart from these helpers the types only store values, and
 * no setter checks or converts what it receives.
 */
package com.ixrelor.myinfo.model;

import android.text.TextUtils;

import com.welletix.jkysbase.model.BaseUserInfo;
import com.welletix.model.ActionBase;

import java.io.Serializable;

public class DrInfoPOJO extends ActionBase {
	private static final long serialVersionUID = 1L;

	/**
	 * Returns true only when sex is above 0 and the name, province, city and district names,
	 * department, job title and hospital are all non-empty; TextUtils.isEmpty treats both null and
	 * "" as empty. For example, sex 1 with every text filled except hospital "" gives false, and
	 * sex 0 gives false whatever else is set. A null drInfo throws NullPointerException at the
	 * first getter.
	 */
	public static final boolean checkDrInfo(DrInfo drInfo) {
		if (drInfo.getSex() > 0 && !TextUtils.isEmpty(drInfo.getName()) && !TextUtils.isEmpty(drInfo.getCityName())
				&& !TextUtils.isEmpty(drInfo.getDistrictName()) && !TextUtils.isEmpty(drInfo.getProvinceName())
				&& !TextUtils.isEmpty(drInfo.getDepartment()) && !TextUtils.isEmpty(drInfo.getJobTitle())
				&& !TextUtils.isEmpty(drInfo.getHospital())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * These part fields and myinfo stay null until their setters run, so reading through a getter
	 * without a null check can throw.
	 */
	private BankCard bankcard;
	private CoinInfo mycoin;

	private DrInfo myinfo;
	private QrCode qrcode;
	private Verify verify;

	/**
	 * Copies avatar, mobile, modified, name and sex from userInfo into myInfo in place and returns
	 * that same object, so the caller's DrInfo is changed. Every other DrInfo field, such as
	 * hospital or city, keeps its value. A null argument throws NullPointerException.
	 */
	public static DrInfo getNewMyInfo(BaseUserInfo userInfo, DrInfo myInfo) {
		myInfo.setAvatar(userInfo.getAvatar());
		myInfo.setMobile(userInfo.getMobile());
		myInfo.setModified(userInfo.getModified());
		myInfo.setName(userInfo.getName());
		myInfo.setSex(userInfo.getSex());
		return myInfo;
	}

	public BankCard getBankcard() {
		return bankcard;
	}

	public CoinInfo getMycoin() {
		return mycoin;
	}

	public DrInfo getMyinfo() {
		return myinfo;
	}

	public QrCode getQrcode() {
		return qrcode;
	}

	public Verify getVerify() {
		return verify;
	}

	public void setBankcard(BankCard bankcard) {
		this.bankcard = bankcard;
	}

	public void setMycoin(CoinInfo mycoin) {
		this.mycoin = mycoin;
	}

	public void setMyinfo(DrInfo myinfo) {
		this.myinfo = myinfo;
	}

	public void setQrcode(QrCode qrcode) {
		this.qrcode = qrcode;
	}

	public void setVerify(Verify verify) {
		this.verify = verify;
	}

	/**
	 * Holds only a card count, which is 0 when never set.
	 */
	@SuppressWarnings("serial")
	public static final class BankCard implements Serializable {

		private static final long serialVersionUID = 1L;

		private int count;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}

	/**
	 * Holds one int balance, 0 until set.
	 */
	@SuppressWarnings("serial")
	public static final class CoinInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		private int balance;

		public int getBalance() {
			return balance;
		}

		public void setBalance(int balance) {
			this.balance = balance;
		}
	}

	/**
	 * Doctor profile built on BaseUserInfo: name, sex, avatar and mobile come from the base class,
	 * and the fields below hold location, hospital, department and related data. Location is kept
	 * twice, as int ids (province, city, district) and as names, and checkDrInfo tests only the
	 * names.
	 */
	public static class DrInfo extends BaseUserInfo {

		private long birthday;

		/**
		 * The boxed Integer and Long fields (canPrescribe, doctorType, status, id) can be null,
		 * unlike the int fields that default to 0; unboxing a null one into an int throws
		 * NullPointerException.
		 */
		private Integer canPrescribe;
		private int city;
		private String cityName;
		private String country;
		private String county;
		private String department;
		private long departmentId;
		private String deptPicUrl;
		private int district;
		private String districtName;
		private Integer doctorType;
		private String excel;
		private String hospital;
		private int hospitalFrom;
		private int hospitalId;
		private Long id;
		private String imgUrl;
		private String jobTitle;
		private String picUrl;
		private int province;
		private String provinceName;
		private String resume;
		private String scores;
		private String signUrl;
		private String specialties;
		private Integer status;
		private String title;
		private String userName;

		public long getBirthday() {
			return birthday;
		}

		public Integer getCanPrescribe() {
			return canPrescribe;
		}

		public int getCity() {
			return city;
		}

		public String getCityName() {
			return cityName;
		}

		public String getCountry() {
			return country;
		}

		public String getCounty() {
			return county;
		}

		public String getDepartment() {
			return department;
		}

		public long getDepartmentId() {
			return departmentId;
		}

		public String getDeptPicUrl() {
			return deptPicUrl;
		}

		public int getDistrict() {
			return district;
		}

		public String getDistrictName() {
			return districtName;
		}

		public Integer getDoctorType() {
			return doctorType;
		}

		public String getExcel() {
			return excel;
		}

		public String getHospital() {
			return hospital;
		}

		public int getHospitalFrom() {
			return hospitalFrom;
		}

		public int getHospitalId() {
			return hospitalId;
		}

		public Long getId() {
			return id;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getJobTitle() {
			return jobTitle;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public int getProvince() {
			return province;
		}

		public String getProvinceName() {
			return provinceName;
		}

		public String getResume() {
			return resume;
		}

		public String getScores() {
			return scores;
		}

		public String getSignUrl() {
			return signUrl;
		}

		public String getSpecialties() {
			return specialties;
		}

		public Integer getStatus() {
			return status;
		}

		public String getTitle() {
			return title;
		}

		public String getUserName() {
			return userName;
		}

		public void setBirthday(long birthday) {
			this.birthday = birthday;
		}

		public void setCanPrescribe(Integer canPrescribe) {
			this.canPrescribe = canPrescribe;
		}

		public void setCity(int city) {
			this.city = city;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public void setCountry(String country) {
			this.country = country;
		}

		public void setCounty(String county) {
			this.county = county;
		}

		/**
		 * A supertype declares this setter; this override stores into DrInfo's own department
		 * field, which getDepartment here returns and checkDrInfo tests, so a value set through a
		 * BaseUserInfo reference still counts.
		 */
		@Override
		public void setDepartment(String department) {
			this.department = department;
		}

		public void setDepartmentId(long departmentId) {
			this.departmentId = departmentId;
		}

		public void setDeptPicUrl(String deptPicUrl) {
			this.deptPicUrl = deptPicUrl;
		}

		public void setDistrict(int district) {
			this.district = district;
		}

		public void setDistrictName(String districtName) {
			this.districtName = districtName;
		}

		public void setDoctorType(Integer doctorType) {
			this.doctorType = doctorType;
		}

		public void setExcel(String excel) {
			this.excel = excel;
		}

		/**
		 * Same override pattern as setDepartment: a hospital set through a BaseUserInfo reference
		 * lands in this field and is what checkDrInfo reads.
		 */
		@Override
		public void setHospital(String hospital) {
			this.hospital = hospital;
		}

		public void setHospitalFrom(int hospitalFrom) {
			this.hospitalFrom = hospitalFrom;
		}

		public void setHospitalId(int hospitalId) {
			this.hospitalId = hospitalId;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		/**
		 * Same pattern for the job title, the third overridden setter whose field checkDrInfo
		 * depends on.
		 */
		@Override
		public void setJobTitle(String jobTitle) {
			this.jobTitle = jobTitle;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public void setProvince(int province) {
			this.province = province;
		}

		public void setProvinceName(String provinceName) {
			this.provinceName = provinceName;
		}

		public void setResume(String resume) {
			this.resume = resume;
		}

		public void setScores(String scores) {
			this.scores = scores;
		}

		public void setSignUrl(String signUrl) {
			this.signUrl = signUrl;
		}

		public void setSpecialties(String specialties) {
			this.specialties = specialties;
		}

		public void setStatus(Integer status) {
			this.status = status;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}
	}

	/**
	 * Share and invite data tied to a QR code; rewardCoin is an int that defaults to 0, and the
	 * text fields stay null until set.
	 */
	@SuppressWarnings("serial")
	public static final class QrCode implements Serializable {

		private static final long serialVersionUID = 1L;

		private String auditStatus;
		private String code;
		private String image;
		private String inviteMsg;
		private int rewardCoin;
		private String shareMsg;
		private String shareTitle;

		public String getAuditStatus() {
			return auditStatus;
		}

		public String getCode() {
			return code;
		}

		public String getImage() {
			return image;
		}

		public String getInviteMsg() {
			return inviteMsg;
		}

		public int getRewardCoin() {
			return rewardCoin;
		}

		public String getShareMsg() {
			return shareMsg;
		}

		public String getShareTitle() {
			return shareTitle;
		}

		public void setAuditStatus(String auditStatus) {
			this.auditStatus = auditStatus;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public void setInviteMsg(String inviteMsg) {
			this.inviteMsg = inviteMsg;
		}

		public void setRewardCoin(int rewardCoin) {
			this.rewardCoin = rewardCoin;
		}

		public void setShareMsg(String shareMsg) {
			this.shareMsg = shareMsg;
		}

		public void setShareTitle(String shareTitle) {
			this.shareTitle = shareTitle;
		}

		/**
		 * Static accessor that returns the class constant 1L and needs no instance.
		 */
		public static long getSerialversionuid() {
			return serialVersionUID;
		}

	}

	/**
	 * Verification record with idfront, idback and licence strings and an int status that defaults
	 * to 0 when never set.
	 */
	@SuppressWarnings("serial")
	public static final class Verify implements Serializable {

		private static final long serialVersionUID = 1L;

		private String idback;
		private String idfront;
		private String licence;
		private int status;

		public String getIdback() {
			return idback;
		}

		public String getIdfront() {
			return idfront;
		}

		public String getLicence() {
			return licence;
		}

		public int getStatus() {
			return status;
		}

		public void setIdback(String idback) {
			this.idback = idback;
		}

		public void setIdfront(String idfront) {
			this.idfront = idfront;
		}

		public void setLicence(String licence) {
			this.licence = licence;
		}

		public void setStatus(int status) {
			this.status = status;
		}

	}

}
