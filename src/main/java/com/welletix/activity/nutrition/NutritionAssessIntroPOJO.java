package com.welletix.activity.nutrition;

import com.ixrelor.base.BasePOJO;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of "nutrition-assess-intro": the overview text, the treatment goals and the treatment
 * principles. Item is also the row of every nutrition list (goals, principles, advice).
 */
public class NutritionAssessIntroPOJO extends BasePOJO {
    private static final long serialVersionUID = 1L;

    private String overview;
    private List<Item> goal;
    private List<Item> principle;

    public String getOverview() {
        return overview;
    }

    public List<Item> getGoal() {
        return goal;
    }

    public List<Item> getPrinciple() {
        return principle;
    }

    public static class Item implements Serializable {
        private static final long serialVersionUID = 1L;

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
