/*
 * Lets the user pick one disease from a three-column grid and decides which screen opens next.
 * Started without a parent category, it shows a built-in first entry followed by every type from
 * DiseaseTypeUtils. Started with a DiseaseTypeData under DISEASE_DATA, it shows that entry's child
 * list instead, and the adapter switches on whether childData is null. The current choice lives in
 * the isCheck flags of the model objects: item clicks set it and onClick reads it. onCreate must
 * run initData before initView, because the adapter reads data and childData, and a
 * HealthTestEvent on EventBus finishes the screen.
 */
package com.dorsafen.activity.diagnose

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.welletix.jkysbase.DeviceUtil
import com.welletix.jkysbase.ZernToast
import com.welletix.jkysbase.widget.CommonDialog
import com.welletix.jkyswidget.MyRecycleView.YRecycleView
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity
import com.welletix.medical_service.R
import com.dorsafen.event.HealthTestEvent
import com.dorsafen.model.DiseaseTypeChildData
import com.dorsafen.model.DiseaseTypeData
import com.ixrelor.util.DiseaseTypeUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 常见疾病列表
 */
class CommonDiseaseActivity : BaseSetMainContentViewActivity()
{
    //数据模型
    val data = ArrayList<DiseaseTypeData>()

    /**
     * Set only in child mode; while it is non-null, the adapter shows these items instead of data.
     */
    var childData: ArrayList<DiseaseTypeChildData>? = null

    /**
     * Taken from the DISEASE_DATA extra; null means this is the top-level list.
     */
    var parentData: DiseaseTypeData? = null

    //是否需要显示返回弹窗
    private var isNeedShowBackDialog = true

    //标识值
    private var typeValue: String? = null

    /**
     * Kept in a field so the button listeners, created inside the builder chain before build
     * returns, can dismiss the dialog that was built.
     */
    private var commonDialog: CommonDialog? = null

    //写下疾病名称弹窗
    private var mDialog: Dialog? = null

    private fun initData()
    {
        // Falls back to true when the extra is absent or the intent is null, so only callers that
        // pass false skip the back confirmation.
        isNeedShowBackDialog = intent?.getBooleanExtra(IS_NEED_SHOW_BACK_DIALOG, true) ?: true

        typeValue = intent.getStringExtra("typeValue")

        // The type check also fails for a missing extra, because null is not a DiseaseTypeData, so
        // parentData stays null rather than a cast throwing.
        if (intent?.getSerializableExtra(DISEASE_DATA) is DiseaseTypeData)
        {
            parentData = intent?.getSerializableExtra(DISEASE_DATA) as DiseaseTypeData
        }

        if (null == parentData)
        {
            val allDiseaseTypes = DiseaseTypeUtils.getAllDiseaseTypes()

            val childList = ArrayList<DiseaseTypeChildData>()
            // The diabetes entry starts checked only when no loaded type is already checked. For
            // example, if none of the loaded types has isCheck set, this entry is preselected; if
            // one has it set, that one stays the selection. Its child list is empty.
            data.add(DiseaseTypeData(childList, "", "糖尿病", false, allDiseaseTypes.filter { it.isCheck }.size <= 0))
            data.addAll(allDiseaseTypes)
        }
        else
        {
            // If the parent has no child list, childData stays null and the adapter falls back to
            // data, which is empty in this mode, so the grid has no items.
            childData = parentData!!.childList

            if (null != childData && childData!!.size > 0)
            {
                if (childData!!.filter { it.isCheck }.size <= 0)
                {
                    // Makes sure one child is selected. This changes the parent's own child
                    // objects, so the parentData later sent to the result screen carries the
                    // choice.
                    childData!![0].isCheck = true
                }
            }
        }
    }

    private fun initView()
    {
        // Three items per row; refresh and load-more are switched off below because the list is
        // fixed.
        findViewById<YRecycleView>(R.id.common_recycle_view)?.layoutManager = GridLayoutManager(applicationContext, 3)

        findViewById<YRecycleView>(R.id.common_recycle_view)?.adapter = CommonDiseaseAdapter(applicationContext)

        findViewById<YRecycleView>(R.id.common_recycle_view)?.setReFreshEnabled(false)

        findViewById<YRecycleView>(R.id.common_recycle_view)?.setLoadMoreEnabled(false)

        // The activity is the click listener, and onClick routes by view id.
        findViewById<TextView>(R.id.next_tv).setOnClickListener(this)
    }

