/*
 * Runs the login screen, which offers one-key phone number login, SMS code login, QQ and WeChat.
 * initView wires the UI, creates the verify helper and starts its environment check. When that
 * check succeeds, it pre-fetches the number. When it fails, the main button switches to SMS login.
 * Every network login posts to the view model's loadStateLiveData, and observes() handles the
 * result. A successful profile is stored and the page finishes. If the phone is not yet verified,
 * binding mode starts instead, through one-key auth or the SMS screen. isAgreeProtocol gates every
 * login entry, while sdkAvailable and currIsBindingModel steer how a success is handled.
 */
package com.zaltevex.core.ui.pages.activitys.login

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.app.Activity
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.solvevo.architecture_core.ext.observe
import com.solvevo.architecture_core.ext.toast
import com.solvevo.architecture_core.http.LoadState
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMPreLoginResultListener
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.model.UMTokenRet
import com.umeng.umverify.view.UMAbstractPnsViewDelegate
import com.umeng.umverify.view.UMAuthRegisterXmlConfig
import com.umeng.umverify.view.UMAuthUIConfig
import com.zaltevex.core.MyApplication
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.UserInfoProfileEntity
import com.zaltevex.core.toplevel.getColorByResId
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.ui.dialog.showAgreementDialog
import com.zaltevex.core.utils.ManifestUtils
import com.zaltevex.core.utils.initServiceAndPrivacyPolicy
import dagger.hilt.android.AndroidEntryPoint
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import kotlinx.android.synthetic.main.activity_login.*
import org.json.JSONObject

/**
 * 登录页面
 */
@AndroidEntryPoint
class LoginActivity : Hilt_LoginActivity() {

    /**
     * Starts false, so the first tap on any login entry shows the agreement dialog instead of
     * logging in. Tapping llBomBarWrap toggles it, and the dialog's confirm sets it to true. Every
     * change is mirrored on screen by updateViewAgreeProtocol.
     */
    private var isAgreeProtocol = false
    /**
     * Stays true unless the environment check in initOneKeyLogin fails. When a login succeeds
     * without a verified phone, this value picks one-key binding or the SMS binding screen.
     */
    private var sdkAvailable = true;
    /**
     * True while one-key auth is used to bind a phone to an account that has just logged in. It
     * changes the auth button text in initOneKeyLoginUI and makes observes treat the next success
     * as a binding. Any failed token request sets it back to false.
     */
    private var currIsBindingModel = false

    /*用于拉起授权页和获取token*/
    private lateinit var mPhoneNumberAuthHelper: UMVerifyHelper

    /**
     * Every finish plays the bottom slide-out animation, pairing with the slide-in set in
     * onCreate.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.swipeback_activity_close_bottom_out)
    }

    /**
     * Written only when the environment check fails with a non-empty msg, and used only for that
     * toast.
     */
    private var oneKeyLoginFailReason: String? = null
    private var mProgressDialog: ProgressDialog? = null
    private lateinit var mUMShareAPI: UMShareAPI
    private val mViewModel: LoginModel by viewModels()

    /**
     * Order matters here. listener() first sets the one-key button wiring that a failed
     * environment check may later replace. initOneKeyLogin then assigns the lateinit
     * mPhoneNumberAuthHelper, which the observer callbacks and the release calls depend on.
     */
    override fun initView() {
        initData()
        // Sizes the tvStatus spacer to the status bar height so the content sits below the bar.
        tvStatus.layoutParams.height = BarUtils.getStatusBarHeight()
        updateViewAgreeProtocol()
        listener()
        initOneKeyLogin()
        initThirdPartyLogin()
        observes()
        //各种服务协议描述信息UI处理
        initServiceAndPrivacyPolicy(this, tvServiceAgreementAndPrivacyPolicy)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Sets the enter animation pair: this page slides in from the bottom while the page
        // beneath fades out.
        overridePendingTransition(R.anim.swipeback_activity_open_bottom_in, R.anim.swipeback_activity_open_alpha_out)
        super.onCreate(savedInstanceState)
    }

    private fun initData() {}


