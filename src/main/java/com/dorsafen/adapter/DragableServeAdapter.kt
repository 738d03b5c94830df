/*
 * Backs one grid of service tiles: either the user's own list (editstate 0, capped at 9) or the
 * recommended list (editstate 1). It keeps its own copy of the items in adapterDatas. Two
 * instances are paired, so tapping a tile's add or minus icon removes the tile here and appends it
 * to the partner, unless the partner is the user's list and already full. In edit mode the user's
 * list shows one trailing placeholder cell while below the cap. Drag callbacks reorder
 * adapterDatas in place. Outside edit mode, a tile tap hands its redirect to startJump.
 */
package com.dorsafen.adapter

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import kotlinx.android.extensions.LayoutContainer

import com.welletix.action.OpenActionUtil
import com.welletix.medical_service.R
import com.welletix.network.proxy.GwAppProxy
import com.dorsafen.adapter.dragsortadapter.ItemTouchHelperAdapter
import com.dorsafen.model.MedicalServeData
import com.dorsafen.model.Redirect

// editstate 0: the user's own services (limited, sortable); 1: recommended services
class DragableServeAdapter(data :List<MedicalServeData>, recyview: RecyclerView,val editstate : Int) : RecyclerView.Adapter<DragableServeAdapter.ServeViewHoder>(), ItemTouchHelperAdapter {
    /**
     * A new list filled from the constructor data, so moves and reorders change only this list.
     */
    val adapterDatas = ArrayList<MedicalServeData>()
    /**
     * Set by bindPairedAdapter and cleared by destory. While it is null, deleteItem's check fails
     * and the toast is shown instead of a move.
     */
    private var pairedAdapter :DragableServeAdapter? = null
    var editable = false
    /**
     * The cap is enforced only for the editstate 0 list.
     */
    val maxEditablesize = 9
    /**
     * Receives the tapped tile's redirect when not editing. If it is null, taps do nothing.
     */
    var startJump: ((Redirect) -> Unit)? = null

    init {
        data.forEach { adapterDatas.add(it) }
    }

    fun bindPairedAdapter(adapter: DragableServeAdapter){
        pairedAdapter = adapter
    }

    /**
     * Says whether this list can take one more item. The recommended list always can. The user's
     * list returns false at exactly 9 items and true at 8.
     */
    fun checkCanAdd():Boolean{
        if (editstate==0 && adapterDatas.size == maxEditablesize){
            return false
        }
        return true
    }

    // moves the item over to the paired adapter
    fun deleteItem(item: MedicalServeData) {
        // The cap is checked on the receiving adapter. An add tap in the recommended grid is
        // refused when the user's grid holds 9, while a minus tap in the user's grid always
        // passes. The partner receives the item only if it was found and removed here.
        if(pairedAdapter?.checkCanAdd() == true){
            if (adapterDatas.remove(item)){
                pairedAdapter?.addItems(listOf(item))
            }
            notifyDataSetChanged()
        } else{
            // Also shown when no partner is bound, since the null check counts as refusal.
            Toast.makeText(GwAppProxy.context,"最多添加${maxEditablesize}个",Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Appends at the end, so a moved tile always appears last in the receiving grid.
     */
    fun addItems(medicalServeData: List<MedicalServeData>){
        adapterDatas.addAll(medicalServeData)
        notifyDataSetChanged()
    }

    /**
     * Breaks the mutual reference between the two paired adapters.
     */
    fun destory(){
        pairedAdapter = null
    }

    /**
     * An editable user's list with 5 items reports 6, the sixth being the placeholder. At 9 items
     * it reports 9. The recommended list never adds a cell.
     */
    override fun getItemCount(): Int {
        if (editable && editstate == 0 ){
            if (adapterDatas.size < maxEditablesize){
                return adapterDatas.size + 1
            }
        }
        return adapterDatas.size
    }

    /**
     * Only the extra placeholder position can reach or exceed the data size, so it alone gets type
     * 1.
     */
    override fun getItemViewType(position: Int): Int {
        if (position >= adapterDatas.size){
            return 1
        }
        return 0
    }

    /**
     * Placeholder holders have their icons hidden and a different background set once at creation.
     * The view type keeps them separate from tile holders when views are recycled.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServeViewHoder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_serve_drag, parent, false)
        var hoder = ServeViewHoder(this,view,viewType)
        if (viewType == 1){
            hoder.containerView.findViewById<ImageView>(R.id.iv_add).visibility = View.GONE
            hoder.containerView.findViewById<ImageView>(R.id.iv_minus).visibility = View.GONE
            hoder.containerView.findViewById<ConstraintLayout>(R.id.main_layout).setBackgroundResource(R.drawable.module_canputnew)
        }
        return hoder
    }

    /**
     * The placeholder position binds nothing. The click listener reads editable when tapped, not
     * when bound.
     */
    override fun onBindViewHolder(holder: ServeViewHoder, position: Int) {
        if (position < adapterDatas.size){
            var itemId = adapterDatas[position]
            holder.BindView(itemId,editable,editstate)
            holder.itemView.setOnClickListener {
                if (!editable){
                    startJump?.invoke(itemId.redirect)
                }
            }
        }

    }

    override fun onItemDismiss(position: Int) {

    }

    /**
     * A full refresh redraws every cell after the touch helper reports a missed touch.
     */
    override fun onTouchMiss(){
        notifyDataSetChanged()
    }

    /**
     * Removes then reinserts, so moving from 0 to 2 in [A, B, C] gives [B, C, A]. The notify call
     * comes first, but the list change finishes in the same call.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        notifyItemMoved(fromPosition, toPosition);
        val item = adapterDatas.removeAt(fromPosition);
        adapterDatas.add(toPosition, item);
        return true;
    }


    /**
     * Holds its adapter so that icon taps can call back into deleteItem.
     */
    class ServeViewHoder(adapter: DragableServeAdapter, view: View?, viewType: Int) : RecyclerView.ViewHolder(view!!), LayoutContainer {
        override val containerView: View
            get() = itemView
        val mAdapter = adapter
        var editable = false
        /**
         * Icons are hidden when not editing, and also for system items in the user's list, so
         * those cannot be moved out. Otherwise the user's tiles show minus and recommended tiles
         * show add. Both icons call deleteItem, which moves the tile to the partner grid.
         */
        fun BindView(serveData: MedicalServeData, editable: Boolean, editstate: Int) {
            this.editable = editable
            containerView.findViewById<TextView>(R.id.tv_main).text = serveData.title
            containerView.findViewById<TextView>(R.id.tv_subtitle).text = serveData.subTitle
            OpenActionUtil.loadImage(containerView.context, "http://static.images.example" + serveData.imagePath, containerView.findViewById<ImageView>(R.id.iv_main),R.drawable.default_medicalservice)
            if ((serveData.system && editstate == 0) || !editable){
                containerView.findViewById<ImageView>(R.id.iv_add).visibility = View.GONE
                containerView.findViewById<ImageView>(R.id.iv_minus).visibility = View.GONE
            } else if (editstate == 0){
                containerView.findViewById<ImageView>(R.id.iv_minus).visibility = View.VISIBLE
                containerView.findViewById<ImageView>(R.id.iv_minus).setOnClickListener {
                    mAdapter.deleteItem(serveData)
                }
            } else{
                containerView.findViewById<ImageView>(R.id.iv_add).visibility = View.VISIBLE
                containerView.findViewById<ImageView>(R.id.iv_add).setOnClickListener {
                    mAdapter.deleteItem(serveData)
                }
            }
        }
    }
}
