/*
 * Immutable serializable record pairing a display title with a type and URL.
 */
package com.dorsafen.model

import java.io.Serializable

data class More(
    val title: String,
    val type: String,
    val url: String
) : Serializable
