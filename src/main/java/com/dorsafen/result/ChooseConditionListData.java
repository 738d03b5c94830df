/*
 * Holds a type value, an input type value and a list of HighFactorScreenData items on top of
 * BaseModel. Each item carries a cid, an icon address, a title, an optional description title and
 * a checked flag.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class ChooseConditionListData extends BaseModel {

    private String typeValue;
    private String inputTypeValue;
    /**
     * Null until set, and the getter returns this same list rather than a copy.
     */
    private List<HighFactorScreenData> highFactorScreenList;

    public List<HighFactorScreenData> getHighFactorScreenList() {
        return highFactorScreenList;
    }

    public String getInputTypeValue() {
        return inputTypeValue;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setHighFactorScreenList(List<HighFactorScreenData> highFactorScreenList) {
        this.highFactorScreenList = highFactorScreenList;
    }

    public void setInputTypeValue(String inputTypeValue) {
        this.inputTypeValue = inputTypeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    /**
     * Static and Serializable, so items can be stored or passed on their own. Its only constructor
     * takes cid, icon address and title, so there is no no-argument constructor; desTitle starts
     * null and the flag starts false.
     */
    public static class HighFactorScreenData implements Serializable {
        private int cid;
        private String iconURL;
        private String title;
        private boolean isChecked = false ;
        private String desTitle;
        public HighFactorScreenData (int cid , String iconURL , String title){
            this.cid = cid;
            this.iconURL = iconURL;
            this.title = title;
        }

        public int getCid() {
            return cid;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public String getDesTitle() {
            return desTitle;
        }

        public String getIconURL() {
            return iconURL;
        }

        public String getTitle() {
            return title;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public void setDesTitle(String desTitle) {
            this.desTitle = desTitle;
        }

        public void setIconURL(String iconURL) {
            this.iconURL = iconURL;
        }

        /**
         * The only way to change the flag. It just overwrites the value, so toggling means reading
         * isChecked() and passing the opposite.
         */
        public void setIsChecked(boolean checked) {
            isChecked = checked;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
