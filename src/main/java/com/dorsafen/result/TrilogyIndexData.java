/*
 * Holds the summary of one tutorial: ids and counts, title and synopsis texts, an image link, its
 * section list and its evaluations. Every member is a plain accessor, so the counts are stored as
 * given and are not derived from the sizes of knowledges or evaluates.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

import java.util.ArrayList;

public class TrilogyIndexData extends BaseModel {

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the field set stays
     * compatible; change it only when the serialized form must break.
     */
    private static final long serialVersionUID = 1912643401766256078L;
    /**
     * length and id use boxed Long, so unlike the int counts they can be null, and unboxing an
     * unset one throws NullPointerException.
     */
    private Long length;
    private int learnedCount;
    private int popularityCount;      //活跃用户指数
    private Long id;
    /**
     * chapterCount and unitCount are independent ints; nothing ties them to each other or to the
     * knowledges list.
     */
    private int chapterCount;
    private int unitCount;
    private String titleSynopsis;      //标题简介
    private String trilogTitle;     //教程标题
    private String teachTitle;      //教程名称
    private String teachSynopsis;   //教程简介
    private String imageUrl;      //url

    /**
     * Both lists are typed as ArrayList rather than List, so the setters accept only ArrayList
     * instances; they are stored by reference and are null until set.
     */
    private ArrayList<TeachKnowledgeData> knowledges;   //各小节目录
    private ArrayList<TrilogyEvaluateData> evaluates;   //评价

    public int getChapterCount() {
        return chapterCount;
    }

    public ArrayList<TrilogyEvaluateData> getEvaluates() {
        return evaluates;
    }

    public Long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<TeachKnowledgeData> getKnowledges() {
        return knowledges;
    }

    public int getLearnedCount() {
        return learnedCount;
    }

    public Long getLength() {
        return length;
    }

    public int getPopularityCount() {
        return popularityCount;
    }

    public String getTeachSynopsis() {
        return teachSynopsis;
    }

    public String getTeachTitle() {
        return teachTitle;
    }

    public String getTitleSynopsis() {
        return titleSynopsis;
    }

    public String getTrilogTitle() {
        return trilogTitle;
    }

    public int getUnitCount() {
        return unitCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setEvaluates(ArrayList<TrilogyEvaluateData> evaluates) {
        this.evaluates = evaluates;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setKnowledges(ArrayList<TeachKnowledgeData> knowledges) {
        this.knowledges = knowledges;
    }

    public void setLearnedCount(int learnedCount) {
        this.learnedCount = learnedCount;
    }

    public void setLength(Long length) {
        this.length = length;
    }

    public void setPopularityCount(int popularityCount) {
        this.popularityCount = popularityCount;
    }

    public void setTeachSynopsis(String teachSynopsis) {
        this.teachSynopsis = teachSynopsis;
    }

    public void setTeachTitle(String teachTitle) {
        this.teachTitle = teachTitle;
    }

    public void setTitleSynopsis(String titleSynopsis) {
        this.titleSynopsis = titleSynopsis;
    }

    public void setTrilogTitle(String trilogTitle) {
        this.trilogTitle = trilogTitle;
    }

    public void setUnitCount(int unitCount) {
        this.unitCount = unitCount;
    }
}
