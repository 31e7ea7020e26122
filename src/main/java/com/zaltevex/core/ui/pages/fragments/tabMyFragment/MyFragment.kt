/*
 * Builds the personal tab: a header with avatar, nickname, id and counters, and a list of entries
 * that open other screens. The header is fed from two sources. The first is the local login
 * profile, passed to userInfoChangedCallBack during setup. The second is the server user info,
 * which the view model loads on each resume using that profile's id. The local profile decides the
 * login branches. Once the server entity arrives it fills the detailed view, and it is written
 * back to the application when avatar or nickname differ. A shared red-dot live data drives the
 * message badge.
 */
package com.zaltevex.core.ui.pages.fragments.tabMyFragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.viewModels

import com.solvevo.architecture_core.ext.observe
import com.solvevo.architecture_core.ext.toast
import com.solvevo.architecture_core.http.LoadState
import com.zaltevex.core.GenderType
import com.zaltevex.core.MyApplication
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.UserInfoEntity
import com.zaltevex.core.entity.response.UserInfoProfileEntity
import com.zaltevex.core.ext.loadCircleCrop
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.toplevel.getLocalUserProfile
import com.zaltevex.core.toplevel.getUserProfile
import com.zaltevex.core.toplevel.isLogin
import com.zaltevex.core.ui.pages.activitys.PrivacyPolicy.PrivacyPolicyActivity
import com.zaltevex.core.ui.pages.activitys.aboutUs.AboutUsActivity
import com.zaltevex.core.ui.pages.activitys.editUserInfo.EditUserInfoActivity
import com.zaltevex.core.ui.pages.activitys.inviteFriends.InviteFriendsActivity
import com.zaltevex.core.ui.pages.activitys.login.LoginActivity
import com.zaltevex.core.ui.pages.activitys.myCollect.MyCollectActivity
import com.zaltevex.core.ui.pages.activitys.myCreationMenu.MyCreationMenuActivity
import com.zaltevex.core.ui.pages.activitys.myFans.MyFansActivity
import com.zaltevex.core.ui.pages.activitys.myFollow.MyFollowActivity
import com.zaltevex.core.ui.pages.activitys.myMessagesModule.LikeAndCommentsActivity
import com.zaltevex.core.ui.pages.activitys.myMessagesModule.MyMessagesMenuActivity
import com.zaltevex.core.ui.pages.activitys.otherInfo.OtherUserInfoActivity
import com.zaltevex.core.ui.pages.activitys.wfEducationFund.WFEducationFundActivity
import com.zaltevex.core.utils.buryingPoint
import com.zaltevex.core.utils.navGZXKMiniProgram
import com.zaltevex.core.utils.numMax99
import com.zaltevex.core.utils.getRemoteSetting
import com.zaltevex.core.utils.pt2px

import com.blankj.utilcode.util.BarUtils
import app.install.AppHelper.MarketLauncher
import app.hilt.my.MyFragmentBase

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.android.synthetic.main.framgent_my.*

/**
 * 我的首页
 *
 */
@AndroidEntryPoint
class MyFragment : MyFragmentBase() {

    // Scoped to this fragment by viewModels(); its userInfoLoadStateLiveData delivers the results
    // of getUserInfo requests made in onResume.
    private val mViewModel: MyFragmentModel by viewModels()

    // Server-side detail, null until the first successful load and set back to null on logout; the
    // edit screen opens only while it is non-null.
    private var userInfoEntity: UserInfoEntity? = null
    // Local login profile last passed to userInfoChangedCallBack; null means logged out, which
    // onResume and several click handlers use to choose between the login screen and the profile
    // screens.
    private var userInfoProfile: UserInfoProfileEntity? = null

    override fun getLayoutId(): Int {
        return R.layout.framgent_my
    }

