/*
 * Drives the patient home screen: it requests the home index data, fills a recommendation list and
 * a swipeable blood-sugar pager, and shows or hides a report card. querydata starts the calls, and
 * the results arrive in successResult and errorResult, which pick their branch by API name. The
 * blood-sugar readings are split into pages of at most two by simulationData, turned into page
 * views by setMiddleViewpager, and linked to a row of indicator dots that
 * MidViewPagerChangeListener keeps in step. Tapping a reading either opens the sugar entry screen
 * at once or first fetches the stored record, which is finished in successResult.
 */
package com.dorsafen.presenter

import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import kotlinx.android.extensions.LayoutContainer

import cn.daltevik.wentang.R

import com.welletix.action.OpenActionUtil
import com.welletix.activity.base.PTTopActivity
import com.welletix.fragment.BaseTopFragment
import com.welletix.jkysbase.BaseCommonUtil
import com.welletix.jkysbase.ListUtil
import com.welletix.jkysbase.SpUtil
import com.welletix.jkysbase.bassclass.BaseTopActivity
import com.welletix.jkysbase.listener.GWResponseListener
import com.welletix.jkysbase.present.BaseFragmentPresent
import com.welletix.jkyscommon.JumpUtil
import com.welletix.jkyslog.LogController
import com.dorsafen.activity.other.ReportEntranceActivity
import com.dorsafen.area_sugar.SugarActivity
import com.dorsafen.manager.MedicalApiManager
import com.dorsafen.model.BloodSugar
import com.dorsafen.model.HomeMiddleData
import com.dorsafen.model.PatientIndexDataModel
import com.dorsafen.model.RecommendEntry
import com.dorsafen.model.SugarListDataV2
import com.dorsafen.result.MedicalServiceIndexData
import com.dorsafen.result.SugarRuleData
import com.dorsafen.tool.MedicalServiceRouterUtil
import com.dorsafen.tool.SugarDataUtil
import com.dorreza.LoginHelper
import com.makeramen.roundedimageview.RoundedImageView

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

class IndexCommonPresenter(fragment: BaseTopFragment?, rvData: RecyclerView, container: RelativeLayout, middleDot: LinearLayout, middleLayout: LinearLayout, middleViewPager: ViewPager) : BaseFragmentPresent<BaseTopFragment>(fragment), GWResponseListener {

    /**
     * Non-private, unlike the other view references; all of them are set to null by destory.
     */
    var rvData: RecyclerView? = rvData
    private var container: RelativeLayout? = container
    private var middleDot: LinearLayout? = middleDot
    private var middleLayout: LinearLayout? = middleLayout
    private var middleViewPager: ViewPager? = middleViewPager

    /**
     * Report entry card inside the middle layout, shown or hidden by the medical service index
     * response.
     */
    private var cardReport: View? = null
    /**
     * Created once and reused across refreshes; setMiddleViewpager clears and refills it rather
     * than replacing it.
     */
    private var viewPagerAdapter: ViewPagerAdapter? = null

    init {
        // Found before any request runs so that callbacks can toggle it without searching the view
        // tree again.
        cardReport = middleLayout.findViewById<View>(R.id.card_report)
        rvData.layoutManager = LinearLayoutManager(fragment?.mActivity)
        fragment?.apply {
            view?.apply {
                val moreRecommend = findViewById<View>(R.id.tv_more_recommend)
                if (moreRecommend != null) {
                    moreRecommend.setOnClickListener {
                        // The jump happens only while the presenter is still available and
                        // showLoginActivity returns false.
                        if (this@IndexCommonPresenter.isAvaiable() && !LoginHelper.getInstance().showLoginActivity(fragment?.activity)) {
                            JumpUtil.jump(fragment!!.activity!! as BaseTopActivity, "NATIVE", "page-knowledges")
                        }
                    }
                }
            }
        }
    }

    /**
     * Releases the view references so the presenter stops holding the fragment's views; later
     * calls that use ?. on them then do nothing.
     */
    fun destory() {
        rvData = null
        middleLayout = null
        middleViewPager = null
        container = null
        middleDot = null
    }


    /**
     * Readings grouped into pager pages, each holding one or two readings; rebuilt by
     * simulationData on every index response.
     */
    private val mealList: ArrayList<List<BloodSugar>> = ArrayList()