    /**
     * 显示输入名称弹窗
     */
    private fun showWriteCustomDiseaseNameDialog(data: DiseaseTypeData)
    {
        // Any exception here, including the one thrown for a missing window, is printed and
        // swallowed, so the dialog is simply not shown.
        try
        {
            // The Dialog instance is reused, but its content view and listeners are set again on
            // every call, so the confirm button always acts on the latest data argument.
            if (mDialog == null)
            {
                mDialog = Dialog(this, com.welletix.jkyswidget.R.style.ImageloadingDialogStyle)
            }
            val window = mDialog?.window

            window?.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
            mDialog?.setContentView(R.layout.dialog_write_real_name)

            mDialog?.setCancelable(false)

            if (window == null)
            {
                throw NullPointerException()
            }
            val edt = window.findViewById(R.id.write_real_name_etv) as EditText
            edt.hint = "疾病名称"
            (window.findViewById(R.id.write_real_name_title) as TextView).text = "请输入疾病名称"
            (window.findViewById(R.id.write_real_name_tip) as TextView).text = "请输入您真实的疾病名称，方便医生了解您"

            window.findViewById<View>(R.id.write_real_name_fl)
                  .setOnClickListener { mDialog?.dismiss() }
            val cancleTv = window.findViewById(R.id.write_real_name_cancel_tv) as TextView
            cancleTv.text = "取消"
            cancleTv.setOnClickListener { mDialog?.dismiss() }
            val comfirmTv = window.findViewById(R.id.write_real_name_comfirm_tv) as TextView
            comfirmTv.text = "下一步"
            // An empty name shows a toast and leaves the dialog open. Otherwise the typed name is
            // stored on the passed model and the model goes to the result screen under
            // OTHER_DISEASE_TAG.
            comfirmTv.setOnClickListener {
                if (TextUtils.isEmpty(edt.text))
                {
                    ZernToast.showToast(context, "疾病名称不得为空")
                    return@setOnClickListener
                }

                data.customDiseaseName = edt.text.toString()

                val intent = Intent(this@CommonDiseaseActivity, DiagnosisResultActivity::class.java)
                intent.putExtra("OTHER_DISEASE_TAG", data)
                startActivity(intent)

                mDialog?.dismiss()
            }

            val lp = window.attributes
            // The offset is 17.5% of screen height and the width is 85% of screen width. On a
            // 1080×1920 screen, for example, y is 336 and width is 918.
            lp.y = (DeviceUtil.getScreenH() * 0.175).toInt()
            lp.width = (DeviceUtil.getScreenW() * 0.85).toInt()
            lp.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            window.attributes = lp
            mDialog?.show()
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }

    }

    override fun onBackPressed()
    {
        // Screens started as a child list pass false, so back leaves them at once. Elsewhere, the
        // "否" button only closes the prompt and "是" leaves the screen.
        if (isNeedShowBackDialog)
        {
            commonDialog = CommonDialog.Builder().setTitle("提示")
                                       .setDes("确定放弃本次测试吗？")
                                       .setCheckable(false)
                                       .setButtonText("否", "是")
                                       .setLy(300)
                                       .setClickListenerfirtst(View.OnClickListener {
                                           commonDialog?.dissmiss()
                                       })
                                       .setClickListenersecond(View.OnClickListener {
                                           commonDialog?.dissmiss()
                                           // Calls the activity's inherited back handling, so the
                                           // screen closes only after the user confirms.
                                           super.onBackPressed()
                                       })
                                       .build(this)
            commonDialog?.show()
        }
        else
        {
            super.onBackPressed()
        }
    }

