/*
 * Serializable call details whose field names match generateCallInfo's inner JSON keys.
 */
package com.zenmetix.nimlibrary

import java.io.Serializable

data class CallingInfoDataBean(val callName:String,val groupId:Long,val groupTitle:String):Serializable {

}
