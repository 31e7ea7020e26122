/*
 * Small view helpers: unit conversion, on-screen checks and positions, fade animations, and
 * building the agreement and privacy text. initServiceAndPrivacyPolicy formats a localized hint
 * with two link texts, then places ClickableSpans at fixed offsets that open PrivacyPolicyActivity
 * with 1 for the service agreement and 0 for the privacy policy.
 */
package com.zaltevex.core.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.zaltevex.core.R
import com.zaltevex.core.toplevel.getColorByResId
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.ui.pages.activitys.PrivacyPolicy.PrivacyPolicyActivity
import com.blankj.utilcode.util.AdaptScreenUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils

/**
 * pt转px
 */
fun pt2px(value: Float): Int = AdaptScreenUtils.pt2Px(value)

/**
 * dp转px
 */
fun dp2px(value: Float): Int = ConvertUtils.dp2px(value)

/**
 * 是否在屏幕内
 */
fun isVisibleForScreen(v: View): Boolean = v.getLocalVisibleRect(Rect())

/**
 * Builds the agreement link text as the app name plus a localized suffix inside 《》; its length
 * sets where both spans end and start.
 */
private  fun getFullServiceAgreement(context: Context): String =
    "《${AppUtils.getAppName()}${getStringById(R.string.person_info_service)}》"


fun initServiceAndPrivacyPolicy(context: Context, tvServiceAgreementAndPrivacyPolicy: TextView){
    val color=getColorByResId(R.color.colorF1DF86)

    val clickToPrivacyPolicyForm=getStringById(R.string.privacy_policy_form)
    val clickToServiceAgreement = getFullServiceAgreement(context)

    val source= String.format( getStringById(R.string.service_agreement_and_privacy_policy_hint),clickToServiceAgreement,clickToPrivacyPolicyForm)

    val builder = SpannableString(source)
    // Fixed offset: the agreement span covers indexes 5 to 5 + its length, so the localized hint
    // must put exactly five characters before the first placeholder.
    val serviceStart=5
    builder.setSpan(object : ClickableSpan() {
        // Only the color is set and super is not called, so the link text is drawn without the
        // default underline.
        override fun updateDrawState(ds: TextPaint) = ds.setColor(color)

        override fun onClick(widget: View) {
            PrivacyPolicyActivity.start(context, 1)
        }
    },serviceStart,serviceStart+clickToServiceAgreement.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    val  addDrawForPrivacy=6
    // 6 + agreement length is one past the agreement span's end (5 + length), so exactly one
    // character must separate the two placeholders in the hint.
    val privacyStart=addDrawForPrivacy+clickToServiceAgreement.length
    builder.setSpan(object : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) = ds.setColor(color)

        override fun onClick(widget: View) {
            PrivacyPolicyActivity.start(context, 0)
        }
    },privacyStart,privacyStart+clickToPrivacyPolicyForm.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, so
    // neither link would open.
    tvServiceAgreementAndPrivacyPolicy.movementMethod =  LinkMovementMethod.getInstance()
    tvServiceAgreementAndPrivacyPolicy.setText(builder)
}


fun getViewLocationOnScreen(v: View): IntArray {
    // Index 0 receives x and index 1 receives y, in pixels relative to the whole screen.
    val location = IntArray(2) { 0 }
    v.getLocationOnScreen(location)
    return location
}

fun getViewLocationOnWindow(v: View): IntArray {
    // Same layout as the screen version but relative to the view's window.
    val location = IntArray(2) { 0 }
    v.getLocationInWindow(location)
    return location
}

fun showAnim(v: View?){
    if (v == null) return
    // Reset to fully transparent and cancel any running fade so each call restarts from 0; the
    // view becomes VISIBLE only when the 300 ms fade starts.
    v.alpha = 0f
    v.animate().cancel()
    v.animate()
            .alpha(1f)
            .setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    v.visibility = View.VISIBLE
                }
            })
            .start()
}

fun hideAnim(v: View?){
    if (v == null) return
    // Starts from fully opaque; the view is set to GONE only when the fade ends, so it keeps its
    // layout space during the 300 ms fade.
    v.alpha = 1f
    v.animate().cancel()
    v.animate()
            .alpha(0f)
            .setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    v.visibility = View.GONE
                }
            })
            .start()
}
