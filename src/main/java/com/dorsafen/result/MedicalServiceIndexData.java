/*
 * Holds the data for one home page as a single object: a header, grid modules, crowd choices,
 * service packs, partner copy and icon, blood-sugar tips and a page state string. Every setter
 * stores the reference it is given and every getter hands back that same reference, with no copy,
 * check or default. Each field therefore stays null until it is set. Two nested static classes
 * carry the partner entry and the tip entries.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

import java.util.ArrayList;

/**
 * @description 就诊依从性首页数据
 */
public class MedicalServiceIndexData extends BaseModel{
    /**
     * Fixed id for Java serialization; if this value changes, streams written with the old value
     * no longer deserialize into this class.
     */
    private static final long serialVersionUID = -6006138461830931098L;
    
    /** 选择体验包的人群模块 */
    private ArrayList<CrowdData> chooseCrowdList;

    /** 头部模块 */
    private MedicalServiceHeaderData header;

    /** 八宫格模块 */
    private ArrayList<MedicalServiceModulesData> modules;

    /** 合作伙伴文案、图标 */
    private PartnerConfigBean partnerConfig;

    /** 包种类 */
    private ArrayList<ServicePacksData> servicePacks;

    /** 在调整血糖模块中用到，表示页面的显示状态 */
    private String state;
    
    /** 血糖小贴士 */
    private ArrayList<SugarHelpsData> sugerHelps;


    /**
     * @description 选择体验包的人群模块
     */
    public ArrayList<CrowdData> getChooseCrowdList() {
        // Returns the stored list itself, not a copy, so adding to or removing from it changes
        // this object's data; null if never set.
        return chooseCrowdList;
    }

    /**
     * @description 头部模块
     */
    public MedicalServiceHeaderData getHeader() {
        return header;
    }

    /**
     * @description 八宫格模块
     */
    public ArrayList<MedicalServiceModulesData> getModules() {
        return modules;
    }

    /**
     * @description 合作伙伴文案、图标
     */
    public PartnerConfigBean getPartnerConfig() {
        return partnerConfig;
    }

    /**
     * @description 包种类
     */
    public ArrayList<ServicePacksData> getServicePacks() {
        return servicePacks;
    }

    /**
     * @description 在调整血糖模块中用到，表示页面的显示状态
     */
    public String getState() {
        // The state is a free-form string: this class checks no value and sets no default, so a
        // reader must handle null and unknown text.
        return state;
    }

    /**
     * @description 血糖小贴士
     */
    public ArrayList<SugarHelpsData> getSugerHelps() {
        return sugerHelps;
    }

    /**
     * @description 选择体验包的人群模块
     */
    public void setChooseCrowdList(final ArrayList<CrowdData> chooseCrowdList) {
        // Keeps the caller's list reference as is, so later changes to that list show through
        // every getter; passing null leaves the field null.
        this.chooseCrowdList = chooseCrowdList;
    }

    /**
     * @description 头部模块
     */
    public void setHeader(final MedicalServiceHeaderData header) {
        this.header = header;
    }

    /**
     * @description 八宫格模块
     */
    public void setModules(final ArrayList<MedicalServiceModulesData> modules) {
        this.modules = modules;
    }

    /**
     * @description 合作伙伴文案、图标
     */
    public void setPartnerConfig(final PartnerConfigBean partnerConfig) {
        this.partnerConfig = partnerConfig;
    }

    /**
     * @description 包种类
     */
    public void setServicePacks(final ArrayList<ServicePacksData> servicePacks) {
        this.servicePacks = servicePacks;
    }

    /**
     * @description 在调整血糖模块中用到，表示页面的显示状态
     */
    public void setState(final String state) {
        this.state = state;
    }

    /**
     * @description 血糖小贴士
     */
    public void setSugerHelps(final ArrayList<SugarHelpsData> sugerHelps) {
        this.sugerHelps = sugerHelps;
    }
    
    /**
     * Partner entry made of two independent strings, both null until set; nothing here checks that
     * imgUrl holds a well-formed address.
     */
    public static class PartnerConfigBean{
        private String desc;
        private String imgUrl;

        public String getDesc() {
            return desc;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setDesc(final String desc) {
            this.desc = desc;
        }

        public void setImgUrl(final String imgUrl) {
            this.imgUrl = imgUrl;
        }

    }
    
    /**
     * One blood-sugar tip with five plain string fields; colour and type keep whatever text they
     * are given, and nothing parses or limits them.
     */
    public static class SugarHelpsData{
        private String colour;
        private String desc;
        private String title;
        private String type;
        private String url;

        public String getColour() {
            return colour;
        }

        public String getDesc() {
            return desc;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setColour(final String colour) {
            this.colour = colour;
        }

        public void setDesc(final String desc) {
            this.desc = desc;
        }

        public void setTitle(final String title) {
            this.title = title;
        }

        public void setType(final String type) {
            this.type = type;
        }

        /**
         * Stored exactly as passed; no check is made that the text is a usable URL.
         */
        public void setUrl(final String url) {
            this.url = url;
        }


    }


}
