/*
 * Subscriber that also receives outgoing call requests and IM-side hang-ups from AVCallCenter.
 */
package com.zenmetix.nimlibrary

import android.content.Context

interface CallActionStateSubScriber : AppAVCallStateSubScriber {

    fun call(
        context: Context,
        callUId: String,
        otherame: String
    )

    fun ImHangUp(callUId: String)
}
