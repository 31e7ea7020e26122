/*
 * Shows one community page built from the PostTypeEntity that start puts in the launching Intent,
 * with a collapsing header whose profile block cross-fades into a pinned bar as the header
 * scrolls. The entity's content_type picks one of three pager setups: two fixed latest/hot list
 * tabs for image-text-video or pure-video communities, or, for avatar and wallpaper communities,
 * one tab per sub-community fetched from the server. Two fields are shared by all handlers:
 * postTypeEntity drives the subscribe buttons and is refreshed on every resume, and
 * subPostTypeEntity gives the id a new post is published to. The activity also implements the
 * full-screen video interface: changedToFullScreen moves a player view into a full-screen
 * container, and a back press while full screen shrinks it before the page can be left.
 */
package com.zaltevex.core.ui.pages.activitys.community

import android.animation.ArgbEvaluator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.solvevo.architecture_core.ext.reduceDragSensitivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lxj.statelayout.StateLayout
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.PostEntity
import com.zaltevex.core.entity.response.PostTypeEntity
import com.zaltevex.core.ext.loadCenterCorner
import com.zaltevex.core.ext.removeSelfFromParent
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.getColorByResId
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.toplevel.isLogin
import com.zaltevex.core.ui.pages.activitys.postPublish.PostPublishActivity
import com.zaltevex.core.ui.pages.fragments.CommunityListAvatarWallpaperFragment.CommunityListAvatarWallpaperFragment
import com.zaltevex.core.ui.pages.fragments.communityListFragment.CommunityListFragment
import com.zaltevex.core.ui.pages.fragments.communityPureVideoListFragment.CommunityPureVideoListFragment
import com.zaltevex.core.ui.dialog.showConfirmHintDialog
import com.zaltevex.core.utils.hideAnim
import com.zaltevex.core.utils.pt2px
import com.zaltevex.core.utils.showAnim
import dagger.hilt.android.AndroidEntryPoint
import com.blankj.utilcode.util.AdaptScreenUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.zaltevex.core.ui.video.OrientationWatchDog
import kotlinx.android.synthetic.main.activity_community.*

