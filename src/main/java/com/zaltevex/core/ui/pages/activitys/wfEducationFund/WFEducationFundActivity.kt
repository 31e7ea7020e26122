/*
 * Shows a remotely configured fund page in a WebView and lets a logged-in user pay for the fund by
 * WeChat or Alipay. Tapping the attend button first makes sure the price info has been read from
 * remoteSetting. It then opens a bottom dialog where the choice is kept in selectedPayWay, and its
 * pay button dispatches through goPay. Alipay reports back through callbacks posted to the UI
 * thread, while WeChat reports through a local broadcast that is registered in initView and
 * unregistered in onDestroy. Both success paths end in paySuccess, which opens the success screen
 * when price info exists and then finishes.
 */
package com.zaltevex.core.ui.pages.activitys.wfEducationFund

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solvevo.architecture_core.ext.toast
import com.solvevo.architecture_core.ext.toastL
import com.solvevo.architecture_core.widget.CommonTitleView
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.AliPayParamsEntity
import com.zaltevex.core.entity.response.WEFundPriceInfoEntity
import com.zaltevex.core.entity.response.WeChatPayParamsEntity
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.getColorByResId
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.toplevel.isLogin
import com.zaltevex.core.ui.base.activity.MyBaseActivity
import com.zaltevex.core.ui.widget.WebProgress
import com.zaltevex.core.utils.ManifestUtils
import com.zaltevex.core.utils.aliPay
import com.zaltevex.core.utils.remoteSetting
import com.zaltevex.core.utils.weChatPay

