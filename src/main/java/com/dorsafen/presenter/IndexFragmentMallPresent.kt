/*
 * Fills the home page's mall section from a server response. queryData asks MedicalApiManager for
 * the index goods and passes this presenter as the listener. successResult casts the result to
 * IndexItemModel, sets the title and "more" text, loads three images and attaches click handlers
 * that open pages through JumpUtil. Views sit in nullable fields so destory can release them,
 * after which the safe calls in later callbacks do nothing. errorResult ignores failures, so the
 * section keeps whatever it showed before.
 */
package com.dorsafen.presenter

import android.widget.ImageView
import android.widget.TextView

import com.welletix.action.OpenActionUtil
import com.welletix.action.R
import com.welletix.fragment.BaseTopFragment
import com.welletix.jkysbase.bassclass.BaseTopActivity
import com.welletix.jkysbase.listener.GWResponseListener
import com.welletix.jkysbase.present.BaseFragmentPresent
import com.welletix.jkyscommon.JumpUtil
import com.welletix.jkyslog.LogController
import com.dorsafen.manager.MedicalApiManager
import com.dorsafen.model.IndexItemModel
import com.dorsafen.model.Item

import java.io.Serializable

/**
 * 首页商城部分
 */
class IndexFragmentMallPresent(fragment: BaseTopFragment?,
                               tvMallTitle: TextView,
                               tvMore: TextView,
                               iv1: ImageView,
                               iv2: ImageView,
                               iv3: ImageView) : BaseFragmentPresent<BaseTopFragment>(fragment), GWResponseListener {

    /**
     * In display order, iv1 to iv3 show items[0] to items[2] of the response.
     */
    var iv1: ImageView? = iv1
    var iv2: ImageView? = iv2
    var iv3: ImageView? = iv3
    var tvMore: TextView? = tvMore
    var tvMallTitle: TextView? = tvMallTitle

    /**
     * Clears every view reference; a response that arrives later changes no view, because each
     * access uses a safe call.
     */
    fun destory() {
        iv1 = null
        iv2 = null
        iv3 = null
        tvMore = null
        tvMallTitle = null
    }

    override fun errorResult(serializable: Serializable?, s: String?, i: Int, i1: Int) {}

    fun queryData() {
        MedicalApiManager.getInstance().queryIndexGoods(this)
    }

    override fun successResult(serializable: Serializable?, s: String?, i: Int, i1: Int) {
        // When the presenter is not available, it returns before any view or listener is touched.
        if (!isAvaiable) {
            return
        }

        val indexItemModel = serializable as IndexItemModel
        tvMallTitle?.text = indexItemModel.title
        tvMore?.text = indexItemModel.more.title

        // The handler captures this response's model, so a later response replaces it with a
        // handler holding newer data.
        tvMore?.setOnClickListener {
            if (!isAvaiable) {
                return@setOnClickListener
            }
            try {
                // Any exception, including the one !! throws when mActivity is null, is caught,
                // and the click then does nothing.
                JumpUtil.jump(fragment?.mActivity!! as BaseTopActivity, indexItemModel.more.type, indexItemModel.more.url)
            } catch (e: Exception) {
            }
        }

        // All three loads share one try, so with only two items, items[2] throws after iv1 and iv2
        // have loaded, and iv3 keeps its previous image.
        try {
            OpenActionUtil.loadImage(fragment, (indexItemModel.items[0] as Item)?.imageUrl, iv1, R.drawable.app_defalut_new)
            OpenActionUtil.loadImage(fragment, (indexItemModel.items[1] as Item)?.imageUrl, iv2, R.drawable.app_defalut_new)
            OpenActionUtil.loadImage(fragment, (indexItemModel.items[2] as Item)?.imageUrl, iv3, R.drawable.app_defalut_new)
        } catch (e: Exception) {
        }

        // Each image logs its own event, then always opens "WEB_PAGE" with the item's href, while
        // tvMore uses the type from the model.
        iv1?.setOnClickListener {
            if (!isAvaiable) {
                return@setOnClickListener
            }
            LogController.insertLog("event-short-mall1")
            try {
                JumpUtil.jump(fragment?.mActivity!! as BaseTopActivity, "WEB_PAGE", (indexItemModel.items.get(0) as Item).href)
            } catch (e: Exception) {
            }
        }
        iv2?.setOnClickListener {
            if (!isAvaiable) {
                return@setOnClickListener
            }
            LogController.insertLog("event-short-mall2")
            try {
                JumpUtil.jump(fragment?.mActivity!! as BaseTopActivity, "WEB_PAGE", (indexItemModel.items.get(1) as Item).href)
            } catch (e: Exception) {
            }
        }
        iv3?.setOnClickListener {
            if (!isAvaiable) {
                return@setOnClickListener
            }
            LogController.insertLog("event-short-mall3")
            try {
                JumpUtil.jump(fragment?.mActivity!! as BaseTopActivity, "WEB_PAGE", (indexItemModel.items.get(2) as Item).href)
            } catch (e: Exception) {
            }
        }
    }
}
