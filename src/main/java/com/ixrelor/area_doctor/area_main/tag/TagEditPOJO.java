package com.ixrelor.area_doctor.area_main.tag;

import com.ixrelor.base.BasePOJO;

/**
 * Reply to a created or edited group (task edit-tag): the group's id.
 */
public class TagEditPOJO extends BasePOJO {
	private static final long serialVersionUID = 1L;

	private int tagId;

	public int getTagId() {
		return tagId;
	}
}
