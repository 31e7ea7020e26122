/*
 * Turns request failures into toasts the user sees. catchException sorts a throwable by type. HTTP
 * errors go to catchHttpException, which stays silent for 2xx, opens the login screen on 401 and
 * picks a message by status range. Network, timeout and JSON errors get fixed strings. An
 * ApiException with code 401 clears stored user data under a lock, and it shows a toast only while
 * the shared isTipOverLoginExpire flag is false. Every toast goes through showToast, which appends
 * the code when one is given.
 */
package com.zaltevex.core.http

import android.accounts.NetworkErrorException
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException
import com.zaltevex.core.MyApplication
import com.zaltevex.core.R
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.ui.pages.activitys.login.LoginActivity
import com.blankj.utilcode.util.LogUtils
import retrofit2.HttpException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * description：所有异常处理
 */
object ExceptionProcess {

    /**
     * http 异常
     */
    fun catchHttpException(errorCode: Int, msg: String) {
        when {
            errorCode in 200..299 -> {
                // 成功就不弹输出了
            }
            errorCode == 401 -> {
                // 未认证
                val intent = Intent(MyApplication.INSTANCE, LoginActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                MyApplication.INSTANCE.startActivity(intent)
                showToast(catchHttpExceptionCode(errorCode, msg), errorCode)
            }
            else -> {
                showToast(catchHttpExceptionCode(errorCode, msg), errorCode)
            }
        }
    }

    /**
     * 捕捉异常
     */
    fun catchException(e: Throwable) {
        e.printStackTrace()
        when (e) {
            is HttpException -> {
                catchHttpException(e.code(), e.message())
            }
            // 超时或找不到地址
            is SocketTimeoutException -> {
                showToast(getStringById(R.string.common_error_net_time_out))
            }
            is UnknownHostException, is NetworkErrorException -> {
                showToast(getStringById(R.string.common_error_net))
            }
            // 返回的数据不是正常数据的
            is MalformedJsonException, is JsonSyntaxException -> {
                showToast(getStringById(R.string.common_error_server_json))
            }
            is ApiException -> {
                when (e.code) {
                    401 -> {
                        // 登录失效，只在第一次提示，每次都清除用户信息
                        synchronized(Unit) {
                            LogUtils.d("threat: ${Thread.currentThread().name}, isTipOverLoginExpire: $isTipOverLoginExpire")
                            if (!isTipOverLoginExpire) {
                                isTipOverLoginExpire = true
                                showToast(getStringById(R.string.login_invalidation))
                            }
                            MyApplication.INSTANCE.clearUserInfo()
                        }
                    }
                    else -> {
                        showToast(e.msg, e.code)
                    }
                }
            }
            else -> {
                // Any other throwable shows the generic failure text, then "：", then its message.
                // A null message appears as "null" because string concatenation renders null that
                // way.
                showToast(MyApplication.INSTANCE.getString(R.string.common_error_do_something_fail) + "：" + e.message)
            }
        }
    }

    /**
     * 捕捉http异常
     */
    private fun catchHttpExceptionCode(errorCode: Int, msg: String): String {
        // The caller's message is used when it is not empty. Otherwise 500..600 maps to the server
        // error text, and every other code, such as 404 or 302, maps to the request error text.
        return when (errorCode) {
            in 400..499 -> {
                msg.ifEmpty { getStringById(R.string.common_error_request) }
            }
            in 500..600 -> {
                msg.ifEmpty { getStringById(R.string.common_error_server) }
            }
            else -> {
                msg.ifEmpty { getStringById(R.string.common_error_request) }
            }
        }
    }

    /**
     * 弹框输出错误
     */
    private fun showToast(errorMsg: String, errorCode: Int = -1) {
        // -1 is the default and means "no code". So showToast("Not found", 404) shows "Not found
        // 404", while showToast("Not found") shows only the text.
        if (errorCode == -1) {
            ToastUtils.showShort(errorMsg)
        } else {
            ToastUtils.showShort("$errorMsg $errorCode")
        }
    }
}
