/*
 * Drives a CustomGif sign-in entry from today's sign state. querySingState hides it at once for
 * visitors and otherwise requests the state with this presenter as listener. A false or missing
 * result shows and animates the entry; a true result or an error hides it. A tap logs, passes the
 * login check, opens the sign page and hides the view. Every animation call is wrapped so that an
 * exception from CustomGif is swallowed.
 */
package com.dorsafen.presenter

import android.view.View

import com.welletix.fragment.BaseTopFragment
import com.welletix.jkysbase.bassclass.BaseTopActivity
import com.welletix.jkysbase.listener.GWResponseListener
import com.welletix.jkysbase.present.BaseFragmentPresent
import com.welletix.jkyslog.LogController
import com.welletix.tools.IntentUtil
import com.dorsafen.manager.MedicalApiManager
import com.dorsafen.view.CustomGif
import com.dorreza.LoginHelper

import java.io.Serializable

class SignPresenter(fragment: BaseTopFragment?, customGif: CustomGif) : BaseFragmentPresent<BaseTopFragment>(fragment), GWResponseListener {
    var customGif: CustomGif? = null
    init {
        this.customGif = customGif
        // The listener captures the constructor's customGif, not the field, so it still acts on
        // the view after destory clears the field.
        customGif.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LogController.insertLog("event-sign")
                // Returns without hiding the entry when showLoginActivity returns true.
                if (LoginHelper.getInstance().showLoginActivity(fragment?.activity)) {
                    return
                }
                IntentUtil.startIntent("page-sign",fragment?.activity as BaseTopActivity?,null)
                customGif.visibility = View.GONE
                try {
                    customGif?.stopGIFAnimation()
                } catch (e : Exception) {
                }
            }
        })
    }
    /**
     * Stops the animation before dropping the reference; after this, every later update finds the
     * field null and leaves the view alone.
     */
    fun destory() {
        try {
            customGif?.stopGIFAnimation()
        } catch (e : Exception) {
        }
        customGif = null
    }

    fun querySingState() {
        if (LoginHelper.getInstance().isVisitor) {
            customGif?.visibility = View.GONE
            try {
                customGif?.stopGIFAnimation()
            } catch (e : Exception) {
            }
        } else {
            MedicalApiManager.getInstance().querySignToday(this)
        }
    }

    override fun successResult(t: Serializable?, msg: String?, code: Int, type: Int) {
        if (isAvaiable().not()) {
            return
        }
        // A non-null payload that is not a Boolean is ignored and leaves the entry as it was.
        if (t != null && t !is Boolean) {
            return
        }
        // a missing result counts as not signed yet
        if ((t as Boolean?) == true) {
            customGif?.visibility = View.GONE
            try {
                customGif?.stopGIFAnimation()
            } catch (e : Exception) {
            }

        } else {
            customGif?.visibility = View.VISIBLE
            try {
                customGif?.startGifAnimation()
            } catch (e : Exception) {
            }

        }
    }

    override fun errorResult(t: Serializable?, msg: String?, code: Int, type: Int) {
        if (isAvaiable().not()) {
            return
        }
        // Errors hide the entry instead of leaving it animated.
        customGif?.visibility = View.GONE
        try {
            customGif?.stopGIFAnimation()
        } catch (e : Exception) {
        }

    }
}
