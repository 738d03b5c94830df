/*
 * Builds and runs a looping, auto-scrolling banner carousel with a row of indicator dots, fed by a
 * home-banner request. queryBannerData asks MedicalApiManager for banners at most once every 15
 * minutes after a success. The answer arrives in successResult, or in errorResult, which falls
 * back to a JSON copy on disk. Either path goes through createBannerInfoFromData, which inflates
 * one ImageView per banner and wraps the list with copies at both ends. It hands the list to
 * BannerViewPagerAdapter and attaches BannerViewPagerChangeListener, which keeps the dots in step
 * and jumps off the copies. bannerViewList, preDotPosition and the two view fields are state
 * shared by all of these, and destory drops them.
 */
package com.dorsafen.presenter

import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.daltevik.wentang.R

import com.welletix.action.OpenActionUtil
import com.welletix.area_patient.area_home.BannerActivity
import com.welletix.fragment.BaseTopFragment
import com.welletix.jkysbase.FileUtil
import com.welletix.jkysbase.ListUtil
import com.welletix.jkysbase.MD5
import com.welletix.jkysbase.bassclass.BaseTopActivity
import com.welletix.jkysbase.listener.GWResponseListener
import com.welletix.jkysbase.present.BaseFragmentPresent
import com.welletix.jkyscommon.model.HomeBannerData
import com.welletix.jkyscommon.model.HomeBannerDataGW
import com.welletix.jkyslog.LogController
import com.welletix.jkyswidget.AutoScrollViewPager
import com.welletix.tools.IntentUtil
import com.dorsafen.manager.MedicalApiManager

import java.io.Serializable

class BannerPresenter(fragment: BaseTopFragment?, bannerViewPage: AutoScrollViewPager, dotLayout: LinearLayout) : BaseFragmentPresent<BaseTopFragment>(fragment), GWResponseListener {
    private var bannerViewPage: AutoScrollViewPager? = null
    /**
     * Pages in pager order; with n > 1 banners it ends up holding n + 2 views (a copy of the last
     * banner first, a copy of the first banner last), while the dot layout has only n children.
     */
    private var bannerViewList = ArrayList<View>()
    private var newDotLayout: LinearLayout? = null
    /**
     * Index of the dot that is currently enabled; reset to 0 on each rebuild and updated by
     * onPageSelected.
     */
    private var preDotPosition: Int = 0
    /**
     * Stays 0 until a success is recorded, so the first queryBannerData call passes the 15-minute
     * check.
     */
    private var lastSuccessTime = 0L
    /**
     * Data behind the carousel now shown, compared with equals in createBannerInfoFromData to skip
     * rebuilding for identical data.
     */
    private var lastBannerData: HomeBannerDataGW? = null


    init {
        this.bannerViewPage = bannerViewPage
        this.newDotLayout = dotLayout
    }

    /**
     * Serves prebuilt views rather than creating them: instantiateItem attaches the stored view,
     * destroyItem detaches it again, and a page matches its key only when they are the same
     * object.
     */
    class BannerViewPagerAdapter : PagerAdapter() {
        private val list = ArrayList<View>()

        fun addList(list: List<View>?) {
            if (list != null && !list.isEmpty()) {
                this.list.addAll(list)
                notifyDataSetChanged()
            }
        }

