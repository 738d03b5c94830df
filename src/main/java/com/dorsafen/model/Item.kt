/*
 * One serializable entry whose six fields are all non-null strings.
 */
package com.dorsafen.model

import java.io.Serializable

data class Item(
    val desc: String,
    val href: String,
    val imageUrl: String,
    val targetId: String,
    val title: String,
    val type: String
):Serializable   {
}