    /**
     * The index request always runs and reports back to this presenter; the sugar rule and medical
     * service requests run only for non-visitor users and have their own listeners.
     */
    fun querydata() {
        MedicalApiManager.getInstance().queryIndexCommon(this)

        val loginHelper = LoginHelper.getInstance()

        if (!loginHelper.isVisitor()) {
            MedicalApiManager.getInstance().getSugarRule(object : GWResponseListener {
                override fun successResult(data: Serializable?, apiName: String?, statusCode: Int, requestCode: Int) {
                    // Stored in the shared SugarDataUtil field so other screens can read the rule;
                    // failures leave the previous value in place.
                    val sugarInfo = data as SugarRuleData
                    SugarDataUtil.sugarRuleData = sugarInfo
                }

                override fun errorResult(data: Serializable?, apiName: String?, statusCode: Int, requestCode: Int) {
                }
            })
            MedicalApiManager.getInstance().getMedicalServiceIndex(
                    object : GWResponseListener {
                        override fun errorResult(data: Serializable?, apiName: String?, statusCode: Int, requestCode: Int) {
                            // Any failure hides the report card instead of leaving a card from an
                            // earlier response on screen.
                            cardReport?.visibility = View.GONE
                        }

                        override fun successResult(data: Serializable?, apiName: String?, statusCode: Int, requestCode: Int) {
                            try {
                                if (isAvaiable()) {
                                    val medicalServiceIndexData = data as MedicalServiceIndexData?
                                    val unReadReport = medicalServiceIndexData?.header?.unReadReport ?: -1
                                    // A missing header or missing count becomes -1 through the
                                    // elvis operator, which hides the card.
                                    if (unReadReport == -1) {
                                        cardReport?.visibility = View.GONE
                                        return
                                    } else {
                                        cardReport?.visibility = View.VISIBLE
                                    }

                                    val intValue = medicalServiceIndexData?.header?.unReadReport
                                    if (intValue != null) {
                                        cardReport?.setOnClickListener {
                                            LogController.insertLog("event-home-report")
                                            val intent = Intent()
                                            // A count of 0 or less sets isWeek true; for example,
                                            // 0 unread gives true and 3 unread gives false.
                                            intent.putExtra("isWeek", intValue <= 0)
                                            intent.setClass((fragment as BaseTopFragment?)?.activity,
                                                    ReportEntranceActivity::class.java)
                                            (fragment as BaseTopFragment?)?.startActivity(intent)
                                        }
                                    } else {
                                        throw NullPointerException()
                                    }
                                }
                            } catch (e: Exception) {
                                // Any exception in building the card, including a failed cast of
                                // data, ends with the card hidden.
                                cardReport?.visibility = View.GONE
                            }

                        }

                    })
        }

    }

    /**
     * Handles the index response and the single blood-sugar record response; other API names are
     * ignored, and nothing runs once the presenter is no longer available.
     */
    override fun successResult(data: Serializable?, apiName: String?, statusCode: Int, requestCode: Int) {
        if (!isAvaiable()) return

        if ("api/appindex/1.0/md_index_v3" == apiName) {
            val model = data as PatientIndexDataModel
            // The disease name is stored for MedicalServiceRouterUtil before the views are filled.
            MedicalServiceRouterUtil.putDiseaseName(model.diseaseName)
            // A new adapter is created on each index response, so the recommendation list always
            // matches the latest entries.
            val adapter = RecommendAdapter(model.entryList)
            rvData?.adapter = adapter
            adapter.notifyDataSetChanged()
            val inflater = LayoutInflater.from((fragment as BaseTopFragment).mActivity)
            setMiddleViewpager(inflater, model)
        } else if ("api/bloodsugar/2.0/md_sugars_getBloodSugar" == apiName) {
            // A null body closes the loading dialog without opening a screen.
            val reponseData = data as SugarListDataV2.SugardataBean?
            if (reponseData != null) {
                // The converted record gets the server id copied onto it so SugarActivity edits
                // the existing reading.
                val meal = SugarDataUtil.convert2SugarInfo(reponseData)
                val intent = Intent(fragment.activity,
                        SugarActivity::class.java)
                LogController.insertLog("event-short-glucose")
                intent.putExtra("monitorPoint", SugarDataUtil.periodInt2String(reponseData.period))
                meal.id = reponseData.id
                intent.putExtra("meal", meal)
                ((fragment as BaseTopFragment).mActivity as PTTopActivity).hideLoadDialog()
                fragment.startActivity(intent)
            } else {
                (fragment?.mActivity as? PTTopActivity)?.hideLoadDialog()
            }
        }
    }

    /**
     * Page views built for the current readings, in page order, and copied into viewPagerAdapter.
     */
    private val list: ArrayList<View> = ArrayList<View>()

    /**
     * Index of the indicator dot that is currently enabled, so the next selection can disable it.
     */
    private var preMidDotPosition: Int = 0