    /**
     * 使用预取号提升授权页的拉起速度
     */
    private fun accelerateLoginPage(timeout: Int) {
        // Both outcomes are only logged. A failed pre-fetch leaves sdkAvailable and the buttons
        // unchanged, so one-key login can still be tried.
        mPhoneNumberAuthHelper.accelerateLoginPage(timeout, object : UMPreLoginResultListener {
            override fun onTokenSuccess(vendor: String?) {
                LogUtils.d("预取号成功: $vendor")
            }

            override fun onTokenFailed(vendor: String?, ret: String?) {
                LogUtils.d("预取号失败：$vendor, $ret")
            }
        })
    }
    /**
     * 调用获取登录Token方法
     */
    private fun getLoginToken(timeout: Int, userInfoId: String = "0") {
        // The auth page layout is rebuilt on every call, so the button text follows the current
        // currIsBindingModel. userInfoId keeps its default of "0" for a plain login, while the
        // binding path in observes passes the account id.
        initOneKeyLoginUI()
        mPhoneNumberAuthHelper.setAuthListener(object : UMTokenResultListener {
            override fun onTokenSuccess(data: String?) {
                hideLoading()
                val tokenRet = UMTokenRet.fromJson(data)
                /*闪验框被拉起*/
                if ("600001" == tokenRet.code) {
                    LogUtils.d("唤起授权页成功: $data")
                }
                /*获取Token成功*/
                if ("600000" == tokenRet.code) {
                    LogUtils.d("获取token成功: " + tokenRet.token)
                    // The token and the helper's verify id go to the view model with the type
                    // "umeng". The outcome arrives through loadStateLiveData in observes, not in
                    // this callback.
                    val token = tokenRet.token
                    val verifyId = mPhoneNumberAuthHelper.getVerifyId(this@LoginActivity)
                    mViewModel.login("umeng", userInfoId, "",token, verifyId)
                }
            }

            /*失败回调方法，返回失败信息*/
            override fun onTokenFailed(data: String?) {
                // Any token failure ends binding mode, closes the auth page and detaches the
                // helper's listeners and layouts.
                hideLoading()
                LogUtils.d("获取token失败: " + data)
                currIsBindingModel = false
                val tokenRet = UMTokenRet.fromJson(data)
                // A code of 700000 passes without a toast, and every other failure shows one. The
                // toast uses the SDK message when there is one; an empty or null msg gives the
                // plain switch-way text.
                if ("700000" != tokenRet.code) {
                    if(tokenRet.msg.isNullOrEmpty()){
                        toast(getStringById(R.string.one_key_login_fail_switch_way))
                    }else{
                        toast(String.format(getStringById(R.string.one_key_login_fail_switch_way_form), tokenRet.msg))
                    }
                }
                mPhoneNumberAuthHelper.quitLoginPage()
                oneKeyLoginRelease()
            }
        })
        // The request is issued before the loading hint appears, and both callbacks above call
        // hideLoading to clear it.
        mPhoneNumberAuthHelper.getLoginToken(this, timeout)
        showLoading(hint = "正在唤起授权页")
    }

    /**
     * 初始化一键登录
     */
    private fun initOneKeyLogin() {
        // The listener given to getInstance receives the checkEnvAvailable result. Token requests
        // later install their own listener through setAuthListener in getLoginToken.
        mPhoneNumberAuthHelper = UMVerifyHelper.getInstance(this, object : UMTokenResultListener {
            override fun onTokenSuccess(data: String?) {
                LogUtils.d("checkEnvAvailable：$data")
                //data为checkEnvAvailable接口返回的参数
                val tokenRet = UMTokenRet.fromJson(data)
                // Only this code triggers pre-fetching; any other success code is just logged.
                if ("600024" == tokenRet.code) {
                    //终端支持认证，预取号
                    accelerateLoginPage(5000)
                }
            }

            override fun onTokenFailed(data: String?) {
                // A failed check disables one-key login for this screen. sdkAvailable becomes
                // false, and a toast names the reason when the JSON has a non-empty msg. The main
                // button is then rewired to SMS login.
                sdkAvailable = false
                LogUtils.d("checkEnvAvailable：$data")
                val jsonObject = JSONObject(data)
                if (jsonObject.has("msg")) {
                    if (jsonObject.getString("msg").isNullOrEmpty()) {
                        toast(getStringById(R.string.one_key_login_disable_switch_way))
                    } else {
                        oneKeyLoginFailReason = jsonObject.getString("msg")
                        toast(String.format(getStringById(R.string.one_key_login_disable_switch_way_form), oneKeyLoginFailReason))
                    }
                } else {
                    toast(getStringById(R.string.one_key_login_disable_switch_way))
                }
                switchOneKeyLoginOrSmsLoginUI(false)
            }
        })
        // The secret comes from the manifest through ManifestUtils and is set before the check
        // starts. The check's result comes back in the listener passed to getInstance above.
        mPhoneNumberAuthHelper.setAuthSDKInfo(ManifestUtils.getUMVerifySecret(this))
        mPhoneNumberAuthHelper.checkEnvAvailable(2)
        LogUtils.d("初始化一键登录")
    }

