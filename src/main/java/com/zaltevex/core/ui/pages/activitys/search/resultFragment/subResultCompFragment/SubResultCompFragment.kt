/*
 * Shows the combined search result page, with related users in a horizontal list, topics and
 * posts, each in its own section that is hidden when its list is empty. A query arrives from the
 * activity-shared model through onStartSearch, which runs comprehensiveSearch on this fragment's
 * view model. The resulting load state drives onSearchResultComp, which fills the three adapters
 * and switches the StateLayout between loading, empty, error and content. A local broadcast
 * receiver keeps listed posts in step with changes sent under one action string; it is registered
 * during view setup and unregistered in onDestroyView. Likes are toggled in the list first and
 * then sent to the view model.
 */
package com.zaltevex.core.ui.pages.activitys.search.resultFragment.subResultCompFragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.TransitionDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.solvevo.architecture_core.ext.observe
import com.solvevo.architecture_core.http.LoadState
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.statelayout.StateLayout
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.OtherUserInfoEntity
import com.zaltevex.core.entity.response.PostEntity
import com.zaltevex.core.entity.response.Topic
import com.zaltevex.core.ext.loadCircleCrop
import com.zaltevex.core.toplevel.bitmapToUri
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.toplevel.getUserProfile
import com.zaltevex.core.toplevel.isLogin
import com.zaltevex.core.ui.ImageViewer.ImageData
import com.zaltevex.core.ui.ImageViewer.ImageViewerHelper
import com.zaltevex.core.ui.ImageViewer.TransitionViewsRef
import com.zaltevex.core.ui.pages.activitys.communityPostDetail.CommunityPostDetailActivity
import com.zaltevex.core.ui.pages.activitys.communityVerticalVideo.VerticalVideoActivity
import com.zaltevex.core.ui.pages.activitys.newsDetails.NewsDetailsActivity
import com.zaltevex.core.ui.pages.activitys.otherInfo.OtherUserInfoActivity
import com.zaltevex.core.ui.pages.activitys.search.SearchShareModel
import com.zaltevex.core.ui.pages.activitys.search.resultFragment.SearchResultFragment
import com.zaltevex.core.ui.pages.activitys.search.resultFragment.SearchResultModel
import com.zaltevex.core.ui.pages.activitys.search.resultFragment.SearchResultNewsAdapter
import com.zaltevex.core.ui.pages.fragments.communityListFragment.CommunityMultipleAdapter
import com.zaltevex.core.ui.pages.fragments.communityListFragment.PostDiffCallback
import com.zaltevex.core.ui.video.AliPlayerView
import com.zaltevex.core.utils.longHash

import dagger.hilt.android.AndroidEntryPoint
import app.search.subresult.comp.SubResultCompBaseFragment

import kotlinx.android.synthetic.main.fragment_search_sub_result_comp.*

@AndroidEntryPoint
class SubResultCompFragment : SubResultCompBaseFragment() {
    // Scoped to this fragment; it runs the comprehensive search and the like and unlike calls.
    private val mViewModel: SearchResultModel by viewModels()
    // Activity-scoped, so every fragment of the search screen gets the same instance. It is lazy
    // because requireActivity only works once the fragment is attached.
    private val mSearchShareModel: SearchShareModel by lazy {
        ViewModelProvider(
            requireActivity()
        ).get(
            SearchShareModel::class.java
        )
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_search_sub_result_comp
    }

