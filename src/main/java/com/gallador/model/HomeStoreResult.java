/*
 * Parsed answer for the home page's shop recommendations, inheriting returnCode from NetWorkResult
 * and nesting the products under data.items; every class here has only getters.
 */
package com.gallador.model;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;

import java.io.Serializable;
import java.util.List;

/**
 * The shop's recommendations on the home page (action "mall-recommend"): data.items, each a product with its
 * title, subtitle, picture, hot mark (1) and the page it opens.
 */
public class HomeStoreResult extends NetWorkResult {
    /**
     * Stays null unless the parsed answer fills it, as does items, so readers check both.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity implements Serializable {
        private List<ItemsEntity> items;

        public List<ItemsEntity> getItems() {
            return items;
        }

        public static class ItemsEntity implements Serializable {
            private String title;
            private String subTitle;
            private String picUrl;
            private String url;
            private String type;
            /**
             * hot is a primitive int, so a missing mark reads as 0.
             */
            private int hot;

            public String getTitle() {
                return title;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getType() {
                return type;
            }

            public int getHot() {
                return hot;
            }
        }
    }
}
