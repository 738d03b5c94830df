package com.welletix.activity.nutrition;

import com.ixrelor.base.BasePOJO;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of "nutrition-assess-option": the symptoms that can be picked, each with its code and its
 * sub-items. selected is the user's pick, kept on the option itself.
 */
public class NutritionAssessOptionPOJO extends BasePOJO {
    private static final long serialVersionUID = 1L;

    private List<Option> optionList;

    public List<Option> getOptionList() {
        return optionList;
    }

    public static class Option implements Serializable {
        private static final long serialVersionUID = 1L;

        private String code;
        private String name;
        private boolean selected;
        private List<Option> itemList;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public List<Option> getItemList() {
            return itemList;
        }
    }
}
