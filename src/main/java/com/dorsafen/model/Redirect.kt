package com.dorsafen.model

import java.io.Serializable

/**
 * 跳转信息
 */
data class Redirect(
    val type: String,
    val url: String
) : Serializable
