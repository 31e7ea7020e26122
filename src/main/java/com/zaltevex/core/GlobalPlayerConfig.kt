/*
 * Holds shared settings for the Aliyun player: cache options, buffering and network values, and
 * STS credential fields, all kept as mutable globals. PlayCacheConfig builds its CacheConfig from
 * its own vars when that object first initializes. Later changes to those vars therefore do not
 * reach the CacheConfig that was already built.
 */
package com.zaltevex.core

import com.aliyun.player.nativeclass.CacheConfig

import com.blankj.utilcode.util.PathUtils

import java.io.File

object GlobalPlayerConfig {

    /**
     * 播放器缓存配置
     */
    object PlayCacheConfig {
        const val DEFAULT_ENABLE_CACHE = true
        /**
         * 60 * 60 = 3600 seconds, one hour.
         */
        const val DEFAULT_MAX_DURATION_S: Long = 60 * 60
        const val DEFAULT_MAX_SIZE_MB = 200

        /**
         * Resolved once on first access: the app's external files path followed by cache/.
         */
        var mDir: String = PathUtils.getExternalAppFilesPath() + File.separator + "cache" + File.separator
        var mEnableCache: Boolean = DEFAULT_ENABLE_CACHE
        var mMaxDurationS: Long = DEFAULT_MAX_DURATION_S
        var mMaxSizeMB = DEFAULT_MAX_SIZE_MB

        // Built once from the values above
        val cacheConfig = CacheConfig().apply {
            mEnable = mEnableCache
            // Qualified because CacheConfig has fields of the same names; inside apply, an
            // unqualified mDir would refer to the CacheConfig's own field.
            mDir = this@PlayCacheConfig.mDir
            mMaxDurationS = this@PlayCacheConfig.mMaxDurationS
            mMaxSizeMB = this@PlayCacheConfig.mMaxSizeMB
        }
    }

    /**
     * 播放器配置
     */
    object PlayConfig {
        private const val DEFAULT_START_BUFFER_DURATION = 5000//startBufferDuration 缓冲阀值
        private const val DEFAULT_HIGH_BUFFER_DURATION = 3000//highBufferDuration 高水位缓冲时长
        /**
         * All three buffer durations are in milliseconds: 5000, 3000 and 50000.
         */
        private const val DEFAULT_MAX_BUFFER_DURATION = 50000 //maxBufferDuration 最大缓冲区时长，单位为ms
        private const val DEFAULT_NETWORK_TIMEOUT = 15 * 1000// 网络超时时间，单位为ms，默认15秒
        private const val DEFAULT_NETWORK_RETRY_COUNT = 2 //网络重试次数
        /**
         * A val, so it stays false.
         */
        val mEnableAccurateSeekModule = false               //是否开启精确seek策略，默认关闭
        var mStartBufferDuration = DEFAULT_START_BUFFER_DURATION
        var mHighBufferDuration = DEFAULT_HIGH_BUFFER_DURATION
        var mMaxBufferDuration = DEFAULT_MAX_BUFFER_DURATION
        var mNetworkTimeout = DEFAULT_NETWORK_TIMEOUT
        var mNetworkRetryCount = DEFAULT_NETWORK_RETRY_COUNT
    }

    var mStsAccessKeyId = ""
    var mStsSecurityToken = ""
    var mStsAccessKeySecret = ""
    var mStsExpiration = ""
    /**
     * A relative path, encrypt followed by the platform separator, with no base directory.
     */
    val ENCRYPT_DIR_PATH: String = "encrypt" + File.separator

}
