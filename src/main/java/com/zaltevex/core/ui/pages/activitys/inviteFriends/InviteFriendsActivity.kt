/*
 * Shows the user's own invite code and invitation counts, lets them copy and share that code, and
 * lets them submit another user's invite code. initView wraps the content in a StateLayout showing
 * loading, then getInviteInfo fetches the data; a result goes through updateView, which caches the
 * entity and fills the views, while a failure shows the error state, whose retry calls
 * getInviteInfo again. Tapping the code-entry button opens a dialog from inputInviteCode, and its
 * confirm button or the keyboard Done action calls confirmInviteCode. A non-null submit result
 * refreshes the same views through updateView. Copy and share read the cached entity, so they only
 * carry a code after a fetch or submit has returned data.
 */
package com.zaltevex.core.ui.pages.activitys.inviteFriends

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.blankj.utilcode.util.KeyboardUtils
import com.solvevo.architecture_core.ext.toast
import com.solvevo.architecture_core.widget.CommonTitleView
import com.solvevo.architecture_core.widget.CustomDialog
import com.lxj.statelayout.StateLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.shareboard.ShareBoardConfig
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.InviteInfoEntity
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.getColorByResId
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.ui.base.activity.MyBaseActivity
import com.zaltevex.core.ui.dialog.showCustomViewDialog

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClipboardUtils

class InviteFriendsActivity : MyBaseActivity() {

    /**
     * Holds the last entity passed to updateView. It stays null until a fetch or submit returns
     * data.
     */
    private var inviteInfoEntity: InviteInfoEntity? = null

    /**
     * Reassigned each time inputInviteCode opens a dialog; confirmInviteCode dismisses through it,
     * which also fires the keyboard-hiding dismiss listener.
     */
    private var inputInViteCodeDialog: CustomDialog? = null

    /**
     * Assigned in initView before the first getInviteInfo call, since both the success and failure
     * paths of that call use it.
     */
    private lateinit var stateLayout: StateLayout

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, InviteFriendsActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Shows a loading overlay and submits the code. Once the request returns, loading is hidden
     * and the dialog dismissed, whether or not data came back.
     */
    private fun confirmInviteCode(code: String) {
        showLoading()
        // The error handler hides the loading view and says the submit failed; the dialog stays
        // open so the user can correct the code and try again.
        scopeLaunch(error = { _, e ->
            hideLoading()
            toast(R.string.invite_code_submit_error)
        }) {
            val inviteInfo = ServiceManager.instant.submitInviteCode(code)
            // A null response is reported as a failed submit, and the views keep their earlier
            // data.
            if (inviteInfo == null) {
                toast(R.string.invite_code_submit_error)
            } else {
                updateView(inviteInfo)
            }
            hideLoading()
            inputInViteCodeDialog?.dismiss()
        }
    }

    /**
     * Loads the invite data. A thrown error and a null result both end in the error state, whose
     * retry comes back here.
     */
    private fun getInviteInfo() {
        scopeLaunch(error = { _, e ->
            stateLayout.showError()
        }) {
            val inviteInfo = ServiceManager.instant.getInviteInfo()
            if (inviteInfo != null) {
                updateView(inviteInfo)
                stateLayout.showContent()
            } else {
                stateLayout.showError()
            }
        }
    }

