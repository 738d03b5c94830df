package com.dorsafen.result;

import java.io.Serializable;

/**
 * The head of the sport service page: title, synopsis, image, counts, a remark and whether a report exists.
 */
public class ServicePackageHeadData implements Serializable {
    private String title;
    private String synopsis;
    private String imageUrl;
    private int popularityCount;
    private int usedCount;
    private String remark;
    private String hasReport;

    public String getTitle() {
        return title;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPopularityCount() {
        return popularityCount;
    }

    public int getUsedCount() {
        return usedCount;
    }

    public String getRemark() {
        return remark;
    }

    public String getHasReport() {
        return hasReport;
    }
}
