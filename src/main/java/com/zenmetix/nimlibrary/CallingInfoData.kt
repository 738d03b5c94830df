/*
 * Serializable wrapper whose data field mirrors the JSON root built by generateCallInfo.
 */
package com.zenmetix.nimlibrary

import java.io.Serializable

data class CallingInfoData(val data:CallingInfoDataBean):Serializable {

}
