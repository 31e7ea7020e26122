/*
 * Runs phone-number SMS login or binding: the user enters an 11-digit number, requests a code
 * through UMSMS, types the code, and a successful check hands the returned token to the view
 * model's login call. The view model's isInputPhoneStepLiveData decides which of the two step
 * layouts is shown, and both the back button and the send-code success path flip it through
 * switchStep. One CountDownTimer at a time throttles resending, and it is restarted on each entry
 * to the code step and on each resend. A Success load state stores the user, sets
 * SMS_LOGIN_SUCCESS as the result and closes the screen.
 */
package com.zaltevex.core.ui.pages.activitys.login

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import com.blankj.utilcode.util.KeyboardUtils
import com.solvevo.architecture_core.ext.observe
import com.solvevo.architecture_core.ext.toast
import com.solvevo.architecture_core.http.LoadState
import com.umeng.sms.UMSMS
import com.umeng.sms.listener.UMSMSCheckListener
import com.umeng.sms.listener.UMSMSCodeListener
import com.umeng.umverify.UMVerifyHelper
import com.zaltevex.core.MyApplication
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.UserInfoProfileEntity
import com.zaltevex.core.toplevel.getColorByResId
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.ui.widget.VerificationCodeInputView
import com.zaltevex.core.utils.ManifestUtils
import dagger.hilt.android.AndroidEntryPoint
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import kotlinx.android.synthetic.main.activity_sms_login.*
import org.json.JSONObject

@AndroidEntryPoint
class SmsLoginActivity : Hilt_SmsLoginActivity() {

    private val mViewModel by viewModels<SmsLoginModel>()

    private var countDownTimer: CountDownTimer? = null

    /**
     * Starts as LOGIN_MODE and is replaced in initData by the "model" extra; it only selects the
     * title text.
     */
    private var mode = LOGIN_MODE

    /**
     * Assigned at the end of initView and read only inside the code-check success callback, which
     * cannot run before initView has finished.
     */
    private lateinit var mAuthHelper: UMVerifyHelper

    /**
     * Optional user passed by the caller; when present, its avatar and nickname are shown and its
     * id goes into the login call, otherwise "0" is sent.
     */
    private var userInfoEntity: UserInfoProfileEntity? = null

    private fun initData() {
        // Must run before initViewByMode, which switches on mode; a missing extra falls back to
        // LOGIN_MODE.
        mode = intent?.getIntExtra("model", LOGIN_MODE)!!
        userInfoEntity = intent.getParcelableExtra("user_info")

        userInfoEntity?.let { user ->
            com.bumptech.glide.Glide.with(this).load(user.avatar).circleCrop().into(imgAvatar)
            tvNickname.text = user.nickname
        }

    }

    private fun initViewByMode() {
        // Any value other than the two modes leaves the title as the layout defines it.
        when (mode) {
            LOGIN_MODE -> {
                tvTitle.text = getStringById(R.string.phone_verify_login)
            }
            BINDING_MODE -> {
                tvTitle.text = getStringById(R.string.phone_verify_binding)
            }
        }
    }