    /**
     * Readings with id 0 or less open SugarActivity at once with a meal built from the reading's
     * own fields; a positive id first fetches the stored record, and the flow continues in
     * successResult or errorResult.
     */
    private fun gotoSugartableActivity(sugar: BloodSugar) {
        if (sugar.id <= 0) {
            // The monitor point is rewritten before use; in the else branch the rewritten key is
            // looked up in PERIOD_INDEXMAP, with period 1 used when the key is absent.
            sugar.monitorPoint = sugar.monitorPoint.replace("LAUNCH", "LUNCH")
            val intent = Intent(fragment?.mActivity, SugarActivity::class.java)
            LogController.insertLog("event-short-glucose")
            intent.putExtra("monitorPoint", sugar.monitorPoint)
            intent.putExtra("weekday", sugar.weekday)
            val meal = HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity()
            meal.id = sugar.id
            meal.dateTime = sugar.dateTime
            meal.text = sugar.text
            meal.monitorPoint = sugar.monitorPoint
            meal.weekday = sugar.weekday
            meal.value = sugar.value
            intent.putExtra("meal", meal)
            (fragment as BaseTopFragment?)?.startActivity(intent)
        } else {
            MedicalApiManager.getInstance().querySugarDataOne(this, sugar.dateTime, SugarDataUtil.PERIOD_INDEXMAP.get(sugar.monitorPoint.replace("LAUNCH", "LUNCH")) ?: 1)
            (fragment?.mActivity as PTTopActivity).showLoadDialog()
        }
    }

    /**
     * Default form: dots and left margins of 15 pixels each.
     */
    private fun initDotView(layout: LinearLayout, collection: Collection<*>) {
        initDotView(layout, collection, 15)
    }

    /**
     * Hides the pager area when there are no readings; otherwise groups the readings into pages,
     * builds one view per page, selects the page for start and syncs the dots.
     */
    private fun setMiddleViewpager(inflater: LayoutInflater, model: PatientIndexDataModel) {
        if (ListUtil.isListEmpty(model.bloodSugarInfo?.bloodSugars)) {
            middleLayout?.visibility = View.GONE
            container?.visibility = View.GONE
            return
        } else {
            container?.visibility = View.VISIBLE
            middleLayout?.visibility = View.VISIBLE
        }

        val start = model.bloodSugarInfo!!.start
        val sugarMeals = model.bloodSugarInfo!!.bloodSugars
        if (ListUtil.isListEmpty(sugarMeals)) {
            return
        }
        // simulationData needs a non-empty list, which the checks above guarantee.
        simulationData(start, sugarMeals)
        list.clear()

        val size = mealList.size
        if (size <= 0) return

        var selected = 0
        var currentHour = 0

        for (i in 0..size - 1) {
            // currentHour counts the readings on pages 0 to i, so currentHour minus start is the
            // distance past the start index. With pages of sizes 2, 2, 2 and start 3 the values
            // are -1, 1 and 3, so page 1 is selected, and it holds readings 2 and 3.
            currentHour += mealList[i].size

            val it = currentHour - start
            // If two pages fall in the range, the later one wins because each match overwrites
            // selected.
            if (it in 0..1) {
                selected = i
            }
            //判断是那一种类型
            if (mealList[i].size > 1) {
                // Two-reading pages use the tab1 layout, with one tappable circle per reading.
                val v1 = inflater.inflate(R.layout.middle_viewpager_tab1, null)
                val textView1 = v1.findViewById<TextView>(R.id.sugar_background1) as TextView
                val textView2 = v1.findViewById<TextView>(R.id.sugar_info1) as TextView
                val textView3 = v1.findViewById<TextView>(R.id.sugar_info2) as TextView
                val textView4 = v1.findViewById<TextView>(R.id.sugar_title1) as TextView
                val textView5 = v1.findViewById<TextView>(R.id.sugar_background2) as TextView
                val textView6 = v1.findViewById<TextView>(R.id.sugar_title2) as TextView
                val meal1 = mealList[i][0]
                val meal2 = mealList[i][1]
                textView4.text = meal1.text
                textView6.text = meal2.text
                // A positive value shows the number with its info text; zero or less shows a gray
                // circle and hides the info text while keeping its space.
                if (meal1.value > 0.0) {

                    textView1.text = java.lang.String.valueOf(meal1.value)
                    textView2.visibility = View.VISIBLE
                    textView1.setBackgroundResource(R.drawable.sugar_background)
                } else {
                    textView2.visibility = View.INVISIBLE
                    textView1.setBackgroundResource(R.drawable.round_gray)
                }

                if (meal2.value > 0.0) {
                    textView5.text = java.lang.String.valueOf(meal2.value)
                    textView3.visibility = View.VISIBLE
                    textView5.setBackgroundResource(R.drawable.sugar_background)
                } else {
                    textView3.visibility = View.INVISIBLE
                    textView5.setBackgroundResource(R.drawable.round_gray)
                }
                textView1.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        gotoSugartableActivity(meal1)
                    }
                })

