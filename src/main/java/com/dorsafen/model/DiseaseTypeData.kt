/*
 * One disease entry with its sub-entries; isCheck and customDiseaseName can change after
 * construction.
 */
package com.dorsafen.model

import java.io.Serializable

data class DiseaseTypeData(
    val childList: ArrayList<DiseaseTypeChildData>,
    val diseaseClass: String,
    val diseaseName: String,
    val hasChild: Boolean,
    var isCheck: Boolean = false,
    var customDiseaseName: String? = null
) : Serializable