@AndroidEntryPoint
class CommunityActivity : Hilt_CommunityActivity(), CommunityVideoFullScreenInterface {
    companion object {
        /**
         * Puts the entity under the "postTypeEntity" key that initView reads back; without that
         * extra, initView sets up no pager, listener or button.
         */
        @JvmStatic
        fun start(context: Context,postTypeEntity: PostTypeEntity) {
            val intent = Intent(context, CommunityActivity::class.java)
                .putExtra("postTypeEntity", postTypeEntity)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
       return R.layout.activity_community
    }
    override fun isScreenPortrait(): Boolean {
        return true
    }

    // Created only when the avatar/wallpaper header listener first blends the tab background.
    private val argbEvaluator:ArgbEvaluator by lazy {  ArgbEvaluator() }
    // Activity-scoped view model; subscribe, unsubscribe and publish-success events are all passed
    // to it.
    internal  val mViewModel by viewModels<CommunityShareModel>()
    // Null until avatarType wraps the pager; each retry from the error view builds a new wrapper
    // and replaces this reference.
    private var stateLayout: StateLayout? = null
    //当前处理的社区
    internal lateinit var postTypeEntity: PostTypeEntity
    // Community a new post is published to: the page's own entity for the two list types, or the
    // selected tab's sub-community for avatar and wallpaper. The publish button checks
    // isInitialized before using it.
    private lateinit var subPostTypeEntity: PostTypeEntity

    // Set once in initView from content_type; it decides which fragments are built and whether a
    // publish result jumps back to the first page.
    private lateinit var currCommunityType: CommunityType
    // Fragment of the visible pure-video tab, set only by the page callback in initPureVideoType;
    // onBackPressed asks it to shrink its player.
    private  var currPureVideoFragment : CommunityVideoFullScreenInterface? = null
    // Detaches the given player view from its current parent and adds it to flFullVideoContain,
    // then lets the sensor rotate the screen and hides the status bar. isFullPlaying turns true
    // even for a null view, so the next back press still takes the shrink path.
    override fun changedToFullScreen(aliPlayerView2: View?) {
        if (aliPlayerView2 != null) {
            aliPlayerView2.removeSelfFromParent()
            flFullVideoContain.addView(aliPlayerView2)
            //设置全屏 随传感器旋转
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            //隐藏状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            //显示动画
            showAnim(flFullVideoContain)
        }
        isFullPlaying = true
    }
    // Reverses the window changes of changedToFullScreen: it locks portrait, shows the status bar
    // and animates the container out. The player view is not moved back here.
    override fun changedToSmall() {
        isFullPlaying = false
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        //显示状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        //隐藏动画
        hideAnim(flFullVideoContain)
    }

    // True between changedToFullScreen and changedToSmall; onBackPressed uses it to choose between
    // shrinking the video and leaving the page.
    private var isFullPlaying: Boolean = false

    // Everything below runs only if the Intent carries the entity. Otherwise nothing is
    // configured.
    override fun initView() {
        //获取传递的PostTypeEntity对象
        intent.getParcelableExtra<PostTypeEntity>("postTypeEntity")?.let {
             postTypeEntity = it
            // Posted so the toolbar has been measured. toolbar.height read right after setPadding
            // still reflects the last layout, so the status bar height is added explicitly. For
            // example, a 56px toolbar plus a 24px status bar gives a collapsed minimum of 80px.
            toolbar.post {
                //设置顶部状态栏高度。占位
                toolbar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
                llCommunityProfileWrap.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
                // The header collapses down to the pinned bar, which stays.
                (toolbar.parent as View).minimumHeight = toolbar.height + BarUtils.getStatusBarHeight()
            }
            // Cross-fades the two profile blocks: the expanded one loses exactly the alpha the bar
            // one gains, so their alphas always add up to 1.
            appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                val differentOffset = Math.abs(verticalOffset.toFloat())
                // Progress from 0 (expanded) to 1 (fully collapsed): a verticalOffset of -150 with
                // a totalScrollRange of 300 gives 0.5, so both profile blocks are half visible.
                val criticalOffset =differentOffset/ appBarLayout.totalScrollRange
                llCommunityProfileWrap.alpha = 1-criticalOffset
                llBarCommunityProfileWrap.alpha = criticalOffset
            })
            // The AVATAR and WALLPAPER branches leave subPostTypeEntity unset until a tab is
            // selected, so the publish button does nothing before that (tabs loading, failed or
            // empty). A content_type matching no branch leaves currCommunityType unset as well.
            when(postTypeEntity.content_type){
                CommunityType.IMAGE_TEXT_VIDEO_TYPE.code -> {
                    subPostTypeEntity = postTypeEntity
                    currCommunityType = CommunityType.IMAGE_TEXT_VIDEO_TYPE
                    initImgTextVideoType()
                }
                // Avatar and wallpaper communities share the same tab setup; only the stored type
                // differs, and it is passed to every page fragment.
                CommunityType.AVATAR_TYPE.code ->{
                    currCommunityType = CommunityType.AVATAR_TYPE
                    avatarType()
                }
                CommunityType.PURE_VIDEO_TYPE.code ->{
                    subPostTypeEntity = postTypeEntity
                    currCommunityType = CommunityType.PURE_VIDEO_TYPE
                    initPureVideoType()
                }
                CommunityType.WALLPAPER_TYPE.code -> {
                    currCommunityType = CommunityType.WALLPAPER_TYPE
                    avatarType()
                }
            }

            // Header and collapsed bar show the same icon and title, each icon with corners
            // rounded by 10pt converted to pixels.
            imgBarCommunity.loadCenterCorner(postTypeEntity.icon_pic,  AdaptScreenUtils.pt2Px(10f))
            tvCommunityTitle.text = postTypeEntity.title
            tvBarCommunityTitle.text = postTypeEntity.title
            tvCommunityProfile.text = postTypeEntity.meta
            imgCommunity.loadCenterCorner(postTypeEntity.icon_pic,  AdaptScreenUtils.pt2Px(10f))
            tvDesc.text = postTypeEntity.description

            // The initial button state comes from the Intent's entity; onResume later replaces it
            // with the server value.
            updataBtnSubscribeUI(postTypeEntity.has_subscribed)
            imgBack.setOnClickListener {
                finish()
            }

            // A RESULT_OK carrying a PostEntity under "result_post_entity_key" is handed to the
            // view model together with the current sub-community id; any other result is ignored.
            postPublishActivityLauncher = registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                //根据发布状态刷新列表
                if (result.resultCode == Activity.RESULT_OK) {
                    val postEntity = result.data?.getParcelableExtra<PostEntity>("result_post_entity_key")
                    if (postEntity != null) {
                        if (currCommunityType == CommunityType.IMAGE_TEXT_VIDEO_TYPE || currCommunityType == CommunityType.PURE_VIDEO_TYPE ){
                            // For the two list types, page 0 is the "latest" list, so the pager
                            // switches there with animation; avatar and wallpaper pages stay on
                            // the selected sub-community.
                            viewPage2.setCurrentItem(0, true)
                        }
                        mViewModel.publishPostSuccess(postEntity,subPostTypeEntity.id)
                    }
                }
            }

