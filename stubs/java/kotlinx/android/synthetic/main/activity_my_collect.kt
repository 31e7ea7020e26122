// Stand-in for the accessors that kotlin-android-extensions generated for layout activity_my_collect.
package kotlinx.android.synthetic.main.activity_my_collect

import android.app.Activity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.solvevo.architecture_core.widget.CommonTitleView
import com.zaltevex.core.R

/**
 * Looks the view up on every access; the generated accessor caches it per activity.
 */
val Activity.commonTitleView: CommonTitleView get() = findViewById(R.id.commonTitleView)
val Activity.tabLayout: TabLayout get() = findViewById(R.id.tabLayout)
val Activity.viewPage2: ViewPager2 get() = findViewById(R.id.viewPage2)