    private var newsAdapter = SearchResultNewsAdapter()
    private val postAdapter by lazy { CommunityMultipleAdapter(requireActivity()) }
    private var isRefreshing = true
    private lateinit var stateLayout: StateLayout
    // Stays null until initRelatedUsersView assigns it, which is why onSearchResultComp reaches it
    // with a safe call.
    private var relatedUsersAdapter: BaseQuickAdapter<OtherUserInfoEntity, BaseViewHolder>? = null
    private lateinit var receiver: BroadcastReceiver
    private lateinit var broadcast: LocalBroadcastManager
    // Keeps the last query so the StateLayout retry callback can run it again. It is empty until
    // the first search arrives.
    private var searchStr: String = ""
    private fun initBroadcast() {
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val post = intent?.getParcelableExtra<PostEntity>("postEntity")
                // Matches by id and walks the whole list, so every item with that id is replaced,
                // not just the first.
                post?.let { postEntity ->
                    postAdapter.data.forEachIndexed { index, item ->
                        if (item.id == postEntity.id) {
                            // 使用自定义的DiffCallback进行局部刷新
                            val payload =
                                PostDiffCallback.getPayload(postAdapter.data[index], postEntity)
                            // Must come after getPayload, because the payload is computed by
                            // comparing the old item with the incoming one.
                            postAdapter.data[index] = postEntity
                            // The data index leaves out header views but adapter positions include
                            // them. For example, with one header, data index 2 is notified as
                            // position 3.
                            postAdapter.notifyItemChanged(
                                index + postAdapter.headerLayoutCount, payload
                            )
                        }
                    }
                }
            }
        }
        // Only this single action is delivered to the receiver.
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.zaltevex.core.ui.pages.activitys.CommunityPostDetailActivity")
        broadcast = LocalBroadcastManager.getInstance(requireContext())
        // Paired with unregisterReceiver in onDestroyView, so each created view registers once and
        // releases once.
        broadcast.registerReceiver(receiver, intentFilter)
    }

    private fun initNewsView() {
        rvNews.adapter = newsAdapter
        rvNews.layoutManager = LinearLayoutManager(requireContext())
    }

    private fun initPostsView() {
        // The same key is handed to the image viewer and released in onDestroyView, linking the
        // tapped thumbnails to the viewer transition.
        postAdapter.setTransitionViewsRefKey(imgTransitionViewsRefKey)
        rvPosts.adapter = postAdapter
        rvPosts.layoutManager = LinearLayoutManager(requireContext())
        // These ids must be registered here, or taps on them reach the item click listener instead
        // of the child listener below.
        postAdapter.addChildClickViewIds(
            com.zaltevex.cjxxwz.R.id.imgLike,
            com.zaltevex.cjxxwz.R.id.tvLikeCount,
            R.id.imgComment,
            R.id.tvCommentCount,
            R.id.img1,
            R.id.img2,
            R.id.img3,
            R.id.llAvatarNicknameWrap,
            R.id.playerView
        )
        postAdapter.setOnItemChildClickListener { _, view, position ->
            val postEntity = postAdapter.getItem(position)
            when (view.id) {


                R.id.img1 -> {
                    showImageViewer(postEntity, 0)
                }

                R.id.img2 -> {
                    showImageViewer(postEntity, 1)
                }

                R.id.img3 -> {
                    showImageViewer(postEntity, 2)
                }

                R.id.llAvatarNicknameWrap -> {
                    // If a profile is present and it is the post author, nothing opens. If another
                    // user is logged in, or getUserProfile returns null, the author's profile
                    // opens.
                    getUserProfile()?.let {
                        if (it.id != postEntity.user.id) {
                            OtherUserInfoActivity.start(
                                requireContext(),
                                postEntity.user.id,
                                postEntity.user.nickname,
                                postEntity.user.avatar
                            )
                        }
                    } ?: OtherUserInfoActivity.start(
                        requireContext(),
                        postEntity.user.id,
                        postEntity.user.nickname,
                        postEntity.user.avatar
                    )

                }

                R.id.playerView -> {
                    showVideo(postEntity, view)
                }

                R.id.imgComment, R.id.tvCommentCount -> {
                    CommunityPostDetailActivity.start(
                        requireContext(), postAdapter.getItem(position), true
                    )
                }

                com.zaltevex.cjxxwz.R.id.imgLike, com.zaltevex.cjxxwz.R.id.tvLikeCount -> {
                    // Taps on like are ignored entirely when no user is logged in.
                    if (!isLogin()) return@setOnItemChildClickListener
                    // The count is a string, so it is parsed, adjusted and written back. For
                    // example, "12" with has_up true becomes "11" with has_up false, and then
                    // cancelSupportPost is called.
                    if (postEntity.has_up) {
                        postAdapter.data[position] = postEntity.copy(
                            up_count = (postEntity.up_count.toInt() - 1).toString(), has_up = false
                        )
                        mViewModel.cancelSupportPost(postEntity.id)
                    } else {
                        postAdapter.data[position] = postEntity.copy(
                            up_count = (postEntity.up_count.toInt() + 1).toString(), has_up = true
                        )
                        mViewModel.supportPost(postEntity.id)
                    }
                    // The single payload lets the adapter rebind only the like part of the row
                    // instead of the whole item.
                    postAdapter.notifyItemChanged(position, listOf(PostDiffCallback.POST_LICK_COUNT_DIFF))
                }
            }
        }
        // A tap anywhere else on the row opens the detail page without the flag that the comment
        // taps pass as true.
        postAdapter.setOnItemClickListener { adapter, view, position ->
            CommunityPostDetailActivity.start(
                requireContext(), postAdapter.getItem(position)
            )
        }

    }

    // Builds viewer data for every image of the post, using the longHash of each URL as its id,
    // and opens the viewer on the tapped one. For example, tapping img2 passes index 1, so the
    // post needs at least two images.
    private fun showImageViewer(postEntity: PostEntity, imgIndex: Int) {
        val imgData = postEntity.images.map {
            ImageData(
                longHash(it.url), it.url, it.width.toInt(), it.height.toInt()
            )
        }
        val shareImageData = ImageData(
            longHash(postEntity.images[imgIndex].url),
            postEntity.images[imgIndex].url,
            postEntity.images[imgIndex].width.toInt(),
            postEntity.images[imgIndex].height.toInt()
        )
        ImageViewerHelper.provideImageViewerBuilder(
            requireActivity(),
            shareImageData,
            imgData,
            imgTransitionViewsRefKey
        ).show()
    }

    private fun initRelatedUsersView() {
        // Each row shows the user's avatar, cropped to a circle, and the nickname.
        relatedUsersAdapter =
            object : BaseQuickAdapter<OtherUserInfoEntity, BaseViewHolder>(R.layout.item_search_user) {
                override fun convert(holder: BaseViewHolder, item: OtherUserInfoEntity) {
                    item.apply {
                        holder.getView<ImageView>(com.zaltevex.cjxxwz.R.id.imgAvatar).loadCircleCrop(this.avatar)
                        holder.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvNickname).text = this.nickname
                    }
                }
            }
        // A tap opens that user's profile page.
        relatedUsersAdapter!!.setOnItemClickListener { adapter, view, position ->
            val userEntity = relatedUsersAdapter!!.getItem(position)
            OtherUserInfoActivity.start(
                requireContext(), userEntity.id, userEntity.nickname, userEntity.avatar
            )
        }
        rvRelatedUsers.adapter = relatedUsersAdapter
        rvRelatedUsers.layoutManager = LinearLayoutManager(requireContext()).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
    }

    // Switches the shared model to the tab at index 2 of RESULT_TABS.
    private fun lookAllLG() {
        mSearchShareModel.lookAll(SearchResultFragment.RESULT_TABS[2])
    }

    // A null or empty map shows the empty state. Otherwise the "user", "news" and "post" entries
    // are each read as a list. A failure shows the error state, and any other state, such as
    // loading, leaves the layout unchanged.
    private fun onSearchResultComp(loadState: LoadState<Map<String, Any?>>?) {
        when (loadState) {
            is LoadState.Success -> {
                val data = loadState.data
                if (data.isNullOrEmpty()) {
                    stateLayout.showEmpty()
                } else {
                    // The casts are unchecked, so the element types rely on how the view model
                    // builds the map.
                    val relatedUsers = data["user"] as List<OtherUserInfoEntity>
                    val topics = data["news"] as List<Topic>
                    val rest = data["post"] as List<PostEntity>

                    if (relatedUsers.isEmpty()) {
                        llRelatedUsersWrap.visibility = View.GONE
                    } else {
                        llRelatedUsersWrap.visibility = View.VISIBLE
                        // setNewInstance replaces the adapter's list rather than appending to it.
                        relatedUsersAdapter?.setNewInstance(relatedUsers.toMutableList())
                    }

                    if (topics.isEmpty()) {
                        llLearnGrowWrap.visibility = View.GONE
                    } else {
                        llLearnGrowWrap.visibility = View.VISIBLE
                        newsAdapter.setNewInstance(topics.toMutableList())
                    }

                    if (rest.isEmpty()) {
                        llRestWrap.visibility = View.GONE
                    } else {
                        llRestWrap.visibility = View.VISIBLE
                        postAdapter.setNewInstance(rest.toMutableList())
                    }

                    // The empty state appears only when all three lists are empty. For example,
                    // with no users, 3 topics and 0 posts, only the topics section shows and the
                    // content is displayed.
                    if (relatedUsers.isEmpty() && topics.isEmpty() && rest.isEmpty()) {
                        stateLayout.showEmpty()
                    } else {
                        stateLayout.showContent()
                    }
                }
            }

            is LoadState.Fail -> {
                stateLayout.showError()
            }

            else -> {}
        }
    }

    // Names the cover image after the first video's id for the shared transition and turns its
    // current picture into a Uri to pass along. The post must have at least one video.
    private fun showVideo(postEntity: PostEntity, view: View) {
        val playerView = view.findViewById<AliPlayerView>(R.id.playerView)
        val coverImgView = playerView.getCoverImgView()
        ViewCompat.setTransitionName(coverImgView, postEntity.videos[0].video_id)
        var uri: Uri? = null
        // A BitmapDrawable already holds a bitmap, while a TransitionDrawable is drawn into one
        // with toBitmap. For any other drawable the Uri stays null.
        when (coverImgView.drawable) {
            is BitmapDrawable -> {

                val bitmap = (coverImgView.drawable as BitmapDrawable).bitmap
                uri = bitmapToUri(bitmap)
            }

            is TransitionDrawable -> {
                val drawable = coverImgView.drawable as TransitionDrawable
                val bitmap = drawable.toBitmap()
                uri = bitmapToUri(bitmap)
            }
        }
        VerticalVideoActivity.start(
            requireActivity(),
            postEntity,
            coverImgView,
            0,
            uri
        )
    }

    // Stores the query first, so that a retry from the StateLayout repeats this exact search.
    private fun onStartSearch(searchStr: String) {
        this.searchStr = searchStr
        isRefreshing = true
        mViewModel.comprehensiveSearch(searchStr)
    }

    override fun onAfterViewCreated(view: View, savedInstanceState: Bundle?) {
        refreshLayout.setEnablePureScrollMode(true)
        initBroadcast()
        initRelatedUsersView()
        initNewsView()
        initPostsView()
        // Both observers are bound to the view lifecycle, so they stop when the view is destroyed
        // and are added again on recreation.
        viewLifecycleOwner.observe(mSearchShareModel.startSearchLiveData, ::onStartSearch)
        viewLifecycleOwner.observe(mViewModel.compSearchLoadStateLiveData, ::onSearchResultComp)
        // The look-all buttons pass literal tab titles to the shared model, which picks the tab to
        // switch to.
        llLGLookAll.setOnClickListener {
            mSearchShareModel.lookAll("学习成长")
        }
        llRestLookAll.setOnClickListener {
            mSearchShareModel.lookAll("课间休息")
        }
        tvUserLookAll.setOnClickListener {
            mSearchShareModel.lookAll("用户")
        }
        // Passes the row's imgNews view so the detail page can use it for its transition.
        newsAdapter.setOnItemClickListener { adapter, view, position ->
            NewsDetailsActivity.start(
                requireActivity(),
                adapter.data[position] as Topic,
                view.findViewById(R.id.imgNews)
            )
        }
    }

    // Wraps the base content view in a StateLayout that shows loading first and uses the
    // empty-result and searching strings. The retry callback reruns onStartSearch with the stored
    // query. The StateLayout itself is returned, so it becomes the root and the real content sits
    // inside it.
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val contentView = super.onCreateView(inflater, container, savedInstanceState)

        stateLayout = StateLayout(requireContext()).config(
            null, null, null,
            getStringById(R.string.empty_search_result),
            getStringById(R.string.searching),
            null, null, null, null, null, null, null,
            false
        ) { onStartSearch(searchStr) }.wrap(contentView).showLoading()

        return stateLayout
    }

    // Undoes the broadcast registration made in initBroadcast and frees the transition views held
    // under this fragment's key.
    override fun onDestroyView() {
        super.onDestroyView()
        broadcast.unregisterReceiver(receiver)
        TransitionViewsRef.releaseTransitionViewRef(imgTransitionViewsRefKey)
    }
    // Set at construction, before any of the view methods that read it can run, so its place at
    // the end of the class does not matter.
    private val imgTransitionViewsRefKey = "key_search_comp"
}
