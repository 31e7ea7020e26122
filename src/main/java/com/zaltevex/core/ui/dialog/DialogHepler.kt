/*
 * Builds and shows the app's modal dialogs, each a CustomDialog with the tran_dialog style.
 * showConfirmHintDialog and showCustomViewDialog both inflate dialog_confirm_cancel, set its title
 * and button texts, and put their content into the flContain frame. showAgreementDialog builds
 * clickable agreement text and passes it to showCustomViewDialog, which returns the shown dialog
 * so the caller can change it afterwards. The two settings dialogs inflate their own layouts,
 * close before running the chosen callback, and use dismissWithOwner to tie themselves to the
 * context's lifecycle. Confirm callbacks receive the dialog and are responsible for closing it,
 * because the confirm button never dismisses it.
 */
package com.zaltevex.core.ui.dialog

import android.app.Dialog
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import com.solvevo.architecture_core.widget.CustomDialog
import com.zaltevex.core.R
import com.zaltevex.core.toplevel.getColorByResId
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.ui.pages.activitys.PrivacyPolicy.PrivacyPolicyActivity
import com.zaltevex.core.utils.pt2px

import com.blankj.utilcode.util.ConvertUtils

fun showAgreementDialog(
    context: Context,
    isShowCloseImg: Boolean = false,
    isCancelable: Boolean = false,
    cancel: ((dialog: Dialog) -> Unit)? = null,
    confirm: (dialog: Dialog) -> Unit,
) {

    // The view is inflated with a null root, so the layout's own root layout params are dropped.
    // showCustomViewDialog later gives it centred FrameLayout params.
    val agreementDialogView = LayoutInflater.from(context).inflate(R.layout.layout_agreement_for_dialog, null)
    val tvServiceAgreement = agreementDialogView.findViewById<TextView>(R.id.tvServiceAgreement)
    val tvPrivacyPolicy = agreementDialogView.findViewById<TextView>(R.id.tvPrivacyPolicy)

    val spannableString = SpannableString(getStringById(R.string.please_read_and_understand))

    // Characters 8 until 14 (the end is exclusive) open PrivacyPolicyActivity with 0, and the span
    // below, 15 until 21, opens it with 1. These offsets are fixed, so the resource string must
    // have at least 21 characters in every locale, or setSpan throws.
    spannableString.setSpan(object : ClickableSpan() {

        override fun onClick(view: View) {
            PrivacyPolicyActivity.start(context, 0)
        }

        // Overriding this replaces ClickableSpan's default link colour and underline with a fixed
        // colour and no underline.
        override fun updateDrawState(ds: TextPaint) {
            ds.color = getColorByResId(R.color.colorF1DF86)
            ds.isUnderlineText = false
        }
    },
        8,
        14,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    spannableString.setSpan(object : ClickableSpan() {

        override fun onClick(view: View) {
            PrivacyPolicyActivity.start(context, 1)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = getColorByResId(R.color.colorF1DF86)
            ds.isUnderlineText = false
        }
    },
        15,
        21,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    tvServiceAgreement.text = spannableString
    // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so neither
    // link would respond.
    tvServiceAgreement.movementMethod = LinkMovementMethod.getInstance()
    tvServiceAgreement.textSize = 14F

    tvPrivacyPolicy.text = getStringById(R.string.person_info_protection_desc)
    tvPrivacyPolicy.textSize = 14f
    // The left and bottom padding go through pt2px, while the right padding of 100 is passed as
    // raw pixels.
    tvPrivacyPolicy.setPadding(pt2px(24f), 0, 100, pt2px(14f))
    // The cancel button is always visible here. When cancel is null, tapping it only dismisses the
    // dialog.
    showCustomViewDialog(
        context,
        confirmText = getStringById(R.string.agree_policy_agreement),
        cancelText = getStringById(R.string.disagree),
        customView = agreementDialogView,
        isShowCancelBtn = true,
        isShowCloseImg = isShowCloseImg,
        cancel = cancel,
        confirm = confirm
    ).apply {
        // This runs after the dialog is shown. With the default value false, the back key and
        // outside taps do not close the agreement.
        setCancelable(isCancelable)
    }
}

/**
 * 包括两个按钮的弹窗
 */
fun showConfirmHintDialog(
    context: Context,
    title: String = "指令",
    hintContent: String,
    isShowCancelBtn: Boolean = true,
    confirmText: String = getStringById(R.string.confirm),
    cancelText: String? = getStringById(R.string.cancel),
    isHideTitle: Boolean = false,
    confirm: (dialog: Dialog) -> Unit
) {
    // Here the close and cancel buttons only dismiss the dialog. Confirm passes the dialog to the
    // callback and leaves it open.
    val dialog = CustomDialog(context, R.style.tran_dialog)

    val confirmCancelDialogView = LayoutInflater.from(context)
        .inflate(R.layout.dialog_confirm_cancel, null)
    val tvDialogTitle = confirmCancelDialogView.findViewById<TextView>(R.id.tvDialogTitle)
    val imgDialogClose = confirmCancelDialogView.findViewById<View>(R.id.imgDialogClose)
    val tvDialogCancel = confirmCancelDialogView.findViewById<TextView>(R.id.tvDialogCancel)
    val tvDialogConfirm = confirmCancelDialogView.findViewById<TextView>(R.id.tvDialogConfirm)
    // flContain comes from the com.zaltevex.cjxxwz R class, not this module's R, so this layout
    // id must exist in that package.
    val layout = confirmCancelDialogView.findViewById<FrameLayout>(com.zaltevex.cjxxwz.R.id.flContain)


    if (!isShowCancelBtn) {
        tvDialogCancel.visibility = View.GONE
    }

    val tvHint = TextView(context).apply {
        text = hintContent
        setTextColor(getColorByResId(R.color.white))
        // px2sp turns 36 px into sp for the current density, and the textSize setter reads its
        // value as sp. The hint therefore ends up about 36 px high on any screen.
        textSize = ConvertUtils.px2sp(36F).toFloat()
        gravity = Gravity.CENTER
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
    }

    tvDialogConfirm.text = confirmText
    // cancelText may be null, in which case the button shows empty text but stays visible unless
    // isShowCancelBtn is false.
    tvDialogCancel.text = cancelText
    layout.addView(tvHint)
    tvDialogTitle.text = title
    if (isHideTitle) {
        tvDialogTitle.visibility = View.GONE
    }

    imgDialogClose.setOnClickListener {
        dialog.dismiss()
    }
    tvDialogCancel.setOnClickListener {
        dialog.dismiss()
    }
    tvDialogConfirm.setOnClickListener {
        confirm(dialog)
    }
    dialog.setContentView(confirmCancelDialogView)
    dialog.show()
}


fun showCustomViewDialog(
    context: Context,
    title: String = "指令",
    confirmText: String = "确认",
    cancelText: String = "取消",
    customView: View,
    isShowCancelBtn: Boolean = false,
    isShowCloseImg: Boolean = true,
    cancel: ((dialog: Dialog) -> Unit)? = null,
    confirm: (dialog: Dialog) -> Unit,
): CustomDialog {
    val dialog = CustomDialog(context, R.style.tran_dialog)

    val customViewDialogView =
        LayoutInflater.from(context).inflate(R.layout.dialog_confirm_cancel, null)
    val tvDialogTitle = customViewDialogView.findViewById<TextView>(R.id.tvDialogTitle)
    val imgDialogClose = customViewDialogView.findViewById<View>(R.id.imgDialogClose)
    val tvDialogCancel = customViewDialogView.findViewById<TextView>(R.id.tvDialogCancel)
    val tvDialogConfirm = customViewDialogView.findViewById<TextView>(R.id.tvDialogConfirm)
    val layout = customViewDialogView.findViewById<FrameLayout>(com.zaltevex.cjxxwz.R.id.flContain)

    tvDialogConfirm.text = confirmText
    tvDialogCancel.text = cancelText

    // The button is hidden only when both conditions hold. For example, isShowCancelBtn = false
    // with a non-null cancel still shows it.
    tvDialogCancel.visibility = if (!isShowCancelBtn && cancel == null) View.GONE else View.VISIBLE

    // Any layout params the caller set are replaced, so the view is always centred in flContain.
    // The view must not already have a parent, because addView would throw.
    customView.layoutParams = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT
    ).apply {
        gravity = Gravity.CENTER
    }

    layout.addView(customView)

    tvDialogTitle.text = title

    if (!isShowCloseImg) {
        imgDialogClose.visibility = View.GONE
    }
    imgDialogClose.setOnClickListener {
        // The isShowing check means a tap arriving after the dialog has closed does nothing.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
    tvDialogCancel.setOnClickListener {
        // invoke returns Unit, which is never null, so the run branch runs only when cancel is
        // null. When a callback is given, the dialog stays open unless the callback dismisses it.
        cancel?.invoke(dialog)
            ?: run {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
    }
    tvDialogConfirm.setOnClickListener {
        confirm(dialog)
    }
    dialog.setContentView(customViewDialogView)
    dialog.show()

    // The dialog is returned already shown, so callers such as showAgreementDialog adjust it after
    // display.
    return dialog
}

/**
 * 编辑页设置弹框
 */
fun showEditSettingDialog(
    context: Context,
    shutAccountCallBack: () -> Unit,
) {

    val dialog = CustomDialog(context, R.style.tran_dialog)
    val dialogView = LayoutInflater.from(context)
        .inflate(R.layout.dialog_edit_page_setting, null)
    val imgClose = dialogView.findViewById<ImageView>(R.id.imgClose)
    val llShutAccountWrap = dialogView.findViewById<View>(R.id.llShutAccountWrap)

    llShutAccountWrap.setOnClickListener {
        // Dismissing first closes the dialog and, through the dismiss listener, removes the
        // lifecycle observer before the callback runs.
        dialog.dismiss()
        shutAccountCallBack()
    }

    imgClose.setOnClickListener { dialog.dismiss() }
    dialog.setContentView(dialogView)
    // Outside taps and the back key also close this dialog. Those closes trigger the same dismiss
    // listener.
    dialog.setCanceledOnTouchOutside(true)
    dialog.setCancelable(true)
    dialog.show()
    // This is called after show, so the observer covers the whole time the dialog is open. The
    // context must be a LifecycleOwner.
    dismissWithOwner(context, dialog)
}

/**
 * 资讯页设置弹框
 */
fun showNewsSettingDialog(
    context: Context,
    isCollect: Boolean,
    isBarrage: Boolean,
    reportCallBack: () -> Unit,
    collectCallBack: () -> Unit,
    barrageCallBack: () -> Unit,
) {

    val dialog = CustomDialog(context, R.style.tran_dialog)
    val dialogView = LayoutInflater.from(context)
        .inflate(R.layout.dialog_news_page_setting2, null)
    val imgClose = dialogView.findViewById<ImageView>(R.id.imgClose)
    val imgCollect = dialogView.findViewById<ImageView>(R.id.imgCollect)
    val imgBarrage = dialogView.findViewById<ImageView>(R.id.imgBarrage)
    val llBarrageWrap = dialogView.findViewById<View>(R.id.llBarrageWrap)
    val llReportWrap = dialogView.findViewById<View>(R.id.llReportWrap)
    val llCollectWrap = dialogView.findViewById<View>(R.id.llCollectWrap)

    // Only the selected state is set. When the flag is false, the image keeps the background from
    // the layout.
    if (isCollect) {
        imgCollect.setBackgroundResource(R.mipmap.bg_setting_select)
    }
    if (isBarrage) {
        imgBarrage.setBackgroundResource(R.mipmap.bg_setting_select)
    }

    llBarrageWrap.setOnClickListener {
        dialog.dismiss()
        barrageCallBack()
    }
    llReportWrap.setOnClickListener {
        dialog.dismiss()
        reportCallBack()
    }
    llCollectWrap.setOnClickListener {
        dialog.dismiss()
        collectCallBack()
    }

    imgClose.setOnClickListener {
        dialog.dismiss()
    }
    dialog.setContentView(dialogView)
    dialog.setCanceledOnTouchOutside(true)
    dialog.setCancelable(true)
    dialog.show()
    dismissWithOwner(context, dialog)
}

/**
 * The dialog goes when its owner is destroyed; a dismissed dialog no longer needs that observer.
 */
private fun dismissWithOwner(context: Context, dialog: Dialog) {
    // The lambda only dismisses the dialog. Which lifecycle events call it is decided by
    // DialogLifecycleObserver.
    val observer = DialogLifecycleObserver {
        dialog.dismiss()
    }
    (context as LifecycleOwner).lifecycle.addObserver(observer)
    // This replaces any dismiss listener set earlier on the dialog. Removing the observer stops
    // the lifecycle from holding the dismissed dialog, and from dismissing it again on later
    // events.
    dialog.setOnDismissListener { context.lifecycle.removeObserver(observer) }
}
