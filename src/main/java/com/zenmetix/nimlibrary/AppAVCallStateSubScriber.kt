/*
 * Contract for call-state subscribers: display a state and hang up.
 */
package com.zenmetix.nimlibrary

interface AppAVCallStateSubScriber {
    /**
     * 显示状态
     */
    fun notificationState(state: CallState)

    /**
     * 关闭
     */
    fun hangup()
}
