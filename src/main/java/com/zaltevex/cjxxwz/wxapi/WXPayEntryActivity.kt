/*
 * Receives WeChat pay results and relays them inside the app as a local broadcast. initView
 * creates the WeChat API with the app id taken from the manifest utility, registers it, then
 * passes the launching intent to it; onNewIntent passes later intents the same way. The SDK then
 * calls onResp, which maps the result code to success, fail or cancel. It broadcasts that value
 * under a fixed action and key, then finishes the activity.
 */
package com.zaltevex.cjxxwz.wxapi

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zaltevex.cjxxwz.R
import com.zaltevex.core.ui.base.activity.MyBaseActivity
import com.zaltevex.core.utils.ManifestUtils

import com.blankj.utilcode.util.LogUtils

class WXPayEntryActivity : MyBaseActivity(), IWXAPIEventHandler {

    /**
     * Receivers filter on WECHAT_PAY_RESULT_BROADCAST_ACTION and read the Int extra under
     * WECHAT_PAY_RESULT_KEY: 1 means success, -1 fail and 0 cancel.
     */
    companion object {
        const val WECHAT_PAY_RESULT_KEY = "wechatPayResult"
        const val WECHAT_PAY_RESULT_BROADCAST_ACTION = "wechat_pay_result_broadcast_action"
        const val WECHAT_PAY_SUCCESS = 1
        const val WECHAT_PAY_FAIL = -1
        const val WECHAT_PAY_CANCEL = 0
    }

    /**
     * Assigned only in initView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var api: IWXAPI

    override fun getLayoutId(): Int {
        return R.layout.activity_wechat_pay_result
    }

    override fun initView() {

        val ids = ManifestUtils.getWechatAppId()
        api = WXAPIFactory.createWXAPI(this, ids)

        api.registerApp(ids)

        api.handleIntent(intent, this)

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later intent reads see this new delivery rather than the
        // one that first launched the activity.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {

    }

    override fun onResp(resp: BaseResp?) {

        LogUtils.d("onPayFinish,errCode= ${resp?.errCode}")

        // Only pay responses are broadcast; a null response or any other type falls through to
        // finish with no broadcast.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                //成功回调

                Intent().apply {
                    putExtra(WECHAT_PAY_RESULT_KEY, WECHAT_PAY_SUCCESS)
                    action = WECHAT_PAY_RESULT_BROADCAST_ACTION
                    LocalBroadcastManager.getInstance(this@WXPayEntryActivity).sendBroadcast(this)
                }

            } else {
                //失败回调
                if (resp.errCode == -1){

                    // An errCode of -1 is reported as WECHAT_PAY_FAIL.
                    Intent().apply {
                        putExtra(WECHAT_PAY_RESULT_KEY, WECHAT_PAY_FAIL)
                        action = WECHAT_PAY_RESULT_BROADCAST_ACTION
                        LocalBroadcastManager.getInstance(this@WXPayEntryActivity)
                            .sendBroadcast(this)
                    }
                } else if (resp.errCode == -2){ //用户取消

                    // An errCode of -2 is reported as WECHAT_PAY_CANCEL; any other non-OK code
                    // sends nothing.
                    Intent().apply {
                        putExtra(WECHAT_PAY_RESULT_KEY, WECHAT_PAY_CANCEL)
                        action = WECHAT_PAY_RESULT_BROADCAST_ACTION
                        LocalBroadcastManager.getInstance(this@WXPayEntryActivity)
                            .sendBroadcast(this)
                    }
                }
            }
        }

        // Runs for every response, so the activity closes whether or not a result was broadcast.
        finish()
    }

}
