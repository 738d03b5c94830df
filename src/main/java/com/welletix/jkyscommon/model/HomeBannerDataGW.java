/*
 * Holds a list of home banner entries and defines equality by comparing the entries' image paths
 * position by position, so two wrappers whose banners show the same images in the same order
 * compare equal.
 */
package com.welletix.jkyscommon.model;

import android.text.TextUtils;

import com.welletix.model.BaseModel;

import java.util.List;

public class HomeBannerDataGW extends BaseModel{

    private List<HomeBannerData> list;

    public List<HomeBannerData> getList() {
        return list;
    }

    public void setList(List<HomeBannerData> list) {
        this.list = list;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof HomeBannerDataGW) {

            HomeBannerDataGW bannerData = (HomeBannerDataGW) obj;

            //如果广告轮播内容list为空或数量不同，则交给父类判断
            if(bannerData.list == null || this.list == null || bannerData.list.size() != this .list.size()){
                return super.equals(obj);
            }

            for (int i = 0; i < list.size(); i++) {
                //如果任何一对同序号项不同，则返回不同
                if(!TextUtils.equals(list.get(i).getImagePath(), bannerData.list.get(i).getImagePath())){
                    return false;
                }
            }

            return true;

        }

        return super.equals(obj);
    }
}
