/*
 * Shows a two-column staggered feed of topics for the node id passed in the arguments, with
 * pull-to-refresh, automatic load-more paging and an empty or error state wrapper. All loads go
 * through the view model, and one LoadState observer uses the isRefresh flag to decide whether a
 * success replaces the list or appends a page. A local broadcast from the details screen carries
 * an updated Topic, which is swapped into the list in place with a partial-refresh payload. Setup
 * happens only when node_id is present, and the receiver is unregistered when the view is
 * destroyed.
 */
package com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.fragmentRecommend

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.solvevo.architecture_core.ext.observe
import com.solvevo.architecture_core.http.LoadState
import com.lxj.statelayout.StateLayout
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.Topic
import com.zaltevex.core.entity.response.TopicsWrapEntity
import com.zaltevex.core.ext.setOnItemClickListener
import com.zaltevex.core.ui.pages.activitys.newsDetails.NewsDetailsActivity
import com.zaltevex.core.ui.pages.fragments.tabLearnGrowFragment.LearnGrowFragment
import com.zaltevex.core.ui.pages.fragments.subLearnGrowFragment.TopicDiffCallback
import com.zaltevex.core.utils.PageInfo
import dagger.hilt.android.AndroidEntryPoint
import com.blankj.utilcode.util.LogUtils
import com.ethanhua.skeleton.SkeletonScreen
import app.ui.learngrow.recommend.hilt.SubLGRecommendFragmentBase

@AndroidEntryPoint
class SubLGRecommendFragment : SubLGRecommendFragmentBase() {

    private var skeletonScreen: SkeletonScreen? = null

    private var stateLayout: StateLayout? = null
    private var mAdapter = SubLGRecommendAdapter()
    private val pageInfo = PageInfo()
    private val mViewModel: SubLGRecommendModel by viewModels()
    /**
     * Set to true before every reset load and cleared by the first result, so any later result is
     * treated as a load-more page.
     */
    private var isRefresh = true
    /**
     * Replaced in onAfterViewCreated by the node_id argument, or by an empty string that stops all
     * setup.
     */
    private var nodeId: String = "0"

    private lateinit var broadcast: LocalBroadcastManager
    private lateinit var receiver: BroadcastReceiver

    /**
     * 隐藏骨架屏
     */
    private fun hindSkeletonScreen() {
        // Called after every success and every failure, so the skeleton placeholder stays visible
        // only until the first result arrives.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.subSkeleton).visibility = View.GONE
    }

