/*
 * Starts payments through the Alipay and WeChat SDKs. aliPay runs the Alipay task, maps its result
 * status to one of three callbacks, and for a pending status polls the server for the order status
 * every two seconds until it resolves. weChatPay only copies server-issued parameters into a
 * PayReq and sends it through the given API.
 */
package com.zaltevex.core.utils

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.AliPayResultEntity
import com.zaltevex.core.entity.response.WeChatPayParamsEntity
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.getStringById
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.delay

/**
 * 支付宝充值
 */
suspend fun aliPay(activity:Activity,aliPayJson: String,orderId:String,success:()->Unit,waiting:()->Unit,fail:(failMsg:String)->Unit) {
    // A synchronous SDK call; its raw result is wrapped in AliPayResultEntity to read resultStatus
    // and memo.
    val result = PayTask(activity).payV2(aliPayJson, true)

    val aliPayResult = AliPayResultEntity(result)

    LogUtils.d("支付宝支付结果： $aliPayResult")

    // "9000" calls success, "8000" calls waiting and starts polling, and any other status fails
    // with the SDK's memo text.
    when (aliPayResult.resultStatus) {
        "9000" -> {
            success()
        }
        "8000" -> {
            waiting()
            // Waits two seconds before the first query, then after each unresolved one.
            delay(2 * 1000)
            // 轮询订单状态：0 继续等待，-1 失败，1 成功，其他值视为失败
            while (true) {
                LogUtils.d("查询支付结果中...")
                val payStatusEntity = ServiceManager.instant.checkWFFundPayStatus(orderId)
                // A null response or code 0 falls through to another delay, so the loop only ends
                // on a nonzero code or when the coroutine is cancelled during delay.
                if (payStatusEntity != null && payStatusEntity.code != 0) {
                    when (payStatusEntity.code) {
                        -1 ->{
                            fail(getStringById(R.string.ali_pay_fail))
                            return
                        }
                        1 -> {
                            success()
                            return
                        }
                        else -> {
                            fail(getStringById(R.string.ali_pay_fail))
                            return
                        }
                    }
                }
                delay(2 * 1000)
            }
        }
        else ->  fail(aliPayResult.memo)

    }
}

/**
 * 微信支付
 */
fun weChatPay(weChatPayParamsEntity:WeChatPayParamsEntity, api: IWXAPI){
    val req = PayReq()
    req.appId = weChatPayParamsEntity.appid
    req.partnerId = weChatPayParamsEntity.partnerid
    req.prepayId = weChatPayParamsEntity.prepayid
    req.nonceStr = weChatPayParamsEntity.noncestr
    // PayReq takes the timestamp as a String, so the numeric value is converted here.
    req.timeStamp = "" + weChatPayParamsEntity.timestamp.toString()
    req.packageValue = weChatPayParamsEntity.`package`
    req.sign = weChatPayParamsEntity.sign
    api.sendReq(req)
}
