/*
 * Shows user search results as rows with an avatar, a nickname and a follow button, and handles
 * the follow clicks. A toggle sends a follow or unfollow request and flips the row's stored
 * `followed` flag straight away. It then calls `notifyItemChanged` with `FOCUS_PAYLOAD`, so only
 * the button is redrawn through the payload overload of `convert`. `initEvent` must be called once
 * to wire up both row clicks and button clicks.
 */
package com.zaltevex.core.ui.pages.activitys.search.resultFragment.subResultFragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.OtherUserInfoEntity
import com.zaltevex.core.ext.loadCircleCrop
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.toplevel.isLogin
import com.zaltevex.core.toplevel.localUserProfile
import com.zaltevex.core.ui.base.adapter.MyBaseAdapter
import com.zaltevex.core.ui.pages.activitys.otherInfo.OtherUserInfoActivity

class UserAdapter : MyBaseAdapter<OtherUserInfoEntity, BaseViewHolder>(R.layout.item_user) {
    companion object {
        /**
         * Payload tag that marks a change that only touches the follow button, so the partial
         * `convert` redraws just that view.
         */
        const val FOCUS_PAYLOAD = "1"
    }

    /**
     * The requests are launched in this owner's scope, so they are tied to its lifecycle rather
     * than to the adapter.
     */
    fun initEvent(lifecycleOwner: LifecycleOwner) {
        addChildClickViewIds(R.id.tvFocus)
        setOnItemChildClickListener { adapter, view, position ->
            getItem(position).let {
                if (view.id == R.id.tvFocus) {
                    // When logged out, the click does nothing: no request is sent and the flag is
                    // not toggled.
                    if (!isLogin()) return@setOnItemChildClickListener
                    if (it.followed) {
                        lifecycleOwner.scopeLaunch {
                            ServiceManager.instant.unfocusUser(it.id)
                        }
                    } else {
                        lifecycleOwner.scopeLaunch {
                            ServiceManager.instant.focusUser(it.id)
                        }
                    }
                    // The flag is flipped in place without waiting for the launched request; for
                    // example, `followed=true` becomes `false` as soon as `unfocusUser` is
                    // launched.
                    data[position] = it.copy(followed = !it.followed)
                    notifyItemChanged(position, FOCUS_PAYLOAD)
                }
            }
        }

        setOnItemClickListener { adapter, view, position ->
            getItem(position).let {
                // Tapping anywhere else on the row opens that user's profile with the row's id,
                // nickname and avatar.
                OtherUserInfoActivity.start(context, it.id, it.nickname, it.avatar)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: OtherUserInfoEntity) {
        holder.getView<ImageView>(R.id.imgAvatar)
            .loadCircleCrop(item.avatar) // 设置图像

        holder.getView<TextView>(R.id.tvNickname).setText(item.nickname)
        holder.getView<TextView>(R.id.tvFocus).run {
            // The button is hidden only on the logged-in user's own row; when nobody is logged in
            // it is always shown.
            val profile = localUserProfile

            if (profile != null){
                if (profile.id == item.id){
                    visibility = View.GONE
                }else{
                    visibility = View.VISIBLE
                }
            }else{
                visibility = View.VISIBLE
            }

            // A followed user gets the `focused` label on the `_un` background, and an unfollowed
            // user gets `focus` on the normal one.
            if (item.followed) {
                setText(getStringById(R.string.focused))
                setBackgroundResource(R.mipmap.bg_button_2_un)
            } else {
                setText(getStringById(R.string.focus))
                setBackgroundResource(R.mipmap.bg_button_2)
            }
        }
    }

    /**
     * Only `FOCUS_PAYLOAD` is handled; any other payload leaves the row as it is.
     */
    override fun convert(holder: BaseViewHolder, item: OtherUserInfoEntity, payloads: List<Any>) {
        payloads.forEach {
            when (it) {
                FOCUS_PAYLOAD -> {
                    holder.getView<TextView>(R.id.tvFocus) .run {

                        // Repeats the full bind's visibility and label rules so that a partial
                        // refresh looks the same as a full one.
                        val profile = localUserProfile

                        if (profile != null){
                            if (profile.id == item.id){
                                visibility = View.GONE
                            }else{
                                visibility = View.VISIBLE
                            }
                        }else{
                            visibility = View.VISIBLE
                        }

                        if (item.followed) {
                            setText(getStringById(R.string.focused))
                            setBackgroundResource(R.mipmap.bg_button_2_un)
                        } else {
                            setText(getStringById(R.string.focus))
                            setBackgroundResource(R.mipmap.bg_button_2)
                        }
                    }
                }
            }
        }
    }
}
