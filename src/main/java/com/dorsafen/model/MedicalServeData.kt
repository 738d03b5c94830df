/*
 * One serializable service entry with titles, image path, type, Redirect and system flag.
 */
package com.dorsafen.model

import java.io.Serializable

data class MedicalServeData(
    val imagePath: String,
    val redirect: Redirect,
    val subTitle: String,
    val title: String,
    val type: String,
    val system: Boolean
) : Serializable
