/*
 * A response whose own field is a list of Report objects, null until set; the status fields come
 * from ActionBase.
 */
package com.welletix.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer listing the user's reports.
 */
public class ListReportPOJO extends ActionBase {
    private static final long serialVersionUID = 1L;
    private List<Report> reports;

    public List<Report> getReports() {
        return reports;
    }

    public void setReports(List<Report> reports) {
        this.reports = reports;
    }
}
