/*
 * Shows one community post category as a two-column staggered grid of image cards, configured from
 * the arguments that create() packs. When the view is created, the fragment reads the category and
 * community type back and builds an adapter that sizes each card image to its aspect ratio. It
 * hands that adapter, a layout manager and a paged remote source to ListPageHelper. A like tap
 * updates the card at once and sends the request in a coroutine. An activity-scoped
 * CommunityShareModel reports newly published posts, and those that belong to this category are
 * inserted at the top.
 */
package com.zaltevex.core.ui.pages.fragments.CommunityListAvatarWallpaperFragment

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.solvevo.architecture_core.ext.observe
import com.solvevo.architecture_core.ext.putEnum
import com.solvevo.architecture_core.widget.CommonTitleView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.tools.ScreenUtils
import com.zaltevex.cjxxwz.R as AppR
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.PostEntity
import com.zaltevex.core.entity.response.PostTypeEntity
import com.zaltevex.core.ext.loadCenterCorner
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.ext.setOnItemChildClickListener
import com.zaltevex.core.helper.ListPageHelper
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.getColorByResId
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.ui.base.adapter.MyBaseAdapter
import com.zaltevex.core.ui.base.fragment.MyBaseFragment
import com.zaltevex.core.ui.pages.activitys.community.CommunityShareModel
import com.zaltevex.core.ui.pages.activitys.community.CommunityType
import com.zaltevex.core.ui.pages.activitys.communityPostDetail.CommunityPostDetailActivity
import com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.fragmentRecommend.SubLGRecommendStaggeredDividerItemDecoration
import com.zaltevex.core.utils.pt2px
import com.blankj.utilcode.util.AdaptScreenUtils