    /**
     * Runs at the start of each getLoginToken call. The old XML and view configs are removed
     * first, so repeated calls do not stack layouts.
     */
    private fun initOneKeyLoginUI() {
        //先移除旧的自定义配置
        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig()
        mPhoneNumberAuthHelper.removeAuthRegisterViewConfig()
        //自定义授权页面新加布局
        mPhoneNumberAuthHelper.addAuthRegisterXmlConfig( //自定义布局
            UMAuthRegisterXmlConfig.Builder().setLayout(R.layout.activity_one_click_login, object : UMAbstractPnsViewDelegate() {
                // The back arrow in the custom layout closes the auth page and releases the
                // helper, the same cleanup that follows a failed token.
                override fun onViewCreated(view: View?) {
                    if (view == null) {
                        return
                    }
                    view.findViewById<ImageView>(com.zaltevex.cjxxwz.R.id.imgBack).setOnClickListener {
                        //点击事件
                        mPhoneNumberAuthHelper.quitLoginPage()
                        oneKeyLoginRelease()
                    }
                }
            }).build()
        )

        //授权页界面属性
        val uiCustomModel = UMAuthUIConfig.Builder()
                .setStatusBarColor(getColorByResId(R.color.colorFF161C25))
                .setLightColor(false)//顶部导航栏字体和logo颜色
                .setNavHidden(true)

                .setSwitchAccHidden(true)//隐藏切换账号按钮
                .setSloganHidden(true)//隐藏slogan
                .setNumFieldOffsetY_B(265)//手机号
                .setNumberColor(Color.WHITE)
                .setLogBtnOffsetY_B(190)//登录按钮
                .setLogBtnBackgroundPath("bg_one_click_login_btn")
                .setUncheckedImgPath("ic_login_agree_not_choose")
                .setCheckedImgPath("ic_login_agree")
        // Binding mode changes only the login button text; the rest of the page config is the same
        // for both uses.
        if (currIsBindingModel) {
            uiCustomModel.setLogBtnText(getStringById(R.string.one_key_binding_phone))
        }
        // The page's own privacy checkbox starts checked, which matches the rule that
        // isAgreeProtocol is already true before any path reaches getLoginToken.
        mPhoneNumberAuthHelper.setAuthUIConfig(uiCustomModel
                .setPrivacyTextSize(12)
                .setAppPrivacyColor(Color.parseColor("#E4E4E4"), Color.parseColor("#F1DF86"))
                .setPrivacyState(true)
                .create()
        )

    }

    /**
     * 初始化第三方登录
     */
    private fun initThirdPartyLogin() {
        // Configures the share API so that getPlatformInfo authorizes when fetching user info.
        // qqLogin and weChatLogin both rely on this instance.
        mUMShareAPI = UMShareAPI.get(this)
        mUMShareAPI.setShareConfig(UMShareConfig().isNeedAuthOnGetUserInfo(true))
    }

    /**
     * Besides setting click handlers, this applies the one-key layout as the starting state. A
     * failed environment check later calls switchOneKeyLoginOrSmsLoginUI(false) to replace it.
     */
    private fun listener() {
        llBomBarWrap.setOnClickListener {
            isAgreeProtocol = !isAgreeProtocol
            updateViewAgreeProtocol()
        }
        switchOneKeyLoginOrSmsLoginUI(true)
        imgQQ.setOnClickListener {//QQ登录
            qqLogin()
        }
        imgWeChat.setOnClickListener {
            weChatLogin()
        }
        imgBack.setOnClickListener { finish() }
    }