import com.blankj.utilcode.util.ThreadUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class WFEducationFundActivity : MyBaseActivity() {

    /**
     * 教育基金展示链接
     */
    private lateinit var WFFundUrl: String

    /**
     * 教育基金价格的基本信息
     */
    private var wfFundPriceInfo: WEFundPriceInfoEntity? = null

    /**
     * 用户选择的支付方式, 0: 微信, 1: 支付宝
     */
    private var selectedPayWay = 0

    /**
     * Assigned in initBroadcast, which initView calls first; onDestroy reads it, so it must be
     * initialised before the activity is destroyed or the lateinit access throws.
     */
    private lateinit var receiver: BroadcastReceiver

    private lateinit var broadcast: LocalBroadcastManager

    override fun getLayoutId(): Int = R.layout.activity_wf_education_fund

    /**
     * 支付宝方式
     */
    private fun aliPayChoose() {
        showLoading()

        // Any exception thrown in the block lands here, showing the failure toast and clearing the
        // loader.
        scopeLaunch({ _, e ->
            toast(R.string.get_pay_info_fail)
            hideLoading()
        }) {
            val payInfo: AliPayParamsEntity? = ServiceManager.instant.getWFFundAliPayParams()
            // The loader is cleared as soon as the parameters arrive, before the SDK is invoked;
            // the callbacks below may show it again.
            hideLoading()
            val payload = payInfo?.payload

            // A null response gives a null payload, so this single check covers both a missing
            // response and a blank payload, which is why payInfo!! below cannot fail.
            if (payload.isNullOrBlank()) {
                toast(R.string.get_pay_info_fail)
            } else {
                // The SDK call runs on the IO dispatcher, so every callback posts its UI work back
                // through ThreadUtils.runOnUiThread.
                async(context = Dispatchers.IO) {
                    //支付宝支付三个回调
                    aliPay(this@WFEducationFundActivity,payload,payInfo!!.out_trade_no,{
                        // First callback is success: it hides the confirming loader before leaving
                        // the page.
                        ThreadUtils.runOnUiThread {
                            hideLoading()
                            paySuccess()
                        }
                    },{
                        // Second callback shows a loader with the confirming text; the success or
                        // error callback hides it later.
                        ThreadUtils.runOnUiThread {
                            showLoading(getStringById(R.string.confirming_payment_result))
                        }
                    },{errorMsg->
                        ThreadUtils.runOnUiThread {
                            // Third callback shows the message supplied by the SDK.
                            toast(errorMsg)
                            hideLoading()
                        }
                    })
                }
            }
        }
    }

    private fun goPay() {
        // 0 means WeChat and 1 means Alipay; any other value starts no payment.
        when (selectedPayWay) {
            0 ->
                weChatPayChoose()
            1 ->
                aliPayChoose()
        }

    }

    private fun initBroadcast() {
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {

                when (intent?.action) {
                    "wechat_pay_result_broadcast_action" -> {
                        // A missing extra falls back to -1, so such a broadcast is handled as a
                        // failed payment.
                        val wechatPayResult = intent.getIntExtra("wechatPayResult", -1)
                        onWeChatPayResult(wechatPayResult)
                    }
                }
            }
        }


        val filter = IntentFilter()
        filter.addAction("wechat_pay_result_broadcast_action")
        broadcast = LocalBroadcastManager.getInstance(this)
        // LocalBroadcastManager only delivers intents sent inside this app's process, so the
        // result must be sent through the same manager.
        broadcast.registerReceiver(receiver, filter)
    }

    private fun initWebView() {
        findViewById<WebView>(R.id.webView).setBackgroundColor(getColorByResId(R.color.colorFF161C25))
        findViewById<WebView>(R.id.webView).apply {
            //settings 的设置
            this.settings.apply {
                //启用JavaScript
                javaScriptEnabled = true
                //允许开启多窗口模式
                javaScriptCanOpenWindowsAutomatically = true
                //禁用放大缩小功能
                setSupportZoom(false)
                //自适应屏幕
                useWideViewPort = true

                //设置编码
                defaultTextEncodingName = "utf-8"

                //允许https页面加载http资源
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // This setter only exists from Lollipop onward, hence the version check.
                    mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                }
            }
            //webChromeClient的处理
            this.webChromeClient = object : WebChromeClient() {
                override fun onJsAlert(webView: WebView, url: String, message: String, jsResult: JsResult): Boolean {

                    return super.onJsAlert(webView, url, message, jsResult)
                }

                override fun onProgressChanged(webView: WebView, newProgress: Int) {
                    super.onProgressChanged(webView, newProgress)

                    // Forwards each progress value from 0 to 100 to the bar that initView made
                    // visible.
                    findViewById<WebProgress>(R.id.webProgress).setWebProgress(newProgress)

                }

                override fun onReceivedTitle(webView: WebView, title: String) {
                    super.onReceivedTitle(webView, title)

                }
            }


        }

    }

    private fun onWeChatPayResult(errorCode: Int) {

        // 1 leaves the page as paid, -1 shows a failure, 0 means the user returned without paying,
        // and any other code is ignored.
        when (errorCode) {
            1 -> {
                paySuccess()
            }
            -1 -> {
                toast(R.string.wechat_pay_fail)
            }
            0 -> {
                //正常返回  没有完成支付
                toast(R.string.pay_unfinsh)
            }
            else -> {

            }
        }

    }

    fun paySuccess() {
        // When no price info was loaded, the page finishes without opening the success screen.
        wfFundPriceInfo?.let {
            WFEducationFundPaySuccessActivity.start(this, it)
        }
        finish()
    }

    /**
     * 显示选择支付方式的dialog
     */
    private fun showDialogOfChoosePayWay() {
        /**
         * 请求注册信息
         */
        if (wfFundPriceInfo == null) {
            // Price info is fetched once and cached; on success the method calls itself, and the
            // field is now non-null, so that second call builds the dialog.
            showLoading()
            scopeLaunch({ _, e ->
                hideLoading()
            }) {
                // A null remoteSetting or a null wenfu both throw, which sends control to the
                // handler that only hides the loader.
                wfFundPriceInfo = remoteSetting?.wenfu ?: throw Throwable(getStringById(R.string.get_wffund_register_info_fail))
                hideLoading()

                showDialogOfChoosePayWay()
            }
            // Returns so the dialog is never built while the price info is still null.
            return
        }
        //得到注册信息之后的情况
        val payWayDialog = Dialog(this, R.style.tran_dialog)
        val root = LayoutInflater.from(this).inflate(R.layout.dialog_wf_fund_pay_way, null, false)

        /**
         * 原价
         */
        val tvOriginalPrice = root.findViewById<TextView>(R.id.tvOriginalPrice)
        /**
         * 实际支付的价格
         */
        val tvRealPrice = root.findViewById<TextView>(R.id.tvRealPrice)

        val tvDirectPay = root.findViewById<TextView>(R.id.tvDirectPay)

        val llWechatPay = root.findViewById<LinearLayout>(R.id.llWechatPay)
        val llAliPay = root.findViewById<LinearLayout>(R.id.llAliPay)

        // Both prices use the same format resource; the original price is also struck through.
        val originalPrice = String.format(getStringById(R.string.original_price_form), wfFundPriceInfo!!.original_price)
        // Assigning paintFlags replaces any existing flags with the strike-through flag alone.
        tvOriginalPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        tvOriginalPrice.text = originalPrice

        val realPrice = String.format(getStringById(R.string.original_price_form), wfFundPriceInfo!!.pay_price)
        tvRealPrice.text = realPrice

        //修改支付方式选中状态
        val changePayWayState = { rootView: View, selectedWay: Int ->
            val wechatDot = rootView.findViewById<View>(R.id.v_wechat_dot)
            val aliDot = rootView.findViewById<View>(R.id.v_ali_dot)

            selectedPayWay = selectedWay
            when (selectedPayWay) {
                // Selected WeChat: its dot gets the selected icon and the Alipay dot gets the
                // plain dot.
                0 -> {
                    wechatDot.setBackgroundResource(R.mipmap.ic_fund_pay_way_selected)
                    aliDot.setBackgroundResource(R.drawable.shape_black_dot_fund_pay_way)
                }
                // Selected Alipay: the same swap in reverse.
                1 -> {
                    wechatDot.setBackgroundResource(R.drawable.shape_black_dot_fund_pay_way)
                    aliDot.setBackgroundResource(R.mipmap.ic_fund_pay_way_selected)
                }
            }
        }

        // selectedPayWay is a field, so reopening the dialog shows the last choice made during
        // this activity's life.
        changePayWayState(root, selectedPayWay)

        //选择微信支付
        llWechatPay.setOnClickListener {
            changePayWayState(root, 0)
        }
        //选择支付宝支付
        llAliPay.setOnClickListener {
            changePayWayState(root, 1)
        }
        //直接支付
        tvDirectPay.setOnClickListener {
            // The pay button starts payment without dismissing the dialog.
            goPay()
        }
        // root is inflated without a parent, so it only gets layoutParams once setContentView
        // attaches it; the params are therefore read after this call.
        payWayDialog.setContentView(root)
        //获取dialog对话框的布局
        val layoutParams = root.layoutParams
        //横向够满屏幕
        layoutParams.width = resources.displayMetrics.widthPixels
        //自适应
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        //设置属性
        root.layoutParams = layoutParams

        //设置显示在什么位置
        payWayDialog.window!!.setGravity(Gravity.BOTTOM)
        // Along with the bottom gravity, this makes the dialog slide in as a bottom sheet.
        payWayDialog.window!!.setWindowAnimations(R.style.BottomDialog_Animation)

        payWayDialog.show()

    }

    /**
     * 微信支付方式
     */
    private fun weChatPayChoose() {
        // Created with a null app id; the id from the manifest is registered on the next line.
        val msgApi = WXAPIFactory.createWXAPI(this, null)
        //将应用注册到微信
        msgApi.registerApp(ManifestUtils.getWechatAppId())

        //微信版本不支持支付
        if (msgApi.wxAppSupportAPI < 570425345) {
            // Returns before any loader or network call when the installed WeChat reports a
            // supported API level below the constant.
            toastL(R.string.wechat_pay_rouse_fail)
            return
        }

        showLoading()
        scopeLaunch({ _, e ->
            toast(R.string.get_pay_info_fail)
            hideLoading()
        }) {
            val payInfo: WeChatPayParamsEntity? = ServiceManager.instant.getWFFundWeChatPayParams()
            // 调起支付
            if (payInfo != null) {
                // Only starts the WeChat app; the result arrives later as a broadcast handled by
                // onWeChatPayResult.
                weChatPay(payInfo, msgApi)
            } else {
                toast(R.string.get_pay_info_fail)
            }
            // Runs after both branches; the error handler clears the loader on exceptions.
            hideLoading()
        }


    }

    override fun initView() {
        // Registered first so that onDestroy always has a receiver to unregister.
        initBroadcast()
        findViewById<CommonTitleView>(R.id.commonTitleView).setText(R.string.wf_education_fund)
        findViewById<WebProgress>(R.id.webProgress).setColor("#00278FDB", "#FF278FDB")

        findViewById<WebProgress>(R.id.webProgress).show()

        initWebView()

        // A null remoteSetting throws here, before the page is loaded.
        WFFundUrl = remoteSetting!!.wenfu_show_link

        findViewById<WebView>(R.id.webView).loadUrl(WFFundUrl)

        findViewById<TextView>(R.id.tvAttendEducationFund).setOnClickListener {
            // A tap by a user who is not logged in does nothing.
            if (isLogin()) {
                showDialogOfChoosePayWay()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops results from reaching this finished activity.
        broadcast.unregisterReceiver(receiver)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // No extras are passed; the page reads everything it needs from remoteSetting.
            context.startActivity(Intent(context, WFEducationFundActivity::class.java))
        }
    }
}
