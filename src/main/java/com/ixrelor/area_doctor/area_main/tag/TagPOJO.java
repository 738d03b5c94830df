package com.ixrelor.area_doctor.area_main.tag;

import com.ixrelor.area_doctor.model.Cinfo;

import java.io.Serializable;
import java.util.List;

/**
 * The doctor's patient groups (tags).
 */
public class TagPOJO {

	/** A group of patients: its id, its name and its members. */
	public static class Tag implements Serializable {
		private static final long serialVersionUID = 1L;

		private int tagId;
		private String tagName;
		private List<Cinfo> clients;

		public int getTagId() {
			return tagId;
		}

		public void setTagId(int tagId) {
			this.tagId = tagId;
		}

		public String getTagName() {
			return tagName;
		}

		public void setTagName(String tagName) {
			this.tagName = tagName;
		}

		public List<Cinfo> getClients() {
			return clients;
		}

		public void setClients(List<Cinfo> clients) {
			this.clients = clients;
		}
	}
}
