/*
 * Hosts a home screen whose sections are each run by a presenter bound to views from one layout,
 * and turns every refresh trigger into a single debounced reload. onViewCreated subscribes to
 * callProcess, builds the presenters and fires the first trigger. onResume and
 * onHiddenChanged(false) fire further triggers. Each debounced emission calls every presenter's
 * query method. onDestroyView tears the presenters down and cancels the subscription. All
 * presenter calls use safe calls because the fields stay null until onViewCreated has run.
 */
package com.dorsafen.fragment

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.daltevik.wentang.R

import com.welletix.activity.main.MainActivity_pt_new
import com.welletix.event.RedUpdateEvent
import com.welletix.fragment.BaseTopFragment
import com.welletix.jkyswidget.AutoScrollViewPager
import com.welletix.jkyswidget.BoldTextView
import com.dorsafen.presenter.BannerPresenter
import com.dorsafen.presenter.IndexAskDoctorPresenter
import com.dorsafen.presenter.IndexCommonPresenter
import com.dorsafen.presenter.IndexFragmentMallPresent
import com.dorsafen.presenter.IndexHealthPresenter
import com.dorsafen.presenter.IndexScrollPresenter
import com.dorsafen.presenter.IndexSocialPresenter
import com.dorsafen.presenter.SignPresenter
import com.dorsafen.view.CustomGif
import com.makeramen.roundedimageview.RoundedImageView

import d.b.c_2
import d.b.d_2

import io.reactivex.processors.PublishProcessor

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.e_2
import org.greenrobot.eventbus.k

class NewHomeFragmentV5 : BaseTopFragment() {

    /**
     * Presenter fields are assigned in onViewCreated and released through destory() in
     * onDestroyView; a recreated view overwrites them with new instances.
     */
    var bannerPresent: BannerPresenter? = null
    var healthPresenter: IndexHealthPresenter? = null
    var socialPresenter: IndexSocialPresenter? = null
    var mallPresenter: IndexFragmentMallPresent? = null
    var commonPresenter: IndexCommonPresenter? = null
    var scrollPresenter: IndexScrollPresenter? = null
    private var indexAskPresent: IndexAskDoctorPresenter? = null
    var singPresenter: SignPresenter? = null
    /**
     * A PublishProcessor delivers only to current subscribers, so triggers sent before updateData
     * subscribes are lost; the value 0 carries no meaning, only the timing does.
     */
    val callProcess = PublishProcessor.create<Int>()
    private fun apicall() {
        callProcess.onNext(0)
    }