    private fun observes() {
        // Example: a QQ login returns a profile with verify_phone false on a device whose check
        // passed. Binding mode turns on, and the auth page opens again with value.id. The next
        // success arrives in binding mode, so the profile is stored and the page finishes.
        observe(mViewModel.loadStateLiveData){
            when (it) {
                is LoadState.Loading -> {
                }
                is LoadState.Success ->{
                   // The cast relies on each Success from this view model carrying a
                   // UserInfoProfileEntity.
                   val value = it.data as UserInfoProfileEntity
                    if (currIsBindingModel) {
                         MyApplication.INSTANCE.setUserInfo(value)
                         toast(getStringById(R.string.binding_phone_success))
                         mPhoneNumberAuthHelper.quitLoginPage()
                         oneKeyLoginRelease()
                         finish()
                     } else {
                            LogUtils.d("登录成功： $value")
                            if (value.verify_phone) {
                                 MyApplication.INSTANCE.setUserInfo(value)
                                mPhoneNumberAuthHelper.quitLoginPage()
                                oneKeyLoginRelease()
                                finish()
                            } else {
                               toast(getStringById(R.string.binding_phone))
                                // Before the auth page reopens, the current one is closed and
                                // released, so getLoginToken starts with a helper that has no old
                                // listener or layout.
                                if (sdkAvailable) {   //设备支持一键登录
                                    currIsBindingModel = true
                                    mPhoneNumberAuthHelper.quitLoginPage()
                                    oneKeyLoginRelease()
                                   getLoginToken(5000, value.id)
                                } else {
                                    // Without one-key support, the SMS screen opens in binding
                                    // mode with the profile and this page stays open.
                                    // onActivityResult finishes this page only if a result code of
                                    // SMS_LOGIN_SUCCESS arrives.
                                    SmsLoginActivity.start(this@LoginActivity, SmsLoginActivity.BINDING_MODE, value)
                                    mPhoneNumberAuthHelper.quitLoginPage()
                                    oneKeyLoginRelease()
                            }
                         }
                     }

                }
                is LoadState.Fail ->{
                    // A failure only closes and releases the auth page and shows no message.
                    // currIsBindingModel is left as it is.
                    mPhoneNumberAuthHelper.quitLoginPage()
                    oneKeyLoginRelease()
                }
                else -> {}
            }

        }

    }

    /**
     * 一键登录
     */
    private fun oneKeyLogin() {
        // This is the same agreement gate used by qqLogin, weChatLogin and smsVerifyCodeLogin.
        // Confirming the dialog only records agreement and returns, so the user must tap again to
        // log in.
        if (!isAgreeProtocol) {
            showAgreementDialog(this, confirm = {
                isAgreeProtocol = true
                updateViewAgreeProtocol()
                it.dismiss()
            })
            return
        }
        //一键登录
        getLoginToken(5000)
    }

    /**
     * 销毁一键登录
     */
    fun oneKeyLoginRelease() {
        // Clears the helper's listeners and custom layouts but leaves currIsBindingModel and
        // sdkAvailable alone. Callers pair it with quitLoginPage when an auth page may be showing.
        mPhoneNumberAuthHelper.setAuthListener(null)
        mPhoneNumberAuthHelper.setUIClickListener(null)
        mPhoneNumberAuthHelper.removeAuthRegisterViewConfig()
        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig()
    }

