/*
 * Shows the installed version name and lets the user start an upgrade check through the Bugly Beta
 * SDK.
 */
package com.zaltevex.core.ui.pages.activitys.aboutUs

import android.content.Context
import android.content.Intent
import com.tencent.bugly.beta.Beta
import com.zaltevex.core.R
import com.zaltevex.core.ui.base.activity.MyBaseActivity
import com.blankj.utilcode.util.AppUtils
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : MyBaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutUsActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun initView() {
        commonTitleView.setText(R.string.about_us)
        tvCheckNewVersion.setOnClickListener {
            Beta.checkAppUpgrade()
        }
        // The version name comes from the installed package via AppUtils, so it always matches the
        // running build.
        tvVersionCode.setText(AppUtils.getAppVersionName())
    }


}
