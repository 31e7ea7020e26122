// Stand-in for the accessors that kotlin-android-extensions generated for layout activity_about_us.
package kotlinx.android.synthetic.main.activity_about_us

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.solvevo.architecture_core.widget.CommonTitleView
import com.zaltevex.core.R

/**
 * Looks the view up on every access, while the generated accessor caches it per activity.
 */
val Activity.commonTitleView: CommonTitleView get() = findViewById(R.id.commonTitleView)
val Activity.tvCheckNewVersion: View get() = findViewById(R.id.tvCheckNewVersion)
val Activity.tvVersionCode: TextView get() = findViewById(R.id.tvVersionCode)
