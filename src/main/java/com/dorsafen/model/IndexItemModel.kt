/*
 * A titled, serializable group of Item entries plus a More value.
 */
package com.dorsafen.model

import java.io.Serializable

data class IndexItemModel(
    val items: List<Item>,
    val more: More,
    val title: String
):Serializable
