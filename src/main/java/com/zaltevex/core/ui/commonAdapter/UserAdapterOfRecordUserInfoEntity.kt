/*
 * Shows a list of user records as rows with avatar, nickname, an optional time and a follow
 * button, and handles follow toggling and opening a user's profile. Tapping the button starts a
 * follow or unfollow request through the lifecycle owner, swaps the row for a copy with the flag
 * flipped, and triggers a payload rebind. That payload route redraws only the button, while a full
 * bind draws the whole row. The button is hidden on the row whose user id equals the local
 * profile's id.
 */
package com.zaltevex.core.ui.commonAdapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.RecordUserInfoEntity
import com.zaltevex.core.ext.loadCircleCrop
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.toplevel.isLogin
import com.zaltevex.core.toplevel.localUserProfile
import com.zaltevex.core.ui.base.adapter.MyBaseAdapter
import com.zaltevex.core.ui.pages.activitys.otherInfo.OtherUserInfoActivity

class UserAdapterOfRecordUserInfoEntity :
    MyBaseAdapter<RecordUserInfoEntity, BaseViewHolder>(R.layout.item_user) {
    /**
     * Attaches the row and button click listeners; lifecycleOwner scopes the follow requests
     * started from taps.
     */
    fun initEvent(
        lifecycleOwner: LifecycleOwner,
        isCancelFollowRemove: Boolean = false
    ) {
        // Child clicks are delivered only for registered ids, so without this the tvFocus branch
        // never runs.
        addChildClickViewIds(R.id.tvFocus)
        setOnItemChildClickListener { adapter, view, position ->
            val item = getItem(position)
            when (view.id) {
                R.id.tvFocus -> {
                    // A tap while not logged in changes neither the server nor the row.
                    if (!isLogin()) {
                        return@setOnItemChildClickListener
                    }
                    // The row state is flipped right after the request is started and does not
                    // depend on the request's result.
                    if (item.followed) {
                        lifecycleOwner.scopeLaunch { ServiceManager.instant.unfocusUser(item.user.id) }
                    } else {
                        lifecycleOwner.scopeLaunch { ServiceManager.instant.focusUser(item.user.id) }
                    }
                    //改变关注状态
                    data[position] = item.copy(followed = !item.followed)
                    // Passing FOCUS_PAYLOAD routes the rebind to the payload convert, so the
                    // avatar and text are not reloaded.
                    notifyItemChanged(position, FOCUS_PAYLOAD)
                }
            }
        }
        // Opens the tapped user's profile, passing id, nickname and avatar.
        setOnItemClickListener { adapter, view, position ->
            val item = getItem(position)
            OtherUserInfoActivity.start(
                context,
                item.user.id, item.user.nickname, item.user.avatar
            )
        }
    }

    override fun convert(holder: BaseViewHolder, item: RecordUserInfoEntity) {
        holder.getView<ImageView>(R.id.imgAvatar).loadCircleCrop(item.user.avatar)
        holder.getView<TextView>(R.id.tvNickname).text = item.user.nickname
        val tvFocus = holder.getView<TextView>(R.id.tvFocus)
        //自己不能关注自己
        if (localUserProfile != null) {
            if (localUserProfile!!.id == item.user.id) {
                tvFocus.visibility = View.GONE
            } else {
                tvFocus.visibility = View.VISIBLE
            }
        } else {
            tvFocus.visibility = View.VISIBLE
        }

        if (item.followed) {
            tvFocus.text = getStringById(R.string.focused)
            tvFocus.setBackgroundResource(R.mipmap.bg_button_2_un)
        } else {
            tvFocus.text = getStringById(R.string.focus)
            tvFocus.setBackgroundResource(R.mipmap.bg_button_2)
        }

        // A null or blank view_at hides the time view rather than showing an empty one.
        if (item.view_at.isNullOrBlank()) {
            holder.getView<TextView>(R.id.tvTime).visibility = View.GONE
        } else {
            holder.getView<TextView>(R.id.tvTime).text = item.view_at
            holder.getView<TextView>(R.id.tvTime).visibility = View.VISIBLE
        }


    }


    /**
     * Redraws only the follow button, using the same rules as the full convert; keep both in step.
     * Payloads other than FOCUS_PAYLOAD are ignored.
     */
    override fun convert(holder: BaseViewHolder, item: RecordUserInfoEntity, payloads: List<Any>) {
        for (payload in payloads) {
            when (payload) {
                FOCUS_PAYLOAD -> {
                    val tvFocus = holder.getView<TextView>(R.id.tvFocus)
                    //自己不能关注自己
                    if (localUserProfile != null) {
                        if (localUserProfile!!.id == item.user.id) {
                            tvFocus.visibility = View.GONE
                        } else {
                            tvFocus.visibility = View.VISIBLE
                        }
                    } else {
                        tvFocus.visibility = View.VISIBLE
                    }
                    if (item.followed) {
                        tvFocus.text = getStringById(R.string.focused)
                        tvFocus.setBackgroundResource(R.mipmap.bg_button_2_un)
                    } else {
                        tvFocus.text = getStringById(R.string.focus)
                        tvFocus.setBackgroundResource(R.mipmap.bg_button_2)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Matched by equality in the payload when, so only a payload equal to this string redraws
         * the button.
         */
        const val FOCUS_PAYLOAD = "1"
    }
}
