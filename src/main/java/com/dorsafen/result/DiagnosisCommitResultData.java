/*
 * Holds a diagnosis submission result as a content string, a detail string and a list of
 * complication strings. All three start null and change only through the setters.
 */
package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

public class DiagnosisCommitResultData implements Serializable {
	private String content;
	private String detail;
	private List<String> complications;

	public void setContent(String content) {
		this.content = content;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setComplications(List<String> complications) {
		this.complications = complications;
	}

	public String getContent() {
		return content;
	}

	public String getDetail() {
		return detail;
	}

	public List<String> getComplications() {
		return complications;
	}
}