    override fun onAfterViewCreated(view: View, savedInstanceState: Bundle?) {
        // Posted so the view is laid out first; the top padding equals the status bar height and
        // the height grows by the same amount, e.g. if pt2px(89f) gives 267 and the bar is 72, the
        // height is 339 with 72 of padding.
        llHeaderNicknameBar.post {
            llHeaderNicknameBar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
            val layoutParams = llHeaderNicknameBar.layoutParams
            layoutParams.height = (pt2px(89f) + BarUtils.getStatusBarHeight())
            llHeaderNicknameBar.layoutParams = layoutParams
        }
        // Fills the header from the stored profile before any server data and sets
        // userInfoProfile, so a later onResume has an id to request.
        userInfoChangedCallBack(getUserProfile())
        // Avatar and nickname taps do nothing unless logged in and the server entity has loaded.
        imgAvatar.setOnClickListener {
            if (isLogin()) {
                if (userInfoEntity != null) {
                    EditUserInfoActivity.start(requireContext(), userInfoEntity!!)
                }
            }
        }
        tvNickname.setOnClickListener {
            if (isLogin()) {
                if (userInfoEntity != null) {
                    EditUserInfoActivity.start(requireContext(), userInfoEntity!!)
                }
            }
        }
        //服务协议
        llServiceAgreementWrap.setOnClickListener {
            PrivacyPolicyActivity.start(requireContext(), PrivacyPolicyActivity.SERVICE_AGREEMENT)
        }
        //隐私策略
        llPrivacyPolicyWrap.setOnClickListener {
            PrivacyPolicyActivity.start(requireContext(), PrivacyPolicyActivity.PRIVACY_POLICY)
        }
        //关于我们
        llAboutUsWrap.setOnClickListener {
            AboutUsActivity.start(requireContext())
        }
        //点击主页
        llGoPersonalSpace.setOnClickListener {
            // A null local profile is treated as logged out and routes to login instead of the
            // personal page.
            if (userInfoProfile != null) {
                OtherUserInfoActivity.start(requireContext(), userInfoProfile!!.id, userInfoProfile!!.nickname, userInfoProfile!!.avatar)
            } else {
                LoginActivity.start(requireActivity())
            }
        }
        // Login is chosen by the local profile; when logged in but the server entity has not yet
        // arrived, the tap does nothing.
        tvModityUserInfo.setOnClickListener {
            if (userInfoProfile == null) {
                LoginActivity.start(requireActivity())
            } else {
                if (userInfoEntity != null) {
                    EditUserInfoActivity.start(requireContext(), userInfoEntity!!)
                }
            }
        }
        llGZXK.setOnClickListener {
            navGZXKMiniProgram(requireContext())
        }
        llWFEducationFund.setOnClickListener {
            buryingPoint(requireContext(), "jioayujijin", "\u6559\u80b2\u57fa\u91d1")
            // The screen opens only when the remote setting exists and its wenfu_show_link is
            // non-blank; a null setting or blank link shows the retry toast.
            val remoteSetting = getRemoteSetting()
            val wenfu_show_link = remoteSetting?.wenfu_show_link
            if (!wenfu_show_link.isNullOrBlank()) {
                WFEducationFundActivity.start(requireContext())
            } else {
                toast(R.string.try_again_later)
            }
        }
        llInviteFriends.setOnClickListener {
            // The tracking event is recorded before the login check, so logged-out taps are
            // counted but open nothing.
            buryingPoint(requireContext(), "yaoqingxingyou", "\u9080\u8bf7\u661f\u53cb")
            if (isLogin()) {
                InviteFriendsActivity.start(requireContext())
            }
        }
        llMyCreation.setOnClickListener {
            buryingPoint(requireContext(), "wodechuangzuo", "\u6211\u7684\u521b\u4f5c")
            if (isLogin()) {
                MyCreationMenuActivity.start(requireContext())
            }
        }
        llMyMessages.setOnClickListener {
            buryingPoint(requireContext(), "wodexiaoxi", "\u6211\u7684\u6d88\u606f")
            if (isLogin()) {
                //我的消息
                MyMessagesMenuActivity.start(requireContext())
            }
        }
        llMyCollect.setOnClickListener {
            if (isLogin()) {
                MyCollectActivity.start(requireContext())
            }
        }
        llPositiveFeedbackWrap.setOnClickListener {
            buryingPoint(requireContext(), "wuxingshouhu", "\u4e94\u661f\u5b88\u62a4")
            // A false result means no installed store could show the app detail, so the toast is
            // shown instead.
            val findAvailableStore = MarketLauncher.openDetailInInstalledStore(requireContext())
            if (!findAvailableStore) {
                toast(R.string.not_fount_support_store)
            }
        }
        llCreation.setOnClickListener {
            if (isLogin()) {
                MyCreationMenuActivity.start(requireContext())
            }
        }
        llLike.setOnClickListener {
            if (isLogin()) {
                // Takes the id from getLocalUserProfile rather than from the userInfoProfile
                // field.
                LikeAndCommentsActivity.start(requireContext(), getLocalUserProfile()!!.id)
            }
        }
        llFans.setOnClickListener {
            if (isLogin()) {
                // Fans and follow take the id from the field set by userInfoChangedCallBack.
                MyFansActivity.start(requireContext(), userInfoProfile!!.id)
            }
        }
        llFollow.setOnClickListener {
            if (isLogin()) {
                MyFollowActivity.start(requireContext(), userInfoProfile!!.id)
            }
        }

        //用户信息
        viewLifecycleOwner.observe(mViewModel.userInfoLoadStateLiveData) {
            // Only Success is handled; loading and error states leave the header as it is.
            if (it is LoadState.Success) {
                userInfoEntity = it.data
                setUserInfoView()
                if (userInfoEntity != null && getLocalUserProfile() != null) {
                    //如果用户信息发生变化的话，就保存
                    if (userInfoEntity!!.avatar != getLocalUserProfile()!!.avatar || userInfoEntity!!.nickname != getLocalUserProfile()!!.nickname) {
                        val userInfoProfile: UserInfoProfileEntity = getLocalUserProfile()!!.copy(avatar = userInfoEntity!!.avatar, nickname = userInfoEntity!!.nickname)
                        MyApplication.INSTANCE.setUserInfo(userInfoProfile)
                    }
                }
            }
        }

        //小红点数据
        viewLifecycleOwner.observe(globalShareModel.reddotMessageLiveData) {
            // The badge sums three counters, e.g. 3 votes or comments, 0 notices and 2 browses
            // give 5, formatted by numMax99; a total of zero or less hides it.
            val messageCount = it.voted_commented_cnt + it.system_notice_cnt + it.browse_me_cnt
            if (messageCount > 0) {
                tvMyMessageReddot.visibility = View.VISIBLE
                tvMyMessageReddot.text = numMax99(messageCount)
            } else {
                tvMyMessageReddot.visibility = View.GONE
            }
        }
    }