        fun cleanList() {
            if (list != null) {
                list.clear()
                notifyDataSetChanged()
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(list[position])
        }

        override fun getCount(): Int {
            return list.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = list[position]
            container.addView(view)
            return view
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }

    /**
     * Translates pager positions, which include the two wrap copies, into dot indexes, and moves
     * the pager off a copy once scrolling stops.
     */
    inner class BannerViewPagerChangeListener : ViewPager.OnPageChangeListener {
        private var currentpage: Int = 0
        /**
         * This method will be invoked when a new page becomes selected. Animation is not
         * necessarily complete.

         * @param position Position index of the new selected page.
         */
        override fun onPageSelected(position: Int) {
            currentpage = position
            if (bannerViewList.size > 1) {
                // With n = 3 the list has 5 pages: position 0 (last-banner copy) gives -1 and maps
                // to dot 2, positions 1..3 give dots 0..2, and position 4 (first-banner copy)
                // gives 3 == size - 2 and maps to dot 0.
                var index = position - 1
                if (index == -1) {
                    index = bannerViewList.size - 3
                }
                if (index == bannerViewList.size - 2) {
                    index = 0
                }
                val dotLayout = newDotLayout
                val old = dotLayout!!.getChildAt(preDotPosition)
                old?.isEnabled = false
                val current = dotLayout.getChildAt(index)
                current?.isEnabled = true
                preDotPosition = index
            }

        }

        /**
         * Called when the scroll state changes. Useful for discovering when the user
         * begins dragging, when the viewPager is automatically settling to the current
         * page, or when it is fully stopped/idle.

         * @param state The new scroll state.
         * *
         * @see ViewPager.SCROLL_STATE_IDLE

         * @see ViewPager.SCROLL_STATE_DRAGGING

         * @see ViewPager.SCROLL_STATE_SETTLING
         */
        override fun onPageScrollStateChanged(state: Int) {
            // Jumps only once the pager is idle, so the slide onto a copy finishes first. With n =
            // 3, resting on page 0 goes to page 3 (the real last banner) and page 4 goes to page
            // 1, both without animation, so the loop appears seamless.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (bannerViewList != null && bannerViewList.size > 1) {
                    if (currentpage == 0) {
                        bannerViewPage!!.setCurrentItem(bannerViewList.size - 2, false)
                    } else if (currentpage == bannerViewList.size - 1) {
                        bannerViewPage!!.setCurrentItem(1, false)
                    }
                }
            }
        }

        /**
         * This method will be invoked when the current page is scrolled, either as part
         * of a programmatically initiated smooth scroll or a user initiated touch scroll.

         * @param position Position index of the first page currently being displayed.
         * *                 Page position+1 will be visible if positionOffset is nonzero.
         * *
         * @param positionOffset Value from [0, 1) indicating the offset from the page at position.
         * *
         * @param positionOffsetPixels Value in pixels indicating the offset from position.
         */
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

    }

    /**
     * 在头部添加个轮播图
     */
    private fun createBannerIMG(list: List<HomeBannerData>, position: Int, imageView: ImageView): Boolean {
        // The return value means "not added": true when the presenter is unavailable or the item
        // is null, false once the view is set up. The caller adds the view only on false.
        if (!isAvaiable) {
            return true
        }
        imageView.tag = position
        val bannerObj = list[position]
        if (bannerObj != null) {
            if (!TextUtils.isEmpty(bannerObj.imagePath)) {
                // The stored path is appended to a fixed host prefix, and the default banner
                // drawable is used while the image loads or when the path is empty.
                OpenActionUtil.loadImage(fragment.activity, "http://img.example" + bannerObj.imagePath, imageView, R.drawable.default_banner_img)
            } else {
                imageView.setImageResource(R.drawable.default_banner_img)
            }
            // A click is logged and acted on only when the redirect has both a type and a URL.
            // WEB_PAGE opens BannerActivity with the URL as the "pageToUrl" extra, NATIVE passes
            // the URL to IntentUtil, and any other type only logs.
            imageView.setOnClickListener {
                val redirect = bannerObj.redirect
                if (redirect != null) {
                    val clickType = redirect.type
                    val pageToUrl = redirect.url
                    if (!TextUtils.isEmpty(clickType) && !TextUtils.isEmpty(pageToUrl)) {
                        LogController.insertLog("event-banner-" + pageToUrl)
                        if ("WEB_PAGE" == clickType) {
                            val intent = Intent(fragment.activity, BannerActivity::class.java)
                            intent.putExtra("pageToUrl", pageToUrl)
                            fragment.startActivity(intent)
                        } else if ("NATIVE" == clickType) {
                            val activity = fragment.activity as BaseTopActivity
                            IntentUtil.startIntent(pageToUrl, activity, null)
                        }
                    }
                }
            }
            return false
        }
        return true
    }

    /**
     * Rebuilds one disabled dot per element of the collection. Size and margin go straight into
     * LayoutParams, so they are pixels: 15 × 15 with a 15 px left margin by default.
     */
    private fun initDotView(dotLayout: LinearLayout, `object`: Collection<*>, dotViewWidthAndHeight: Int = 15, leftMargin: Int = dotViewWidthAndHeight) {
        if (!isAvaiable) {
            return
        }
        dotLayout.removeAllViews()
        val lengh = `object`.size
        for (i in 0..lengh - 1) {
            val dotView = View(fragment.activity)
            dotView.setBackgroundResource(R.drawable.dot_bg_selector)
            val layoutParams = LinearLayout.LayoutParams(dotViewWidthAndHeight, dotViewWidthAndHeight)
            layoutParams.leftMargin = leftMargin
            dotView.isEnabled = false
            dotView.layoutParams = layoutParams
            dotLayout.addView(dotView)
        }
    }

