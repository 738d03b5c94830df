/*
 * Acts as a process-wide singleton hub for audio/video call state. Subscribers register into a
 * pool, and call, IM hang-up, state and hang-up events are broadcast to them, with each broadcast
 * looping over a copy of the pool. It also owns the remote and local video container views:
 * replacing either one clears the old container's children and reports the new one to
 * changeParentViewListener. Shared call fields such as the callInfo JSON are stored on the same
 * instance.
 */
package com.zenmetix.nimlibrary

import android.content.Context
import android.os.IBinder
import android.view.ViewGroup
import com.google.gson.Gson
import java.util.Hashtable

class AVCallCenter {

    var talkingname:String? = null
    var myName:String? = null
    var timebase:Long = 0
    fun doCall(
        context: Context,
        callUId: String,
        otherame: String
    ) {
        // Loops over a copy so a subscriber can register or unregister from inside its callback
        // without breaking the iteration. Only subscribers that implement
        // CallActionStateSubScriber receive the call.
        val list = ArrayList(appAVCallStateSubScriberPool)

        for (appAVCallStateSubScriber in list) {
            if (appAVCallStateSubScriber is CallActionStateSubScriber) {
                appAVCallStateSubScriber.call(context, callUId, otherame)
            }
        }
    }


    /**** *
     * IM 端的关闭回调
     */
    fun doHangUpIm(callUId: String) {
        // Uses the same snapshot pattern as doCall, and plain AppAVCallStateSubScriber instances
        // are skipped.
        val list = ArrayList(appAVCallStateSubScriberPool)

        for (appAVCallStateSubScriber in list) {
            if (appAVCallStateSubScriber is CallActionStateSubScriber) {
                appAVCallStateSubScriber.ImHangUp(callUId)
            }
        }

    }


    /**
     * Builds JSON shaped as {"data":{"groupId":…,"callName":…,"groupTitle":…}} (key order may
     * vary), whose keys match CallingInfoData and CallingInfoDataBean. The result is stored on the
     * singleton rather than on this instance.
     */
    fun generateCallInfo(groupId:Long,callName:String,groupTitle:String){
        val root =
            Hashtable<String, Any>()
        val data =
            Hashtable<String, Any>()
        data["groupId"] = groupId
        data["callName"] = callName
        data["groupTitle"] = groupTitle
        root["data"] = data
        sInstance.callInfo = Gson().toJson(root)
    }



    /**
     * The instance is created when Holder's companion is first touched, which happens on the first
     * read of sInstance.
     */
    private class Holder {
        companion object {

            var SINSTANCE =AVCallCenter()
        }
    }
    companion object {
        // 获取单例
        val sInstance: AVCallCenter
            get() = Holder.SINSTANCE
    }

    var changeParentViewListener: ChangeParentViewListener? = null

    var appAVCallStateSubScriberPool: ArrayList<AppAVCallStateSubScriber> =
        ArrayList()

    var topWindowToken: IBinder? = null
    private var remoteViewgroup: ViewGroup? = null
    private var selfViewViewGroup: ViewGroup? = null
    var callInfo:String? = null

    var yxtoken:String? = null

     var calledId  :Long = -1

    var incallInfo:CallingInfoData? = null


    fun getRemoteViewgroup(): ViewGroup? {
        return remoteViewgroup
    }

    @Synchronized
    fun setRemoteVideoViewGroup(remoteViewgroup: ViewGroup?) {
        // Passing the current group again returns before removeAllViews, so its views survive.
        if (this.remoteViewgroup == remoteViewgroup) {
            return
        }

        if (this.remoteViewgroup != null) {
            this.remoteViewgroup!!.removeAllViews()
        }

        this.remoteViewgroup = remoteViewgroup
        if (changeParentViewListener != null) {
            changeParentViewListener!!.onChangeRemote(remoteViewgroup)
        }
    }


    fun getselfViewViewGroup(): ViewGroup? {
        return selfViewViewGroup
    }

    @Synchronized
    fun setSelfVideoViewGroup(selfViewViewGroup: ViewGroup?) {
        if (this.selfViewViewGroup == selfViewViewGroup) {
            return
        }

        if (this.selfViewViewGroup != null) {
            this.selfViewViewGroup!!.removeAllViews()
        }

        this.selfViewViewGroup = selfViewViewGroup

        if (changeParentViewListener != null) {
            changeParentViewListener!!.onChangeLocal(selfViewViewGroup)
        }
    }

    @Synchronized
    fun register(subscriber: AppAVCallStateSubScriber) {
        // 避免重复订阅
        if (!appAVCallStateSubScriberPool.contains(subscriber)) {
            appAVCallStateSubScriberPool.add(subscriber)
        }
    }

    @Synchronized
    fun unRegister(subscriber: AppAVCallStateSubScriber) {
        appAVCallStateSubScriberPool.remove(subscriber)
    }

    /**
     * Skips the subscriber equal to callStateSubScriber; with the default null, every subscriber
     * is notified.
     */
    fun notificationAllState(state: CallState, callStateSubScriber: AppAVCallStateSubScriber? = null) {
        val list: ArrayList<AppAVCallStateSubScriber> =
            ArrayList(appAVCallStateSubScriberPool)
        for (subscriber in list) {
            if (callStateSubScriber != subscriber) {
                subscriber.notificationState(state)
            }
        }
    }

    fun hangupAll() {
        for (subscriber in ArrayList(appAVCallStateSubScriberPool)) {
            subscriber.hangup()
        }
    }
}