            dragFButton.setOnClickListener {
                if (isLogin() && ::subPostTypeEntity.isInitialized){
                    // When the user is not logged in or no sub-community is selected, the click does nothing here.
                    postPublishActivityLauncher.launch(PostPublishActivity.createStartIntent(context = this@CommunityActivity,communityId = subPostTypeEntity.id,communityType = currCommunityType))
                    // Runs right after launch, so the publish screen opens with these bottom-in
                    // and alpha-out animations.
                    overridePendingTransition(R.anim.swipeback_activity_open_bottom_in, R.anim.swipeback_activity_open_alpha_out)
                }
            }
            // Unsubscribing asks for confirmation first; subscribing is immediate. In both cases
            // the local flag is flipped by copying the entity, and both buttons are redrawn right
            // after the view-model call without reading any result from it. Nothing happens when
            // the user is not logged in.
            tvSubscribe.setOnClickListener {
                if (isLogin()){
                    //已订阅  取消订阅
                    if (postTypeEntity.has_subscribed){
                        showConfirmHintDialog(this@CommunityActivity, hintContent = getStringById(R.string.confirm_unsubscribe_hint),isHideTitle = true, confirm = {dialog ->
                            mViewModel.unsubscribeCommunity(postTypeEntity.id)
                            postTypeEntity = postTypeEntity.copy(has_subscribed = !postTypeEntity.has_subscribed)
                            updataBtnSubscribeUI(postTypeEntity.has_subscribed)
                            dialog.dismiss()
                        })
                    }
                    else{
                        mViewModel.subscribeCommunity(postTypeEntity.id)
                        postTypeEntity = postTypeEntity.copy(has_subscribed = !postTypeEntity.has_subscribed)
                        updataBtnSubscribeUI(postTypeEntity.has_subscribed)
                    }
                }
            }

