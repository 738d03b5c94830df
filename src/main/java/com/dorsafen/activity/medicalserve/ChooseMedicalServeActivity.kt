/*
 * Shows two three-column grids of medical services: the user's own services and recommended ones.
 * The user can move services between the grids, reorder their own, and save the result. iniview
 * only sets layout managers and spacing, then starts the query. The adapters are created later, in
 * successResult, when the query answer arrives. After that, the toolbar's right button calls
 * changeEditState, which alternates between startEdit and saveChange using the pageEditing flag.
 * The two adapters are bound to each other, so removing a tile from one grid appends it to the
 * other.
 */
package com.dorsafen.activity.medicalserve

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View

import com.welletix.jkysbase.DeviceUtil
import com.welletix.jkyscommon.JumpUtil
import com.welletix.jkyslog.LogController
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity
import com.welletix.medical_service.R
import com.dorsafen.adapter.DragableServeAdapter
import com.dorsafen.adapter.dragsortadapter.SimpleItemTouchHelperCallback
import com.dorsafen.manager.MedicalApiManager
import com.dorsafen.model.MedicalServeData
import com.dorsafen.model.UserServerDataResult

import java.io.Serializable

class ChooseMedicalServeActivity : BaseSetMainContentViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMainContentView(R.layout.activity_choose_serve)
        iniview()
    }

    fun iniview(){
        setTitle("服务管理")

        var mm = GridLayoutManager(this,3)
        var myservelist = findViewById<RecyclerView>(R.id.rv_my_server)
        myservelist.layoutManager = mm

        var rm = GridLayoutManager(this,3)
        var recommandlist = findViewById<RecyclerView>(R.id.rv_recommand_server)
        recommandlist.layoutManager = rm


        // The same 3dp gap, converted to pixels for this device, is added under every cell of both
        // grids.
        var space = DeviceUtil.dp2px(3f)

        findViewById<RecyclerView>(R.id.rv_my_server).addItemDecoration(SpaceItemDecoration(space))
        findViewById<RecyclerView>(R.id.rv_recommand_server).addItemDecoration(SpaceItemDecoration(space))

        // The answer comes back through successResult under the rules endpoint code, and only then
        // do the grids get adapters.
        MedicalApiManager.getInstance().queryUserServers(this)


    }

    /**
     * Clears each adapter's reference to its partner before the base teardown. The as? cast yields
     * null for a grid that never got an adapter because the query had not answered yet.
     */
    override fun onDestroy() {
        var recommandlist = findViewById<RecyclerView>(R.id.rv_recommand_server)
        (recommandlist.adapter as? DragableServeAdapter)?.destory()
        var myservelist = findViewById<RecyclerView>(R.id.rv_my_server)
        (myservelist.adapter as? DragableServeAdapter)?.destory()
        super.onDestroy()
    }

    /**
     * Only the rules query builds the UI. The save response is accepted but nothing is done with
     * it.
     */
    override fun successResult(ts: Serializable?, code: String?, statuesCode: Int, blockCode: Int) {
        super.successResult(ts, code, statuesCode, blockCode)

        if ("api/user/1.0/md_service_packge_rules" == code){
            // For this code the payload is cast directly, so a different type here would throw.
            var msp = ts as UserServerDataResult
            var myservelist = findViewById<RecyclerView>(R.id.rv_my_server)
            // editstate 0 marks this adapter as the user's own capped, sortable list.
            myservelist.adapter = DragableServeAdapter(msp.customServiceList,
                    myservelist,0)
            // recommended services exclude those the user already has
            var set = hashSetOf<String>()
            // Recommendations are filtered by type only. For example, if the user has types A and
            // B and the defaults are A, C and D, the recommended grid shows C and D.
            msp.customServiceList.forEach { set.add(it.type) }
            var realrecommandlist = ArrayList<MedicalServeData>()
            var recommandlist = msp.defaultServiceList
            recommandlist.forEach { if (!set.contains(it.type)) {realrecommandlist.add(it)} }
            var recommandlistview = findViewById<RecyclerView>(R.id.rv_recommand_server)
            recommandlistview.adapter = DragableServeAdapter(realrecommandlist,
                    recommandlistview, 1)
            // The drag helper is attached only to the user's grid, so only that list can be
            // reordered through onItemMove.
            val callback = SimpleItemTouchHelperCallback(myservelist.adapter as DragableServeAdapter)
            val touchHelper = ItemTouchHelper(callback)
            touchHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.rv_my_server))

            (myservelist.adapter as DragableServeAdapter).editable = false
            (recommandlistview.adapter as DragableServeAdapter).editable = false

            (myservelist.adapter as DragableServeAdapter).bindPairedAdapter(recommandlistview.adapter as DragableServeAdapter)
            (recommandlistview.adapter as DragableServeAdapter).bindPairedAdapter(myservelist.adapter as DragableServeAdapter)


            (myservelist.adapter as DragableServeAdapter).notifyDataSetChanged()
            (recommandlistview.adapter as DragableServeAdapter).notifyDataSetChanged()

            (myservelist.adapter as DragableServeAdapter).startJump = {
                LogController.insertLog("event-service-" + it.url)
                JumpUtil.jump(this@ChooseMedicalServeActivity,it.type,it.url) }
            (recommandlistview.adapter as DragableServeAdapter).startJump = {
                LogController.insertLog("event-service-" + it.url)
                JumpUtil.jump(this@ChooseMedicalServeActivity,it.type,it.url) }

            // The edit button is wired only after both adapters exist, which keeps
            // changeEditState, startEdit and saveChange from casting a missing adapter.
            customToolbar.setRightText("编辑")
            customToolbar.setRightFirstAreaClickListener {changeEditState()}
        } else if ("api/user/1.0/md_service_package_save" == code){
        }
    }

    /**
     * Starts false, meaning viewing, and is flipped after every toggle.
     */
    var pageEditing = false

    /**
     * On the first tap pageEditing is false, so startEdit runs, the label switches to the save
     * text and the flag becomes true. The second tap saves, restores the edit label and clears the
     * flag.
     */
    fun changeEditState(){
        if (pageEditing){
            saveChange()
            customToolbar.rightTextView.text = "编辑"
        } else{
            startEdit()
            customToolbar.rightTextView.text = "保存"
        }
        pageEditing = !pageEditing
    }

    /**
     * Leaves edit mode locally first, then sends the user's types in their current on-screen
     * order, which already reflects drags and moves between the grids.
     */
    fun saveChange(){
        var myservelist = findViewById<RecyclerView>(R.id.rv_my_server)
        var myadapter = (myservelist.adapter as DragableServeAdapter)
        var recommandlistview = findViewById<RecyclerView>(R.id.rv_recommand_server)
        var recommandadapter = (recommandlistview.adapter as DragableServeAdapter)

        myadapter.editable = false
        recommandadapter.editable = false
        myadapter.notifyDataSetChanged()
        recommandadapter.notifyDataSetChanged()

        MedicalApiManager.getInstance().saveUserServers(this,myadapter.adapterDatas.map { it.type })
    }

    /**
     * With editable set, the user's grid shows a trailing placeholder cell while under the cap,
     * and the tiles show their add or minus icons after the refresh.
     */
    fun startEdit(){
        var myservelist = findViewById<RecyclerView>(R.id.rv_my_server)
        var myadapter = (myservelist.adapter as DragableServeAdapter)
        var recommandlistview = findViewById<RecyclerView>(R.id.rv_recommand_server)
        var recommandadapter = (recommandlistview.adapter as DragableServeAdapter)

        myadapter.editable = true
        recommandadapter.editable = true
        myadapter.notifyDataSetChanged()
        recommandadapter.notifyDataSetChanged()
    }



    /**
     * Only the bottom offset is set, so each cell gets space pixels below it and no side gaps.
     */
    class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        val left = (DeviceUtil.getScreenW() - DeviceUtil.dp2px(330f))/2
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.bottom = space
        }
    }
}