class CommunityListAvatarWallpaperFragment : MyBaseFragment() {
    companion object {
        @JvmStatic
        fun create(
            postTypeEntity: PostTypeEntity,
            communityType: CommunityType
        ): Fragment {
            val fragment = CommunityListAvatarWallpaperFragment()
            val args = Bundle()
            // The keys written here are the same string keys read back in onAfterViewCreated, so
            // renaming one side alone breaks argument loading.
            args.putParcelable("postTypeEntity", postTypeEntity)
            args.putEnum<CommunityType>("communityType", communityType)
            fragment.arguments = args
            return fragment
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_base_list
    }

    /**
     * Both are assigned in onAfterViewCreated before the adapter, loader or observer reads them;
     * reading either earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var postTypeEntity: PostTypeEntity
    private lateinit var communityType: CommunityType

    /**
     * Scoped to the activity through ViewModelProvider, so every fragment in the same activity
     * gets the same instance; lazy so it is resolved only once the fragment is attached.
     */
    private val mCommunityActivityShareModel by lazy {
        ViewModelProvider(requireActivity()).get(CommunityShareModel::class.java)
    }

    override fun onAfterViewCreated(view: View, savedInstanceState: Bundle?) {
        // The shared list layout carries a title bar that this page does not use.
        requireView().findViewById<CommonTitleView>(R.id.commonTitleView).visibility = View.GONE
        arguments?.apply {
            val postTypeEntity = getParcelable<PostTypeEntity>("postTypeEntity")
                ?: return
            this@CommunityListAvatarWallpaperFragment.postTypeEntity = postTypeEntity

        }?.let {
            arguments?.apply {
                this@CommunityListAvatarWallpaperFragment.communityType = let {
                    // The enum is read back as an Int ordinal; a negative value, which covers a
                    // missing key, falls back to IMAGE_TEXT_VIDEO_TYPE. A value at or past the
                    // number of entries makes values()[ordinal] throw.
                    val ordinal = getInt("communityType")
                    if (ordinal >= 0) {
                        CommunityType.values()[ordinal]
                    } else {
                        CommunityType.IMAGE_TEXT_VIDEO_TYPE
                    }
                }
            }?.let {
                // Each card shows the time, like count, view count, text preview, first image and
                // like icon of one post.
                val mAdapter =
                    object : MyBaseAdapter<PostEntity, BaseViewHolder>(R.layout.item_avatar_wallpaper) {
                        override fun convert(helper: BaseViewHolder, item: PostEntity) {
                            with(helper) {
                                val tvContent = getView<TextView>(AppR.id.tvContent)
                                setText(AppR.id.tvTime, item.publish_at)
                                setText(AppR.id.tvLikeCount, item.up_count)
                                getView<TextView>(R.id.tvBrowse).text =
                                    getStringById(R.string.browse_form).format(
                                        item.views_count
                                    )
                                // Text over 30 characters is cut to its first 30, then the suffix
                                // is appended and its last two characters are coloured; for a
                                // 45-character post the shown string is 35 long and the span
                                // covers positions 33 to 35.
                                if (item.words.length > 30) {
                                    val showContent =
                                        item.words.subSequence(0, 30).toString() + "...全文"
                                    val spanStr = SpannableString(showContent)
                                    spanStr.setSpan(
                                        ForegroundColorSpan(getColorByResId(R.color.colorFF2680EB)),
                                        showContent.length - 2,
                                        showContent.length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    tvContent.text = spanStr
                                } else {
                                    tvContent.text = item.words
                                }

                                // Every post is expected to have at least one image; an empty list
                                // throws here.
                                val imgEntity = item.images[0]
                                val img = getView<ImageView>(R.id.img)

                                // Each of the two columns gets half of the screen width left after
                                // subtracting AdaptScreenUtils.px2Pt(120f).
                                val width =
                                    (ScreenUtils.getScreenWidth(context) - AdaptScreenUtils.px2Pt(120f)) / 2

                                //按图片宽高比计算高度, 最高600pt
                                val height = (width * 1f / imgEntity.width.toFloat()) *
                                    imgEntity.height.toFloat()

                                // Example: a 500 px column and a 1000×1500 image give a height of
                                // 750 before this cap, and the cap then applies if pt2px(600f) is
                                // smaller.
                                val maxHeightHeight = pt2px(600f)
                                val showHeight =
                                    if (height > maxHeightHeight) maxHeightHeight else height
                                // Width and height are set explicitly so each staggered cell takes
                                // its final size before the image loads.
                                img.updateLayoutParams<ViewGroup.LayoutParams> {
                                    this.width = width
                                    this.height = showHeight.toInt()
                                }
                                img.loadCenterCorner(imgEntity.url)

                                val imgLike = getView<ImageView>(AppR.id.imgLike)
                                if (item.has_up) {
                                    imgLike.setImageResource(R.mipmap.ic_liked)
                                } else {
                                    imgLike.setImageResource(R.mipmap.ic_like)
                                }
                            }
                        }

                        // Partial refresh path used by notifyItemChanged(position, 1) from the
                        // like handler. Only payload 1 is handled, and it updates just the count
                        // and icon, so the image is not reloaded; any other payload value changes
                        // nothing.
                        override fun convert(
                            helper: BaseViewHolder,
                            item: PostEntity,
                            payloads: List<Any>
                        ) {
                            payloads.forEach {
                                //刷新点赞状态
                                if (it == 1) {
                                    helper.setText(AppR.id.tvLikeCount, item.up_count)
                                    val imgLike = helper.getView<ImageView>(AppR.id.imgLike)
                                    if (item.has_up) {
                                        imgLike.setImageResource(R.mipmap.ic_liked)
                                    } else {
                                        imgLike.setImageResource(R.mipmap.ic_like)
                                    }
                                }
                            }
                        }
                    }
                mAdapter.addChildClickViewIds(AppR.id.imgLike)
                // Only imgLike is registered as a child click view, so this branch handles like
                // and unlike taps.
                mAdapter.setOnItemChildClickListener(debounceInterval = 300) { _, view, position ->
                    if (view.id == AppR.id.imgLike) {
                        //是否点赞
                        val item = mAdapter.getItem(position)
                        // The card is updated optimistically. up_count is kept as a string and
                        // must parse as an Int, and the request is launched without waiting, so
                        // the shown state does not depend on the server's reply.
                        val newItem = if (item.has_up) {
                            item.copy(
                                up_count = (item.up_count.toInt() - 1).toString(),
                                has_up = false
                            ).also {
                                scopeLaunch {
                                    ServiceManager.instant.cancelSupportPost(
                                        mAdapter.getItem(
                                            position
                                        ).id
                                    )
                                }
                            }
                        } else {
                            item.copy(
                                up_count = (item.up_count.toInt() + 1).toString(),
                                has_up = true
                            ).also {
                                scopeLaunch {
                                    ServiceManager.instant.supportPost(
                                        mAdapter.getItem(
                                            position
                                        ).id
                                    )
                                }
                            }
                        }
                        // The copy replaces the element in data before notifying, so the payload
                        // convert reads the new count and flag.
                        mAdapter.data[position] = newItem
                        mAdapter.notifyItemChanged(position, 1)
                    }
                }
                // Tapping anywhere else on a card opens the detail page for that post.
                mAdapter.setOnItemClickListener { adapter, view, position ->
                    CommunityPostDetailActivity.start(
                        requireContext(), mAdapter.getItem(
                            position
                        )
                    )
                }
                // Two vertical spans match the half-width computed for each card image.
                // GAP_HANDLING_NONE stops the layout manager from moving items between spans to
                // close gaps.
                val layoutManager =
                    StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

                val helper =
                    ListPageHelper.Builder<PostEntity>(this@CommunityListAvatarWallpaperFragment).apply {
                        setRootView(
                            requireView().findViewById<LinearLayout>(R.id.llRootView)
                        )
                        setAdapter(mAdapter)
                        setLayoutManager(layoutManager)
                        setItemDecoration(SubLGRecommendStaggeredDividerItemDecoration())
                        setBgColor(getColorByResId(R.color.colorFF02070D))

                        // Called with the page number to load. The request uses this fragment's
                        // category id, an empty second argument and the "latest" ordering. Each
                        // returned post is copied with content_type set from communityType, so the
                        // cards carry the type this page was created with.
                        setRemoteSource { pageIndex ->
                            val postEntity = ServiceManager.instant.getCommunityPosts(
                                postTypeEntity.id,
                                "",
                                pageIndex.toString(),
                                "latest"
                            )
                            val result = mutableListOf<PostEntity>()
                            // A null response or a null data list yields an empty result rather
                            // than an error.
                            postEntity?.data?.forEach {
                                result.add(it.copy(content_type = communityType.code))
                            }
                            result
                        }
                    }.show()

                // Bound to viewLifecycleOwner, so the observer is removed when the view is
                // destroyed and re-added if the view is rebuilt.
                viewLifecycleOwner.observe(
                    mCommunityActivityShareModel.publishPostSuccessLiveData
                ) {
                    // The map carries "nodeId" and "postEntity"; an empty map means there is
                    // nothing to insert.
                    if (it.isEmpty()) return@observe
                    val nodeId = it["nodeId"]
                    // The cast throws if the map has no PostEntity under this key.
                    val postEntity = it["postEntity"] as PostEntity
                    // Only posts published to this fragment's category are inserted; other
                    // categories' fragments ignore them.
                    if (nodeId == postTypeEntity.id) {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)
                            .scrollToPosition(0)
                        // The list is scrolled to the top first, then the new post is inserted at
                        // index 0 and the whole adapter is refreshed.
                        helper.addData(0, postEntity)
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }

        }
    }


}
