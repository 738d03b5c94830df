/*
 * Serializable recommendation item; sort is a String, so comparing it orders as text, not numbers.
 */
package com.dorsafen.model

import java.io.Serializable

data class RecommendEntry(
    val address: String,
    val entryId: String,
    val id: Long,
    val imgUrl: String,
    val sort: String,
    val subTitle: String,
    val title: String
):Serializable