    // Requested on every resume, so changes made in screens opened from here are reloaded on
    // return; nothing is requested while logged out.
    override fun onResume() {
        super.onResume()
        if (userInfoProfile != null) {
            mViewModel.getUserInfo(userInfoProfile!!.id)
        }
    }

    /**
     * 设置用户信息
     */
    private fun setUserInfoView() {
        // Called only after a Success load; the guard covers a Success carrying null data.
        if (userInfoEntity == null) {
            return
        }
        imgAvatar.loadCircleCrop(userInfoEntity!!.avatar)
        tvNickname.text = userInfoEntity!!.nickname
        // Each counter is inserted into its string resource pattern, the same patterns the
        // logged-out branch fills with "0".
        tvUserNum.text = String.format(getStringById(R.string.user_number_form), userInfoEntity!!.id)
        tvCreationCount.text = String.format(getStringById(R.string.creation_unit_form_num), userInfoEntity!!.words_count)
        tvLikeCount.text = String.format(getStringById(R.string.like_unit_form_num), userInfoEntity!!.praised_count)
        tvFansCount.text = String.format(getStringById(R.string.fans_unit_form_num), userInfoEntity!!.fans_count)
        tvUserProfile.text = userInfoEntity!!.personal_sign
        tvFollowCount.text = String.format(getStringById(R.string.follow_unit_form_num), userInfoEntity!!.follow_count)
        // The gender string is compared with the enum codes as strings; any other value keeps the
        // earlier background while the wrapper still becomes visible.
        when (userInfoEntity!!.gender) {
            GenderType.FEMALE.code.toString() -> {
                imgGender.setBackgroundResource(R.mipmap.ic_female)
            }
            GenderType.MALE.code.toString() -> {
                imgGender.setBackgroundResource(R.mipmap.ic_male)
            }
        }
        llGenderWrap.visibility = View.VISIBLE
    }

    /**
     * 用户登录信息的回调
     * @param userInfoEntity
     */
    override fun userInfoChangedCallBack(userInfoEntity: UserInfoProfileEntity?) {
        // The logged-in branch shows the local nickname and the raw id without the user number
        // pattern; counters keep their previous text until the server entity arrives.
        this.userInfoProfile = userInfoEntity
        imgAvatar.loadCircleCrop(userInfoEntity?.avatar)
        if (userInfoEntity != null) {
            tvNickname.text = userInfoEntity.nickname
            tvUserNum.text = userInfoEntity.id
            tvUserNum.visibility = View.VISIBLE
        } else {
            // Logged-out state resets all counters to zero text and drops the server info, so
            // nothing of a previous account is shown or edited.
            this.userInfoEntity = null
            tvUserProfile.text = ""
            llGenderWrap.visibility = View.GONE
            tvNickname.text = getStringById(R.string.click_login)
            tvUserNum.visibility = View.GONE
            tvCreationCount.text = String.format(getStringById(R.string.creation_unit_form_num), "0")
            tvLikeCount.text = String.format(getStringById(R.string.like_unit_form_num), "0")
            tvFansCount.text = String.format(getStringById(R.string.fans_unit_form_num), "0")
            tvFollowCount.text = String.format(getStringById(R.string.follow_unit_form_num), "0")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
