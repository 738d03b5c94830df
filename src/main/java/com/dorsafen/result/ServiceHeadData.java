package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

/**
 * The head of a service page (diet, sport): title, synopsis, image, counts and whether a report and diet rules exist
 * ("YES" or "NO"), and the remark that the sport page shows on a day without sports (the screens read this answer
 * again as ServicePackageHeadData).
 */
public class ServiceHeadData implements Serializable {
    private String title;
    private String synopsis;
    private String imageUrl;
    private int popularityCount;
    private int usedCount;
    private String hasReport;
    private String hasDietRule;
    private List<ReceipeData> receipeRespList;
    private String remark;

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

    public String getHasReport() {
        return hasReport;
    }

    public String getHasDietRule() {
        return hasDietRule;
    }

    public List<ReceipeData> getReceipeRespList() {
        return receipeRespList;
    }
}
