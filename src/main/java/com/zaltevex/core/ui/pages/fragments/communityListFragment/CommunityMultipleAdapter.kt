/*
 * Binds each community post into a row of the item_community layout and turns taps on that row
 * into likes, detail screens, the image viewer or the vertical video screen. initEvent has to run
 * first, because it registers which child ids react to taps and installs the listeners. A like
 * changes the post in the data list at once, sends the request in a coroutine, and then sends a
 * payload through notifyItemChanged. convert hands that payload to imgTextType, which redraws only
 * the like views. The image viewer, processImages and the attach and detach callbacks all build
 * image ids the same way and share transitionViewsRefKey, so a viewer opened under that key can
 * look up on-screen ImageViews in TransitionViewsRef by ImageData id.
 */
package com.zaltevex.core.ui.pages.fragments.communityListFragment

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.TransitionDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity

import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.ImageEntity
import com.zaltevex.core.entity.response.PostEntity
import com.zaltevex.core.ext.loadCenterCorner
import com.zaltevex.core.ext.loadCircleCrop
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.toplevel.bitmapToUri
import com.zaltevex.core.toplevel.getColorByResId
import com.zaltevex.core.toplevel.isLogin
import com.zaltevex.core.ui.ImageViewer.ImageData
import com.zaltevex.core.ui.ImageViewer.ImageViewerHelper
import com.zaltevex.core.ui.ImageViewer.TransitionViewsRef
import com.zaltevex.core.ui.base.adapter.MyBaseDelegateMultipleAdapter
import com.zaltevex.core.ui.pages.activitys.communityPostDetail.CommunityPostDetailActivity
import com.zaltevex.core.ui.pages.activitys.communityVerticalVideo.VerticalVideoActivity
import com.zaltevex.core.ui.pages.activitys.otherInfo.OtherUserInfoActivity
import com.zaltevex.core.ui.video.AliPlayerView
import com.zaltevex.core.ui.widget.ThumbnailsView
import com.zaltevex.core.utils.longHash
import com.zaltevex.core.http.service.ServiceManager

import com.blankj.utilcode.util.AdaptScreenUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.LogUtils

class CommunityMultipleAdapter(val mContext: FragmentActivity) : MyBaseDelegateMultipleAdapter<PostEntity, BaseViewHolder>() {
    private var currPosition = 0

