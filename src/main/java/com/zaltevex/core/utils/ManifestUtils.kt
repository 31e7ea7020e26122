/*
 * Reads string values from the app's manifest meta-data entries, with one accessor per key, for
 * WeChat and for the Umeng analytics, share, push, verify and SMS settings. Every function and
 * property here goes through getMetaDataValue. Some take the caller's Context, while the others
 * read through MyApplication.INSTANCE, so those work only once the application instance exists.
 * Nothing is cached, so each call or property read queries PackageManager again.
 */
package com.zaltevex.core.utils

import android.content.Context
import android.content.pm.PackageManager
import com.zaltevex.core.MyApplication

object ManifestUtils {

    fun getBulyAppId(): String {
        return getMetaDataValue(MyApplication.INSTANCE, "BUGLY_APP_ID")
    }
    fun getUMengAppKey(ctx: Context): String {
        return getMetaDataValue(ctx, "UMENG_APPKEY")
    }
    fun getUMengChannelName(ctx: Context): String {
        return getMetaDataValue(ctx, "UMENG_CHANNEL")
    }
    fun getWechatAppId(): String {
        return getMetaDataValue(MyApplication.INSTANCE, "WECHAT_APP_ID")
    }
    fun getUMShareWeChatAppId(ctx: Context): String {
        return getMetaDataValue(ctx, "UMENG_SHARE_WECHAT_APPID")
    }
    fun getUMShareWeChatSecret(ctx: Context): String {
        return getMetaDataValue(ctx, "UMENG_SHARE_WECHAT_SECRE")
    }
    fun getUMShareQQAppId(ctx: Context): String {
        return getMetaDataValue(ctx, "UMENG_SHARE_QQ_APPID")
    }
    fun getUMShareQQSecret(ctx: Context): String {
        return getMetaDataValue(ctx, "UMENG_SHARE_QQ_SECRET")
    }
    /**
     * Asks for ApplicationInfo with GET_META_DATA so its metaData bundle is filled in. It reads
     * the key as Any and takes its string form, so numeric meta-data values come back as text too.
     * When that string form is empty, it throws a Throwable naming the key instead of returning a
     * blank value.
     */
    private fun getMetaDataValue(ctx: Context, key: String): String {
        val packageManager = ctx.packageManager
        val applicationInfo = packageManager.getApplicationInfo(
            ctx.packageName,
            PackageManager.GET_META_DATA
        )
        val result = applicationInfo.metaData.get(key)
        val value = result.toString()
        return if (value.isEmpty()) {
            throw Throwable("metadata is empty: $key")
        } else {
            value
        }
    }

    /**
     * The push keys from here on are get-only properties rather than functions, so a caller reads
     * them like fields while each read still runs a fresh metadata lookup.
     */
    val uMPushMIAppId: String
    get() {
        return getMetaDataValue(MyApplication.INSTANCE, "UMENG_PUSH_MI_APPID")
    }

    val uMPushMIKey: String
        get() {
            return getMetaDataValue(MyApplication.INSTANCE, "UMENG_PUSH_MI_KEY")
        }

    val uMPushMISecret: String
        get() {
            return getMetaDataValue(MyApplication.INSTANCE, "UMENG_PUSH_MI_SECRET")
        }

    val uMPushOPPOKey: String
        get() {
            return getMetaDataValue(MyApplication.INSTANCE, "UMENG_PUSH_OPPO_APPKEY")
        }

    val uMPushOPPOSecret: String
        get() {
            return getMetaDataValue(MyApplication.INSTANCE, "UMENG_PUSH_OPPO_SECRET")
        }

    val uMPushHUAWEIAppId: String
        get() {
            return getMetaDataValue(MyApplication.INSTANCE, "UMENG_PUSH_HUAWEI_APPID")
        }

    val uMPushHUAWEISecret: String
        get() {
            return getMetaDataValue(MyApplication.INSTANCE, "UMENG_PUSH_HUAWEI_SECRET")
        }

    val uMMessageSecret: String
        get() {
            return getMetaDataValue(MyApplication.INSTANCE, "UMENG_MESSAGE_SECRET")
        }

    val uMPushVIVOAppId: String
        get() {
            return getMetaDataValue(MyApplication.INSTANCE, "UMENG_PUSH_VIVO_APPID")
        }

    val uMPushVIVOKey: String
        get() {
            return getMetaDataValue(MyApplication.INSTANCE, "UMENG_PUSH_VIVO_APPKEY")
        }

    val uMPushVIVOSecret: String
        get() {
            return getMetaDataValue(MyApplication.INSTANCE, "UMENG_PUSH_VIVO_SECRET")
        }

    /**
     * Unlike the properties around it, this lookup takes a Context, so a caller can run it with
     * whatever context it holds.
     */
    fun getUMVerifySecret(ctx: Context): String {
        return getMetaDataValue(ctx, "UMENG_VERIFY_SECRET")
    }

    val uMSmsModel: String
        get() {
            return getMetaDataValue(MyApplication.INSTANCE, "UMENG_SMS_MODEL")
        }

    val uMSmsSecret: String
        get() {
            return getMetaDataValue(MyApplication.INSTANCE, "UMENG_SMS_SECRET")
        }
}
