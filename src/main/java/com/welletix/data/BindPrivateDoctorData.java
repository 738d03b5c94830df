/*
 * Data object carrying a single flag for whether a private doctor is bound; it is false until set.
 */
package com.welletix.data;

import com.ixrelor.base.BasePOJO;

public class BindPrivateDoctorData extends BasePOJO {

	private boolean bindPrivateDoctor;

	public boolean isBindPrivateDoctor() {
		return bindPrivateDoctor;
	}

	public void setBindPrivateDoctor(boolean bindPrivateDoctor) {
		this.bindPrivateDoctor = bindPrivateDoctor;
	}
	
}