    fun destory() {
        bannerViewPage = null
        bannerViewList.clear()
        newDotLayout = null
        getMfragref().clear()
    }

    fun queryBannerData() {
        // abs keeps the check working if the clock moves backwards. A failed or unparsable
        // response leaves lastSuccessTime unchanged, so the next call requests again.
        if (Math.abs(System.currentTimeMillis() - lastSuccessTime) > 15 * 60 * 1000) {
            MedicalApiManager.getInstance().getHomeBanner(this)
        }
    }

    fun createBannerInfoFromData(homeBannerdata: HomeBannerDataGW) {
        // Rebuilding is skipped for data equal to what is already shown, for an empty list, and
        // when the presenter is unavailable. In those cases the current pages and dots stay as
        // they are.
        if(homeBannerdata == lastBannerData){
            return
        }
        if (ListUtil.isListEmpty(homeBannerdata.list)) {
            return
        }
        if (!isAvaiable) {
            return
        }
        val bannerList = homeBannerdata.list
        val banner = bannerViewPage!!
        // Old pages, views and the dot position are cleared before inflating, since every rebuild
        // starts from an empty list.
        banner.removeAllViews()
        bannerViewList.clear()
        preDotPosition = 0
        val mInflater = LayoutInflater.from(fragment.context)
        var bannerImage: ImageView
        for (i in bannerList.indices) {
            bannerImage = mInflater.inflate(R.layout.common_banner_image, null) as ImageView
            val createFlag = createBannerIMG(bannerList, i, bannerImage)
            if (!createFlag) {
                bannerViewList.add(bannerImage)
            }
        }
        // Dots are created here, before the wrap copies are added, so their count equals the real
        // banners that were set up.
        initDotView(newDotLayout!!, bannerViewList)
        banner.offscreenPageLimit = 3
        banner.setInterval(4000)
        // Auto scroll changes pages every 4000 ms. The touch listener set next on the pager's
        // parent forwards touches on the surrounding container to the pager.
        banner.startAutoScroll()
        (banner.parent as ViewGroup).setOnTouchListener { _, event ->
            banner.dispatchTouchEvent(event)
        }

        val adapter = BannerViewPagerAdapter()
        // A view can have only one parent, so the wrap copies are freshly inflated views for
        // banner 0 (appended) and banner n - 1 (inserted at index 0), not reused pages.
        if (bannerViewList.size > 1) {
            bannerImage = mInflater.inflate(R.layout.common_banner_image, null) as ImageView
            createBannerIMG(bannerList, 0, bannerImage)
            bannerViewList.add(bannerImage)

            bannerImage = mInflater.inflate(R.layout.common_banner_image, null) as ImageView
            createBannerIMG(bannerList, bannerList.size - 1, bannerImage)
            bannerViewList.add(0, bannerImage)
        }
        adapter.addList(bannerViewList)
        banner.adapter = adapter
        // Starts on page 1, which is the first real banner when copies exist. With a single banner
        // there are no copies, and the pager stays on page 0.
        banner.setCurrentItem(1, false)
        if (newDotLayout!!.getChildAt(0) != null) {
            newDotLayout!!.getChildAt(0).isEnabled = true
        }
        // Registered after the adapter and the start page are set.
        banner.setOnPageChangeListener(BannerViewPagerChangeListener())
        lastBannerData = homeBannerdata
    }

    override fun successResult(result: Serializable?, message: String?, tag: Int, requestCode: Int) {
        if (!isAvaiable) {
            return
        }
        try{
            // If the result is not a HomeBannerDataGW, or the build throws, the exception is
            // swallowed and lastSuccessTime is not updated.
            createBannerInfoFromData(result as HomeBannerDataGW)
            lastSuccessTime = System.currentTimeMillis()
        }catch(e:Exception){

        }

    }

    override fun errorResult(result: Serializable?, message: String?, tag: Int, requestCode: Int) {
        if (!isAvaiable) {
            return
        }
        // The cached copy is looked up under the MD5 of a fixed request path and goes through the
        // same build, including the equals check against lastBannerData.
        val jsonObject: HomeBannerDataGW? = FileUtil.getJsonObj<HomeBannerDataGW>(fragment.activity?.application, MD5.getMD5Str("api/appindex/1.0/md_appindex_banners"), HomeBannerDataGW::class.java)
        if (jsonObject != null) {
            createBannerInfoFromData(jsonObject)
        }
    }

}
