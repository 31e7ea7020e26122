/*
 * Shows another user's profile page. It first fills the header from the intent extras and zero
 * counts, then asks the view model for the full profile and a paged list of posts, and redraws the
 * header and list as each load state arrives. Scrolling the collapsing app bar past the profile
 * block's top margin fades in a title bar with the nickname, and scrolling back reverses it. Posts
 * edited elsewhere arrive by local broadcast and are patched into the adapter in place. Follow
 * state is read and toggled through ServiceManager, and the cover image can be replaced only when
 * the page shows the viewer's own profile.
 */
package com.zaltevex.core.ui.pages.activitys.otherInfo

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.solvevo.architecture_core.ext.observe
import com.solvevo.architecture_core.ext.setOnClickListener
import com.solvevo.architecture_core.http.LoadState
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.lxj.statelayout.StateLayout
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.PostEntity
import com.zaltevex.core.entity.response.UserInfoEntity
import com.zaltevex.core.ext.loadCenterCorner
import com.zaltevex.core.ext.loadCircleCrop
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.helper.ListVideoPlayHelper
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.toplevel.getThemeColorPrimaryDark
import com.zaltevex.core.toplevel.isLogin
import com.zaltevex.core.toplevel.localUserProfile
import com.zaltevex.core.toplevel.userProfile
import com.zaltevex.core.ui.ImageViewer.ImageData
import com.zaltevex.core.ui.ImageViewer.ImageViewerHelper
import com.zaltevex.core.ui.ImageViewer.TransitionViewsRef
import com.zaltevex.core.ui.pages.activitys.myFans.MyFansActivity
import com.zaltevex.core.ui.pages.activitys.myFollow.MyFollowActivity
import com.zaltevex.core.ui.pages.activitys.myMessagesModule.LikeAndCommentsActivity
import com.zaltevex.core.ui.pages.fragments.communityListFragment.CommunityMultipleAdapter
import com.zaltevex.core.ui.pages.fragments.communityListFragment.PostDiffCallback
import com.zaltevex.core.utils.longHash
import dagger.hilt.android.AndroidEntryPoint
import com.blankj.utilcode.util.AdaptScreenUtils
import com.ethanhua.skeleton.SkeletonScreen
import com.blankj.utilcode.util.BarUtils
import com.app.core.image.GlideEngine
import kotlin.math.abs

