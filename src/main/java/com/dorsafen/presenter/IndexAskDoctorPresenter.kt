/*
 * Wires two home-screen buttons to the login state and the user's own doctor. Both buttons log an
 * event and send visitors to the login screen. The find button sends signed-in users to
 * FindDoctorActivity, while the my-doctor button does nothing more for them at first. queryData
 * requests the signed-in user's doctor. On success the my-doctor click handler is replaced with
 * one that opens a chat with that doctor's id, and an error leaves the first handler in place.
 */
package com.dorsafen.presenter

import android.content.Intent
import android.view.View

import com.welletix.action.IMActionUtil
import com.welletix.area_patient.area_clinic.FindDoctorActivity
import com.welletix.fragment.BaseTopFragment
import com.welletix.jkysbase.listener.GWResponseListener
import com.welletix.jkysbase.present.BaseFragmentPresent
import com.welletix.jkyslog.LogController
import com.dorsafen.manager.MedicalApiManager
import com.dorsafen.result.MyDoctorResult
import com.dorreza.LoginHelper

import java.io.Serializable

class IndexAskDoctorPresenter(fragment: BaseTopFragment?, tvMyDoctor:View, tvFind:View) : BaseFragmentPresent<BaseTopFragment>(fragment) , GWResponseListener {
    private var tvMyDoctor:View?=null
    private var tvFind:View?=null

    init {
        this.tvMyDoctor = tvMyDoctor
        this.tvFind = tvFind
        // Initial handler: it only prompts visitors to log in, and for a signed-in user it just
        // logs until successResult replaces it.
        tvMyDoctor.setOnClickListener {
            if (isAvaiable) {
                LogController.insertLog("event-home-inquiry")
                var loginHelper = LoginHelper.getInstance()
                if (loginHelper.isVisitor) {
                    LoginHelper.getInstance().showLoginActivity(getFragment().mActivity)
                }
            }
        }

        tvFind.setOnClickListener {
            if (isAvaiable) {
                LogController.insertLog("event-home-docsearch")
                var loginHelper = LoginHelper.getInstance()
                if (loginHelper.isVisitor) {
                    LoginHelper.getInstance().showLoginActivity(getFragment().mActivity)
                } else {
                    // The constructor's fragment argument is nullable, so the activity starts only
                    // when one was given.
                    fragment?.let {
                        it.startActivity(Intent(it.mActivity,
                                FindDoctorActivity::class.java))

                    }
                }
            }
        }

    }
    fun destory(){
        tvMyDoctor = null
        tvFind = null
    }

    /**
     * Visitors make no request, so their my-doctor button keeps the login-prompt handler.
     */
    fun queryData(){
        val loginHelper = LoginHelper.getInstance()
        if (!loginHelper.isVisitor) {
            MedicalApiManager.getInstance().getMyDoctor(this)
        }
    }
    /**
     * The cast throws if the result is not a MyDoctorResult. The new listener captures this
     * result, so later clicks chat with this doctor until another success replaces it.
     */
    override fun successResult(result: Serializable?, message: String?, tag: Int, requestCode: Int) {
        var mydoctor = result as MyDoctorResult
        tvMyDoctor?.setOnClickListener {
            if (isAvaiable) {
                LogController.insertLog("event-home-inquiry")
                IMActionUtil.startChatActivity(fragment?.activity, mydoctor.id)
            }
        }

    }

    /**
     * Nothing is changed on error, so the button keeps whichever handler it last had.
     */
    override fun errorResult(result: Serializable?, message: String?, tag: Int, requestCode: Int) {
    }
}
