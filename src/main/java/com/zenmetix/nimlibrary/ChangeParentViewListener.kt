/*
 * Receives new local or remote video containers from AVCallCenter, possibly null.
 */
package com.zenmetix.nimlibrary

import android.view.ViewGroup

interface ChangeParentViewListener {
    fun onChangeLocal(changeViewGroup: ViewGroup?)

    fun onChangeRemote(changeViewGroup: ViewGroup?)
}
