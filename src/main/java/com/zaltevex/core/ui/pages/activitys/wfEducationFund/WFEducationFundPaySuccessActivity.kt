/*
 * Shows a confirmation screen after a fund payment, filled from a WEFundPriceInfoEntity carried in
 * the launching Intent. start stores the entity under the "wfFundPriceInfo" extra key, and
 * initView reads it back under that same key and keeps it in a field. initView then formats the
 * stage, start time and address into text views and builds a contact line with a tappable WeChat
 * part. Tapping that part shows a toast, copies the WeChat id to the clipboard and opens WeChat,
 * and the confirm button closes the screen.
 */
package com.zaltevex.core.ui.pages.activitys.wfEducationFund

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.solvevo.architecture_core.ext.toast
import com.solvevo.architecture_core.widget.CommonTitleView
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.WEFundPriceInfoEntity
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.ui.base.activity.MyBaseActivity
import com.zaltevex.core.ui.widget.TypefaceTextView
import com.zaltevex.core.utils.addTextToClipboard
import com.zaltevex.core.utils.openWeChatApp

class WFEducationFundPaySuccessActivity : MyBaseActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context, wfFundPriceInfo: WEFundPriceInfoEntity) {
            // The extra key here must match the one initView reads, or initView finds nothing and
            // leaves the views unfilled.
            context.startActivity(
                Intent(context, WFEducationFundPaySuccessActivity::class.java)
                    .putExtra("wfFundPriceInfo", wfFundPriceInfo)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fund_attend_success
    }

    /**
     * Assigned only when the Intent carries the entity, and read again later by the span's click
     * handler after initView has returned.
     */
    private lateinit var wfFundPriceInfo: WEFundPriceInfoEntity

    override fun initView() {
        val priceInfo = intent.getParcelableExtra<WEFundPriceInfoEntity>("wfFundPriceInfo")
        // When the extra is missing, the whole block is skipped, so the title and text views keep
        // whatever the layout gives them.
        priceInfo?.apply {
            this@WFEducationFundPaySuccessActivity.wfFundPriceInfo = this
            findViewById<CommonTitleView>(R.id.commonTitleView).setText(R.string.wf_fund_attend_success)
            findViewById<TypefaceTextView>(R.id.tvFundStage).text =
                String.format(getStringById(R.string.wf_education_fund_stage_form), wfFundPriceInfo.number)
            findViewById<TextView>(R.id.tvTime).text =
                String.format(getStringById(R.string.education_fund_start_time_form), wfFundPriceInfo.begin_time)
            findViewById<TextView>(R.id.tvAddress).text =
                String.format(getStringById(R.string.education_fund_address_from), wfFundPriceInfo.address)

            // The format receives the contact person, the WeChat id and the stage number in that
            // order, and the span offsets below depend on the first two positions.
            val content =
                String.format(getStringById(R.string.wf_fund_contact_details), contact_person, contact_wx, number)
            val contactDetail: SpannableString =
                SpannableString(content)
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                // The steps run in order: toast, clipboard copy, then WeChat launch, so the id is
                // already on the clipboard when WeChat comes to the front.
                override fun onClick(widget: View) {
                    toast(String.format(getStringById(R.string.copyed_form), wfFundPriceInfo.contact_wx))
                    addTextToClipboard(wfFundPriceInfo.contact_wx)
                    openWeChatApp(this@WFEducationFundPaySuccessActivity)

                }
            }
            // The span offsets assume the formatted text puts the contact person after a
            // 9-character prefix and the WeChat id after a further 10-character separator; the
            // span runs from the end of the name to the end of the id. If the string resource
            // wording changes, these offsets must change with it or the clickable range will cover
            // the wrong text.
            contactDetail.setSpan(
                clickableSpan,
                9 + wfFundPriceInfo.contact_person.length,
                19 + wfFundPriceInfo.contact_person.length + wfFundPriceInfo.contact_wx.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // A ClickableSpan only receives taps when the TextView has LinkMovementMethod; without
            // it the text still shows but tapping does nothing.
            findViewById<TextView>(R.id.tvContactDetail).movementMethod =
                LinkMovementMethod.getInstance()
            findViewById<TextView>(R.id.tvContactDetail).text = contactDetail

            findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
                finish()
            }
        }


    }
}
