/*
 * Shows a web feedback page for a single topic inside a WebView. It also gives that page a
 * JavaScript bridge for the user's token, the topic id and closing the screen. start passes the
 * topic id as an intent extra, and initView reads it before it sets up the WebView. The chrome
 * client sends load progress to a progress bar and the page title to the title view. It also
 * answers file inputs with an image picker whose picked files go back to the page as file URIs.
 * onDestroy tears down the WebView.
 */
package com.zaltevex.core.ui.pages.activitys.newsReport

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.solvevo.architecture_core.widget.CommonTitleView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.zaltevex.core.R
import com.zaltevex.core.toplevel.getColorByResId
import com.zaltevex.core.toplevel.getUserProfile
import com.zaltevex.core.ui.widget.WebProgress
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.activity_news_report.*
import com.app.core.image.GlideEngine
import com.blankj.utilcode.util.LogUtils
import java.io.File

@AndroidEntryPoint
class NewsReportActivity : Hilt_NewsReportActivity() {
    /**
     * Set in initView and later read by the bridge's getTopicId. Reading it before initView runs
     * throws, because it is lateinit.
     */
    private lateinit var topicId: String

    companion object {
        @JvmStatic
        fun start(context: Context, topicId: String) {
            // Stores the id under the "topicId" key, which initView reads back.
            context.startActivity(
                Intent(
                    context,
                    NewsReportActivity::class.java
                ).putExtra("topicId", topicId)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_news_report
    }

    override fun initView() {
        // The non-null assertion throws if the activity was started without the "topicId" extra.
        // start always supplies it.
        topicId = intent.getStringExtra("topicId")!!

        webProgress.setColor("#00278FDB", "#FF278FDB")
        webProgress.show()
        webView.setBackgroundColor(getColorByResId(R.color.colorFF161C25))
        webView.webChromeClient = object : WebChromeClient() {
            // 加载进度更新
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                webProgress.setWebProgress(newProgress)
            }

            // 接收 Web 标题并更新
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // A null title is skipped, so the title view keeps its earlier text.
                title?.let {
                    commonTitleView.setText(it)
                }
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Opens an image-only gallery with GIFs excluded and up to 9 picks, instead of the
                // system file chooser. Returning true tells the WebView that this code will answer
                // through filePathCallback.
                PictureSelector.create(this@NewsReportActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .isGif(false)
                    .minimumCompressSize(500)
                    .maxSelectNum(9)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: List<LocalMedia>?) {
                            // Each picked item's realPath is turned into a file URI. If the result
                            // list is null, the page gets an empty array.
                            val selectList: MutableList<Uri> = ArrayList()
                            result?.forEach {
                                val contentUri = Uri.fromFile(File(it.realPath))
                                selectList.add(contentUri)
                            }

                            LogUtils.d(selectList.size.toString())

                            filePathCallback?.onReceiveValue(selectList.toTypedArray())
                        }

                        override fun onCancel() {
                            // Sending null ends the chooser request with no files, so the page's
                            // file input can be used again.
                            filePathCallback?.onReceiveValue(null)
                        }
                    })
                return true
            }

        }

        // JavaScript has to be on for the page to reach the "sl" bridge added below.
        webView.settings.javaScriptEnabled = true
        //绑定js能调用java的类
        webView.addJavascriptInterface(
            JavascriptInterface(),
            "sl"
        )
        webView.loadUrl("https://reports.example/feedback/topic")
    }

    /**
     * The page calls these methods through the object named "sl". Only methods marked with the
     * annotation are visible to it, and they run on a WebView thread rather than the main thread.
     */
    inner class JavascriptInterface {

        @android.webkit.JavascriptInterface
        fun getToken(): String {
            // Returns an empty string when there is no profile or no token.
            return getUserProfile()?.token ?: ""
        }

        @android.webkit.JavascriptInterface
        fun getTopicId(): String {
            return topicId
        }

        @android.webkit.JavascriptInterface
        fun onFinish() {
            this@NewsReportActivity.finish()
        }

    }

    override fun onDestroy() {
        // The WebView is destroyed before the activity's own teardown runs.
        webView.destroy()
        super.onDestroy()
    }
}
