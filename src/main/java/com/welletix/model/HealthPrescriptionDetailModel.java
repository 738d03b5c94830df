/*
 * Holds one health prescription with its title, description, item list and course list, and
 * defines equality over part of that data. equals compares id, title and desc, then list lengths,
 * then item ids and course types position by position. hashCode uses id alone, which stays
 * consistent because two objects that pass equals share an id. recommendItemId and most item and
 * course fields never affect equality.
 */
package com.welletix.model;

import java.io.Serializable;
import java.util.List;

public class HealthPrescriptionDetailModel implements Serializable {

    private List<CourseListBean> courseList;

    private String desc;

    private long id;

    private List<ItemListBean> itemList;

    private String recommendItemId;

    private String title;

    /**
     * Returns false for null or any object that is not this type or a subclass of it. title and
     * desc are compared null-safely, so two nulls count as equal. For example, with id 7 on both
     * sides and item ids [1,2] against [1,3], every earlier check passes and the method returns
     * false at index 1; the same items in another order also compare unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof HealthPrescriptionDetailModel) {
            HealthPrescriptionDetailModel hp = (HealthPrescriptionDetailModel) obj;
            if (this.id != hp.id) {
                return false;
            }
            if (this.title == null && hp.title != null) {
                return false;
            }
            if (this.title != null && !this.title.equals(hp.title)) {
                return false;
            }
            if (this.desc == null && hp.desc != null) {
                return false;
            }
            if (this.desc != null && !this.desc.equals(hp.desc)) {
                return false;
            }
            // != on two booleans is true exactly when one list is null and the other is not.
            if ((this.itemList == null) != (hp.itemList == null)) {
                return false;
            }
            // Sizes are matched before the loops, so the loops can index hp's lists with this
            // list's indices without running past the end.
            if (this.itemList != null && hp.itemList != null && this.itemList.size() != hp.itemList.size()) {
                return false;
            }
            if ((this.courseList == null) != (hp.courseList == null)) {
                return false;
            }
            if (this.courseList != null && hp.courseList != null && this.courseList.size() != hp.courseList.size()) {
                return false;
            }
            if (this.itemList != null && hp.itemList != null) {
                for (int i = 0; i < this.itemList.size(); i++) {
                    // Items are compared by id alone, using != on long; img, status, stock and
                    // title are ignored, and a null element makes get(i).id throw
                    // NullPointerException.
                    if (this.itemList.get(i).id != (hp.itemList.get(i).id)) {
                        return false;
                    }
                }
            }
            if (this.courseList != null && hp.courseList != null) {
                for (int i = 0; i < this.courseList.size(); i++) {
                    // Two course entries match when their type strings are both null or equal;
                    // img, title, total and redirect are not compared.
                    if (this.courseList.get(i).getType() == null && hp.courseList.get(i).getType() != null) {
                        return false;
                    }
                    if (this.courseList.get(i).getType() != null
                            && !this.courseList.get(i).getType().equals(hp.courseList.get(i).getType())) {
                        return false;
                    }
                }
            }
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Same fold as Long.hashCode: the high 32 bits are XORed into the low 32 before the cast.
        // For example, id 0x100000001 gives 0x100000000, which casts to 0, while id 5 gives 5.
        return (int) (id ^ (id >>> 32));
    }

    public List<CourseListBean> getCourseList() {
        return courseList;
    }

    public String getDesc() {
        return desc;
    }

    public long getId() {
        return id;
    }

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public String getRecommendItemId() {
        return recommendItemId;
    }

    public String getTitle() {
        return title;
    }

    public void setCourseList(List<CourseListBean> courseList) {
        this.courseList = courseList;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setItemList(List<ItemListBean> itemList) {
        this.itemList = itemList;
    }

    public void setRecommendItemId(String recommendItemId) {
        this.recommendItemId = recommendItemId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * One course card, with no equals of its own; the outer equals looks only at its type.
     */
    public static class CourseListBean {
        private String img;

        private RedirectBean redirect;

        private String title;

        private int total;

        private String type;

        public String getImg() {
            return img;
        }

        public RedirectBean getRedirect() {
            return redirect;
        }

        public String getTitle() {
            return title;
        }

        public int getTotal() {
            return total;
        }

        public String getType() {
            return type;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setRedirect(RedirectBean redirect) {
            this.redirect = redirect;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Redirect target of a course: a type string and a URL, both stored unchecked.
         */
        public static class RedirectBean {
            private String type;

            private String url;

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

    /**
     * One item entry; its id is the only field the outer equals reads.
     */
    public static class ItemListBean {
        private long id;

        private String img;

        private int status;

        private int stock;

        private String title;

        public long getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public int getStatus() {
            return status;
        }

        public int getStock() {
            return stock;
        }

        public String getTitle() {
            return title;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