    /**
     * Every position maps to TEXT_IMG_TYPE, so only item_community is ever inflated and each
     * itemViewType check below takes the TEXT_IMG_TYPE branch.
     */
    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<PostEntity>() {
            override fun getItemType(data: List<PostEntity>, position: Int): Int {
                return TEXT_IMG_TYPE
            }

        })
        getMultiTypeDelegate()
            ?.addItemType(TEXT_IMG_TYPE, R.layout.item_community)
    }

    companion object {
        //图文
        const val TEXT_IMG_TYPE = 0
        //视频文字
        const val TEXT_VIDEO = 1
    }

    var correlationTable = SparseArray<String>()
    /**
     * The setter logs the new id, and whether it was set on the main thread, before storing it.
     */
    var currPlayVideoPostId: String = ""
        set(id) {
            LogUtils.dTag("CommunityFragment", "setCurrPlayVideoPostId: $id, ${ThreadUtils.isMainThread()}")
            field = id
        }

    /**
     * Stays blank until setTransitionViewsRefKey is called. While it is blank, the attach and
     * detach callbacks register nothing, and showImageViewer passes the blank key to the viewer
     * builder.
     */
    private var transitionViewsRefKey: String = ""

    /**
     * Both callbacks are optional. playCallback gets the player that holds the play icon and the
     * post's first video id, and pauseVideo runs before any image viewer opens.
     */
    fun initEvent(
        playCallback: ((AliPlayerView, String) -> Unit)? = null,
        pauseVideo: (() -> Unit)? = null
    ) {
        // Only taps on these ids reach the child listener. An id listed here with no branch in the
        // when below is consumed and does nothing.
        addChildClickViewIds(
            R.id.imgLike, R.id.tvLikeCount, R.id.imgComment, R.id.tvCommentCount, R.id.img1, R.id.img2, R.id.img3,
            R.id.llAvatarNicknameWrap, R.id.playerView, R.id.img_0, R.id.img_1, R.id.img_2, R.id.icon_play
        )
        // i is an index into data, not an adapter position, so header rows are not counted in it.
        setOnItemChildClickListener { adapter, view, i ->
            val item = getItem(i)
            when (view.id) {
                R.id.icon_play -> {
                    // Requires that the play icon's direct parent is an AliPlayerView and that the
                    // post has at least one video; otherwise the cast or the [0] index throws.
                    playCallback?.invoke(view.parent as AliPlayerView, item.videos[0].video_id)
                }
                // 评论的点击
                R.id.imgComment, R.id.tvCommentCount -> {
                    CommunityPostDetailActivity.start(mContext, getItem(i), true)
                }
                // 点赞的点击
                R.id.tvLikeCount, R.id.imgLike -> {
                    // When the user is not logged in, the tap is dropped: the data, the counter
                    // and the server are all left unchanged.
                    if (!isLogin()) {
                        return@setOnItemChildClickListener
                    }
                    // The row is updated before the server answers. For example, up_count "12"
                    // with has_up true becomes "11" with has_up false, and the request then runs
                    // in the activity's coroutine scope without the list being reverted here. An
                    // up_count that is not numeric makes toInt throw.
                    if (item.has_up) {
                        data[i] = item.copy(
                            up_count = (item.up_count.toInt() - 1).toString(),
                            has_up = false
                        )
                        mContext.scopeLaunch {
                            ServiceManager.instant.cancelSupportPost(item.id)
                        }
                    } else {
                        // Same flow for a new like: "12" becomes "13" and has_up turns true before
                        // supportPost is sent.
                        data[i] = item.copy(
                            up_count = (item.up_count.toInt() + 1).toString(),
                            has_up = true
                        )
                        mContext.scopeLaunch {
                            ServiceManager.instant.supportPost(item.id)
                        }
                    }
                    // Payload [0] makes imgTextType refresh only the like icon and count via
                    // setSupportUI, so the row is not rebound; 1 would refresh only the comment
                    // count. i is a data index, so the header rows are added for the row's position.
                    notifyItemChanged(i + headerLayoutCount, listOf(PostDiffCallback.POST_LICK_COUNT_DIFF))
                }
                // 图集放大浏览图片的点击
                R.id.img_0 -> {
                    // Pausing the video first keeps it from playing behind the viewer. Indexes 0
                    // to 2 match img_0 to img_2, so the post must have more images than the tapped
                    // index.
                    pauseVideo?.invoke()
                    showImageViewer(item, 0)
                }
                R.id.img_1 -> {
                    pauseVideo?.invoke()
                    showImageViewer(item, 1)
                }
                R.id.img_2 -> {
                    pauseVideo?.invoke()
                    showImageViewer(item, 2)
                }

                //点击跳转到用户详情页
                R.id.llAvatarNicknameWrap -> {
                    OtherUserInfoActivity.start(mContext, item.user.id, item.user.nickname, item.user.avatar)
                }

                R.id.playerView -> {
                    // The clicked view is passed along so showVideo can take its cover image as
                    // the shared transition source.
                    showVideo(item, view)
                }
            }
        }
        // A tap anywhere on the row outside the registered child ids opens the post detail without
        // the extra flag that the comment taps pass.
        setOnItemClickListener { adapter, view, i ->
            // 跳转到帖子详情
            CommunityPostDetailActivity.start(mContext, getItem(i))
        }
    }

    private fun bindImg(img: ImageView, data: ImageEntity, index: Int, tvImgFlag: View) {
        val margin = AdaptScreenUtils.pt2Px(5f)
        val height = data.height.toInt()
        val width = data.width.toInt()
        if (index == 0) {
            val lp = img.layoutParams
            lp.width = AdaptScreenUtils.pt2Px(171f)
            lp.height = AdaptScreenUtils.pt2Px(171f)
            img.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        if (ImageData.getImageTypeWithWidthHeight(width, height) == 2) {
            tvImgFlag.visibility = View.VISIBLE
        } else {
            tvImgFlag.visibility = View.GONE
        }
        img.loadCenterCorner(data.url, margin)
        img.tag = ImageData(longHash(data.url), data.url, data.width.toInt(), data.height.toInt())
    }


    /**
     * Works in one of two modes. If payloads is non-empty, each payload is cast to a list of diff
     * codes and only the matching views are refreshed; unknown codes are ignored, and the return
     * skips the full bind. If payloads is empty, every view in the row is rebound.
     */
    private fun imgTextType(
        holder: BaseViewHolder,
        item: PostEntity,
        payloads: List<Any>?
    ) {
        if (payloads != null && payloads.isNotEmpty()) {
            payloads.forEach {
                (it as List<Int>).forEach {
                    when (it) {
                        PostDiffCallback.POST_LICK_COUNT_DIFF -> {
                            setSupportUI(holder, item)
                        }
                        PostDiffCallback.POST_COMMENTS_COUNT_DIFF -> {
                            holder.getView<TextView>(R.id.tvCommentCount).text = item.comments_count
                        }
                    }
                }
            }
            return
        }
        holder.getView<ImageView>(R.id.imgAvatar).loadCircleCrop(item.user.avatar)
        holder.getView<TextView>(R.id.tvNickname).text = item.user.nickname
        val tvContent = holder.getView<TextView>(R.id.tvContent)
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        // With no title, the title is hidden and the content gets a 32pt top margin in its place;
        // with a title, the gap is 12pt. The margin is set in both branches because the recycled
        // holder may keep the last value.
        if (item.title.isNullOrEmpty()) {
            tvTitle.visibility = View.GONE
            (tvContent.layoutParams as LinearLayout.LayoutParams).apply {
                topMargin = AdaptScreenUtils.pt2Px(32f)
                tvContent.layoutParams = this
            }
        } else {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = item.title
            (tvContent.layoutParams as LinearLayout.LayoutParams).apply {
                topMargin = AdaptScreenUtils.pt2Px(12f)
                tvContent.layoutParams = this
            }
        }
        // Longer text is cut to its first 89 characters, then "...全文" is added and its last two
        // characters are coloured. For example, a 120-character post becomes 89 + 3 + 2 = 94
        // characters, and the span covers characters 92 to 94.
        if (item.words.length > 89) {
            val allWords = "${item.words.subSequence(0, 89)}...全文"
            val sp = SpannableString(allWords)
            sp.setSpan(
                ForegroundColorSpan(getColorByResId(R.color.colorFF2680EB)),
                allWords.length - 2,
                allWords.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvContent.text = sp
        } else {
            tvContent.text = item.words
        }

        // Recycled holders may still show another post's media, so all three media views are
        // hidden first. The calls below then reveal only what this post has, and a post with both
        // videos and images shows both.
        holder.getView<View>(R.id.thumbnailsView).visibility = View.GONE
        holder.getView<View>(R.id.flexImgWrap).visibility = View.GONE
        holder.getView<View>(R.id.playerView).visibility = View.GONE

        if (!item.videos.isNullOrEmpty()) {
            processVideo(holder, item)
        }
        if (item.images?.isNotEmpty() == true) {
            processImages(holder, item)
        }

        setSupportUI(holder, item)
        holder.getView<TextView>(R.id.tvCommentCount).text = item.comments_count
    }

    /**
     * The caller has already checked that images is non-empty, which makes the !! hold here. Each
     * thumbnail id is longHash(url + post id), the same formula showImageViewer uses, so a
     * thumbnail and its viewer entry share one id.
     */
    private fun processImages(holder: BaseViewHolder, item: PostEntity) {
        val thumbnailsView = holder.getView<ThumbnailsView>(R.id.thumbnailsView)
        thumbnailsView.visibility = View.VISIBLE
        thumbnailsView.setImagesData(item.images!!.toMutableList()) { index ->
            val entity = item.images[index]
            ImageData(
                longHash(entity.url + item.id),
                entity.url,
                entity.width.toInt(),
                entity.height.toInt()
            )
        }
    }

    /**
     * Only the first video is shown. restoreStatus resets the recycled player before it is sized
     * from the cover's width and height at a fixed 471pt width, and is given the cover image and
     * the video id.
     */
    private fun processVideo(holder: BaseViewHolder, item: PostEntity) {
        val video = item.videos[0]
        val playerView = holder.getView<AliPlayerView>(R.id.playerView)
        playerView.restoreStatus()

        val screenWidth = AdaptScreenUtils.pt2Px(471f)
        playerView.setWidthHeight(screenWidth, video.cover_width.toInt(), video.cover_height.toInt())
        playerView.setCoverResource(item.videos[0].cover_pic)
        playerView.visibility = View.VISIBLE
        playerView.currVid = video.video_id
    }

    /**
     * Used by both the full bind and the like payload. A liked post gets the filled icon and a
     * blue shadow offset by 2px; otherwise the plain icon is set and the shadow colour is
     * transparent.
     */
    private fun setSupportUI(holder: BaseViewHolder, item: PostEntity) {
        holder.getView<TextView>(R.id.tvLikeCount).text = item.up_count
        val imgLike = holder.getView<ImageView>(R.id.imgLike)
        val tvLikeCount = holder.getView<TextView>(R.id.tvLikeCount)
        if (item.has_up) {
            imgLike.setBackgroundResource(R.mipmap.ic_liked)
            tvLikeCount.setShadowLayer(3.0f, 2.0f, 6.0f, getColorByResId(R.color.colorFF3F99FA))
        } else {
            imgLike.setBackgroundResource(R.mipmap.ic_like)
            tvLikeCount.setShadowLayer(3.0f, 0.0f, 6.0f, getColorByResId(R.color.transparent))
        }
    }

    /**
     * Builds the whole gallery plus the tapped entry, using the same id formula as processImages,
     * so the viewer can match the current image with its on-screen thumbnail. images must be
     * non-null, and imgIndex must be below its size.
     */
    private fun showImageViewer(postEntity: PostEntity, imgIndex: Int) {
        val imgData = ArrayList<ImageData>()
        postEntity.images!!.forEachIndexed { index, entity ->
            imgData.add(
                ImageData(
                    longHash(entity.url + postEntity.id),
                    entity.url,
                    entity.width.toInt(),
                    entity.height.toInt()
                )
            )
        }
        val current = ImageData(
            longHash(postEntity.images!![imgIndex].url + postEntity.id),
            postEntity.images!![imgIndex].url,
            postEntity.images!![imgIndex].width.toInt(),
            postEntity.images!![imgIndex].height.toInt()
        )
        ImageViewerHelper.provideImageViewerBuilder(mContext, current, imgData, transitionViewsRefKey).show()
    }

    /**
     * The cover gets the video id as its transition name. A BitmapDrawable gives its bitmap
     * directly, and a TransitionDrawable is rendered to one. Any other drawable leaves
     * sharedHolderKey null, so no bitmap URI is passed on.
     */
    private fun showVideo(postEntity: PostEntity, view: View) {
        val coverImg = view.findViewById<AliPlayerView>(R.id.playerView).getCoverImgView()
        ViewCompat.setTransitionName(coverImg, postEntity.videos!![0].video_id)

        var tmpBitmap: Bitmap? = null
        val drawable = coverImg.drawable
        if (drawable is BitmapDrawable) {
            tmpBitmap = drawable.bitmap
        } else if (drawable is TransitionDrawable) {
            tmpBitmap = drawable.toBitmap()
        }
        val sharedHolderKey = tmpBitmap?.let { bitmapToUri(it) }

        VerticalVideoActivity.start(mContext, postEntity, coverImg!!, 0L, sharedHolderKey)
    }

    /**
     * Call this before rows attach: rows that attached while the key was blank were skipped and
     * are not registered afterwards until they attach again.
     */
    fun setTransitionViewsRefKey(key: String) {
        transitionViewsRefKey = key
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        currPosition = position - headerLayoutCount
    }

    /**
     * While a row is on screen, each of img_0 to img_2 that carries an ImageData tag is put into
     * the key's TransitionViewsRef map under that tag's id. Views without such a tag, or missing
     * from the layout, are skipped.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder.itemViewType != TEXT_IMG_TYPE) return

        val img1 = holder.itemView.findViewById<ImageView>(R.id.img_0)
        val img2 = holder.itemView.findViewById<ImageView>(R.id.img_1)
        val img3 = holder.itemView.findViewById<ImageView>(R.id.img_2)

        val imgData1 = img1?.tag as? ImageData?
        if (null != imgData1 && transitionViewsRefKey.isNotBlank()) {
            TransitionViewsRef.provideTransitionViewsRef(transitionViewsRefKey).put(imgData1.id, img1)
        }

        val imgData2 = img2?.tag as? ImageData?
        if (null != imgData2 && transitionViewsRefKey.isNotBlank()) {
            TransitionViewsRef.provideTransitionViewsRef(transitionViewsRefKey).put(imgData2.id, img2)
        }

        val imgData3 = img3?.tag as? ImageData?
        if (null != imgData3 && transitionViewsRefKey.isNotBlank()) {
            TransitionViewsRef.provideTransitionViewsRef(transitionViewsRefKey).put(imgData3.id, img3)
        }
    }

    /**
     * Removes the same ids that attach added, so the map does not keep views that have scrolled
     * off. The player below is hidden for every holder, whatever its view type.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder.itemViewType == TEXT_IMG_TYPE) {
            val img1 = holder.itemView.findViewById<ImageView>(R.id.img_0)
            val img2 = holder.itemView.findViewById<ImageView>(R.id.img_1)
            val img3 = holder.itemView.findViewById<ImageView>(R.id.img_2)

            val imgData1 = img1?.tag as? ImageData?
            if (null != imgData1 && transitionViewsRefKey.isNotBlank()) {
                TransitionViewsRef.provideTransitionViewsRef(transitionViewsRefKey).remove(imgData1.id)
            }

            val imgData2 = img2?.tag as? ImageData?
            if (null != imgData2 && transitionViewsRefKey.isNotBlank()) {
                TransitionViewsRef.provideTransitionViewsRef(transitionViewsRefKey).remove(imgData2.id)
            }

            val imgData3 = img3?.tag as? ImageData?
            if (null != imgData3 && transitionViewsRefKey.isNotBlank()) {
                TransitionViewsRef.provideTransitionViewsRef(transitionViewsRefKey).remove(imgData3.id)
            }
        }
        // 卸载时隐藏播放器
        holder.getViewOrNull<AliPlayerView>(R.id.playerView)?.invisible()
    }

    /**
     * This overload receives the payloads from notifyItemChanged, so a like refresh goes through
     * imgTextType's partial path. bindViewClickListener then attaches the click listeners to this
     * holder again.
     */
    override fun convert(holder: BaseViewHolder, item: PostEntity, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        if (holder.itemViewType == TEXT_IMG_TYPE) {
            imgTextType(holder, item, payloads)
        }
        bindViewClickListener(holder, 0)
    }

    /**
     * The full bind passes an empty payload list, which makes imgTextType rebind the whole row.
     */
    override fun convert(holder: BaseViewHolder, item: PostEntity) {
        when (holder.itemViewType) {
            TEXT_IMG_TYPE -> {
                imgTextType(holder, item, emptyList())
            }
        }
        bindViewClickListener(holder, 0)
    }


}
