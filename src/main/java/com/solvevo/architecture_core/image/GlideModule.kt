/*
 * Configures the app-wide Glide image loader: applyOptions gives it a disk cache in the app's
 * internal cache directory and an LRU memory cache, and registerComponents routes network image
 * loads through OkHttp. Glide calls both hooks while it builds its shared instance, and the
 * private size and folder helpers feed applyOptions. Manifest module parsing is switched off, so
 * this annotated module alone sets these options.
 */
package com.solvevo.architecture_core.image

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule as GlideModuleAnnotation
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import okhttp3.OkHttpClient
import java.io.InputStream
import java.util.concurrent.TimeUnit

/**
 * 自定义Glide的扩展点
 *
 * Note: @GlideModuleAnnotation注解用于标记AppGlideModule的实现类
 */
@GlideModuleAnnotation
public class GlideModule : AppGlideModule() {

    /**
     * 配置缓存
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        LogUtils.d("GlideModule: applyOptions")

        // 指定磁盘缓存与内存缓存
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, diskCacheFolderName(context), diskCacheSizeBytes()))
            .setMemoryCache(LruResourceCache(memoryCacheSizeBytes().toLong()))
    }

    /**
     * Returning false stops Glide from scanning the manifest for extra modules.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    /**
     * replace drops the existing GlideUrl-to-InputStream loaders, so every network image goes
     * through this client, which waits up to 30 s to connect and 30 s per read.
     */
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        LogUtils.d("GlideModule: registerComponents")

        // 使用OkHttp加载网络图片
        val okhttpClient = OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .build()

        // 注册基于OkHttp的GlideUrl加载器
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(okhttpClient))
    }

    /**
     * @return 磁盘缓存目录名
     */
    private fun diskCacheFolderName(context: Context): String {
        // The folder is created under the app's internal cache directory, which the system may
        // clear when storage runs low.
        return "mvvm-rhine"
    }

    /**
     * @return 磁盘缓存最大512MB
     */
    private fun diskCacheSizeBytes(): Long {
        // 1024 * 1024 * 512 = 536,870,912 bytes; the L suffix keeps the product in Long
        // arithmetic.
        return 1024L * 1024 * 512
    }

    /**
     * @return 内存缓存最大20MB
     */
    private fun memoryCacheSizeBytes(): Int {
        // 1024 * 1024 * 20 = 20,971,520 bytes, well inside Int range, widened with toLong() in
        // applyOptions.
        return 1024 * 1024 * 20
    }
}
