/*
 * One serializable disease sub-entry; isCheck is mutable and defaults to false.
 */
package com.dorsafen.model

import java.io.Serializable

data class DiseaseTypeChildData(
    val diseaseType: Int,
    val diseaseName: String,
    val alias: String,
    var isCheck: Boolean = false
) : Serializable