    /**
     * Holds the handle given to onSubscribe so onDestroyView can cancel it; otherwise each
     * recreated view would leave an old subscriber reloading alongside the new one.
     */
    private var callProcessSub: d_2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with e_2.a().c(this) in onDestroyView, so it runs once per created view.
        e_2.a().b(this)
        return inflater.inflate(R.layout.fragment_appindex_new_v5, container, false)
    }


    fun setMessageRed(flag: Boolean) {
    }


    override fun onDestroyView() {
        super.onDestroyView()
        bannerPresent?.destory()
        healthPresenter?.destory()
        socialPresenter?.destory()
        mallPresenter?.destory()
        commonPresenter?.destory()
        scrollPresenter?.destory()
        indexAskPresent?.destory()
        singPresenter?.destory()
        callProcessSub?.cancel()
        e_2.a().c(this)
    }


    /**
     * A RedUpdateEvent re-runs only the scroll presenter's queryRedpint rather than the full
     * reload.
     */
    @k(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RedUpdateEvent) {
        scrollPresenter?.queryRedpint()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only becoming visible triggers a reload; hiding does nothing.
        if (!hidden) {
            apicall()
        }
    }

    override fun onResume() {
        super.onResume()
        apicall()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscribes before any trigger is sent, so the apicall at the end of this method is not
        // dropped; the presenters are null-checked in onNext, and the 200 ms debounce means they
        // are already assigned by then.
        updateData()
        // Disabling nested scrolling on the three lists leaves scrolling to the enclosing
        // NestedScrollView passed to IndexScrollPresenter.
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById<RecyclerView>(R.id.rv_health), false)
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById<RecyclerView>(R.id.rv_social), false)
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById<RecyclerView>(R.id.rv_recommend), false)
        bannerPresent = BannerPresenter(this, requireView().findViewById<AutoScrollViewPager>(R.id.new_banner), requireView().findViewById<LinearLayout>(R.id.new_dot))
        healthPresenter = IndexHealthPresenter(this, requireView().findViewById<RecyclerView>(R.id.rv_health))
        socialPresenter = IndexSocialPresenter(this, requireView().findViewById<RecyclerView>(R.id.rv_social))
        mallPresenter = IndexFragmentMallPresent(this, requireView().findViewById<BoldTextView>(R.id.tv_mall), requireView().findViewById<TextView>(R.id.tv_more_mall), requireView().findViewById<RoundedImageView>(R.id.iv_mall_lt), requireView().findViewById<RoundedImageView>(R.id.iv_mall_rt), requireView().findViewById<RoundedImageView>(R.id.iv_mall_b))
        commonPresenter = IndexCommonPresenter(this, view.findViewById(R.id.rv_recommend), view.findViewById(com.welletix.action.R.id.container), view.findViewById(R.id.middle_dot), view.findViewById(R.id.middle_layout), view.findViewById(R.id.middle_viewpager))
        scrollPresenter = IndexScrollPresenter(this, requireView().findViewById<NestedScrollView>(R.id.main_scrollview), requireView().findViewById<ConstraintLayout>(R.id.cl_toolbar), requireView().findViewById<ImageView>(R.id.iv_scan), requireView().findViewById<ImageView>(R.id.iv_msg), requireView().findViewById<TextView>(R.id.tv_search))
        indexAskPresent = IndexAskDoctorPresenter(this, requireView().findViewById<ConstraintLayout>(R.id.cl_quick_ask), requireView().findViewById(R.id.cl_find_doctor))
        requireView().findViewById<TextView>(R.id.tv_more_social).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only when the host is MainActivity_pt_new does the click call setState(1,
                // false); any other host ignores it.
                if (activity is MainActivity_pt_new) {
                    (activity as MainActivity_pt_new).setState(1, false)
                }
            }

        })
        singPresenter = SignPresenter(this, requireView().findViewById<CustomGif>(R.id.home_signin))
        apicall()
    }

    /**
     * Each call adds another subscription, so it belongs once per view, with the previous one
     * cancelled in onDestroyView.
     */
    fun updateData() {
        // Bursts of refresh requests within 200 ms collapse into a single reload
        callProcess.debounce(200, TimeUnit.MILLISECONDS).subscribeWith(object : c_2<Int>() {
            override fun onComplete() {

            }

            // Requesting Long.MAX_VALUE gives unbounded demand; a PublishProcessor cannot buffer,
            // so a subscriber without outstanding requests would receive an error instead of
            // values.
            override fun onSubscribe(s: d_2?) {
                callProcessSub = s
                s?.request(java.lang.Long.MAX_VALUE)
            }

            // Example: onViewCreated's apicall and onResume's apicall a few milliseconds apart
            // yield one onNext, about 200 ms after the last one, and one round of eight queries.
            // debounce without a scheduler argument emits on RxJava's computation scheduler.
            override fun onNext(t: Int?) {
                bannerPresent?.queryBannerData()
                healthPresenter?.queryData()
                socialPresenter?.querySocialData()
                mallPresenter?.queryData()
                commonPresenter?.querydata()
                indexAskPresent?.queryData()
                scrollPresenter?.queryRedpint()
                singPresenter?.querySingState()
            }

            override fun onError(t: Throwable?) {

            }

        })
    }

}