    private fun initBroadcast() {
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val newsItemEntity = intent?.getParcelableExtra<Topic>(NewsDetailsActivity.BROADCAST_VALUE_KEY)
                if (newsItemEntity != null) {
                    // Walks every item, so each entry with a matching id is replaced; the notify
                    // position adds the header rows because adapter positions count them.
                    mAdapter.data.forEachIndexed { index, topic ->
                        if (topic.id == newsItemEntity.id) {
                            // Keeps the cover picture already in the list instead of the one
                            // carried by the broadcast Topic.
                            val coverPic = mAdapter.data[index].cover_pic
                            // The payload is computed before the slot is overwritten, because it
                            // compares the old counts with the new ones.
                            val payload = TopicDiffCallback.getPayload(mAdapter.data[index], newsItemEntity)
                            mAdapter.data[index] = newsItemEntity.copy(cover_pic = coverPic)
                            mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount, payload)
                        }
                    }
                }
            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction(NewsDetailsActivity.BROADCAST_ACTION)
        broadcast = LocalBroadcastManager.getInstance(requireContext())
        broadcast.registerReceiver(receiver, intentFilter)
    }


    private fun initView() {

        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            mAdapter.setDiffCallback(TopicDiffCallback())
            adapter = mAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SubLGRecommendStaggeredDividerItemDecoration())

        (requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as StaggeredGridLayoutManager).apply {
            // Two columns with gap handling off, so the layout manager does not move items between
            // spans to close gaps while scrolling.
            spanCount = 2
            orientation = RecyclerView.VERTICAL
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }

        // Load-more calls getNewsList without the reset flag while isRefresh is false, so its
        // result is appended.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            mViewModel.getNewsList(nodeId)
        }
        //设置自动加载
        mAdapter.loadMoreModule.isEnableLoadMore = true
        //设置预加载的自动加载,提前三个Item开始预加载
        mAdapter.loadMoreModule.preLoadNumber = 3

        requireView().findViewById<MaterialHeader>(R.id.materialHeader).setColorSchemeResources(R.color.color212426)

        LayoutInflater.from(requireContext()).inflate(R.layout.layout_recommend_bar, null)

        // Wraps the refresh layout in a state view whose retry handler acts like pull-to-refresh,
        // while allowClickRetry = false turns off retry by tapping.
        stateLayout = StateLayout(requireContext()).config(allowClickRetry = false) {
            this.isRefresh = true
            mViewModel.getNewsList(nodeId, true)
        }.wrap(requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)).showContent()
    }

    /**
     * 设置事件监听：下拉刷新和列表点击
     */
    private fun listeners() {

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            this.isRefresh = true
            mViewModel.getNewsList(nodeId, true)
        }

        /**
         * RecyclerView 点击事件
         */
        mAdapter.setOnItemClickListener(500) { adapter, view, position ->
            val newsItemEntity = adapter.data[position] as Topic
            val imageView = view.findViewById<View>(R.id.imgNews)
            NewsDetailsActivity.start(requireActivity(), newsItemEntity, imageView)
        }


    }

    /**
     * 进行绑定，观察数据的变化
     */
    private fun observes() {
        viewLifecycleOwner.observe(mViewModel.loadStateLiveData) {
            when (it) {
                is LoadState.Loading -> {
                }
                is LoadState.Success<*> -> {
                    // The success data is cast to TopicsWrapEntity, whose data list is the page of
                    // topics.
                    val newsEntity = (it.data as TopicsWrapEntity).data
                    if (isRefresh) {
                        isRefresh = false

                        // A refresh replaces the whole list and then chooses the empty or content
                        // state from the size of the page.
                        mAdapter.setNewInstance(newsEntity.toMutableList())
                        // 结束下拉刷新
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        // 列表切换
                        if (newsEntity == null || newsEntity.isEmpty()) {
                            stateLayout?.showEmpty()
                        } else {
                            stateLayout?.showContent()
                        }

                    } else {
                        // Load-more appends the page; an empty page ends paging, so no further
                        // load-more requests are made.
                        mAdapter.addData(newsEntity)
                        if (newsEntity == null || newsEntity.isEmpty()) {
                            mAdapter.loadMoreModule.loadMoreEnd()
                        } else {
                            // 这个操作可以，表示加载更多成功了
                            mAdapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                    hindSkeletonScreen()
                }
                is LoadState.Fail -> {
                    // Any failure marks load-more as failed, but only a failed refresh also stops
                    // the refresh animation and shows the error state.
                    mAdapter.loadMoreModule.loadMoreFail()
                    if (isRefresh) {
                        isRefresh = false
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        stateLayout?.showError()
                    }
                    hindSkeletonScreen()

                }
                is LoadState.Complete -> {
                }
            }
        }
    }

    /**
     * 发送渲染完成的本地广播
     */
    private fun sendBroadcastOfRenderFinish() {
        Intent().also {
            it.action = LearnGrowFragment.SUB_RENDER_FINISH_BROADCAST_ACTION
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(it)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sub_learn_grow_recommend
    }

    override fun onAfterViewCreated(view: View, savedInstanceState: Bundle?) {
        // 获取在创建 Fragment 时第三方传递的参数
        nodeId = arguments?.getString("node_id") ?: ""

        // 第三方传递的参数不存在则不进行数据查询
        if (nodeId.isEmpty()) return


        // 初始化广播
        initBroadcast()

        // Listeners, views and the observer are set up before the first load, and isRefresh starts
        // as true, so that load's result fills the list.
        listeners()
        initView()
        observes()

        mViewModel.getNewsList(nodeId, true)
        // Tells the parent learn-grow screen that this sub page has rendered, right after the
        // first request starts rather than after its data arrives.
        sendBroadcastOfRenderFinish()

    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.d("onDestroy")
    }

    override fun onDestroyView() {
        this.skeletonScreen = null
        super.onDestroyView()
        LogUtils.d("onDestroyView")
        // The receiver is registered each time the view is made; 未传入 node_id 时广播没有注册
        if (::broadcast.isInitialized && ::receiver.isInitialized) {
            broadcast.unregisterReceiver(receiver)
        }
    }

    override fun onDetach() {
        super.onDetach()
        LogUtils.d("onDetach")
    }

}
