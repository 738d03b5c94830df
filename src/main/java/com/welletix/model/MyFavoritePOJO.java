/*
 * Carries a list of Dietary records on top of whatever ActionBase supplies. Each record is a flat
 * set of String and int fields, and every field except isPoint has one getter and one setter.
 * Dietary is a static nested Serializable class, so records are created without an enclosing
 * MyFavoritePOJO and can be written with Java object serialization. No accessor validates,
 * defaults or copies anything, so the fields are independent of one another and an unset field
 * simply holds null or 0.
 */
package com.welletix.model;

import java.io.Serializable;
import java.util.List;

public class MyFavoritePOJO extends ActionBase {
	/**
	 * If instances are Java-serialized, changing this value makes earlier serialized forms fail to
	 * read with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private List<Dietary> dietaryList;

	public List<Dietary> getDietaryList() {
		return dietaryList;
	}

	public void setDietaryList(List<Dietary> dietaryList) {
		this.dietaryList = dietaryList;
	}

	/**
	 * Kept static so a reflective builder such as Gson can create records through the implicit
	 * no-argument constructor without an outer instance. Serializable matters because the records
	 * sit inside the outer object's list when that object is serialized.
	 */
	public static final class Dietary implements Serializable {

		/**
		 * Separate from the outer class's serialVersionUID, because each class versions its own
		 * serialized form.
		 */
		private static final long serialVersionUID = 1L;
		private String adaptcrowd;
		private int addpoint;
		private int comments;
		/**
		 * The created, modified, publish and end times are ints, so any value mapped in must fit
		 * in 32 bits (at most 2147483647). This class fixes no unit for them.
		 */
		private int createdtime;
		private int createduserid;
		private String detailpicurl;
		private int displayno;
		private String dtexplain;
		private int endtime;
		private String feature;
		private String flavour;
		private int id;
		/**
		 * isPoint is a String with no getter or setter here, so only field-level binding such as
		 * Gson or Java serialization reads or writes it. The point and addpoint fields beside it
		 * are ints.
		 */
		private String isPoint;
		private int isrecommend;
		private int modifiedtime;
		private int modifieduserid;
		private String name;
		private String newdetailpicurl;
		private String newotherpicurls;
		private String newpicurl;
		/**
		 * otherpicurls and newotherpicurls are single Strings despite their plural names. This
		 * class does no splitting, so any separator format is left to the caller.
		 */
		private String otherpicurls;
		private String picurl;
		private int point;
		private int publishtime;
		private int recdisplayno;
		private String recommendurl;
		private String simpleexplain;
		private int status;
		private String stuff;
		private String thumbnailurl;
		private String tips;
		private String workmethod;

		public String getAdaptcrowd() {
			return adaptcrowd;
		}

		public int getAddpoint() {
			return addpoint;
		}

		public int getComments() {
			return comments;
		}

		public int getCreatedtime() {
			return createdtime;
		}

		public int getCreateduserid() {
			return createduserid;
		}

		public String getDetailpicurl() {
			return detailpicurl;
		}

		public int getDisplayno() {
			return displayno;
		}

		public String getDtexplain() {
			return dtexplain;
		}

		public int getEndtime() {
			return endtime;
		}

		public String getFeature() {
			return feature;
		}

		public String getFlavour() {
			return flavour;
		}

		public int getId() {
			return id;
		}

		public int getIsrecommend() {
			return isrecommend;
		}

		public int getModifiedtime() {
			return modifiedtime;
		}

		public int getModifieduserid() {
			return modifieduserid;
		}

		public String getName() {
			return name;
		}

		public String getNewdetailpicurl() {
			return newdetailpicurl;
		}

		public String getNewotherpicurls() {
			return newotherpicurls;
		}

		public String getNewpicurl() {
			return newpicurl;
		}

		public String getOtherpicurls() {
			return otherpicurls;
		}

		public String getPicurl() {
			return picurl;
		}

		public int getPoint() {
			return point;
		}

		public int getPublishtime() {
			return publishtime;
		}

		public int getRecdisplayno() {
			return recdisplayno;
		}

		public String getRecommendurl() {
			return recommendurl;
		}

		public String getSimpleexplain() {
			return simpleexplain;
		}

		public int getStatus() {
			return status;
		}

		public String getStuff() {
			return stuff;
		}

		public String getThumbnailurl() {
			return thumbnailurl;
		}

		public String getTips() {
			return tips;
		}

		public String getWorkmethod() {
			return workmethod;
		}

		public void setAdaptcrowd(String adaptcrowd) {
			this.adaptcrowd = adaptcrowd;
		}

		public void setAddpoint(int addpoint) {
			this.addpoint = addpoint;
		}

		public void setComments(int comments) {
			this.comments = comments;
		}

		public void setCreatedtime(int createdtime) {
			this.createdtime = createdtime;
		}

		public void setCreateduserid(int createduserid) {
			this.createduserid = createduserid;
		}

		public void setDetailpicurl(String detailpicurl) {
			this.detailpicurl = detailpicurl;
		}

		public void setDisplayno(int displayno) {
			this.displayno = displayno;
		}

		public void setDtexplain(String dtexplain) {
			this.dtexplain = dtexplain;
		}

		public void setEndtime(int endtime) {
			this.endtime = endtime;
		}

		public void setFeature(String feature) {
			this.feature = feature;
		}

		public void setFlavour(String flavour) {
			this.flavour = flavour;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setIsrecommend(int isrecommend) {
			this.isrecommend = isrecommend;
		}

		public void setModifiedtime(int modifiedtime) {
			this.modifiedtime = modifiedtime;
		}

		public void setModifieduserid(int modifieduserid) {
			this.modifieduserid = modifieduserid;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setNewdetailpicurl(String newdetailpicurl) {
			this.newdetailpicurl = newdetailpicurl;
		}

		public void setNewotherpicurls(String newotherpicurls) {
			this.newotherpicurls = newotherpicurls;
		}

		public void setNewpicurl(String newpicurl) {
			this.newpicurl = newpicurl;
		}

		public void setOtherpicurls(String otherpicurls) {
			this.otherpicurls = otherpicurls;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

		public void setPoint(int point) {
			this.point = point;
		}

		public void setPublishtime(int publishtime) {
			this.publishtime = publishtime;
		}

		public void setRecdisplayno(int recdisplayno) {
			this.recdisplayno = recdisplayno;
		}

		public void setRecommendurl(String recommendurl) {
			this.recommendurl = recommendurl;
		}

		public void setSimpleexplain(String simpleexplain) {
			this.simpleexplain = simpleexplain;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public void setStuff(String stuff) {
			this.stuff = stuff;
		}

		public void setThumbnailurl(String thumbnailurl) {
			this.thumbnailurl = thumbnailurl;
		}

		public void setTips(String tips) {
			this.tips = tips;
		}

		public void setWorkmethod(String workmethod) {
			this.workmethod = workmethod;
		}

	}

}
