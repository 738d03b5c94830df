/*
 * Loads the community feed summary from MedicalApiManager and shows it in the given RecyclerView,
 * one card per item. querySocialData starts the request with this presenter as listener.
 * successResult casts the payload to SocialIndexData and installs a fresh SocialIndexAdapter over
 * its res list, whose holders fill each card and wire its taps. A successful follow-button call
 * reloads the whole list through querySocialData. destory drops the RecyclerView reference, after
 * which results no longer reach any list.
 */
package com.dorsafen.presenter

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import c.a.a.a_2

import cn.daltevik.wentang.R

import com.welletix.action.OpenActionUtil
import com.welletix.app_model_library.SocialIndexData
import com.welletix.area_patient.area_home.BannerActivity
import com.welletix.fragment.BaseTopFragment
import com.welletix.jkyslog.LogController
import com.welletix.jkysbase.listener.GWResponseListener
import com.welletix.jkysbase.present.BaseFragmentPresent
import com.welletix.sailerxwalkview.action.LanvavioActionHandler
import com.dorsafen.manager.MedicalApiManager
import com.dorreza.LoginHelper

import kotlinx.android.synthetic.main.item_social_index.view.*

import java.io.Serializable

class IndexSocialPresenter(fragment: BaseTopFragment?, recyclerView: RecyclerView) : BaseFragmentPresent<BaseTopFragment>(fragment),GWResponseListener {
    /**
     * Nullable so destory can release it; every later use goes through ?., so each becomes a no-op
     * once the field is cleared.
     */
    private var rvData: RecyclerView? = recyclerView
    init {
        // Set once here, because a RecyclerView without a layout manager lays out no children.
        rvData?.layoutManager = LinearLayoutManager(fragment?.mActivity)
    }
    fun destory() {
        rvData = null
    }
    fun querySocialData() {
        MedicalApiManager.getInstance().queryIndexSocial(this)
    }


    /**
     * The payload is cast without a null check. Each success installs a new adapter instead of
     * updating the old list, so a reload after a follow tap rebuilds every card.
     */
    override fun successResult(t: Serializable?, msg: String?, code: Int, type: Int) {
        var data = t as SocialIndexData
        var socialAdapter = SocialIndexAdapter(data.res)
        rvData?.adapter = socialAdapter
        socialAdapter.notifyDataSetChanged()
    }

    /**
     * Failures leave whatever list is already shown.
     */
    override fun errorResult(t: Serializable?, msg: String?, code: Int, type: Int) {
    }

