/*
 * Response model for the favourites list. It adds the list of recipes to the status that
 * ActionBase carries. Each recipe is a Serializable record of plain fields, and its accessors
 * store and return values as given, with no checks or defaults. The favourites screen and its
 * adapter use id, name, simpleexplain, point, createdtime and thumbnailurl.
 */
package com.ixrelor.area_patient.area_recipe;

import com.welletix.jkysbase.model.ActionBase;

import java.io.Serializable;
import java.util.List;

/**
 * Inherits isOk() from ActionBase; MyFavoriteActivity checks it before it accepts dietaryList.
 */
public class MyFavoritePOJO extends ActionBase {
	private static final long serialVersionUID = 1L;
	/**
	 * Null when the response carries no list; the activity then keeps its previous rows.
	 */
	private List<Dietary> dietaryList;
	
	
	public List<Dietary> getDietaryList() {
		return dietaryList;
	}

	public void setDietaryList(List<Dietary> dietaryList) {
		this.dietaryList = dietaryList;
	}

	/**
	 * One favourite recipe, with a fixed serialVersionUID so that field changes do not alter its
	 * serialized class version.
	 */
	public static final class Dietary implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Server id of the recipe, passed to FoodDetailActivity and to the detail and favour
		 * calls.
		 */
		private int id;
		/**
		 * Shown as the row title and passed to the detail screen as foodName.
		 */
		private String name;
		/**
		 * Shown as the row's body text.
		 */
		private String simpleexplain;
		private String adaptcrowd;
		private String dtexplain;
		private String feature;
		private String stuff;
		private String flavour;
		private String workmethod;
		private String tips;
		private String detailpicurl;
		private String picurl;
		/**
		 * A path, not a full URL: the adapter adds the image host in front, and a null or empty
		 * value shows the default drawable.
		 */
		private String thumbnailurl;
		private String newotherpicurls;
		private String newpicurl;
		private String recommendurl;
		private int displayno;
		private int recdisplayno;
		private String otherpicurls;
		private String newdetailpicurl;
		private int comments;
		/**
		 * Shown in the row after the praise label.
		 */
		private int point;
		private int addpoint;
		/**
		 * Kept as a String, unlike the int counters around it.
		 */
		private String isPoint;
		private int publishtime;
		private int endtime;
		private int createduserid;
		/**
		 * Seconds since the epoch stored as an int; the adapter multiplies by 1000L before it
		 * builds a Date.
		 */
		private int createdtime;
		private int modifieduserid;
		private int modifiedtime;
		private int isrecommend;
		private int status;
		/**
		 * Each accessor below returns or assigns its field directly.
		 */
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getSimpleexplain() {
			return simpleexplain;
		}
		public void setSimpleexplain(String simpleexplain) {
			this.simpleexplain = simpleexplain;
		}
		public String getAdaptcrowd() {
			return adaptcrowd;
		}
		public void setAdaptcrowd(String adaptcrowd) {
			this.adaptcrowd = adaptcrowd;
		}
		public String getDtexplain() {
			return dtexplain;
		}
		public void setDtexplain(String dtexplain) {
			this.dtexplain = dtexplain;
		}
		public String getFeature() {
			return feature;
		}
		public void setFeature(String feature) {
			this.feature = feature;
		}
		public String getStuff() {
			return stuff;
		}
		public void setStuff(String stuff) {
			this.stuff = stuff;
		}
		public String getFlavour() {
			return flavour;
		}
		public void setFlavour(String flavour) {
			this.flavour = flavour;
		}
		public String getWorkmethod() {
			return workmethod;
		}
		public void setWorkmethod(String workmethod) {
			this.workmethod = workmethod;
		}
		public String getTips() {
			return tips;
		}
		public void setTips(String tips) {
			this.tips = tips;
		}
		public String getDetailpicurl() {
			return detailpicurl;
		}
		public void setDetailpicurl(String detailpicurl) {
			this.detailpicurl = detailpicurl;
		}
		public String getPicurl() {
			return picurl;
		}
		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}
		public String getThumbnailurl() {
			return thumbnailurl;
		}
		public void setThumbnailurl(String thumbnailurl) {
			this.thumbnailurl = thumbnailurl;
		}
		public String getNewotherpicurls() {
			return newotherpicurls;
		}
		public void setNewotherpicurls(String newotherpicurls) {
			this.newotherpicurls = newotherpicurls;
		}
		public String getNewpicurl() {
			return newpicurl;
		}
		public void setNewpicurl(String newpicurl) {
			this.newpicurl = newpicurl;
		}
		public String getRecommendurl() {
			return recommendurl;
		}
		public void setRecommendurl(String recommendurl) {
			this.recommendurl = recommendurl;
		}
		public int getDisplayno() {
			return displayno;
		}
		public void setDisplayno(int displayno) {
			this.displayno = displayno;
		}
		public int getRecdisplayno() {
			return recdisplayno;
		}
		public void setRecdisplayno(int recdisplayno) {
			this.recdisplayno = recdisplayno;
		}
		public String getOtherpicurls() {
			return otherpicurls;
		}
		public void setOtherpicurls(String otherpicurls) {
			this.otherpicurls = otherpicurls;
		}
		public String getNewdetailpicurl() {
			return newdetailpicurl;
		}
		public void setNewdetailpicurl(String newdetailpicurl) {
			this.newdetailpicurl = newdetailpicurl;
		}
		public int getComments() {
			return comments;
		}
		public void setComments(int comments) {
			this.comments = comments;
		}
		public int getPoint() {
			return point;
		}
		public void setPoint(int point) {
			this.point = point;
		}
		public int getAddpoint() {
			return addpoint;
		}
		public void setAddpoint(int addpoint) {
			this.addpoint = addpoint;
		}
		
		public int getPublishtime() {
			return publishtime;
		}
		public void setPublishtime(int publishtime) {
			this.publishtime = publishtime;
		}
		public int getEndtime() {
			return endtime;
		}
		public void setEndtime(int endtime) {
			this.endtime = endtime;
		}
		public int getCreateduserid() {
			return createduserid;
		}
		public void setCreateduserid(int createduserid) {
			this.createduserid = createduserid;
		}
		public int getCreatedtime() {
			return createdtime;
		}
		public void setCreatedtime(int createdtime) {
			this.createdtime = createdtime;
		}
		public int getModifieduserid() {
			return modifieduserid;
		}
		public void setModifieduserid(int modifieduserid) {
			this.modifieduserid = modifieduserid;
		}
		public int getModifiedtime() {
			return modifiedtime;
		}
		public void setModifiedtime(int modifiedtime) {
			this.modifiedtime = modifiedtime;
		}
		public int getIsrecommend() {
			return isrecommend;
		}
		public void setIsrecommend(int isrecommend) {
			this.isrecommend = isrecommend;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		
	}
}