                textView5.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        gotoSugartableActivity(meal2)
                    }
                })
                list.add(v1)
            } else {
                // A single-reading page, which can only be the last page, uses the tab2 layout.
                val v2 = inflater.inflate(R.layout.middle_viewpager_tab2, null)
                val textView1 = v2.findViewById<TextView>(R.id.sugar_background1) as TextView
                val textView2 = v2.findViewById<TextView>(R.id.sugar_info) as TextView
                val textView3 = v2.findViewById<TextView>(R.id.sugar_title1) as TextView
                val meal = mealList[i][0]
                textView3.text = meal.text
                if (meal.value > 0) {
                    // Any status other than 1 shows the add-record background whatever the value;
                    // only status 1 shows the number or the gray circle.
                    if (meal.status != 1) {
                        textView1.setBackgroundResource(R.drawable.index_btn_record_add_pre)
                    } else {
                        textView1.text = java.lang.String.valueOf(meal.value)
                        textView2.visibility = View.VISIBLE
                        textView1.setBackgroundResource(R.drawable.sugar_background)
                    }
                } else {
                    if (meal.status != 1) {
                        textView1.setBackgroundResource(R.drawable.index_btn_record_add_pre)
                    } else {
                        textView1.setBackgroundResource(R.drawable.round_gray)
                    }
                    textView2.visibility = View.INVISIBLE
                }
                textView1.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        gotoSugartableActivity(meal)
                    }
                })
                list.add(v2)
            }
        }
        // Rebuilds one dot per page, all disabled, before the selected dot is enabled below.
        initDotView(middleDot!!, list)
        // Keeps up to three pages on each side attached, so the prebuilt views are not removed and
        // added back often during swipes.
        middleViewPager?.offscreenPageLimit = 3
        // Passes touches on the surrounding container to the pager, so swipes there also turn
        // pages; when the pager is gone the touch is reported as consumed.
        container?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return middleViewPager?.dispatchTouchEvent(event) ?: true
            }
        })

        if (viewPagerAdapter == null) {
            viewPagerAdapter = ViewPagerAdapter()
        }
        // Clears the old page views before adding the new ones, so a refresh never keeps pages
        // from an earlier response.
        viewPagerAdapter?.cleanList()
        viewPagerAdapter?.addList(list)
        middleViewPager?.adapter = viewPagerAdapter
        middleViewPager?.currentItem = selected
        if (middleDot!!.childCount > preMidDotPosition) {

            try {
                middleDot!!.getChildAt(preMidDotPosition).isEnabled = false
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        try {
            middleDot!!.getChildAt(selected).isEnabled = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val view = middleDot!!.getChildAt(selected)
        if (view != null) {
            view.isEnabled = true
        }

        // Records the enabled dot so that MidViewPagerChangeListener can disable it on the next
        // page change.
        preMidDotPosition = selected
        middleViewPager?.setOnPageChangeListener(MidViewPagerChangeListener())
    }

    /**
     * Clamps start into the list's range before reading from it. For example, start 9 with 5
     * readings becomes 4, and -1 becomes 0. The readings are then paired in order, so 5 readings
     * give [a,b], [c,d], [e].
     */
    private fun simulationData(start: Int, sugars: List<BloodSugar>) {
        mealList.clear()
        var listMeals: ArrayList<BloodSugar> = arrayListOf()
        var resultStart = start
        if (resultStart >= sugars.size) {
            resultStart = sugars.size - 1
        }

        if (resultStart == -1) {
            resultStart = 0
        }
        if (isAvaiable()) {
            val sugar = sugars[resultStart]
            // The monitor point and weekday of the start reading are saved to shared preferences
            // on an IO thread, without waiting for the write to finish.
            Observable.create(ObservableOnSubscribe<Any> {
                SpUtil.inputSP(BaseCommonUtil.context, "monitorPoint", sugar.monitorPoint)
                SpUtil.inputSP(BaseCommonUtil.context, "weekday", sugar.weekday)

            }).subscribeOn(Schedulers.io()).subscribe()
        }

        val size = sugars.size
        for (i in 0..size - 1) {
            listMeals.add(sugars[i])
            if (listMeals.size == 2) {
                mealList.add(listMeals)
                listMeals = arrayListOf()
            }
        }
        // An odd reading left over after pairing becomes its own one-item page.
        if (listMeals.size == 1) {
            mealList.add(listMeals)
        }
    }

    private fun initDotView(layout: LinearLayout, collection: Collection<*>, dotSize: Int) {
        initDotView(layout, collection, dotSize, dotSize)
    }

    /**
     * Clears the layout and adds one disabled dot per collection element; sizes and margins are in
     * pixels, because LayoutParams takes raw values.
     */
    private fun initDotView(layout: LinearLayout, collection: Collection<*>, dotSize: Int, leftMargin: Int) {
        if (!isAvaiable()) return
        layout.removeAllViews()
        // The dots are created with the fragment's activity, so this cast needs the presenter to
        // still be available, as checked above.
        for (i in collection.indices) {
            val iv = View((fragment as BaseTopFragment).mActivity)
            iv.setBackgroundResource(R.drawable.dot_bg_selector)
            val params = LinearLayout.LayoutParams(dotSize, dotSize)
            params.leftMargin = leftMargin
            iv.isEnabled = false
            iv.layoutParams = params
            layout.addView(iv)
        }
    }

    /**
     * Binds each recommendation entry to an item_index_recommend row, in list order.
     */
    private inner class RecommendAdapter(private val arrayDatas: List<RecommendEntry>) : RecyclerView.Adapter<RecommendViewHolder>() {
        override fun getItemCount(): Int {
            return arrayDatas.size
        }

        override fun onBindViewHolder(holder: RecommendViewHolder, position: Int) {
            holder.bindData(arrayDatas[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_index_recommend, parent, false)
            return RecommendViewHolder(view)
        }
    }

    inner class RecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View?
            get() = itemView

        fun bindData(data: RecommendEntry) {
            // The image path from the entry is appended to a fixed host prefix, with a default
            // drawable used while loading or on failure.
            OpenActionUtil.loadImage(itemView.findViewById<RoundedImageView>(R.id.iv_recommend).context, "http://static-image.example" + data.imgUrl,
                    itemView.findViewById<RoundedImageView>(R.id.iv_recommend), com.welletix.action.R.drawable.app_defalut_new)
            itemView.findViewById<TextView>(R.id.tv_recommend).text = data.title
            itemView.setOnClickListener {
                run {
                    // The logged event name ends with the 1-based row position; for example, the
                    // third row logs suffix 3.
                    LogController.insertLog("event-short-recommend" + (adapterPosition + 1))
                    JumpUtil.jump(fragment?.mActivity!! as BaseTopActivity, "WEB_PAGE", data.address)
                }
            }
        }
    }

    /**
     * Serves the prebuilt page views as they are, without inflating anything, so each view must be
     * in at most one container at a time.
     */
    inner class ViewPagerAdapter : PagerAdapter() {

        private val list = ArrayList<View>()

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Only detaches the view; the instance stays in list and is reused if the page is
            // shown again.
            container.removeView(`object` as View)
        }

        override fun getCount(): Int {
            return list.size
        }

        /**
         * A null or empty list leaves the adapter unchanged and sends no change notification.
         */
        fun addList(list: List<View>?) {
            if (list == null || list.isEmpty()) return
            this.list.addAll(list)
            notifyDataSetChanged()
        }

        fun cleanList() {
            if (this.list != null) {
                this.list.clear()
                notifyDataSetChanged()
            }
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Pages are matched by identity, because instantiateItem returns the view itself as
            // the page key.
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view1 = list[position]
            if (view1.parent != null) {
                Log.e("lei>>>>>", view1.parent.toString())
            }
            container.addView(list[position])
            return list[position]
        }
    }

    /**
     * Moves the enabled state from the previously selected dot to the dot for the new page.
     */
    inner class MidViewPagerChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            if (ListUtil.isListEmpty(list)) {

            } else {
                // After destory has cleared the dot row, page changes are ignored.
                if (middleDot == null) return

                if (middleDot!!.childCount > preMidDotPosition) {
                    middleDot!!.getChildAt(preMidDotPosition)?.isEnabled = false
                }

                middleDot!!.getChildAt(position)?.isEnabled = true
                preMidDotPosition = position
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    /**
     * Only the blood-sugar record request needs handling here: its loading dialog is closed. A
     * failed index request leaves the current views as they are.
     */
    override fun errorResult(data: Serializable?, apiName: String?, statusCode: Int, requestCode: Int) {
        if ("api/bloodsugar/2.0/md_sugars_getBloodSugar" == apiName && isAvaiable()) {
            (fragment?.mActivity as? PTTopActivity)?.hideLoadDialog()
        }
    }
}