    /**
     * Size and positions come straight from the list as given; the list is not copied or filtered.
     */
    private inner class SocialIndexAdapter(val socialItems : List<SocialIndexData.ResBean>) : RecyclerView.Adapter<SocialIndexHolder>() {

        override fun getItemCount(): Int {
            return socialItems.size
        }

        override fun onBindViewHolder(holder: SocialIndexHolder, position: Int) {
            holder.bindData(socialItems[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SocialIndexHolder {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            val holder = SocialIndexHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_social_index,parent,false))
            return holder
        }
    }

    /**
     * Binds one ResBean to an inflated item_social_index card; containerView returns itemView so
     * the synthetic view lookups resolve inside this card.
     */
    inner class SocialIndexHolder(itemview: View) : RecyclerView.ViewHolder(itemview), a_2 {
        override val containerView: View
            get() = itemView
        fun bindData(resBean: SocialIndexData.ResBean) {
            OpenActionUtil.loadImage(containerView.iv_avatar.context,resBean.avatar,containerView.iv_avatar,R.drawable.social_new_avatar)
            // Null or empty attachments hide the content image. Otherwise only the first
            // attachment is shown, so three attachments still display just attachments[0].
            if ((resBean.attachments?.size ?: 0) == 0) {
                containerView.iv_content.visibility = View.GONE
            } else {
                containerView.iv_content.visibility = View.VISIBLE
                OpenActionUtil.loadImage(containerView.iv_content.context,resBean.attachments[0],containerView.iv_content,R.drawable.social_new_avatar)
            }

            containerView.tv_user_name.text = resBean.author
            containerView.tv_sector_name.text = resBean.fname
            // With attention 0, the button shows the first label, and a tap logs an event with
            // authorid and calls attentionUser with 1. Any other value shows the second label, and
            // a tap calls attentionUser with 0 without logging. Both reload the list on success so
            // the label follows the server state; errors change nothing.
            if (resBean.attention == 0) {
                containerView.tv_attention.visibility = View.VISIBLE
                containerView.tv_attention.text = "关注"
                containerView.tv_attention.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        LogController.insertLog("event-short-community-focus-"+resBean.authorid)
                        MedicalApiManager.getInstance().attentionUser(object: GWResponseListener {
                            override fun successResult(t: Serializable?, msg: String?, code: Int, type: Int) {
                                querySocialData()
                            }
                            override fun errorResult(t: Serializable?, msg: String?, code: Int, type: Int) {
                            }

                        },1,resBean.authorid.toLong())
                    }
                })
            }else {
                containerView.tv_attention.visibility = View.VISIBLE
                containerView.tv_attention.text = "已关注"
                containerView.tv_attention.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        MedicalApiManager.getInstance().attentionUser(object: GWResponseListener {
                            override fun successResult(t: Serializable?, msg: String?, code: Int, type: Int) {
                                querySocialData()
                            }
                            override fun errorResult(t: Serializable?, msg: String?, code: Int, type: Int) {
                            }

                        },0,resBean.authorid.toLong())
                    }
                })
            }
            // Made visible first so that a recycled holder hidden for an earlier item shows the
            // role again; only roles "1", "2" and "3" get a label, and any other or null role
            // hides it.
            containerView.tv_role.visibility = View.VISIBLE
            if ("1" == resBean.role) {
                containerView.tv_role.text = "管理员"
            } else if ("2" == resBean.role) {
                containerView.tv_role.text = "超级版主"
            } else if ("3" == resBean.role) {
                containerView.tv_role.text = "版主"
            } else {
                containerView.tv_role.visibility = View.GONE
            }
            containerView.tv_title_content.text = resBean.subject
            // Cleared on every bind because holders are reused; without it, replies from earlier
            // items would pile up under this one.
            containerView.ll_post.removeAllViews()
            if ((resBean.posts?.size ?: 0) > 0) {
                for (postsBean in resBean.posts) {
                    val view = LayoutInflater.from(containerView.ll_post.context).inflate(R.layout.item_index_social_post,containerView.ll_post,false)

                    OpenActionUtil.loadImage(containerView.iv_avatar.context,postsBean.avatar,view.findViewById(R.id.iv_post_avatar),R.drawable.social_new_avatar)
                    var msg = postsBean.message
                    // inline images are shown as a text placeholder
                    val re = "<img .*?\\>".toRegex()
                    // The lazy .*? stops at the first closing bracket, so "a<img src=x>b<img
                    // src=y>" becomes "a[图片]b[图片]" with each tag replaced separately. The result
                    // is written back to postsBean.message, so later binds work on text that is
                    // already replaced.
                    postsBean.message = re.replace(msg, "[图片]")
                    // Author and message are joined by a full-width colon and parsed as HTML, so
                    // markup left in the message is rendered, not shown as text.
                    view.findViewById<TextView>(R.id.tv_postdata).text = Html.fromHtml(postsBean.author + "：" + postsBean.message)
                    containerView.ll_post.addView(view)
                }
            }
            // Both tap areas do nothing when isAvaiable() is false and start BannerActivity only
            // when showLoginActivity returns false; this one opens the author's space page, keyed
            // by authorid.
            containerView.view_jmup_user.setOnClickListener {
                if (!isAvaiable()) {
                    return@setOnClickListener
                }
                val it = Intent(this@IndexSocialPresenter.getFragment()?.mActivity, BannerActivity::class.java)
                it.putExtra(LanvavioActionHandler.PageToUrl,"hybird://community/index.html#/other/space/"+resBean.authorid)
                if (LoginHelper.getInstance().showLoginActivity((fragment as BaseTopFragment).activity).not()) {
                    fragment?.startActivity(it)
                }
            }
            containerView.view_jmup_content.setOnClickListener {
                if (!isAvaiable()) {
                    return@setOnClickListener
                }
                val it = Intent(this@IndexSocialPresenter.getFragment()?.mActivity, BannerActivity::class.java)
                // The tid is logged before the login check, so the event is recorded even when no
                // page opens.
                LogController.insertLog("event-short-community-"+resBean.tid)
                it.putExtra(LanvavioActionHandler.PageToUrl,"hybird://community/index.html#/post/detail/"+resBean.tid)
                if (LoginHelper.getInstance().showLoginActivity((fragment as BaseTopFragment).activity).not()) {
                    fragment?.startActivity(it)
                }
            }
        }
    }


}
