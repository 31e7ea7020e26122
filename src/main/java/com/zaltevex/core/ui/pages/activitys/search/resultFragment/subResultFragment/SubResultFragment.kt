/*
 * Shows one tab of search results (users, news topics or posts), chosen by the "search_type"
 * argument, inside a StateLayout that wraps the base fragment's view. onAfterViewCreated attaches
 * the matching adapter to the single rvSearchResult list and observes that tab's load-state
 * LiveData. A query arriving through the activity-wide SearchShareModel resets isRefreshing and
 * requests the first page. Every load state passes through getResultData, which drives the state
 * layout while isRefreshing is set and afterwards appends pages through the adapter's load-more
 * module. The posts tab also patches rows from local broadcasts carrying an updated PostEntity,
 * and opens viewer, video, detail and profile screens from child clicks.
 */
package com.zaltevex.core.ui.pages.activitys.search.resultFragment.subResultFragment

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
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvevo.architecture_core.ext.observe
import com.solvevo.architecture_core.http.LoadState
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.statelayout.StateLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.OtherUserInfoEntity
import com.zaltevex.core.entity.response.PostEntity
import com.zaltevex.core.entity.response.Topic
import com.zaltevex.core.entity.response.UserInfoProfileEntity
import com.zaltevex.core.toplevel.bitmapToUri
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.toplevel.isLogin
import com.zaltevex.core.toplevel.userProfile
import com.zaltevex.core.ui.ImageViewer.ImageData
import com.zaltevex.core.ui.ImageViewer.ImageViewerHelper
import com.zaltevex.core.ui.ImageViewer.TransitionViewsRef
import com.zaltevex.core.ui.pages.activitys.communityPostDetail.CommunityPostDetailActivity
import com.zaltevex.core.ui.pages.activitys.communityVerticalVideo.VerticalVideoActivity
import com.zaltevex.core.ui.pages.activitys.newsDetails.NewsDetailsActivity
import com.zaltevex.core.ui.pages.activitys.otherInfo.OtherUserInfoActivity
import com.zaltevex.core.ui.pages.activitys.search.SearchShareModel
import com.zaltevex.core.ui.pages.activitys.search.resultFragment.SearchResultModel
import com.zaltevex.core.ui.pages.activitys.search.resultFragment.SearchResultNewsAdapter
import com.zaltevex.core.ui.pages.fragments.communityListFragment.CommunityMultipleAdapter
import com.zaltevex.core.ui.pages.fragments.communityListFragment.PostDiffCallback
import com.zaltevex.core.ui.video.AliPlayerView
import com.zaltevex.core.utils.longHash
import com.blankj.utilcode.util.LogUtils
import app.search.subresult.SubResultBaseFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SubResultFragment : SubResultBaseFragment(){

    /**
     * Scoped to this fragment, so each tab has its own SearchResultModel and LiveData.
     * mSearchShareModel is scoped to the activity, so every tab receives the same query.
     */
    private val mViewModel by viewModels<SearchResultModel>()
    private val mSearchShareModel by lazy {
        ViewModelProvider(requireActivity()).get(SearchShareModel::class.java)
    }

    /**
     * The adapters are lazy, so an adapter is only built when something touches it, normally just
     * the one for the active searchType.
     */
    private val userAdapter by lazy {
        UserAdapter()
    }
    private val newsAdapter by lazy {
        SearchResultNewsAdapter()
    }
    private val postAdapter by lazy {
        CommunityMultipleAdapter(requireActivity())
    }

    /**
     * Set only when the arguments carry "search_type". onStartSearch and userInfoChangedCallBack
     * read it, so both depend on that argument having been present.
     */
    private lateinit var searchType: String
    /**
     * Starts true so the first result for a query fills the state layout. onStartSearch sets it
     * again, and getResultData clears it on the first list success or failure.
     */
    private var isRefreshing: Boolean = true
    /**
     * Kept so the load-more listeners and the state layout's retry callback reuse the current
     * query.
     */
    private var searchStr = ""
    private lateinit var stateLayout: StateLayout
    /**
     * Shared by postAdapter's transition views and the image viewer. onDestroyView releases
     * everything registered under it.
     */
    private val imgTransitionViewsRefKey = "key_search_post"

    // 刷新时更新状态布局，加载更多时更新适配器
    private fun<T, I> getResultData(
        loadState: LoadState<T>,
        adapter: BaseQuickAdapter<I, BaseViewHolder>
    ){
        when (loadState) {
            is LoadState.Loading -> {
                // A load-more request shows no full-screen loading; only a refresh replaces the
                // content with the spinner.
                if (isRefreshing){
                    stateLayout.showLoading()
                }
            }
            is LoadState.Success -> {
                val data = loadState.data
                // T is generic, so the payload is checked at runtime. A success that is not a list
                // is handled like an empty refresh or a failed page.
                if (data is List<*>){
                    // Each caller pairs a LiveData with the adapter of the same element type, so
                    // the list is handed over as List<I>.
                    val list = data as List<I>
                    if (isRefreshing) {
                        // Cleared before anything else, so the next success counts as a page
                        // append. For example, a refresh with 10 items calls setNewInstance, and a
                        // later page with 0 items calls loadMoreEnd.
                        isRefreshing = false
                        if (list.isEmpty()) {
                            stateLayout.showEmpty()
                        } else {
                            stateLayout.showContent()
                            // Replaces any rows left over from the previous query with a fresh
                            // mutable copy.
                            adapter.setNewInstance(list.toMutableList())
                        }
                    } else {
                        if (list.isEmpty()) {
                            // An empty page is read as the end of the results, so the adapter
                            // stops asking for more.
                            adapter.loadMoreModule.loadMoreEnd()
                        } else {
                            adapter.addData(list)
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                }else{
                    // isRefreshing is not cleared on this path, so the next result is still
                    // handled as a refresh.
                    if (isRefreshing) {
                        stateLayout.showEmpty()
                    }else{
                        adapter.loadMoreModule.loadMoreFail()
                    }
                }
            }
            is LoadState.Fail -> {
                if (isRefreshing) {
                    isRefreshing = false
                    // The error view's retry callback, set in onCreateView, reruns onStartSearch
                    // with the stored query.
                    stateLayout.showError()
                } else {
                    adapter.loadMoreModule.loadMoreFail()
                }
            }
            is LoadState.Complete -> {

            }
        }
    }

    /**
     * Both stay null unless the posts tab registers a receiver; onDestroyView checks them before
     * unregistering.
     */
    private var receiver: BroadcastReceiver? = null
    private var broadcast: LocalBroadcastManager? = null
    private fun initBroadcast(){

        // For each row whose id matches the broadcast post, it builds the payload from the old and
        // new entities before overwriting the row. It then notifies with the header offset: a
        // match at data index 3 with one header refreshes adapter position 4.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val postEntity: PostEntity? =
                    intent?.getParcelableExtra("postEntity")
                postEntity?.let {
                    postAdapter.data.forEachIndexed { index, post ->
                        if (post.id == it.id){
                            val bundle = PostDiffCallback.getPayload(
                                postAdapter.data[index],
                                it
                            )
                            postAdapter.data[index] = it
                            postAdapter.notifyItemChanged(index + postAdapter.headerLayoutCount, bundle)
                        }
                    }
                }
            }
        }
        val intentFilter = IntentFilter()
        // Only broadcasts sent with exactly this action reach the receiver.
        intentFilter.addAction("com.zaltevex.core.ui.pages.activitys.CommunityPostDetailActivity")
        broadcast = LocalBroadcastManager.getInstance(requireContext())
        broadcast!!.registerReceiver(receiver!!, intentFilter)
    }

    private fun initNewsView(){
        val rvSearchResult: RecyclerView = requireView().findViewById(R.id.rvSearchResult)
        rvSearchResult.adapter = newsAdapter
        rvSearchResult.layoutManager = LinearLayoutManager(requireContext())
        // The first page is requested from onStartSearch with true; load-more asks for following
        // pages with false.
        newsAdapter.loadMoreModule.setOnLoadMoreListener {
            mViewModel.getNews(searchStr, false)
        }
        newsAdapter.setOnItemClickListener { adapter, view, position ->
            NewsDetailsActivity.start(
                requireActivity(),
                adapter.data[position] as Topic,
                view.findViewById(R.id.imgNews)
            )
        }
    }
    private fun initPostsView(){
        // Set before the adapter is attached, so image views register under the key that
        // showImageViewer later passes to the viewer.
        postAdapter.setTransitionViewsRefKey(imgTransitionViewsRefKey)
        val rvSearchResult: RecyclerView = requireView().findViewById(R.id.rvSearchResult)
        rvSearchResult.adapter = postAdapter
        rvSearchResult.layoutManager = LinearLayoutManager(requireContext())
        postAdapter.loadMoreModule.setOnLoadMoreListener {
            mViewModel.getPosts(searchStr, false)
        }
        // Only views with these ids trigger the child click listener; a tap anywhere else on a row
        // goes to the item click listener.
        postAdapter.addChildClickViewIds(
            com.zaltevex.cjxxwz.R.id.imgLike,
            com.zaltevex.cjxxwz.R.id.tvLikeCount,
            R.id.imgComment,
            R.id.tvCommentCount,
            R.id.img1,
            R.id.img2,
            R.id.img3,
            R.id.llAvatarNicknameWrap,
            R.id.playerView,
            R.id.icon_play
        )
        postAdapter.setOnItemChildClickListener { adapter, view, position ->
            val postEntity = postAdapter.getItem(position)
            when(view.id){
                R.id.icon_play ->{
                    // The play icon's parent is passed so that showVideo's findViewById can reach
                    // the sibling playerView.
                    showVideo(postEntity, view.parent as ViewGroup)
                }
                R.id.img1 ->{
                    // img1 to img3 map to image indexes 0 to 2.
                    showImageViewer(postEntity, 0)
                }
                R.id.img2 ->{
                    showImageViewer(postEntity, 1)
                }
                R.id.img3 ->{
                    showImageViewer(postEntity, 2)
                }
                R.id.imgComment,
                R.id.tvCommentCount ->{
                    CommunityPostDetailActivity.start(
                        requireContext(),
                        postAdapter.getItem(position),
                        true
                    )
                }
                com.zaltevex.cjxxwz.R.id.imgLike,
                com.zaltevex.cjxxwz.R.id.tvLikeCount ->{
                    // Logged-out users get no response from the like views.
                    if (!isLogin()) {
                        return@setOnItemChildClickListener
                    }
                    // The row is updated before the request is sent. For example, up_count "12"
                    // with has_up true becomes "11" with has_up false, and then cancelSupportPost
                    // runs. The count is stored as a string, so it is parsed and written back.
                    if (postEntity.has_up) { // 已点赞，则取消赞
                        postAdapter.data[position] = postEntity.copy(
                            up_count = (postEntity.up_count.toInt() - 1).toString(),
                            has_up = false
                        )
                        mViewModel.cancelSupportPost(postEntity.id)
                    } else {  // 未点赞，则点赞
                        postAdapter.data[position] = postEntity.copy(
                            up_count = (postEntity.up_count.toInt() + 1).toString(),
                            has_up = true
                        )
                        mViewModel.supportPost(postEntity.id)
                    }
                    // 更新点赞数/点赞图标
                    postAdapter.notifyItemChanged(position, listOf(PostDiffCallback.POST_LICK_COUNT_DIFF))
                }
                R.id.llAvatarNicknameWrap ->{
                    // A logged-in user tapping their own post stays on this screen; every other
                    // case opens the poster's profile.
                    val userInfo = userProfile
                    if (userInfo != null) {
                        if (userInfo.id != postEntity.user.id) {
                            OtherUserInfoActivity.start(
                                requireContext(),
                                postEntity.user.id,
                                postEntity.user.nickname,
                                postEntity.user.avatar
                            )
                        }
                    } else {
                        OtherUserInfoActivity.start(
                            requireContext(),
                            postEntity.user.id,
                            postEntity.user.nickname,
                            postEntity.user.avatar
                        )
                    }
                }
                R.id.playerView -> {
                    // View.findViewById also matches the view itself, so passing playerView
                    // directly works with showVideo.
                    showVideo(postEntity, view)
                }
            }
        }
        // Taps outside the listed child views open the post detail with the default arguments.
        postAdapter.setOnItemClickListener { adapter, view, position ->
            CommunityPostDetailActivity.start(
                requireContext(),
                postAdapter.getItem(position),
            )
        }
    }
    private fun initRelatedUser(){
        val rvSearchResult: RecyclerView = requireView().findViewById(R.id.rvSearchResult)
        rvSearchResult.adapter = userAdapter
        rvSearchResult.layoutManager = LinearLayoutManager(requireContext())
        // Load-more for users follows the same pattern as the other tabs, with false for pages
        // after the first.
        userAdapter.loadMoreModule.setOnLoadMoreListener {
            mViewModel.getRelatedUsers(searchStr, false)
        }
        userAdapter.initEvent(this)
    }

    override fun onAfterViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without arguments or a "search_type" value, nothing is set up and no query is observed.
        arguments?.let {
            it.getString("search_type")?.let {
                searchType = it
                // Every tab's refresh layout is put in pure scroll mode, whatever the search type.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    .setEnablePureScrollMode(true)
                // "综合" attaches no adapter and loads nothing.
                when(searchType){
                    "综合" ->{

                    }
                    "用户" ->{
                        initRelatedUser()
                        viewLifecycleOwner.observe(mViewModel.relatedUsersLoadStateLiveData,
                            this::onSearchResultUsers
                        )
                    }
                    "学习成长" ->{
                        initNewsView()
                        viewLifecycleOwner.observe(mViewModel.newsLoadStateLiveData,
                            this::onSearchResultNews
                        )
                    }
                    "课间休息" ->{
                        // The receiver is registered here only, so only the posts tab keeps rows
                        // in sync with changes made elsewhere.
                        initBroadcast()
                        initPostsView()
                        viewLifecycleOwner.observe(mViewModel.postLoadStateLiveData,
                            this::onSearchResultPosts
                        )
                    }
                }
                // Registered after the tab setup, so searchType is always initialised by the time
                // onStartSearch runs.
                viewLifecycleOwner.observe(mSearchShareModel.startSearchLiveData, ::onStartSearch)
            }
        }
    }


    override fun getLayoutId() = R.layout.fragment_search_sub_result

    private fun onSearchResultUsers(loadState: LoadState<List<OtherUserInfoEntity>>) {
        getResultData(loadState, userAdapter)
    }
    private fun onSearchResultNews(loadState: LoadState<List<Topic>>){
        getResultData(loadState, newsAdapter)
    }

    private fun onSearchResultPosts(loadState: LoadState<List<PostEntity>>){
        getResultData(loadState, postAdapter)
    }
    /**
     * Also serves as the retry action, using the stored query. Setting isRefreshing makes the next
     * result replace the state layout content instead of appending.
     */
    private fun onStartSearch(searchStr: String){
        this.searchStr = searchStr
        isRefreshing = true
        when(searchType){
            "综合" ->{
            }
            "用户" ->{
                mViewModel.getRelatedUsers(searchStr, true)
            }
            "学习成长" ->{
                mViewModel.getNews(searchStr, true)
            }
            "课间休息" ->{
                mViewModel.getPosts(searchStr, true)
            }
        }
    }
    private fun showImageViewer(postEntity: PostEntity, imgIndex: Int){
        // Every image of the post goes into the list, and longHash(url) serves as each entry's id.
        val images = arrayListOf<ImageData>()
        postEntity.images.forEach {
            images.add(
                ImageData(
                    longHash(it.url),
                    it.url,
                    it.width.toInt(),
                    it.height.toInt()
                )
            )
        }
        // The opened image comes from the tapped index, 0 to 2 from the img1 to img3 clicks.
        ImageViewerHelper.provideImageViewerBuilder(
            requireActivity(),
            postEntity.images[imgIndex].run {
                // The opened image is built with the same longHash(url) id as its entry in the
                // list, so the viewer can match them.
                ImageData(
                    longHash(url),
                    url,
                    width.toInt(),
                    height.toInt()
                )
            },
            images,
            imgTransitionViewsRefKey
        ).show()
    }
    private fun showVideo(postEntity: PostEntity, view: View) {
        val playerView: AliPlayerView = view.findViewById(R.id.playerView)
        // 设置转场动画的View
        ViewCompat.setTransitionName(
            playerView.getCoverImgView(),
            postEntity.videos[0].video_id
        )
        // 将封面图转换为Uri
        val imgCoverView: ImageView = playerView.getCoverImgView()
        val drawable = imgCoverView.drawable
        // A plain BitmapDrawable is used directly. A TransitionDrawable, such as a cross-fade left
        // by image loading, is rendered to a bitmap first. Any other drawable gives no cover Uri.
        val coverUri: Uri? = if (drawable is BitmapDrawable) {
            bitmapToUri(drawable.bitmap)
        } else if (drawable is TransitionDrawable) {
            bitmapToUri(drawable.toBitmap())
        } else {
            null
        }
        VerticalVideoActivity.start(
            requireActivity(),
            postEntity,
            imgCoverView,
            0,
            coverUri
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base view is wrapped in a StateLayout, and the StateLayout is returned as the
        // fragment's root. requireView() later returns this wrapper, and findViewById searches
        // inside it for rvSearchResult and refreshLayout.
        val subResultView = super.onCreateView(inflater, container, savedInstanceState)
        // Only the empty-state text and the retry callback are customised; the loading view is
        // shown at once, before any query arrives.
        stateLayout = StateLayout(requireContext()).config(
            null,
            null,
            null,
            getStringById(R.string.empty_search_result),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            false
        ) {
            onStartSearch(searchStr)
        }.wrap(subResultView).showLoading()
        return stateLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the posts tab registered a receiver, so the other tabs skip unregistering.
        if (receiver != null && broadcast != null){
            broadcast!!.unregisterReceiver(receiver!!)
        }
        TransitionViewsRef.releaseTransitionViewRef(imgTransitionViewsRefKey)
    }

    override fun userInfoChangedCallBack(userInfoEntity: UserInfoProfileEntity?) {
        super.userInfoChangedCallBack(userInfoEntity)
        LogUtils.d("$searchType userInfoChangedCallBack: $userInfoEntity")
        when(searchType){
            "用户" ->{
                // Only the "用户" tab reacts: every user row is rebound with FOCUS_PAYLOAD, so rows
                // update in place without a full rebind. The other tabs only log the change.
                userAdapter.notifyItemRangeChanged(0, userAdapter.data.size, UserAdapter.FOCUS_PAYLOAD)
            }
            "综合" ->{
            }
            "学习成长" ->{

            }
            "课间休息" ->{

            }
        }
    }

}
