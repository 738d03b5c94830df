/*
 * Holds one quick question of a drug store chat and its answer choices as serializable data; the
 * question is only read, while each choice's check flag and description are set by the caller
 * before the choices are submitted back.
 */
package com.welletix.jkysim.model;

import java.io.Serializable;
import java.util.List;

/**
 * A quick question a drug store chat asks (way TRUE_FALSE or CHOICE) with its possible answers;
 * checked answers are submitted back, "其他" (other) with a description.
 */
public class QuickAnswerResp implements Serializable {
    private QuestionEntity question;
    private List<SolutionListEntity> solutionList;

    public QuestionEntity getQuestion() {
        return question;
    }

    /**
     * Hands back the stored list itself, not a copy, so setCheck or setDescribe on its entries
     * changes this object.
     */
    public List<SolutionListEntity> getSolutionList() {
        return solutionList;
    }

    public static class QuestionEntity implements Serializable {
        private long questionId;
        private String question;
        private String way;

        public long getQuestionId() {
            return questionId;
        }

        public String getQuestion() {
            return question;
        }

        public String getWay() {
            return way;
        }
    }

    public static class SolutionListEntity implements Serializable {
        private String solution;
        private String describe;
        /**
         * False until setCheck marks the choice as picked.
         */
        private boolean check;

        public String getSolution() {
            return solution;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