@AndroidEntryPoint
class OtherUserInfoActivity : Hilt_OtherUserInfoActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context, userId: String, nickname: String, avatar: String) {
            context.startActivity(
                Intent(context, OtherUserInfoActivity::class.java)
                    .putExtra("userId", userId)
                    .putExtra("nickname", nickname)
                    .putExtra("avatar", avatar),
            )
        }
    }

    /**
     * Set from the intent in initView and used as the id for every post, follow, browse and
     * navigation request on this page.
     */
    private lateinit var userId: String
    private lateinit var nickname: String
    private lateinit var avatar: String

    /**
     * Null until the profile load succeeds, and replaced again when a cover upload returns an
     * updated entity. Click handlers that use !! on it rely on it having loaded first.
     */
    private var userInfoEntity: UserInfoEntity? = null

    private val mViewModel: OtherUserInfoModel by viewModels()
    private var stateLayout: StateLayout? = null
    private var skeletonScreen: SkeletonScreen? = null
    /**
     * The adapter's data list is also changed in place by the broadcast receiver, so it is not
     * only filled from load results.
     */
    private var mAdapter = CommunityMultipleAdapter(this)
    /**
     * True from the moment the title bar starts to show until it starts to hide. The offset
     * listener checks it so each crossing of the threshold starts one animation only, and the
     * fade-in's end listener checks it to tell a forward run from a reversed one.
     */
    private var isShowBar = false
    private var hasFollowed = false
    private lateinit var showBarValueAnimator: ValueAnimator
    private lateinit var showNicknameTranAnimator: ObjectAnimator
    private lateinit var showNicknameAlphaAnimator: ObjectAnimator
    private lateinit var nicknameAnimatorSet: AnimatorSet

    /**
     * Shared by the adapter and the image viewer to look up transition views, and released in
     * onDestroy.
     */
    private var imgTransitionViewsRefKey = "key_community_other_info"

    private lateinit var broadcast: LocalBroadcastManager
    private lateinit var receiver: BroadcastReceiver

    /**
     * Opens the gallery for one image, with GIFs excluded and the crop fixed to a 720:245 ratio.
     * The first selected item is sent to the view model together with the current profile. It is
     * reached only from the cover click, which already checks that the profile has loaded.
     */
    private fun editMainBg() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .isGif(false)
            .minimumCompressSize(500)
            .maxSelectNum(9)
            .queryMaxFileSize(3f)
            .selectionMode(PictureConfig.SINGLE)
            .isEnableCrop(true)
            .withAspectRatio(720, 245)
            .cutOutQuality(100)
            .showCropFrame(true)
            .rotateEnabled(true)
            .scaleEnabled(true)
            .isSingleDirectReturn(true)
            .isMaxSelectEnabledMask(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    // A null or empty result means nothing was picked, so nothing is uploaded.
                    if (result.isNullOrEmpty()) return
                    mViewModel.updateMainBg(result[0], userInfoEntity!!)
                }

                override fun onCancel() {}
            })
    }

    private fun hideTitleBar() {
        isShowBar = false
        // reverse() turns a running fade-in around where it stands, so the fade-out starts from the
        // current value; a finished one plays back from the end.
        showBarValueAnimator.reverse()
        // AnimatorSet.reverse() exists only from API 26, so older versions reverse the two
        // nickname animators one by one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nicknameAnimatorSet.reverse()
        } else {
            showNicknameTranAnimator.reverse()
            showNicknameAlphaAnimator.reverse()
        }
    }

    private fun initAdapter() {
        // Sets the color of the pull-to-refresh spinner.
        findViewById<MaterialHeader>(R.id.materialHeader).setColorSchemeResources(R.color.color212426)
        mAdapter.setTransitionViewsRefKey(imgTransitionViewsRefKey)
        mAdapter.setDiffCallback(PostDiffCallback())
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    private fun initAnimator() {
        // Fades the bar background from transparent to the theme's primary dark color over 300 ms.
        // The animated value is scaled to an alpha of 0–255, so 0.5 gives (255 × 0.5).toInt() =
        // 127.
        showBarValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        showBarValueAnimator.duration = 300
        showBarValueAnimator.addUpdateListener { anim ->
            val alpha = (255 * (anim.animatedValue as Float)).toInt()
            val barColor = Color.argb(
                alpha,
                Color.red(getThemeColorPrimaryDark(this)),
                Color.green(getThemeColorPrimaryDark(this)),
                Color.blue(getThemeColorPrimaryDark(this)),
            )
            findViewById<LinearLayout>(R.id.llBarWrap).setBackgroundColor(barColor)
        }
        showBarValueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}
            // onAnimationEnd also fires when a reversed fade-out finishes. In that case isShowBar
            // is already false, so the nickname animation starts only after a fade-in.
            override fun onAnimationEnd(animation: Animator?) {
                if (isShowBar) {
                    nicknameAnimatorSet.start()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}
        })

        // The nickname moves up 20 px into place while fading in; both animators run together for
        // 200 ms.
        showNicknameTranAnimator =
            ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tvBarNickName), "translationY", 20f, 0f)
        showNicknameAlphaAnimator =
            ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tvBarNickName), "alpha", 0f, 1f)
        nicknameAnimatorSet = AnimatorSet()
        nicknameAnimatorSet.play(showNicknameTranAnimator).with(showNicknameAlphaAnimator)
        nicknameAnimatorSet.duration = 200
    }

    private fun initBroadcast() {
        // Replaces a post in the list when it was changed on the post detail page
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Broadcasts without a PostEntity extra are ignored.
                val postEntity = intent?.getParcelableExtra<PostEntity>("postEntity") ?: return

                val oldList = mAdapter.data
                // Every post with a matching id is replaced. The position passed to
                // notifyItemChanged adds the header count, because adapter positions include
                // headers. The payload from PostDiffCallback lets the adapter rebind only the
                // fields that changed.
                oldList.forEachIndexed { index, post ->
                    if (post.id == postEntity.id) {
                        val payload =
                            PostDiffCallback.getPayload(oldList[index], postEntity)
                        oldList[index] = postEntity
                        mAdapter.notifyItemChanged(
                            index + mAdapter.headerLayoutCount,
                            payload,
                        )
                    }
                }
            }
        }
        val filter = IntentFilter()
        // This action string must match the one the post detail page sends, or no updates arrive.
        filter.addAction("com.zaltevex.core.ui.pages.activitys.CommunityPostDetailActivity")
        broadcast = LocalBroadcastManager.getInstance(this)
        broadcast.registerReceiver(receiver, filter)
    }

    private fun initUserBaseInfo() {
        // Returns early until the profile has loaded. It overwrites the placeholders set in
        // initView, but the title bar nickname keeps the value from the intent.
        val userInfo = userInfoEntity ?: return
        findViewById<ImageView>(R.id.imgAvatar).loadCircleCrop(userInfo.avatar)
        findViewById<TextView>(R.id.tvNickname).text = userInfo.nickname
        findViewById<TextView>(R.id.tvUserNum).text =
            String.format(getStringById(R.string.user_number_form), userInfo.id)
        findViewById<TextView>(R.id.tvCreationCount).text =
            String.format(getStringById(R.string.creation_unit_form_num), userInfo.words_count)
        findViewById<TextView>(R.id.tvLikeCount).text =
            String.format(getStringById(R.string.like_unit_form_num), userInfo.praised_count)

        findViewById<TextView>(R.id.tvFansCount).text =
            String.format(getStringById(R.string.fans_unit_form_num), userInfo.fans_count)
        findViewById<TextView>(R.id.tvFollowCount).text =
            String.format(getStringById(R.string.follow_unit_form_num), userInfo.follow_count)

        findViewById<ImageView>(R.id.imgOtherBg).loadCenterCorner(userInfo.main_cover.url)

        // Tapping the avatar opens a single-image viewer at 630×630, keyed by a hash of the avatar
        // URL.
        findViewById<ImageView>(R.id.imgAvatar).setOnClickListener {
            val imageData = ImageData(
                longHash(userInfoEntity!!.avatar),
                userInfoEntity!!.avatar,
                630,
                630,
            )
            ImageViewerHelper.provideImageViewerBuilder(
                this,
                imageData,
                listOf(imageData),
                "",
            ).show()
        }

        // A profile view is recorded only when the shown user is not the local user.
        if (localUserProfile?.id != userInfo.id) {
            scopeLaunch {
                ServiceManager.instant.setUserBrowse(userInfoEntity!!.id)
            }
        }
    }

    private fun listeners() {
        // A pull-to-refresh asks for the posts with the flag set to true, while load-more asks
        // without it. The Success branch below also tells the two apart by whether the refresh
        // layout is still refreshing.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mViewModel.getPosts(userId, true)
        }
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            mViewModel.getPosts(userId)
        }
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.imgOtherBg).setOnClickListener {
            val entity = userInfoEntity
            // Opens the cover editor only when the profile has loaded and belongs to the logged-in
            // user; otherwise the tap does nothing.
            if (entity != null && entity.id == userProfile?.id) {
                editMainBg()
            }
        }

        findViewById<LinearLayout>(R.id.llCreation).setOnClickListener {
            // Tapping the creation count collapses the header so the post list comes into view.
            findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(false)
        }
        findViewById<LinearLayout>(R.id.llLike).setOnClickListener {
            LikeAndCommentsActivity.start(this, userId)
        }
        findViewById<LinearLayout>(R.id.llFans).setOnClickListener {
            MyFansActivity.start(this, userId)
        }
        findViewById<LinearLayout>(R.id.llFollow).setOnClickListener {
            MyFollowActivity.start(this, userId)
        }
    }

    private fun showImageViewer(postEntity: PostEntity, imgIndex: Int) {
        val imageList = arrayListOf<ImageData>()
        for (image in postEntity.images) {
            imageList.add(
                ImageData(
                    longHash(image.url),
                    image.url,
                    image.width.toInt(),
                    image.height.toInt(),
                ),
            )
        }

        val currentImageEntity = postEntity.images[imgIndex]

        val currentImageData = ImageData(
            longHash(currentImageEntity.url),
            currentImageEntity.url,
            currentImageEntity.width.toInt(),
            currentImageEntity.height.toInt(),
        )

        ImageViewerHelper.provideImageViewerBuilder(
            this,
            currentImageData,
            imageList,
            imgTransitionViewsRefKey,
        ).show()
    }

    private fun showTitleBar() {
        // cancel() stops any fade-out that is running, so start() plays the fade-in again from
        // transparent rather than continuing the reversed run.
        isShowBar = true
        showBarValueAnimator.cancel()
        showBarValueAnimator.start()
    }

    /**
     * Sets the follow button's look and binds its click to the opposite action. After the follow
     * or unfollow request returns, it calls itself with the new state, which swaps the look and
     * the action again. When the user is not logged in, the click does nothing.
     */
    fun updateFocusUI(isFocus: Boolean) {
        if (isFocus) {
            findViewById<TextView>(R.id.tvFocus).apply {
                setBackgroundResource(R.mipmap.bg_button_2_un)
                setText(R.string.focused)
                setOnClickListener(300L) {
                    if (!isLogin()) {
                        return@setOnClickListener
                    }
                    scopeLaunch {
                        ServiceManager.instant.unfocusUser(userId)
                        updateFocusUI(false)
                    }
                }
            }
        } else {
            findViewById<TextView>(R.id.tvFocus).apply {
                setBackgroundResource(R.mipmap.bg_button_2)
                setText(R.string.focus)
                setOnClickListener(300L) {
                    if (!isLogin()) {
                        return@setOnClickListener
                    }
                    scopeLaunch {
                        ServiceManager.instant.focusUser(userId)
                        updateFocusUI(true)
                    }
                }
            }
        }
    }

    override fun initView() {
        // Each extra is required here; a missing one throws before any view is set up.
        userId = intent.getStringExtra("userId")!!
        nickname = intent.getStringExtra("nickname")!!
        avatar = intent.getStringExtra("avatar")!!

        // Registered first, so the receiver that onDestroy unregisters is already initialized.
        initBroadcast()

        // Push the title bar and the header below the status bar
        findViewById<FrameLayout>(R.id.flUserProfileWrap).post {
            val statusBarHeight = BarUtils.getStatusBarHeight()
            findViewById<LinearLayout>(R.id.llBarWrap).setPadding(0, statusBarHeight, 0, 0)
            findViewById<ImageView>(R.id.imgOtherBg).also {
                val layoutParam = it.layoutParams
                layoutParam.height = AdaptScreenUtils.pt2Px(203f) + statusBarHeight
                it.layoutParams = layoutParam
            }
            findViewById<FrameLayout>(R.id.flUserProfileWrap).also {
                val params = it.layoutParams as CollapsingToolbarLayout.LayoutParams
                params.setMargins(0, AdaptScreenUtils.pt2Px(179f) + statusBarHeight, 0, 0)
                it.layoutParams = params
            }
            // The header collapses down to the title bar's height, so the posts stay below the bar.
            (findViewById<FrameLayout>(R.id.flUserProfileWrap).parent as View).minimumHeight =
                findViewById<LinearLayout>(R.id.llBarWrap).height + statusBarHeight
        }

        findViewById<ImageView>(R.id.imgAvatar).loadCircleCrop(avatar)
        findViewById<TextView>(R.id.tvNickname).text = nickname
        findViewById<TextView>(R.id.tvUserNum).text =
            String.format(getStringById(R.string.user_number_form), userId)
        findViewById<TextView>(R.id.tvBarNickName).text = nickname

        // These counts stay at "0" until initUserBaseInfo replaces them with real values.
        findViewById<TextView>(R.id.tvCreationCount).text =
            String.format(getStringById(R.string.creation_unit_form_num), "0")
        findViewById<TextView>(R.id.tvLikeCount).text =
            String.format(getStringById(R.string.like_unit_form_num), "0")
        findViewById<TextView>(R.id.tvFansCount).text =
            String.format(getStringById(R.string.fans_unit_form_num), "0")
        findViewById<TextView>(R.id.tvFollowCount).text =
            String.format(getStringById(R.string.follow_unit_form_num), "0")

        initAdapter()
        listeners()

        mViewModel.getUserInfo(userId)
        observe(mViewModel.userInfoLoadStateLiveData) { loadState ->
            when (loadState) {
                is LoadState.Loading -> {
                }
                is LoadState.Fail -> {
                }
                is LoadState.Success -> {
                    userInfoEntity = loadState.data
                    initUserBaseInfo()
                }
                else -> {}
            }
        }

        observe(mViewModel.loadStateLiveData) { loadState ->
            when (loadState) {
                is LoadState.Loading -> {
                }
                is LoadState.Success -> {
                    (loadState.data as List<PostEntity>?)?.let { posts ->
                        skeletonScreen?.hide()
                        val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        if (smartRefreshLayout.isRefreshing) {
                            mAdapter.setList(posts)
                        } else {
                            if (posts.isEmpty()) {
                                mAdapter.loadMoreModule.loadMoreEnd()
                            } else {
                                mAdapter.loadMoreModule.loadMoreComplete()
                                mAdapter.addData(posts)
                            }
                        }
                    }

                    // After every success, the state layout shows the empty view or the content,
                    // based on the adapter's whole list rather than the new page alone.
                    if (mAdapter.data.isEmpty()) {
                        stateLayout?.showEmpty()
                    } else {
                        stateLayout?.showContent()
                    }
                }
                is LoadState.Fail -> {
                    val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    // A failed refresh or first page shows the error view. A failed load-more only
                    // marks the footer as failed and keeps the posts already shown.
                    if (smartRefreshLayout.isRefreshing || mAdapter.data.isEmpty()) {
                        stateLayout?.showError()
                    } else {
                        mAdapter.loadMoreModule.loadMoreFail()
                    }
                }
                is LoadState.Complete -> {
                    // The isRefreshing checks in Success and Fail depend on Complete arriving
                    // after them, because finishRefresh here clears that flag.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                }
            }
        }

        observe(mViewModel.uploadMainBgLoadStateLiveData) { loadState ->
            when (loadState) {
                is LoadState.Loading -> {
                }
                is LoadState.Success -> {
                    // A finished cover upload yields an updated profile, and the header is redrawn
                    // from it.
                    loadState.data?.let {
                        userInfoEntity = it
                        initUserBaseInfo()
                    }
                }
                is LoadState.Fail -> {
                }
                is LoadState.Complete -> {
                }
            }
        }

        mViewModel.getPosts(userId, true)

        // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
        // collapses. With a top margin of 500 px, an offset of -500 shows the title bar, and a
        // later -499 hides it again.
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout, verticalOffset: Int) {
                val userProfileWrap = findViewById<FrameLayout>(R.id.flUserProfileWrap)
                val marginTop =
                    (userProfileWrap.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                if (abs(verticalOffset) >= marginTop && !isShowBar) {
                    showTitleBar()
                }
                if (abs(verticalOffset) < marginTop && isShowBar) {
                    hideTitleBar()
                }
            }
        })

        // The animators must exist before showTitleBar or hideTitleBar runs, because both use the
        // lateinit fields set here.
        initAnimator()

        // On the user's own profile the follow button is hidden. Otherwise the follow state is
        // fetched, and a null response is treated as not following.
        if (userId == localUserProfile?.id) {
            findViewById<TextView>(R.id.tvFocus).visibility = View.GONE
        } else {
            scopeLaunch {
                val hasFocus = ServiceManager.instant.judgeHasFocusUser(userId)?.has_followed ?: false

                updateFocusUI(hasFocus)
            }
        }

        // Attached to the post list; this activity keeps no reference to the helper.
        ListVideoPlayHelper(
            this,
            this,
            findViewById<RecyclerView>(R.id.recyclerView),
        )

        // Wraps the refresh layout and starts on the loading view. The post observer later
        // switches it to content, empty or error.
        stateLayout =
            StateLayout(this)
                .config(
                    null, null, null, null, null, null,
                    null, null, null, null, null, null,
                    false,
                ) { }
                .wrap(findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                .showLoading()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_other_info
    }

    /**
     * Undoes the receiver registration from initView and releases the transition key shared with
     * the adapter and the image viewer.
     */
    override fun onDestroy() {
        super.onDestroy()
        broadcast.unregisterReceiver(receiver)
        TransitionViewsRef.releaseTransitionViewRef(imgTransitionViewsRefKey)
    }

    override fun onPause() {
        super.onPause()
    }
    override fun onResume() {
        super.onResume()
    }
}
