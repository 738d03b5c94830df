package com.ixrelor.area_doctor.area_main.tag;

import java.io.Serializable;
import java.util.List;

/**
 * The announcements sent to one group, kept on the phone as JSON under the group's id.
 */
public class TagNoticeList implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<TagNotice> notices;

	public List<TagNotice> getNotices() {
		return notices;
	}

	public void setNotices(List<TagNotice> notices) {
		this.notices = notices;
	}

	/** One announcement: when it was sent and its text. */
	public static class TagNotice implements Serializable {
		private static final long serialVersionUID = 1L;

		private long time;
		private String content;

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
