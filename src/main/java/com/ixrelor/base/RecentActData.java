/*
 * Plain data holder for one recent-activity record: its target tab, type, page and read state,
 * plus a nested picture URL and deadline. getJsonStr turns a DataEntity into a JSON string,
 * nesting its fields under an outer "data" key.
 */
package com.ixrelor.base;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentActData {
	private DataEntity data;

	public void setData(DataEntity data) {
		this.data = data;
	}

	public DataEntity getData() {
		return this.data;
	}

	public static class DataEntity {
		private int targetTab;
		private int type;
		private String targetPage;
		private int targetType;

		private DataEntityChild data;
		private String readState;

		public void setData(DataEntityChild data) {
			this.data = data;
		}

		public void setTargetTab(int targetTab) {
			this.targetTab = targetTab;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setTargetPage(String targetPage) {
			this.targetPage = targetPage;
		}

		public void setReadState(String readState) {
			this.readState = readState;
		}

		public void setTargetType(int targetType) {
			this.targetType = targetType;
		}

		public DataEntityChild getData() {
			return this.data;
		}

		public int getTargetTab() {
			return this.targetTab;
		}

		public int getType() {
			return this.type;
		}

		public String getTargetPage() {
			return this.targetPage;
		}

		public String getReadState() {
			return this.readState;
		}

		public int getTargetType() {
			return this.targetType;
		}


		public static class DataEntityChild {
			private String picUrl;
			private String deadline;

			public void setPicUrl(String picUrl) {
				this.picUrl = picUrl;
			}

			public void setDeadline(String deadline) {
				this.deadline = deadline;
			}

			public String getPicUrl() {
				return this.picUrl;
			}

			public String getDeadline() {
				return this.deadline;
			}
		}

	}

	/**
	 * Output shape:
	 * {"data":{"targetTab":..,"targetType":..,"type":..,"targetPage":..,"data":{"picUrl":..,"deadline":..},"readState":..}}.
	 * On a JSONException the result is "". A null nested child throws a NullPointerException,
	 * which this catch does not handle.
	 */
	public static String getJsonStr(DataEntity recentActData) {
		String valueStr = "";
		try {
			JSONObject dataObject = new JSONObject();
			JSONObject valueObject = new JSONObject();
			JSONObject dataChildObject = new JSONObject();
			valueObject.put("targetTab",recentActData.getTargetTab());
			valueObject.put("targetType",recentActData.getTargetType());
			valueObject.put("type",recentActData.getType());
			// JSONObject.put with a null value removes the key, so a null page, read state,
			// picture URL or deadline is left out of the output.
			valueObject.put("targetPage",recentActData.getTargetPage());
			DataEntity.DataEntityChild dataChild = recentActData.getData();
			dataChildObject.put("picUrl",dataChild.getPicUrl());
			dataChildObject.put("deadline",dataChild.getDeadline());

			valueObject.put("data",dataChildObject);
			valueObject.put("readState",recentActData.getReadState());

			dataObject.put("data",valueObject);

			valueStr = dataObject.toString();

		} catch (JSONException e) {

		}

		return valueStr;
	}
}
