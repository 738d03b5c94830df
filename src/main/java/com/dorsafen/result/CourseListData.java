/*
 * Carries a banner address and an ArrayList of CourseData on top of BaseModel. Each CourseData
 * adds check and total counts to the fields it inherits from ServicePacksData.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

import java.util.ArrayList;

/**
 * 【服务包下所有课程列表实体】<br/>
 */
public class CourseListData extends BaseModel {

    /**
     * 课程banner
     */
    private String banner_url;

    /**
     * 课程列表
     */
    private ArrayList<CourseData> stat;

    public String getBanner_url() {
        return banner_url;
    }

    public ArrayList<CourseData> getStat() {
        return stat;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public void setStat(ArrayList<CourseData> stat) {
        this.stat = stat;
    }

    /**
     * Not static, so each instance is tied to an enclosing CourseListData and is built as
     * outer.new CourseData().
     */
    public class CourseData extends ServicePacksData {
        private int check;

        //表示该课程总共有多少个小点
        private int total;

        public int getCheck() {
            return check;
        }

        public int getTotal() {
            return total;
        }

        public void setCheck(int check) {
            this.check = check;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

}