            // Same toggle for the button in the collapsed bar; its dialog keeps the default title
            // setting.
            tvBarSubscribe.setOnClickListener {
                if (isLogin()){
                    if (postTypeEntity.has_subscribed){
                        showConfirmHintDialog(this@CommunityActivity, hintContent = getStringById(R.string.confirm_unsubscribe_hint),confirm = {dialog ->
                            mViewModel.unsubscribeCommunity(postTypeEntity.id)
                            postTypeEntity = postTypeEntity.copy(has_subscribed = !postTypeEntity.has_subscribed)
                            updataBtnSubscribeUI(postTypeEntity.has_subscribed)
                        })
                    }
                    else{
                        mViewModel.subscribeCommunity(postTypeEntity.id)
                        postTypeEntity = postTypeEntity.copy(has_subscribed = !postTypeEntity.has_subscribed)
                        updataBtnSubscribeUI(postTypeEntity.has_subscribed)
                    }
                }
            }
        }
    }
    // While full screen, a back press first lets the tracked fragment shrink its player and then
    // restores the window. Only a back press outside full screen leaves the page.
    override fun onBackPressed() {
        if (isFullPlaying){
            currPureVideoFragment?.changedToSmall()
            changedToSmall()
        }
        else{
            super.onBackPressed()
        }
    }

    var animDuration: Long = 250
    private lateinit var postPublishActivityLauncher: ActivityResultLauncher<Intent>
    // Loads the sub-communities of postTypeEntity. The pager is wrapped in a StateLayout that
    // starts in its loading state. A failure shows the error view, whose retry runs this method
    // again; a null or empty list shows the empty view; a non-empty list shows the content and
    // builds the tabs.
    private fun avatarType(){
        tabLayout.setBackgroundColor(getColorByResId(R.color.colorFF02070D))
        viewPage2.setBackgroundColor(getColorByResId(R.color.colorFF02070D))
        stateLayout = StateLayout(this).config(
            backgroundColorRes = getColorByResId(R.color.colorFF02070D),
            retry = {avatarType() }
        ).wrap(viewPage2).showLoading()
        scopeLaunch({ _, _ ->
            stateLayout?.showError()
        }){
            ServiceManager.instant.getCommunitySubTypeList(postTypeEntity.id).let {
                if (it.isNullOrEmpty()){
                    stateLayout?.showEmpty()
                }
                else{
                    stateLayout?.showContent()
                    initAvatarType(it)
                }
            }
        }
    }
    // Builds one page and one custom tab per node. The same list backs both the adapter and the
    // mediator, so its order fixes both page and tab positions.
    private fun initAvatarType(nodes: List<PostTypeEntity>){
        //头像墙。。
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val criticalOffset = Math.abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
            // Blends the tab strip background from colorFF02070D at full expansion to
            // colorFF161822 when collapsed. For example, a progress of 0.5 puts each ARGB channel
            // halfway between the two.
            tabLayout.setBackgroundColor( argbEvaluator.evaluate(criticalOffset, getColorByResId(R.color.colorFF02070D),getColorByResId(R.color.colorFF161822)) as Int);
        })
        val tabLayoutParams = tabLayout.layoutParams as ViewGroup.MarginLayoutParams
        // Makes the tab strip 148pt tall with 14pt top and bottom padding, all converted to pixels
        // by pt2px.
        tabLayoutParams.height = pt2px(148f)
        tabLayout.layoutParams = tabLayoutParams
        tabLayout.setPadding(0,pt2px(14f),0,pt2px(14f))
        tabLayout.setBackgroundColor(getColorByResId(R.color.colorFF02070D))
        // There is no indicator; the selected tab is marked only by its title's selected state and
        // colour.
        tabLayout.setSelectedTabIndicatorHeight(0)
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        // Keeps up to two pages on each side of the current one alive.
        viewPage2.offscreenPageLimit = 2
        viewPage2.reduceDragSensitivity()
        //绑定Adapter
        viewPage2.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                // Each page gets its node and the stored community type.
                return CommunityListAvatarWallpaperFragment.create(nodes[position],communityType = currCommunityType)
            }
            override fun getItemCount(): Int {
                return nodes.size
            }
        }
        tabLayout.addOnTabSelectedListener(object :  TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tag is the node set in onConfigureTab. Selecting a tab is what sets
                // subPostTypeEntity and so enables the publish button. The custom view is inflated
                // here if it is missing.
                subPostTypeEntity = tab?.tag as PostTypeEntity
                tab!!.customView ?: tab.setCustomView(R.layout.item_custom_tab_layout_avater)
                val imgTitleBg = tab.customView!!.findViewById<ImageView>(R.id.imgTitleBg)
                val title = tab.customView!!.findViewById<TextView>(R.id.title)
                title.isSelected = true
                title.setTextColor(getColorByResId(R.color.colorFF328DF4))
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Restores the unselected title colour, inflating the custom view first if needed.
                tab!!.customView ?: tab.setCustomView(R.layout.item_custom_tab_layout_avater)
                val imgTitleBg = tab.customView!!.findViewById<ImageView>(R.id.imgTitleBg)
                val title = tab.customView!!.findViewById<TextView>(R.id.title)
                title.isSelected = false
                title.setTextColor(getColorByResId(R.color.colorCCF7F7F7))
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        // attach() configures every tab (tag, icon, title, unselected colour) before adding it. It
        // then selects the tab of the pager's current item, so onTabSelected runs with a tag
        // already in place.
        TabLayoutMediator(tabLayout, viewPage2, object : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, i: Int) {
                tab.tag = nodes[i]
                tab.customView ?: tab.setCustomView(R.layout.item_custom_tab_layout_avater)
                val imgTitleBg = tab.customView!!.findViewById<ImageView>(R.id.imgTitleBg)
                imgTitleBg.loadCenterCorner(nodes[i].icon_pic)
                val title = tab.customView!!.findViewById<TextView>(R.id.title)
                title.isSelected = false
                title.text = nodes[i].title
                title.setTextColor(ContextCompat.getColor(this@CommunityActivity,R.color.colorCCF7F7F7))
                // Clears the tab view's own padding so the custom layout fills it.
                tab.view.setPadding(0,0,0,0)
            }
        }).attach()
    }
    // Two fixed pages: position 0 lists "latest" and position 1 lists "hot", with each label taken
    // from nodes by index.
    private fun initImgTextVideoType(){
        val nodes:List<String> = listOf("新鲜发布","热门")
        viewPage2.offscreenPageLimit = 2
        // Posted so it runs after this setup finishes; the page opens on index 1 ("hot") without
        // animation, and the tab strip is moved to match.
        viewPage2.post {
            tabLayout.setScrollPosition(1,0F, false);
            viewPage2.setCurrentItem(1, false)
        }
        viewPage2.reduceDragSensitivity()
        //绑定Adapter
        viewPage2.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return CommunityListFragment.create(postTypeEntity,
                        if (position == 0) "latest" else "hot",communityType = currCommunityType)
            }
            override fun getItemCount(): Int {
                return nodes.size
            }
        }
        //x绑定TabLayout
        TabLayoutMediator(tabLayout, viewPage2, object : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, i: Int) {
                tab.text = nodes[i]
            }
        }).attach()
    }
    private var mOrientationWatchDog: OrientationWatchDog? = null
    // Creates a watcher whose callbacks only log the new orientation, and starts it at once.
    private fun initOrientationWatchdog(){
        mOrientationWatchDog = OrientationWatchDog(this)
        mOrientationWatchDog?.setOnOrientationListener(object : OrientationWatchDog.OnOrientationListener{
            override fun changedToLandForwardScape(fromPort: Boolean) {
                LogUtils.d("LandForwardScape： fromPort: $fromPort")
            }
            override fun changedToLandReverseScape(fromPort: Boolean) {
                LogUtils.d("LandReverseScape： fromPort: $fromPort")
            }
            override fun changedToPortrait(fromLand: Boolean) {
                LogUtils.d("Portrait： fromLand: $fromLand")
            }
        })
        // 开始监听屏幕方向
        mOrientationWatchDog?.startWatch()
    }

    // Does nothing while mOrientationWatchDog is still null.
    fun stopOrientationWatch(){
        // 停止监听屏幕方向
        mOrientationWatchDog?.stopWatch()
    }
    // Same two-page latest/hot setup as initImgTextVideoType, but with pure-video fragments and a
    // page callback that tracks which fragment can go full screen.
    private fun initPureVideoType(){
        val nodes:List<String> = listOf("新鲜发布","热门")
        viewPage2.offscreenPageLimit = 2
        viewPage2.post {
            tabLayout.setScrollPosition(1,0F, false);
            viewPage2.setCurrentItem(1, false)
        }
        viewPage2.reduceDragSensitivity()
        //绑定Adapter
        viewPage2.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return CommunityPureVideoListFragment.create(postTypeEntity,
                    if (position == 0) "latest" else "hot",communityType = currCommunityType)
            }
            override fun getItemCount(): Int {
                return nodes.size
            }
        }
        //x绑定TabLayout
        TabLayoutMediator(tabLayout, viewPage2, object : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, i: Int) {
                tab.text = nodes[i]
            }
        }).attach()
        viewPage2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Maps the page to the "tabType" argument its fragment was created with (position
                // 1 gives "hot") and keeps the matching CommunityVideoFullScreenInterface
                // fragment. If none is found yet, the previous reference stays; if several match,
                // the last one in the manager's list wins.
                val tabType = if (position == 0) "latest" else "hot"
                supportFragmentManager.fragments.forEach {
                    if (it is CommunityVideoFullScreenInterface && it.arguments?.get("tabType") ==  tabType )
                        currPureVideoFragment =  it
                }
            }
        })
    }
    // Redraws both subscribe buttons, the header one and the collapsed-bar one, from a single flag
    // and makes both visible.
    internal  fun updataBtnSubscribeUI(isSubscribed:Boolean){
        if (isSubscribed){
            tvSubscribe.setBackgroundResource(R.mipmap.bg_button_2_un)
            tvSubscribe.setText(R.string.exploreing)
            tvSubscribe.visibility = View.VISIBLE
            tvBarSubscribe.setBackgroundResource(R.mipmap.bg_button_2_un)
            tvBarSubscribe.setText(R.string.exploreing)
            tvBarSubscribe.visibility = View.VISIBLE
        }
        else{
            tvSubscribe.setBackgroundResource(R.mipmap.bg_button_2)
            tvSubscribe.setText(R.string.explore)
            tvSubscribe.visibility = View.VISIBLE
            tvBarSubscribe.setBackgroundResource(R.mipmap.bg_button_2)
            tvBarSubscribe.setText(R.string.explore)
            tvBarSubscribe.visibility = View.VISIBLE
        }
    }

    // Re-reads the community by id on every resume, including the first one, and applies only its
    // has_subscribed to the local copy and the buttons, so changes made on other screens appear
    // here. A null response leaves both unchanged.
    override fun onResume() {
        super.onResume()
        postTypeEntity?.let {
            scopeLaunch {
                ServiceManager.instant.getCommunityType(postTypeEntity.id)?.let {
                    postTypeEntity = postTypeEntity.copy(has_subscribed = it.has_subscribed)
                    updataBtnSubscribeUI(it.has_subscribed)
                }
            }
        }
    }
}