    private fun listeners() {
        edtPhoneNum.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {

                // The send button is enabled only at exactly 11 characters, e.g. 10 or 12 digits
                // keep it disabled.
                if (s?.length ?: 0 == 11) {
                    setTvGetVerifyCodeClickable(true)
                } else {
                    setTvGetVerifyCodeClickable(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Same rule as onBackPressed: in the phone step it closes the screen, in the code step it
        // returns to the phone step.
        imgBack.setOnClickListener {
            if (mViewModel.isInputPhoneStepLiveData.value == true) {
                finish()
            } else {
                mViewModel.switchStep()
            }
        }

        verifyCodeInput.setInputCompleteListener(object : VerificationCodeInputView.InputListener {

            override fun inputComplete() {

                LogUtils.d("验证码验证: ${edtPhoneNum.text.toString().trim()}")

                // Checks the number currently in the phone field, so the code is matched against
                // the number it was requested for as long as the field is unchanged.
                UMSMS.commitVerificationCode(
                    edtPhoneNum.text.toString().trim(),
                    verifyCodeInput.editContent.trim(),
                    object : UMSMSCheckListener {
                        override fun checkCodeSuccess(ret: String?) {
                            LogUtils.d("验证码验证成功")
                            // The SMS listener may call back off the main thread, so parsing and
                            // view updates are posted through ThreadUtils.runOnUiThread.
                            ThreadUtils.runOnUiThread {
                                val result = JSONObject(ret)
                                // A missing or false "success" key leaves the marker untouched,
                                // and neither a result icon nor login follows.
                                if (result.has("success") && result.getBoolean("success")) {
                                    val dataJson = result.getJSONObject("data")
                                    if (dataJson.has("verifyStatus") && dataJson.getBoolean("verifyStatus")) {
                                        ivCorrectCode.setBackgroundResource(R.drawable.ic_login_correct)
                                        ivCorrectCode.visibility = View.VISIBLE
                                        // Arguments are the provider tag, the user id or "0", the
                                        // phone number, the token from the check response and the
                                        // verify id from mAuthHelper.
                                        mViewModel.login(
                                            "umeng",
                                            userInfoEntity?.id ?: "0",
                                            edtPhoneNum.text.toString().trim(),
                                            dataJson.getString("token"),
                                            mAuthHelper.getVerifyId(this@SmsLoginActivity)
                                        )
                                    } else {
                                        ivCorrectCode.setBackgroundResource(R.drawable.ic_login_error)
                                        ivCorrectCode.visibility = View.VISIBLE
                                    }
                                }
                            }
                        }

                        override fun checkCodeFailed(errCode: Int, errMsg: String?) {
                            toast(getStringById(R.string.verify_code_error))
                            ivCorrectCode.setBackgroundResource(R.drawable.ic_login_error)
                            ivCorrectCode.visibility = View.VISIBLE
                        }
                    }
                )
            }

            override fun deleteContent(isDelete: Boolean) {

            }
        })

        // Repeats the 11-digit check because the click can arrive before the text watcher's posted
        // enable state applies.
        tvGetVerifyCode.setOnClickListener {

            val phoneNum = edtPhoneNum.text.toString().trim()
            if (phoneNum.length != 11) {
                return@setOnClickListener
            }
            // The loading dialog is hidden in both callbacks, and on success only after the
            // response has been handled.
            showLoading(getStringById(R.string.requesting_verification_code))
            UMSMS.getVerificationCode(
                edtPhoneNum.text.toString().trim(),
                ManifestUtils.uMSmsModel,
                object : UMSMSCodeListener {

                    override fun getCodeFailed(errCode: Int, errMsg: String?) {
                        val str = String.format(
                            getStringById(R.string.verify_code_send_fial),
                            errMsg
                        )
                        toast(str)
                        LogUtils.e("验证码发送失败：$errCode , $errMsg")
                        hideLoading()
                    }

                    override fun getCodeSuccess(ret: String?) {
                        LogUtils.d("验证码发送成功：$ret")
                        ThreadUtils.runOnUiThread {
                            val result = JSONObject(ret)
                            if (result.has("success") && result.getBoolean("success")) {
                                toast(getStringById(R.string.verify_code_send_success))
                                // The first successful send moves to the code step, and the step
                                // observer then starts the countdown and clears the input.
                                if (mViewModel.isInputPhoneStepLiveData.value == true) {
                                    // 切换为输入验证码Step
                                    mViewModel.switchStep()
                                    tvPhoneNum.text = edtPhoneNum.text
                                } else {
                                    // A resend from the code step does not change the step, so the
                                    // countdown, clearing and disabling are done here directly.
                                    tvPhoneNum.text = edtPhoneNum.text
                                    // 发生了重新获取验证码的步骤 需要重新开始计时，并且清空之前输入的验证码
                                    startCountdown()
                                    verifyCodeInput.clearInput()
                                    setTvGetVerifyCodeClickable(false)
                                }
                            }
                            hideLoading()
                        }
                    }

                }
            )
        }
    }

    private fun observes() {
        // Fires for each step change, so it also runs when the user goes back from the code step
        // to the phone step.
        observe(mViewModel.isInputPhoneStepLiveData) { isInputPhoneStep ->
            if (isInputPhoneStep) {
                // 显示输入手机号
                ctlInputPhoneWrap.visibility = View.VISIBLE
                ctlInputVerifyCodeWrap.visibility = View.GONE

                // Stops the hidden code field from holding focus while the phone field is shown
                // with the keyboard.
                verifyCodeInput.setEditTextFocusable(false)
                KeyboardUtils.showSoftInput(edtPhoneNum)
                tvGetVerifyCode.setTextColor(getColorByResId(R.color.white))
                // Restores the phone-step background, which setTvGetVerifyCodeClickable clears
                // while in the code step.
                if (!tvGetVerifyCode.isClickable) {
                    tvGetVerifyCode.setBackgroundResource(R.drawable.bg_login_btn_unclickable)
                } else {
                    tvGetVerifyCode.setBackgroundResource(R.drawable.bg_one_click_login_btn)
                }
            } else {
                // 显示输入验证码
                ctlInputPhoneWrap.visibility = View.GONE
                ctlInputVerifyCodeWrap.visibility = View.VISIBLE
                // Each switch into the code step starts a new timer; startCountdown cancels the
                // one before it, so only one timer writes the label.
                startCountdown()
                verifyCodeInput.clearInput()

                // Stays disabled until the countdown's onFinish enables it again.
                setTvGetVerifyCodeClickable(false)
                verifyCodeInput.setEditTextFocusable(true)
                tvGetVerifyCode.setTextColor(getColorByResId(R.color.colorFFE59B79))
            }
        }

        observe(mViewModel.loadStateLiveData) { state ->
            when (state) {
                is LoadState.Loading -> {
                }
                is LoadState.Success<*> -> {
                    // The view model is relied on to put a UserInfoProfileEntity in Success; the
                    // user is stored app-wide before the result is set and the screen closes.
                    val data = state.data as UserInfoProfileEntity
                    MyApplication.INSTANCE.setUserInfo(data)
                    toast("登录成功")
                    LogUtils.d("登录成功：$data")
                    setResult(SMS_LOGIN_SUCCESS)
                    finish()
                }
                else -> {}
            }
        }
    }

    /**
     * Posted to the button's queue, so it can be called from the text watcher, callbacks or the
     * timer and applies in order on the UI thread. In the phone step the background reflects the
     * state. In the code step the background is cleared so only the countdown or resend text
     * shows.
     */
    private fun setTvGetVerifyCodeClickable(state: Boolean) {
        tvGetVerifyCode.post {
            tvGetVerifyCode.isClickable = state
            if (mViewModel.isInputPhoneStepLiveData.value == true) {
                if (state) {
                    tvGetVerifyCode.setBackgroundResource(R.drawable.bg_one_click_login_btn)
                    tvGetVerifyCode.text = getStringById(R.string.get_verification_code)
                } else {
                    tvGetVerifyCode.setBackgroundResource(R.drawable.bg_login_btn_unclickable)
                }
            } else {
                tvGetVerifyCode.setBackgroundResource(0)
            }
        }
    }

    private fun startCountdown() {
        countDownTimer?.cancel()
        // 30 seconds with one-second ticks; the label shows whole seconds left, e.g. 12,400 ms
        // remaining shows 12.
        countDownTimer = object : CountDownTimer(30 * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                tvGetVerifyCode.text = String.format(getStringById(R.string.resend_count_down), millisUntilFinished / 1000)
            }

            override fun onFinish() {
                tvGetVerifyCode.text = getStringById(R.string.resend)
                // Back in the phone step the button re-enables only if the field still holds 11
                // digits, while in the code step a resend is always allowed once the timer ends.
                if (mViewModel.isInputPhoneStepLiveData.value == true) {
                    if (edtPhoneNum.text.length == 11) {
                        setTvGetVerifyCodeClickable(true)
                    }
                } else {
                    setTvGetVerifyCodeClickable(true)
                }
            }
        }.apply {
            start()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_sms_login
    }

    override fun initView() {

        initData()

        // Sizes the status-bar spacer view to the device's status bar height.
        vStatus.layoutParams.height = BarUtils.getStatusBarHeight()
        // Shows the keyboard for the phone field after a 100 ms delay rather than straight away.
        ThreadUtils.runOnUiThreadDelayed({
            KeyboardUtils.showSoftInput(edtPhoneNum)
        }, 100L)

        initViewByMode()
        listeners()
        observes()

        // The button starts disabled until the phone field holds 11 digits.
        setTvGetVerifyCodeClickable(false)
        mAuthHelper = UMVerifyHelper.getInstance(this, null)
    }

    override fun onBackPressed() {
        if (mViewModel.isInputPhoneStepLiveData.value == true) {
            super.onBackPressed()
        } else {
            // 切换Step
            mViewModel.switchStep()
        }
    }

    override fun onDestroy() {
        // Calling onFinish before cancel resets the label and clickable state one last time before
        // the timer is dropped.
        countDownTimer?.onFinish()
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    companion object {

        /**
         * Values carried in the "model" extra.
         */
        const val LOGIN_MODE = 0
        const val BINDING_MODE = 1
        /**
         * Result code set after a successful login, read by the activity that started this one.
         */
        const val SMS_LOGIN_SUCCESS = 2

        /**
         * @param model LOGIN_MODE = 0,BINDING_MODE= 1
         */
        @JvmStatic
        fun start(context: Activity, model: Int, userInfoEntity: UserInfoProfileEntity?) {
            // Fixed request code passed to startActivityForResult; the caller's onActivityResult
            // receives it together with SMS_LOGIN_SUCCESS.
            val requestCode = 10086
            context.startActivityForResult(
                Intent(
                    context,
                    SmsLoginActivity::class.java
                )
                    .putExtra("model", model)
                    .putExtra("user_info", userInfoEntity)
                , requestCode
            )
        }

    }
}
