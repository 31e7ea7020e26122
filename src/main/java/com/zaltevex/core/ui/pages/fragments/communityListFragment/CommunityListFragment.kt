/*
 * Shows one paged list of community posts for a single post type and tab ("latest" or "hot"),
 * built from the arguments packed by create(). onAfterViewCreated reads those arguments, wires a
 * local-broadcast receiver, refresh and load-more listeners and the adapter, then observes the
 * view model's load state and starts the first fetch. The isRefreshing flag is shared by the
 * listeners and the observer. It decides whether a result replaces the list or is appended to it,
 * and whether a failure shows the error page or a load-more failure. The receiver is registered
 * with the view and unregistered in onDestroyView.
 */
package com.zaltevex.core.ui.pages.fragments.communityListFragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.solvevo.architecture_core.ext.observe
import com.solvevo.architecture_core.ext.putEnum
import com.solvevo.architecture_core.http.LoadState
import com.lxj.statelayout.StateLayout
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.PostEntity
import com.zaltevex.core.entity.response.PostTypeEntity
import com.zaltevex.core.helper.ListVideoPlayHelper
import com.zaltevex.core.ui.ImageViewer.TransitionViewsRef
import com.zaltevex.core.ui.pages.activitys.community.CommunityShareModel
import com.zaltevex.core.ui.pages.activitys.community.CommunityType
import com.zaltevex.core.ui.pages.activitys.communityPostDetail.CommunityPostDetailActivity
import com.zaltevex.core.ui.video.AliPlayerAgency

