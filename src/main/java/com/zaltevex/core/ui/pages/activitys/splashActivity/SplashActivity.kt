/*
 * Acts as the launch screen and gates entry on a stored agreement flag. On first launch it shows
 * the agreement dialog. Declining finishes the activity, and accepting saves the flag, initializes
 * the SDKs and opens the main screen at once. Later launches go to the main screen after a 500 ms
 * delay.
 */
package com.zaltevex.core.ui.pages.activitys.splashActivity

import com.solvevo.architecture_core.util.MMKVUtil
import com.zaltevex.core.MyApplication
import com.zaltevex.core.R
import com.zaltevex.core.helper.sdkInitHelper.SdkInitHelper
import com.zaltevex.core.ui.base.activity.MyBaseActivity
import com.zaltevex.core.ui.dialog.showAgreementDialog
import com.zaltevex.core.ui.pages.activitys.activityMain.MainActivity

import com.blankj.utilcode.util.ThreadUtils

class SplashActivity : MyBaseActivity() {

    private var isAgreeProtocol = false

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun initView() {
        // A missing key counts as not agreed.
        isAgreeProtocol = MMKVUtil.decodeBoolean("isAgreeProtocol") ?: false

        if (!isAgreeProtocol){
            showAgreementDialog(this, cancel = {
                finish()
            }){
                MMKVUtil.encode("isAgreeProtocol",true)
                // SDK initialization runs here only on the launch where the user accepts.
                SdkInitHelper.initAllSdk(MyApplication.INSTANCE)
                it.dismiss()
                goMainActivity()
            }
        }else{
            goMainActivity(500)
        }
    }

    private fun goMainActivity(delay: Long = 0) {
        // The delay is in milliseconds; finishing the activity means Back does not return to the
        // splash screen.
        ThreadUtils.runOnUiThreadDelayed({
            MainActivity.start(this)
            finish()
        },delay)
    }
}