    private fun inputInviteCode() {
        // Inflated with no parent and cast directly, so the layout's root view must be an
        // EditText.
        val inputView = LayoutInflater.from(this).inflate(R.layout.layout_input, null) as EditText
        inputView.setSingleLine()
        inputView.setMaxLines(1)
        inputView.setHint(getStringById(R.string.input_invite_code))
        inputInViteCodeDialog = showCustomViewDialog(
            this,
            getStringById(R.string.input_invite_code),
            getStringById(R.string.confirm),
            customView = inputView,
            confirm = {
                val inputText = inputView.text.toString()
                if (inputText.isNotBlank()) {
                    confirmInviteCode(inputText)
                }
            }
        ).apply { setCancelable(false) }

        // Done submits just like the confirm button, and blank input is ignored. Returning true
        // marks every editor action as handled, not only Done.
        inputView.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val inputText = inputView.text.toString()
                if (inputText.isNotBlank()) {
                    confirmInviteCode(inputText)
                }
            }
            true
        }
        KeyboardUtils.showSoftInput(inputView)
        // Hides the keyboard opened above on any dismissal, including the one after a submit
        // returns.
        inputInViteCodeDialog?.setOnDismissListener {
            KeyboardUtils.hideSoftInput(this@InviteFriendsActivity)
        }
    }

    // Share outcomes are not handled.
    private fun umShareListener(): UMShareListener {
        return object : UMShareListener {
            override fun onStart(share_media: SHARE_MEDIA?) {

            }

            override fun onResult(share_media: SHARE_MEDIA?) {

            }

            override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {

            }

            override fun onCancel(share_media: SHARE_MEDIA?) {

            }
        }
    }

    private fun updateView(inviteInfoEntity: InviteInfoEntity) {
        this.inviteInfoEntity = inviteInfoEntity
        findViewById<TextView>(R.id.tvMyInviteCode).text = inviteInfoEntity.invitation_code
        // The format string receives today's count first, then the total count.
        findViewById<TextView>(R.id.tvInviteProfile).text =
            String.format(
                getStringById(R.string.invited_coun_form),
                inviteInfoEntity.today_invitation_cnt,
                inviteInfoEntity.total_invitation_cnt
            )
        // A null or empty wrote_code means no code has been entered yet, so only the entry button
        // shows. Otherwise the button is hidden and the entered code appears with the rule hint.
        if (inviteInfoEntity.wrote_code.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvInputInviteCode).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvInputRuleHint).visibility = View.GONE
            findViewById<TextView>(R.id.tvMyInputInvitedCode).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvInputInviteCode).visibility = View.GONE
            findViewById<TextView>(R.id.tvInputRuleHint).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvMyInputInvitedCode).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvMyInputInvitedCode).text = inviteInfoEntity.wrote_code
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_invite_friends
    }

    override fun initView() {
        val commonTitleView: CommonTitleView = findViewById(R.id.commonTitleView)
        commonTitleView.setText(R.string.invite_friends)
        // Touches are blocked while loading, and the error view's retry refetches. The layout
        // starts in loading until getInviteInfo's result switches it.
        stateLayout = StateLayout(this).config(enableTouchWhenLoading = false, onError = {
            getInviteInfo()
        }).wrap(findViewById<NestedScrollView>(R.id.container)).showLoading()
        getInviteInfo()
        findViewById<TextView>(R.id.tvCopyAndShare).setOnClickListener {
            toast(R.string.copyed_invite_code)
            // Copies the cached code, which is null if no data has loaded yet.
            ClipboardUtils.copyText(inviteInfoEntity?.invitation_code)
            val shareBoardConfig = ShareBoardConfig().apply {
                this.setShareboardBackgroundColor(getColorByResId(R.color.colorFF161C25))
                this.setMenuItemBackgroundColor(getColorByResId(R.color.colorFF161822))
                this.setTitleTextColor(getColorByResId(R.color.colorFFF8FBFD))
                this.setMenuItemTextColor(getColorByResId(R.color.colorFFF8FBFD))
                this.setIndicatorVisibility(false)
                this.setCancelButtonBackground(getColorByResId(R.color.colorFF161822))
                this.setCancelButtonTextColor(getColorByResId(R.color.colorFF9C9FA3))
            }

            // The share text is filled with the app name, a fixed web address and the invite code,
            // then offered on four platforms through the styled share board.
            ShareAction(this).withText(String.format(
                getStringById(R.string.invite_language),
                AppUtils.getAppName(),
                "https://www.baidu.com", inviteInfoEntity?.invitation_code,
            ))

                .setDisplayList(
                    SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ,
                    SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA
                )
                .setCallback(umShareListener()).open(shareBoardConfig)

        }

        // This button is visible only while no code has been entered, as set by updateView.
        findViewById<TextView>(R.id.tvInputInviteCode).setOnClickListener {
            inputInviteCode()
        }
    }

}
