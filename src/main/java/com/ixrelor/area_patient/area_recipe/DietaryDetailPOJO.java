/*
 * Serializable data holder for one recipe's full detail, mapped by Jackson under the type name
 * dietary-detail. Each field has a plain getter and setter except isPoint, which has none, and no
 * accessor validates or converts anything.
 */
package com.ixrelor.area_patient.area_recipe;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ixrelor.base.BasePOJO;

/**
 * Logical type name that Jackson uses for this class wherever type ids are included.
 */
@JsonTypeName("dietary-detail")
public class DietaryDetailPOJO extends BasePOJO {
    /**
     * Fixed version id for Java serialization; keeping it constant lets instances written before a
     * compatible field change still load, with new fields left at their defaults.
     */
    private static final long serialVersionUID = 1L;
    /**
     * A primitive int, so a value missing from the JSON leaves 0 rather than null.
     */
    private int id; // ''食谱编号''
    private String name; // ''食谱名字''
    private String simpleexplain; // ''食谱简介''
    private String adaptcrowd; // ''适合人群''
    private String dtexplain; // ''食谱功效''
    private String feature; // ''烹饪特点''
    private String stuff; // ''所用食物''
    private String flavour; // ''食物口味''
    private String workmethod; // ''操作构成''
    private String tips; // ''小贴士''
    /**
     * Picture URLs come in older and new-interface forms, and this class does nothing to choose
     * between them.
     */
    private String detailpicurl; //详细界面     
    private String picurl; //缩略图    
    private String thumbnailurl; //详细界面
    private String newotherpicurls;//详细界面的多张图片   APP新接口地址
    private String newpicurl; //详细界面
    private String recommendurl; //   推荐界面
    private int displayno; //食谱界面的显示顺序
    private int recdisplayno; //推荐食谱的界面顺序 
    private String otherpicurls; //详细界面的多张图片 -"";分隔    
    private String newdetailpicurl; //详细界面   APP新接口地址
    private int comments; //评论个数 
    
    private int point; // 点击数
    private int addpoint; // 点击增加数
    /**
     * Times are plain ints holding whatever integer is supplied; no Date conversion happens here.
     */
    private int publishtime; // 发布时间
    private int endtime; // 结束时间
    
    private int createduserid; // 创建用户编号，如果为0，则为系统创建
    private int createdtime; // 创建时间
    private int modifieduserid; // 修改用户编号
    private int modifiedtime; // 修改时间
    /**
     * Stored as given: nothing here limits these flags to 0 or 1.
     */
    private int isrecommend; // 是否首页推荐 1: 是 0:否
    private int status; // 状态,1：启用 0：停用
    
    /**
     * A String, unlike the int flags, and it has no getter or setter in this class.
     */
    private String isPoint;
    
    
	private int favorFlag; //是否收藏 1:已收藏   0：没有收藏
    
	public int getFavorFlag() {
		return favorFlag;
	}
	public void setFavorFlag(int favorFlag) {
		this.favorFlag = favorFlag;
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
	/**
	 * point and addpoint are separate numbers; neither setter adjusts the other.
	 */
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
	/**
	 * publishtime and endtime are independent; nothing checks that endtime comes after
	 * publishtime.
	 */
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
	/**
	 * A primitive int here, while DietaryListPOJO keeps isrecommend as an Integer, so a missing
	 * value reads as 0 here and as null there.
	 */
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
