/*
 * Drives the home page's grid of user health services. The constructor sets a three-column grid
 * and a handler on the "more" view that sends visitors to login and other users to
 * ChooseMedicalServeActivity. queryData asks MedicalApiManager for the user's services.
 * successResult then builds a non-editable DragableServeAdapter over customServiceList, whose jump
 * callback opens each service. destory drops the RecyclerView reference.
 */
package com.dorsafen.presenter

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import com.welletix.fragment.BaseTopFragment
import com.welletix.jkysbase.DeviceUtil
import com.welletix.jkysbase.bassclass.BaseTopActivity
import com.welletix.jkysbase.listener.GWResponseListener
import com.welletix.jkysbase.present.BaseFragmentPresent
import com.welletix.jkyscommon.JumpUtil
import com.welletix.jkyslog.LogController
import com.dorsafen.activity.medicalserve.ChooseMedicalServeActivity
import com.dorsafen.adapter.DragableServeAdapter
import com.dorsafen.manager.MedicalApiManager
import com.dorsafen.model.UserServerDataResult
import com.dorreza.LoginHelper

import java.io.Serializable

class IndexHealthPresenter(fragment: BaseTopFragment?,
                           recyclerView: RecyclerView
) : BaseFragmentPresent<BaseTopFragment>(fragment), GWResponseListener {

    var rvdata: RecyclerView? = recyclerView

    init {
        // Three columns, so seven services lay out as rows of 3, 3 and 1.
        rvdata?.layoutManager = GridLayoutManager(fragment?.mActivity, 3)
        rvdata?.addItemDecoration(ChooseMedicalServeActivity.SpaceItemDecoration(DeviceUtil.dp2px(0f)))
        // The lookup uses the fragment's view, so if that view is null no handler is set.
        fragment?.view?.findViewById(cn.daltevik.wentang.R.id.tv_more_health)?.setOnClickListener {
            if (!isAvaiable) {
                return@setOnClickListener
            }
            if (LoginHelper.getInstance().isVisitor)
                LoginHelper.getInstance().showLoginActivity(this.fragment.mActivity)
            else
                fragment?.startActivity(Intent(fragment?.mActivity, ChooseMedicalServeActivity::class.java))
        }
    }

    fun destory() {
        rvdata = null
    }

    override fun errorResult(serializable: Serializable?, s: String?, i: Int, i1: Int) {
    }

    fun queryData() {
        MedicalApiManager.getInstance().queryUserServers(this)
    }

    override fun successResult(serializable: Serializable?, s: String?, i: Int, i1: Int) {
        if (!isAvaiable) {
            return
        }
        val result = serializable as UserServerDataResult
        // Each response builds a new adapter, which replaces the previous one and its data.
        val adapter = DragableServeAdapter(result.customServiceList, rvdata, 0)
        rvdata?.adapter = adapter
        adapter.setEditable(false)
        adapter.setStartJump {
            // The log is written before the availability check, so it is recorded even when the
            // jump is then skipped.
            LogController.insertLog("event-service-" + it.url)
            if (!isAvaiable) {
                return@setStartJump
            }
            // When showLoginActivity returns true, the jump is skipped.
            if (LoginHelper.getInstance().showLoginActivity(fragment.activity)) {
                return@setStartJump
            }
            JumpUtil.jump(fragment?.mActivity!! as BaseTopActivity, it.type, it.url)
        }
        adapter.notifyDataSetChanged()
    }

}
