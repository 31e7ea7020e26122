/*
 * Binds video posts to item_community_video rows. convert fills the text, the like and comment
 * counts, and the AliPlayerView2 from the first entry of videos, while the payload overload
 * redraws only the like or comment parts. initEvent registers the clickable child views. A like
 * tap swaps in an updated copy of the post, calls the server in the lifecycle scope and refreshes
 * the row. Detaching a row hides its player view.
 */
package com.zaltevex.core.ui.pages.fragments.communityPureVideoListFragment

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.TextureView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.aliyun.player.AliPlayer
import com.solvevo.architecture_core.ext.toast
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.PostEntity
import com.zaltevex.core.ext.loadCircleCrop
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.ext.setOnItemChildClickListener
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.getColorByResId
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.ui.base.adapter.MyBaseAdapter
import com.zaltevex.core.ui.video.AliPlayerView2

class CommunityVideoAdapter(
) : MyBaseAdapter<PostEntity, BaseViewHolder>(R.layout.item_community_video) {
    companion object{
        const val UPDATE_LIKE_STATE = 1
        const val UPDATE_COMMENT_COUNT=2
    }
    var currPlayVideoPostId :String= ""

    private fun updateCommentCount(holder: BaseViewHolder, item: PostEntity) {
        holder.getView<TextView>(R.id.tvCommentCount).text=item.comments_count.toString()
    }

    /**
     * Shows up_count as given and picks the filled or outline like icon from has_up. Used both on
     * a full bind and for the UPDATE_LIKE_STATE payload.
     */
    private fun updateLikeState(holder: BaseViewHolder, item: PostEntity) {
        holder.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvLikeCount).text = item.up_count.toString()
        val imgLike = holder.getView<ImageView>(com.zaltevex.cjxxwz.R.id.imgLike)
        if (item.has_up) {
            imgLike.setImageResource(R.mipmap.ic_liked)
        } else {
            imgLike.setImageResource(R.mipmap.ic_like)
        }
    }
    fun initEvent(lifecycleOwner: LifecycleOwner,aliPlayer: AliPlayer, textureView: TextureView){
        // Only these ids are dispatched to the child-click listener below.
        addChildClickViewIds(com.zaltevex.cjxxwz.R.id.imgLike, R.id.imgComment,R.id.icon_play)
        setOnItemChildClickListener(200L) {adapter,view,position->
            when (view.id) {
                //播放
                R.id.icon_play-> {
                   toast("播放")
                }
                //点赞
                com.zaltevex.cjxxwz.R.id.imgLike -> {
                    var item = getItem(position)
                    if (item.has_up) {
                        // The count is parsed as an Int and moved by one against the current
                        // has_up. For example, has_up true with up_count "12" becomes "11" with
                        // has_up false. copy leaves the stored object unchanged, so the new
                        // instance must be written back.
                        item = item.copy(up_count = (item.up_count.toInt() - 1).toString(), has_up = false)
                        // The request runs in the owner's scope, and the row is updated right away
                        // without waiting for the server.
                        lifecycleOwner.scopeLaunch {
                            ServiceManager.instant.cancelSupportPost(item.id)
                        }
                    } else {
                        item = item.copy(up_count = (item.up_count.toInt() + 1).toString(), has_up = true)
                        lifecycleOwner.scopeLaunch {
                            ServiceManager.instant.supportPost(item.id)
                        }
                    }
                    // Storing the copy before notifying lets the payload bind read the new values.
                    // The UPDATE_LIKE_STATE payload limits the redraw to updateLikeState.
                    data[position] = item
                    notifyItemChanged(position, UPDATE_LIKE_STATE)
                }
                else->{

                }
            }
        }


    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // getViewOrNull leaves rows without this view alone, while rows that have it get their
        // player hidden when scrolled off.
        holder.getViewOrNull<AliPlayerView2>(R.id.aliPlayerView2)?.invisible()

    }
    override fun convert(holder: BaseViewHolder, item: PostEntity) {
        val tvPlayCount = holder.getView<TextView>(R.id.tvPlayCount)
        val tvDuration = holder.getView<TextView>(R.id.tvDuration)
        val tvContent= holder.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvContent)
        val playCount=getStringById(R.string.play_count_form).format(item.views_count)
        tvPlayCount.text=playCount
        tvPlayCount.setShadowLayer(3f, 3f, 2f, ContextCompat.getColor(context,R.color.color323E55)) // 配置影阴。
        tvDuration.setShadowLayer(3f, 3f, 2f, ContextCompat.getColor(context,R.color.color323E55)) // 配置影阴。
       item.title.let {
            // A null or blank title falls back to words.
            val content=if(it.isNullOrBlank()) item.words else it
            // Longer text keeps its first 79 characters and appends "...全文". The span covers only
            // the last two characters, so just 全文 turns blue. For example, 100 characters become
            // 79 + 5 = 84.
            if(content.length>79){
                val newContent=content.substring(0,79)+"...全文"
                val spannedString = SpannableString(newContent)
                // 创建ForegroundColorSpan，将"全文"颜色设置为蓝色
                val blueSpan = ForegroundColorSpan(getColorByResId(R.color.colorFF2680EB))
                spannedString.setSpan(blueSpan,spannedString.length-2,spannedString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvContent.text=spannedString
            }else{
                tvContent.text=content
            }
        }

        //头像
        holder.getView<ImageView>(com.zaltevex.cjxxwz.R.id.imgAvatar).loadCircleCrop(item.user?.avatar)
        //昵称
        holder.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvNickname).setText(item.user.nickname)
        //点赞状态
        updateLikeState(holder,item)
        //评论数
        updateCommentCount(holder, item)
        val aliPlayerView = holder.getView<AliPlayerView2>(R.id.aliPlayerView2)
        // Sizes the player to the screen width at the cover's width-to-height ratio. Only
        // videos[0] is read, so every post needs at least one video.
        aliPlayerView.setSizeRatioWithWidth(ScreenUtils.getScreenWidth(), item.videos[0].cover_width.toInt(), item.videos[0].cover_height.toInt())
        aliPlayerView.setCoverResource(item.videos[0].cover_pic)
        aliPlayerView.setVid(item.videos[0].video_id)
        aliPlayerView.setTitleBarCanShow(false)
        val videoPlayCount=getStringById(R.string.play_count_form).format(item.views_count)
        aliPlayerView.setPlayCount(videoPlayCount)
        // duration is read as milliseconds and shown as mm:ss, so "95000" becomes 01:35. A null or
        // blank value skips setPlayDuration.
        item.videos[0].duration?.let {
            if(it.isNotBlank()){
                val ms=it.toLong()
                val tip=TimeUtils.millis2String(ms, "mm:ss")
                aliPlayerView.setPlayDuration(tip)
            }

        }
    }

    /**
     * Each Int payload picks one part to redraw. Other values are ignored, so the rest of the row
     * keeps its current views.
     */
    override fun convert(holder: BaseViewHolder, item: PostEntity, payloads: List<Any>) {
        payloads.forEach {
            if(it is Int){
                when(it){
                   UPDATE_LIKE_STATE ->   updateLikeState(holder, item)
                   //局部刷新评论数量
                    UPDATE_COMMENT_COUNT->updateCommentCount(holder, item)
                }
            }

        }
    }
}
