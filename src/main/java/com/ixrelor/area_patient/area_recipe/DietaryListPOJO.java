/*
 * Jackson-mapped response holding a list of recipe summaries as nested Dietary objects, plus an
 * isrecommend flag. Dietary carries the subset of recipe fields a list shows (name, brief,
 * pictures, order, counts and flags). Unlike the detail class, it keeps isPoint with accessors and
 * adds isNew and showWeek.
 */
package com.ixrelor.area_patient.area_recipe;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ixrelor.base.BasePOJO;

import java.io.Serializable;
import java.util.List;

@JsonTypeName("dietary-list")
public class DietaryListPOJO extends BasePOJO {
    private static final long serialVersionUID = 1L;
    /**
     * May be null when absent; the getter returns this same list, not a copy, so changes made
     * through it show in this object.
     */
    private List<Dietary> dietaryList; //食谱列表
    /**
     * Boxed so that an absent value stays null, distinct from 0.
     */
    private Integer isrecommend; // 是否推荐食谱
    
    public Integer getIsrecommend() {
		return isrecommend;
	}

	public void setIsrecommend(Integer isrecommend) {
		this.isrecommend = isrecommend;
	}

	public List<Dietary> getDietaryList() {
		return dietaryList;
	}

	public void setDietaryList(List<Dietary> dietaryList) {
		this.dietaryList = dietaryList;
	}

	/**
	 * Static nested, so it can be built and deserialized without an outer instance; it implements
	 * Serializable itself because the outer object's serialization needs every list element to be
	 * serializable.
	 */
	public static final class Dietary implements Serializable {
        private static final long serialVersionUID = 1L;  
	    private int id; // ''食谱编号''
	    private String name; // ''食谱名字''
	    private String simpleexplain; // ''食谱简介''
	    private String picurl; //食谱界面的略缩图
	    private String recommendurl; //推荐食谱的界面的略缩图 
	    private int displayno; //食谱界面的显示顺序
	    private int recdisplayno; //推荐食谱的界面顺序  
	    private int createdtime; // 创建时间
	    private int modifiedtime; // 修改时间
	    /**
	     * A primitive int, so a missing count reads as 0.
	     */
	    private int point;  //点赞总数
	    /**
	     * These flags are Strings, so compare them as text, e.g. "1".equals(getIsNew()), not as
	     * numbers.
	     */
	    private String isPoint; //是否点赞  0：没有点赞 1： 点赞
	    private String  isNew;//是否最新食谱  0：不是   1:是
	    
	    private String newpicurl; //首页文章显示的大图 改成跟域名   APP使用
	    private String newotherpicurls; //首页推荐文章显示的大图  如果是多张用 -|-分隔   APP使用;
	    
	    private String showWeek;
	    
	    public String getShowWeek() {
			return showWeek;
		}

		public void setShowWeek(String showWeek) {
			this.showWeek = showWeek;
		}

		/**
		 * Static accessor for the version constant; it reads no instance state.
		 */
		public static long getSerialversionuid() {
		        return serialVersionUID;
		    }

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

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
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

		public int getCreatedtime() {
			return createdtime;
		}

		public void setCreatedtime(int createdtime) {
			this.createdtime = createdtime;
		}

		public int getModifiedtime() {
			return modifiedtime;
		}

		public void setModifiedtime(int modifiedtime) {
			this.modifiedtime = modifiedtime;
		}

		public int getPoint() {
			return point;
		}

		public void setPoint(int point) {
			this.point = point;
		}
		
		public String getIsPoint() {
			return isPoint;
		}

		public void setIsPoint(String isPoint) {
			this.isPoint = isPoint;
		}
		
		public String getIsNew() {
			return isNew;
		}

		public void setIsNew(String isNew) {
			this.isNew = isNew;
		}

		public String getNewpicurl() {
			return newpicurl;
		}

		public void setNewpicurl(String newpicurl) {
			this.newpicurl = newpicurl;
		}

		public String getNewotherpicurls() {
			return newotherpicurls;
		}

		public void setNewotherpicurls(String newotherpicurls) {
			this.newotherpicurls = newotherpicurls;
		}

	    
	}
}