    override fun onClick(view: View?)
    {
        super.onClick(view)

        when (view?.id)
        {
            R.id.next_tv ->
            {
                //从整体数据会传到这里
                if (null == parentData)
                {
                    // This shared flag is cleared on every press and set to true only on the
                    // diabetes path.
                    DiagnosisResultActivity.isChooseDiabates = false
                    if (data.size > 0)
                    {
                        //选择 了糖尿病
                        if (data[0].isCheck)
                        {
                            val intent = Intent(this, DiabetesMellitusTypeActivity::class.java)
                            DiagnosisResultActivity.isChooseDiabates = true
                            intent.putExtra("typeValue", typeValue)
                            startActivity(intent)
                        }
                        else
                        {
                            //选择者其他的疾病
                            var checkData: DiseaseTypeData? = null

                            // The last checked item wins, though the single-select click handler
                            // normally leaves at most one.
                            for (itemData in data)
                            {
                                if (itemData.isCheck)
                                {
                                    checkData = itemData
                                }
                            }

                            if (null == checkData)
                            {
                                ZernToast.showToast(getApplicationContext(), "请选择一个疾病类型")
                                return
                            }

                            //检查其二级列表中是否有两个以上条目
                            if (checkData!!.childList != null && checkData!!.childList!!.size > 1)
                            {
                                val intent = Intent(this, CommonDiseaseActivity::class.java)
                                intent.putExtra(DISEASE_DATA, checkData)
                                intent.putExtra(IS_NEED_SHOW_BACK_DIALOG, false)
                                startActivity(intent)
                                return
                            }

                            //直接以其大类跳入结果页面, 其他疾病，需求手动输入疾病名称
                            if (checkData!!.diseaseClass == "other" || checkData!!.diseaseClass == "tumour")
                            {
                                showWriteCustomDiseaseNameDialog(checkData)
                            }
                            else
                            {
                                val intent = Intent(this, DiagnosisResultActivity::class.java)
                                intent.putExtra("OTHER_DISEASE_TAG", checkData)
                                startActivity(intent)
                            }

                        }
                    }
                }
                else
                {
                    // The parent is sent, not the chosen child, and its child list holds the
                    // isCheck marks set in this screen.
                    val intent = Intent(this, DiagnosisResultActivity::class.java)
                    intent.putExtra("OTHER_DISEASE_TAG", parentData)
                    startActivity(intent)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setMainContentView(R.layout.activity_common_disease_layout)

        setTitle("健康测试")

        initData()
        initView()

        //注册到EventBus中
        EventBus.getDefault().register(this)
    }

    override fun onDestroy()
    {
        super.onDestroy()

        //反注册
        EventBus.getDefault().unregister(this)
    }

    /**
     * Every instance registers in onCreate, so one event closes all of them, such as a top-level
     * list and the child list above it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(healthTestEvent: HealthTestEvent)
    {
        finish()
    }

    /**
     * Reads the activity's data and childData directly, so it shows whichever list initData set
     * up.
     */
    inner class CommonDiseaseAdapter(cxt: Context) : RecyclerView.Adapter<CommonDiseaseAdapter.DiseaseVH>()
    {

        private val context: Context = cxt

        override fun getItemCount(): Int
        {
            // The same null test as onBindViewHolder, so the count and the bound list always
            // match.
            return if (childData == null) data.size else childData!!.size
        }

        override fun onBindViewHolder(holder: CommonDiseaseAdapter.DiseaseVH, i: Int)
        {
            if (childData == null)
            {
                val model = data[i]
                holder.check_img.setImageResource(if (model.isCheck) R.drawable.checkbox_choice else R.drawable.checkbox_nochoice)
                holder.name.text = model.diseaseName
                // Single select: all flags are cleared, then the tapped one is set, and every row
                // is redrawn so the old checkbox clears.
                holder.itemView.setOnClickListener {
                    for (itemData in data)
                    {
                        itemData.isCheck = false
                    }
                    model.isCheck = true
                    notifyDataSetChanged()
                }
            }
            else
            {
                val model = childData!![i]
                holder.check_img.setImageResource(if (model.isCheck) R.drawable.checkbox_choice else R.drawable.checkbox_nochoice)
                holder.name.text = model.diseaseName
                holder.itemView.setOnClickListener {
                    if (null != childData)
                    {
                        for (itemData in childData!!)
                        {
                            itemData.isCheck = false
                        }
                    }

                    model.isCheck = true
                    notifyDataSetChanged()
                }
            }
        }

        /**
         * Inflated with the parent for layout params but not attached; RecyclerView attaches it.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): CommonDiseaseAdapter.DiseaseVH
        {
            val itemView = LayoutInflater.from(context)
                                         .inflate(R.layout.common_disease_item_layout, viewGroup, false)
            return DiseaseVH(itemView)
        }

        inner class DiseaseVH(itemView: View) : RecyclerView.ViewHolder(itemView)
        {
            internal var name: TextView = itemView.findViewById<View>(R.id.name) as TextView
            internal var check_img: ImageView = itemView.findViewById<View>(R.id.check_img) as ImageView
        }
    }

    /**
     * Extra keys shared by the code that starts this screen and by initData.
     */
    companion object
    {

        //数据
        val DISEASE_DATA = "DISEASE_DATA"

        //是否需要显示back弹窗
        val IS_NEED_SHOW_BACK_DIALOG = "IS_NEED_SHOW_BACK_DIALOG"
    }
}
