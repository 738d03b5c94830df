/*
 * Detail response for one dietary entry. Gson fills the @Expose fields from the reply on top of
 * ActionBase, and each getter and setter only reads or writes its own field, with no checks or
 * conversion. Picture fields are plain strings, while counts, flags and times are ints. isPoint is
 * a String, so callers do any parsing themselves.
 */
package com.welletix.jkysinterface.model.resp.pt;

import com.google.gson.annotations.Expose;
import com.welletix.jkysbase.model.ActionBase;

public class DietaryDetailPOJO extends ActionBase {
    private static final long serialVersionUID = 1L;

    /**
     * Unset int fields read 0 and unset String fields read null, so an id of 0 cannot be told
     * apart from a missing id.
     */
    @Expose
    private int id;
    @Expose
    private String name;
    @Expose
    private String simpleexplain;
    @Expose
    private String adaptcrowd;

    /**
     * This accessor pair sits among the field declarations; the order does not matter to Gson,
     * which matches fields by name.
     */
    public String getAdaptcrowd() {
        return adaptcrowd;
    }

    public void setAdaptcrowd(String adaptcrowd) {
        this.adaptcrowd = adaptcrowd;
    }

    @Expose
    private String dtexplain;
    @Expose
    private String feature;
    @Expose
    private String stuff;
    @Expose
    private String flavour;
    @Expose
    private String workmethod;
    @Expose
    private String tips;
    @Expose
    private String detailpicurl;

    @Expose
    private String picurl;
    @Expose
    private String thumbnailurl;
    /**
     * Holds the extra picture addresses as one string; any splitting into separate addresses is up
     * to the caller.
     */
    @Expose
    private String newotherpicurls;//推荐新增的多图片地址
    @Expose
    private String newpicurl;//推荐新增详情地址

    @Expose
    private String recommendurl;
    @Expose
    private int displayno;
    @Expose
    private int recdisplayno;
    /**
     * Also a single string, kept apart from newotherpicurls; neither is derived from the other
     * here.
     */
    @Expose
    private String otherpicurls;
    @Expose
    private String newdetailpicurl;

    @Expose
    private int comments;

    /**
     * point and addpoint are stored separately, and this class computes no total from them.
     */
    @Expose
    private int point;
    @Expose
    private int addpoint;

    /**
     * The time fields are ints, so Gson rejects a reply value above 2147483647, such as
     * 3000000000, with a JsonSyntaxException instead of storing it.
     */
    @Expose
    private int publishtime;
    @Expose
    private int endtime;
    @Expose
    private int createduserid;
    @Expose
    private int createdtime;
    @Expose
    private int modifieduserid;
    @Expose
    private int modifiedtime;
    /**
     * A primitive int here, unlike the Integer isrecommend in DietaryListPOJO, so a missing value
     * reads 0, not null.
     */
    @Expose
    private int isrecommend;
    @Expose
    private int status;

    /**
     * The favor state is an int, and nothing here limits it to particular values.
     */
    @Expose
    private int favorFlag; //每日食疗详情返回收藏状态

    /**
     * 每日食疗返回积分flag
     */
    @Expose
    private String isPoint;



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

    /**
     * publishtime and endtime are separate raw ints, and nothing here checks that endtime comes
     * after publishtime.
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
