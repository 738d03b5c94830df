/*
 * Serializable patient summary holding blood sugar info, disease, state, numeric type and
 * recommendations.
 */
package com.dorsafen.model

import java.io.Serializable

data class PatientIndexDataModel(
    val bloodSugarInfo: BloodSugarInfo,
    val diseaseName: String,
    val entryList: List<RecommendEntry>,
    val patientType: Int,
    val state: String
) : Serializable
