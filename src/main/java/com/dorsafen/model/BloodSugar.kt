/*
 * Holds one serializable blood sugar reading.
 */
package com.dorsafen.model

import java.io.Serializable

data class BloodSugar(
    val dateTime: Long,
    val id: Long,
    var monitorPoint: String,
    val text: String,
    val value: Double,
    val weekday: String
):Serializable{
    /**
     * Always 1, and ignored by equals and copy.
     */
    val status: Int
        get() = 1
}