    /**
     * android 6.0 权限
     */
    private fun permission() {
        // 6.0以上需要动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS
            ), 123)

        }
    }


    /**
     * QQ登录
     */
    private fun qqLogin() {
        if (!isAgreeProtocol) {
            showAgreementDialog(this, confirm = {
                isAgreeProtocol = true
                updateViewAgreeProtocol()
                it.dismiss()
            })
            return
        }
        //qq登录
        val platform = SHARE_MEDIA.QQ
        // If the QQ app is not installed, a toast is shown and no authorization is attempted.
        val installed = mUMShareAPI.isInstall(this, platform)
        if (!installed) {
            toast(getStringById(R.string.qq_uninstall))
            return
        }
        mUMShareAPI.getPlatformInfo(this, platform, object : UMAuthListener {
            override fun onStart(share_media: SHARE_MEDIA?) {
                showLoading()
            }

            override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
                LogUtils.d("qq 授权登录成功： $data")
                // QQ's id is read from the uid key, and any missing key becomes an empty string. A
                // null map skips the login call, but loading is still hidden.
                data?.let {
                    val iconUrl = data["iconurl"] ?: ""
                    val userName = data["name"] ?: ""
                    val openId = data["uid"] ?: ""
                    val unionId = data["unionid"] ?: ""
                    mViewModel.thirdPartyLogin("qq", openId, unionId, userName, iconUrl)
                }
                hideLoading()
            }

            override fun onCancel(share_media: SHARE_MEDIA?, action: Int) {
                hideLoading()
            }

            override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                LogUtils.e("qq 授权登录失败： " + t?.message)
                hideLoading()
            }
        })
    }

    /**
     * 短信验证码登录
     */
    private fun smsVerifyCodeLogin() {
        if (!isAgreeProtocol) {
            showAgreementDialog(this, confirm = {
                isAgreeProtocol = true
                updateViewAgreeProtocol()
                it.dismiss()
            })
            return
        }
        //短信验证码登录
        SmsLoginActivity.start(this, SmsLoginActivity.LOGIN_MODE, null)
    }

    /**
     * 设置一键登录or短信验证码登录UI
     */
    private fun switchOneKeyLoginOrSmsLoginUI(isOneKeyLoginEnable: Boolean) {
        // With true, the button reads quick login, opens one-key auth, and the SMS link is shown
        // and wired. With false, the same button opens SMS login, and the link is hidden but keeps
        // its space.
        val tvOneKeyLoginBtnTxt: String
        if (isOneKeyLoginEnable) {
            tvOneKeyLoginBtnTxt = getStringById(R.string.quick_login)
            tvSmsVerifyCodeLogin.visibility = View.VISIBLE

            //点击事件
            tvOneKeyLogin.setOnClickListener { oneKeyLogin() }
            tvSmsVerifyCodeLogin.setOnClickListener { smsVerifyCodeLogin() }
        } else {
            tvOneKeyLoginBtnTxt = getStringById(R.string.sms_verify_code_login)
            tvSmsVerifyCodeLogin.visibility = View.INVISIBLE
            //点击事件
            tvOneKeyLogin.setOnClickListener { smsVerifyCodeLogin() }
        }
        tvOneKeyLogin.text = tvOneKeyLoginBtnTxt
    }

    /**
     * 更新同意用户协议
     */
    private fun updateViewAgreeProtocol() {
        // The indicator background reflects isAgreeProtocol, so call this after every change to
        // it.
        if (isAgreeProtocol) {
            viewAgreeProtocol.background = ContextCompat.getDrawable(this, R.mipmap.ic_login_agree)
        } else {
            viewAgreeProtocol.background = ContextCompat.getDrawable(this, R.mipmap.ic_login_agree_not_choose)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the share API so QQ and WeChat authorization can complete.
        // After that, a result code of SMS_LOGIN_SUCCESS from any request closes this page.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        if (resultCode == SmsLoginActivity.SMS_LOGIN_SUCCESS) {
            finish()
        }
    }
    /**
     * 微信登录
     */
    private fun weChatLogin() {
        if (!isAgreeProtocol) {
            showAgreementDialog(this, confirm = {
                isAgreeProtocol = true
                updateViewAgreeProtocol()
                it.dismiss()
            })
            return
        }
        //微信登录
        val platform = SHARE_MEDIA.WEIXIN
        val installed = mUMShareAPI.isInstall(this, platform)
        if (!installed) {
            toast(getStringById(R.string.wechat_uninstall))
            return
        }
        mUMShareAPI.getPlatformInfo(this, platform, object : UMAuthListener {
            override fun onStart(share_media: SHARE_MEDIA?) {
                showLoading()
            }

            override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
                LogUtils.d("微信 授权登录成功： $data")
                data?.let {
                    val iconUrl = data["iconurl"] ?: ""
                    val userName = data["name"] ?: ""
                    // WeChat's id is read from openid, where QQ reads uid. The "wechat" type
                    // string tells the view model which provider sent the ids.
                    val openId = data["openid"] ?: ""
                    val unionId = data["unionid"] ?: ""
                    mViewModel.thirdPartyLogin("wechat", openId, unionId, userName, iconUrl)
                }
                hideLoading()
            }

            override fun onCancel(share_media: SHARE_MEDIA?, action: Int) {
                LogUtils.d("取消微信授权")
                hideLoading()
            }

            override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                LogUtils.e("微信 授权登录失败： " + t?.message)
                hideLoading()
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The share API instance is released when the activity is destroyed, and the one-key
        // helper, a singleton, lets go of this activity's listeners and layouts.
        UMShareAPI.get(this).release()
        oneKeyLoginRelease()
    }
    companion object{
        @JvmStatic
       fun start(context:Activity){
         // Starts the page with no extras. This activity never sets a result; a login is recorded
         // through MyApplication.INSTANCE.setUserInfo.
         context.startActivity(Intent(context,LoginActivity::class.java));
        }
    }
}
