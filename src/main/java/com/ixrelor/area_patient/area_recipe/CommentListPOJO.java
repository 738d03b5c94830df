/*
 * Models the comment-list response for a food item: the outer object holds top-level comments, and
 * each comment holds its replies in a nested list. CommentListAdapter reads both levels. It builds
 * row text from the nickname fields and turns createdtime into a display date. The id and
 * byreplycid fields are copied into the detail screens' static ids when a row is tapped.
 */
package com.ixrelor.area_patient.area_recipe;

import com.ixrelor.base.BasePOJO;

import java.io.Serializable;
import java.util.List;

/**
 *  用户美食评论列表接口数据
 * 
 */

public class CommentListPOJO extends BasePOJO {
	private static final long serialVersionUID = 1L;
	/**
	 * Top-level comments; CommentListAdapter accepts null here and then shows an empty list.
	 */
	private List<messComment> messCommentList;

	public List<messComment> getMessCommentList() {
		return messCommentList;
	}

	public void setMessCommentList(List<messComment> messCommentList) {
		this.messCommentList = messCommentList;
	}
	
	/**
	 * One top-level comment. Its replies sit in a field also named messCommentList, which
	 * CommentListAdapter binds to the row's nested list.
	 */
	public static final class messComment implements Serializable {
		/**
		 * The nested types implement Serializable themselves, so list elements do not depend on
		 * the outer class for that.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * Replies to this comment; may be null, and the reply adapter then reports zero rows.
		 */
		private List<messReply> messCommentList;
		/**
		 * Copied to commentid on both detail activities when this comment is tapped.
		 */
		private int id;
		private int ctype;
		private int uid;
		private String unickname;
		private String avatar;
		private String objecttype;
		private int objectid;
		private int byreplycid;
		private int byreplycid2;
		private int byuid2;
		private String byunickname2;
		private String content;
		/**
		 * Seconds, not milliseconds; the adapter multiplies by 1000L before building a Date.
		 */
		private int createdtime;

		public List<messReply> getMessCommentList() {
			return messCommentList;
		}
		
		public void setMessCommentList(List<messReply> messCommentList) {
			this.messCommentList = messCommentList;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getCtype() {
			return ctype;
		}

		public void setCtype(int ctype) {
			this.ctype = ctype;
		}

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public String getUnickname() {
			return unickname;
		}

		public void setUnickname(String unickname) {
			this.unickname = unickname;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getObjecttype() {
			return objecttype;
		}

		public void setObjecttype(String objecttype) {
			this.objecttype = objecttype;
		}

		public int getObjectid() {
			return objectid;
		}

		public void setObjectid(int objectid) {
			this.objectid = objectid;
		}

		public int getByreplycid() {
			return byreplycid;
		}

		public void setByreplycid(int byreplycid) {
			this.byreplycid = byreplycid;
		}

		public int getByreplycid2() {
			return byreplycid2;
		}

		public void setByreplycid2(int byreplycid2) {
			this.byreplycid2 = byreplycid2;
		}

		public int getByuid2() {
			return byuid2;
		}

		public void setByuid2(int byuid2) {
			this.byuid2 = byuid2;
		}

		public String getByunickname2() {
			return byunickname2;
		}

		public void setByunickname2(String byunickname2) {
			this.byunickname2 = byunickname2;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getCreatedtime() {
			return createdtime;
		}

		public void setCreatedtime(int createdtime) {
			this.createdtime = createdtime;
		}
		
		/**
		 * One reply under a comment: the same fields as messComment plus byreplycidunickname, and
		 * no further nested list.
		 */
		public static final class messReply implements Serializable {
			private static final long serialVersionUID = 1L;
			private int id;
			private int ctype;
			private int uid;
			private String unickname;
			private String avatar;
			private String objecttype;
			private int objectid;
			/**
			 * Stored as commentid by the reply click handler, while the reply's own id goes to
			 * commentid2.
			 */
			private int byreplycid;
			private int byreplycid2;
			private int byuid2;
			/**
			 * First choice for the addressee name shown in a reply row.
			 */
			private String byunickname2;
			/**
			 * Fallback addressee name, used only when byunickname2 is null.
			 */
			private String byreplycidunickname;
			private String content;
			/**
			 * Seconds, formatted like the parent comment's time.
			 */
			private int createdtime;

			public String getByreplycidunickname() {
				return byreplycidunickname;
			}
			
			public void setByreplycidunickname(String byreplycidunickname) {
				this.byreplycidunickname = byreplycidunickname;
			}
			
			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public int getCtype() {
				return ctype;
			}

			public void setCtype(int ctype) {
				this.ctype = ctype;
			}

			public int getUid() {
				return uid;
			}

			public void setUid(int uid) {
				this.uid = uid;
			}

			public String getUnickname() {
				return unickname;
			}

			public void setUnickname(String unickname) {
				this.unickname = unickname;
			}

			public String getAvatar() {
				return avatar;
			}

			public void setAvatar(String avatar) {
				this.avatar = avatar;
			}

			public String getObjecttype() {
				return objecttype;
			}

			public void setObjecttype(String objecttype) {
				this.objecttype = objecttype;
			}

			public int getObjectid() {
				return objectid;
			}

			public void setObjectid(int objectid) {
				this.objectid = objectid;
			}

			public int getByreplycid() {
				return byreplycid;
			}

			public void setByreplycid(int byreplycid) {
				this.byreplycid = byreplycid;
			}

			public int getByreplycid2() {
				return byreplycid2;
			}

			public void setByreplycid2(int byreplycid2) {
				this.byreplycid2 = byreplycid2;
			}

			public int getByuid2() {
				return byuid2;
			}

			public void setByuid2(int byuid2) {
				this.byuid2 = byuid2;
			}

			public String getByunickname2() {
				return byunickname2;
			}

			public void setByunickname2(String byunickname2) {
				this.byunickname2 = byunickname2;
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public int getCreatedtime() {
				return createdtime;
			}

			public void setCreatedtime(int createdtime) {
				this.createdtime = createdtime;
			}
		}
	}
}
