package com.welletix.activity.nutrition;

import com.ixrelor.base.BasePOJO;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of "nutrition-assess-result": an introduction and one piece of advice per finding for the
 * symptom codes that were sent.
 */
public class NutritionAssessResultPOJO extends BasePOJO {
    private static final long serialVersionUID = 1L;

    private String intro;
    private List<Advise> adviseList;

    public String getIntro() {
        return intro;
    }

    public List<Advise> getAdviseList() {
        return adviseList;
    }

    public static class Advise implements Serializable {
        private static final long serialVersionUID = 1L;

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
