// Stand-in for the accessors that kotlin-android-extensions generated for layout activity_news_report.
package kotlinx.android.synthetic.main.activity_news_report

import android.app.Activity
import android.webkit.WebView
import com.solvevo.architecture_core.widget.CommonTitleView
import com.zaltevex.core.R
import com.zaltevex.core.ui.widget.WebProgress

/**
 * Looks the view up on every access; the generated accessor caches it per activity.
 */
val Activity.commonTitleView: CommonTitleView get() = findViewById(R.id.commonTitleView)
val Activity.webProgress: WebProgress get() = findViewById(R.id.webProgress)
val Activity.webView: WebView get() = findViewById(R.id.webView)
