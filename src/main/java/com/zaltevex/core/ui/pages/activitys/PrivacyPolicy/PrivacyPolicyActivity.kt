/*
 * Shows one of two web-hosted documents in a WebView. Callers launch it through start with a type
 * code, which travels as an intent extra. initView reads the code back and uses it to pick both
 * the title text and the URL. Any type other than PRIVACY_POLICY, including unknown values,
 * selects the agreement page.
 */
package com.zaltevex.core.ui.pages.activitys.PrivacyPolicy

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zaltevex.core.R
import com.zaltevex.core.toplevel.getColorByResId
import kotlinx.android.synthetic.main.activity_agreements_policies.*
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PrivacyPolicyActivity : Hilt_PrivacyPolicyActivity() {

    companion object {

        /* 隐私政策 */
        const val PRIVACY_POLICY = 0

        /* 服务协议*/
        const val SERVICE_AGREEMENT = 1

        /**
         * From a non-Activity context, Android needs FLAG_ACTIVITY_NEW_TASK to start an activity,
         * and this intent does not add it.
         */
        @JvmStatic
        fun start(context: Context, type: Int) {
            val intent = Intent(context, PrivacyPolicyActivity::class.java)
                .putExtra("privacy_or_service", type)
            context.startActivity(intent)
        }
    }

    private var type: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_agreements_policies
    }

    override fun initView() {
        // A missing extra falls back to PRIVACY_POLICY, so launching without start shows the
        // privacy page.
        type = intent.getIntExtra("privacy_or_service", PRIVACY_POLICY)
        val url = if (type != PRIVACY_POLICY) {
            commonTitleView.setText(R.string.person_info_service)
            "https://policy.example//agreement"
        } else {
            commonTitleView.setText(R.string.privacy_policy)
            "https://policy.example//privacy"
        }

        webView.setBackgroundColor(getColorByResId(R.color.colorFF161C25))
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }
        }

        webView.loadUrl(url)
    }

}