import com.ethanhua.skeleton.SkeletonScreen
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import app.community.list.CommunityListBaseFragment
import com.zaltevex.core.ui.video.NetWatchdog

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CommunityListFragment : CommunityListBaseFragment() {
    /**
     * Lazy because the adapter needs the activity, which is only available once the fragment is
     * attached.
     */
    private val mAdapter: CommunityMultipleAdapter by lazy { CommunityMultipleAdapter(requireActivity()) }
    private val mViewModel: CommunityFragmentModel by viewModels()
    /**
     * Scoped to the activity, so every fragment in the same activity gets the same instance and
     * sees the same published-post events.
     */
    private val mCommunityActivityShareModel: CommunityShareModel by lazy { ViewModelProvider(requireActivity()).get(CommunityShareModel::class.java) }
    private lateinit var postTypeEntity: PostTypeEntity
    private lateinit var communityType: CommunityType
    private var stateLayout: StateLayout? = null

    private var isRefreshing = false
    private var broadcast: LocalBroadcastManager? = null
    private var receiver: BroadcastReceiver? = null
    private var skeletonScreen: SkeletonScreen? = null

    private var tabType = COMMUNITY_NEW

    /**
     * Set in onAfterViewCreated, passed to the adapter, and released in onDestroyView under the
     * same value.
     */
    private var imgTransitionViewsRefKey = ""

    private fun initAdapter() {
        val materialHeader = requireView().findViewById<MaterialHeader>(R.id.materialHeader)
        materialHeader.setColorSchemeResources(R.color.color212426)
        mAdapter.setTransitionViewsRefKey(imgTransitionViewsRefKey)
        mAdapter.setDiffCallback(PostDiffCallback())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    /** 接收帖子详情页发来的帖子更新广播 */
    private fun initBroadcast() {
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val postEntity = intent?.getParcelableExtra<PostEntity>(CommunityPostDetailActivity.BROADCAST_VALUE_KEY)
                if (postEntity != null) {
                    val postList = mAdapter.data
                    for ((index, post) in postList.withIndex()) {
                        if (post.id == postEntity.id) {
                            // 补局部刷新
                            val payload = PostDiffCallback.getPayload(mAdapter.data[index], postEntity)
                            mAdapter.data[index] = postEntity
                            // Adapter positions count header views, so the data index is shifted
                            // by headerLayoutCount. The loop does not break, so every item with a
                            // matching id is updated.
                            mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount, payload)
                        }
                    }
                }
            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction(CommunityPostDetailActivity.BROADCAST_ACTION)
        broadcast = LocalBroadcastManager.getInstance(requireContext())
        // receiver was assigned just above, so the non-null assertion holds here.
        broadcast?.registerReceiver(receiver!!, intentFilter)
    }

    private fun listeners() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnMultiListener(object : SimpleMultiListener() {
            // Marks a refresh as soon as the header is released, so a result that arrives before
            // onRefresh still replaces the list.
            override fun onHeaderReleased(header: com.scwang.smart.refresh.layout.api.RefreshHeader?, headerHeight: Int, maxDragHeight: Int) {
                isRefreshing = true
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                isRefreshing = true
                // Item animations are turned off for refreshed content.
                mAdapter.animationEnable = false
                // Refreshes pass true as the third argument; load-more uses the default.
                mViewModel.getPosts(postTypeEntity.id, tabType, true)
            }
        })

        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Load-more leaves isRefreshing false, so its result is appended and its failure calls
            // loadMoreFail.
            mViewModel.getPosts(postTypeEntity.id, tabType)
        }
    }

    override fun onAfterViewCreated(view: View, savedInstanceState: Bundle?) {
        // If either the tab type or the post type is missing, setup stops here: no listeners, no
        // observers and no fetch.
        arguments?.getString(ARG_TAB_TYPE)?.let { aArgTabType ->
            tabType = aArgTabType
        } ?: return

        arguments?.getParcelable<PostTypeEntity>(ARG_POST_TYPE)?.let { aArgItemEntity ->
            postTypeEntity = aArgItemEntity
        } ?: return

        arguments?.let { aArgType ->
            var aArgCommunityType: CommunityType? = CommunityType.IMAGE_TEXT_VIDEO_TYPE
            // A non-negative stored int indexes CommunityType.values(); a negative one keeps
            // IMAGE_TEXT_VIDEO_TYPE.
            aArgType.getInt(ARG_COMMUNITY_TYPE).let {
                if (it >= 0) {
                    aArgCommunityType = CommunityType.values()[it]
                }
            }
            aArgCommunityType?.let { aCommunityType ->
                communityType = aCommunityType
            } ?: return
        } ?: return

        // For example, tabType "latest" gives "page_community_new", and any other tab gives
        // "page_community_hot".
        imgTransitionViewsRefKey = if (tabType == COMMUNITY_NEW) {
            "page_community_new"
        } else {
            "page_community_hot"
        }

        initBroadcast()
        listeners()
        initAdapter()

        viewLifecycleOwner.observe(mViewModel.loadStateLiveData) {
            when (it) {
                is LoadState.Loading -> {}
                is LoadState.Success -> {
                    skeletonScreen?.hide()
                    // Each post is copied with content_type set to this fragment's
                    // communityType.code. Null data yields an empty list.
                    val tempList = ArrayList<PostEntity>()
                    if (it.data != null) {
                        (it.data as List<PostEntity>).forEach { postEntity ->
                            tempList.add(postEntity.copy(content_type = communityType.code))
                        }
                    }
                    // An empty adapter or a pending refresh replaces the list. An empty page after
                    // that signals the end of the data; otherwise the page is appended. For
                    // example, a first load of 0 posts calls setList([]) and then shows the empty
                    // state.
                    if (mAdapter.data.isNullOrEmpty() || isRefreshing) {
                        //首次加载或刷新
                        mAdapter.setList(tempList)
                        isRefreshing = false
                    } else if (tempList.isEmpty()) {
                        mAdapter.loadMoreModule.loadMoreEnd() //数据全部加载完毕
                    } else {
                        mAdapter.loadMoreModule.loadMoreComplete()
                        mAdapter.addData(tempList)
                    }
                    if (mAdapter.data.isNullOrEmpty()) {
                        stateLayout?.showEmpty()
                    } else {
                        stateLayout?.showContent()
                    }
                }
                is LoadState.Fail -> {
                    skeletonScreen?.hide()
                    // The first fetch sets isRefreshing, so a failure there shows the error page
                    // rather than a load-more failure.
                    if (!isRefreshing) {
                        //加载更多失败
                        mAdapter.loadMoreModule.loadMoreFail()
                    } else {
                        isRefreshing = false
                        stateLayout?.showError()
                    }
                }
                is LoadState.Complete -> {
                    // Runs for every finished request, stopping the pull-to-refresh animation.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .finishRefresh()
                }
            }
        }
        // Only the "latest" tab inserts newly published posts.
        if (tabType == COMMUNITY_NEW) {
            viewLifecycleOwner.observe(mCommunityActivityShareModel.publishPostSuccessLiveData) {
                if (it.isNotEmpty()) {
                    val nodeId = it["nodeId"]
                    val addData = it["postEntity"] as PostEntity
                    // A post is inserted at the top only when its nodeId matches this list's post
                    // type id. The list scrolls to position 0 first.
                    if (nodeId == postTypeEntity.id) {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
                        mAdapter.addData(0, addData)
                    }
                }
            }
        }

        // The initial load goes through the refresh path, so its result replaces the list.
        isRefreshing = true
        mViewModel.getPosts(postTypeEntity.id, tabType, true)

        // The helper receives the context, this fragment and the RecyclerView; the instance is not
        // kept in a field.
        ListVideoPlayHelper(requireContext(), this, requireView().findViewById(R.id.recyclerView))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base view is wrapped in a StateLayout that starts in the loading state. Because the
        // StateLayout becomes the fragment's root, requireView().findViewById searches inside it.
        // Retry reruns the refresh-style fetch.
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        stateLayout = StateLayout(requireContext())
            .wrap(rootView)
            .config(onRetry = {
                isRefreshing = true
                mViewModel.getPosts(postTypeEntity.id, tabType, true)
            }).showLoading()
        return stateLayout!!
    }


    companion object {
        const val COMMUNITY_NEW = "latest"
        const val COMMUNITY_HOT = "hot"

        /**
         * A companion var, so one value is shared by every instance in the process.
         */
        var shareAliPlayerAgency: AliPlayerAgency? = null

        private const val ARG_TAB_TYPE = "tabType"
        private const val ARG_POST_TYPE = "postTypeEntity"
        private const val ARG_COMMUNITY_TYPE = "communityType"

        /**
         * Packs the post type, tab type and community type under the keys that onAfterViewCreated
         * reads back.
         */
        @JvmStatic
        fun create(postTypeEntity: PostTypeEntity, type: String, communityType: CommunityType): Fragment {
            val fragment = CommunityListFragment()
            val bundle = Bundle()
            bundle.putParcelable(ARG_POST_TYPE, postTypeEntity)
            bundle.putString(ARG_TAB_TYPE, type)
            bundle.putEnum(ARG_COMMUNITY_TYPE, communityType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_community

    override fun onDestroyView() {
        // Unregistered before super.onDestroyView so no broadcast reaches a destroyed view.
        broadcast?.unregisterReceiver(receiver!!)
        super.onDestroyView()

        TransitionViewsRef.releaseTransitionViewRef(imgTransitionViewsRefKey)
    }

    private var mNetWatchdog: NetWatchdog? = null

    override fun onPause() {
        super.onPause()
        // Watching stops while paused and restarts in onResume, only when a watchdog is set.
        mNetWatchdog?.stopWatch()
    }

    override fun onResume() {
        super.onResume()
        mNetWatchdog?.startWatch()
    }
}
