/*
 * Holds a food list result: an int isrecommend value and a list of dietary entries. Each entry has
 * an id, a name, a short text, two picture addresses, a link, two ordering numbers, two time
 * values, points and two string flags. Every member is a plain field with a getter and setter,
 * with no checks or defaults beyond Java's own (0 for ints, null otherwise).
 */
package com.welletix.bean;

import com.welletix.data.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 饮食食物列表
 */
public class FoodListResponse extends BaseResult {

	/**
	 * This is kept as an int rather than a boolean, and the shown code sets no range for it.
	 */
	private int isrecommend;
	/**
	 * The list is null until set, since nothing here initialises it.
	 */
	private List<dietary> dietaryList;
	
	public int getIsrecommend() {
		return isrecommend;
	}
	public void setIsrecommend(int isrecommend) {
		this.isrecommend = isrecommend;
	}
	public List<dietary> getDietaryList() {
		return dietaryList;
	}
	public void setDietaryList(List<dietary> dietaryList) {
		this.dietaryList = dietaryList;
	}

	/**
	 * The type is static and nested and implements Serializable, so entries can travel in an
	 * Intent or Bundle on their own, without the outer response.
	 */
	public static final class dietary implements Serializable {
		/**
		 * The version is fixed so serialized entries stay readable after compatible field changes;
		 * changing it makes earlier serialized entries fail to read.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * 饮食id
		 */
		private int id;
        /**
        * 名称
        */
        private String name;
        /**
        * 简单说明
        */
        private String simpleexplain;
        /**
        * 图片url
        */
		private String picurl;
        /**
        * 新图片url
        */
        private String newpicurl;
        /**
        * 推荐链接
        */
        private String recommendurl;
        /**
        * 排序id
        */
        private int displayno;
        /**
        * 推荐排序id
        */
        private int recdisplayno;
        /**
        * 创建时间
        */
        private int createdtime;
        /**
        * 修改时间
        */
        private int modifiedtime;
        /**
        * 积分
        */
        private int point;
        /**
        * 是否获积分
        */
        private String isPoint;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		public String getSimpleexplain() {
			return simpleexplain;
		}
		public void setSimpleexplain(String simpleexplain) {
			this.simpleexplain = simpleexplain;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

        public String getNewpicurl() {
            return newpicurl;
        }

        public void setNewpicurl(String newpicurl) {
            this.newpicurl = newpicurl;
        }

        public String getRecommendurl() {
            return recommendurl;
        }

        public void setRecommendurl(String recommendurl) {
            this.recommendurl = recommendurl;
        }

		/**
		 * The int is returned exactly as stored; nothing in this class sorts by it.
		 */
		public int getDisplayno() {
            return displayno;
        }

        public void setDisplayno(int displayno) {
            this.displayno = displayno;
        }

        public int getRecdisplayno() {
            return recdisplayno;
        }

        public void setRecdisplayno(int recdisplayno) {
            this.recdisplayno = recdisplayno;
        }

        /**
         * The creation time is stored as an int, as is the modification time, and no unit or
         * origin is set anywhere here.
         */
        public int getCreatedtime() {
            return createdtime;
        }

        public void setCreatedtime(int createdtime) {
            this.createdtime = createdtime;
        }

        public int getModifiedtime() {
            return modifiedtime;
        }

        public void setModifiedtime(int modifiedtime) {
            this.modifiedtime = modifiedtime;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        /**
         * The point flag is a String, not a boolean, and the getter returns whatever text was set,
         * or null.
         */
        public String getIsPoint() {
            return isPoint;
        }

        public void setIsPoint(String isPoint) {
            this.isPoint = isPoint;
        }
		
		/**
		 * 是否为新
		 */
		private String isNew;

		/**
		 * isNew is declared after the other accessors, which doesn't change how the field is read
		 * or written, since serialization matches fields by name.
		 */
		public String getIsNew() {
			return isNew;
		}

		public void setIsNew(String isNew) {
			this.isNew = isNew;
		}
		
	}
	
}
