package com.zenmetix.nimlibrary

/**
 * The states of an audio/video call that AVCallCenter.notificationAllState hands to every
 * subscriber: waiting for the other side, refused, connected, not connected, hung up here.
 */
enum class CallState {
    Watting,
    Refused,
    Conneted,
    UnConnected,
    HangUpSelf
}
