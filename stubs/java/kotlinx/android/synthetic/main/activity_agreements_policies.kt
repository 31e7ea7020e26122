// Stand-in for the accessors that kotlin-android-extensions generated for layout activity_agreements_policies.
package kotlinx.android.synthetic.main.activity_agreements_policies

import android.app.Activity
import android.webkit.WebView
import com.solvevo.architecture_core.widget.CommonTitleView
import com.zaltevex.core.R

/**
 * Looks up the view on every access, where the plugin caches found views.
 */
val Activity.commonTitleView: CommonTitleView get() = findViewById(R.id.commonTitleView)
val Activity.webView: WebView get() = findViewById(R.id.webView)
