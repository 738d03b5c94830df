/*
 * Serializable result holding default and custom service lists as mutable ArrayLists.
 */
package com.dorsafen.model

import java.io.Serializable

data class UserServerDataResult(
    val defaultServiceList: ArrayList<MedicalServeData>,
    val customServiceList: ArrayList<MedicalServeData>
) : Serializable
