/*
 * Builds Aliyun player StsInfo credentials from values held in GlobalPlayerConfig, and refreshes
 * those values from a service call. refreshVidSts runs the request in the owner's scope, writes
 * the returned key id, secret, token and expiration into GlobalPlayerConfig, then hands a new
 * StsInfo to success. getStsInfo reads those same shared fields, so it returns whatever the latest
 * refresh stored.
 */
package com.zaltevex.core.ui.video

import androidx.lifecycle.LifecycleOwner
import com.aliyun.player.source.StsInfo
import com.zaltevex.core.GlobalPlayerConfig
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.http.service.ServiceManager
import kotlin.coroutines.CoroutineContext

/**
 * 类描述：视频播放
 *
 */
object VidStsUtil {

    /**
     * **描述：** {StsInfo}->视频播放
     * */
    fun getStsInfo(): StsInfo {
        // Copies the current shared values; the stored expiration is not carried into StsInfo.
        var config = StsInfo()
        config.accessKeyId = GlobalPlayerConfig.mStsAccessKeyId
        config.accessKeySecret = GlobalPlayerConfig.mStsAccessKeySecret
        config.securityToken = GlobalPlayerConfig.mStsSecurityToken
        return config
    }


    fun refreshVidSts(
        lifecycle: LifecycleOwner,
        success: ((data: StsInfo) -> Unit)? = null,
        fail: ((err: Throwable) -> Unit)? = null
    ) {
        lifecycle.scopeLaunch({ _: CoroutineContext, it: Throwable ->
            fail?.invoke(it)
        }, {
            // A null result is reported to fail as a Throwable here rather than thrown.
            val stsParams = ServiceManager.instant.getAliYunSTSPlay()
            if (stsParams != null) {
                // The shared fields are written before success runs, so getStsInfo called inside
                // the callback already returns the new values.
                GlobalPlayerConfig.mStsAccessKeyId =  stsParams.access_key_id
                GlobalPlayerConfig.mStsAccessKeySecret =  stsParams.access_key_secret
                GlobalPlayerConfig.mStsSecurityToken =  stsParams.security_token
                GlobalPlayerConfig.mStsExpiration =  stsParams.expiration
                val config = StsInfo()
                config.accessKeyId = stsParams.access_key_id
                config.accessKeySecret = stsParams.access_key_secret
                config.securityToken = stsParams.security_token
                success?.invoke(config)
            } else {
                fail?.invoke(Throwable("sts not null"))
            }
        })
    }
}
