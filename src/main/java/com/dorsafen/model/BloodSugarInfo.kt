/*
 * Pairs a list of blood sugar readings with an integer start.
 */
package com.dorsafen.model

import java.io.Serializable

data class BloodSugarInfo(
    val bloodSugars: List<BloodSugar>,
    val start: Int
) : Serializable
