// Stand-in for the accessors that kotlin-android-extensions generated for layout activity_community.
package kotlinx.android.synthetic.main.activity_community

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.zaltevex.core.R

/**
 * Every access runs findViewById again, whereas the generated accessors keep a per-activity cache
 * of the views already found.
 */
val Activity.appBarLayout: AppBarLayout get() = findViewById(R.id.appBarLayout)
val Activity.dragFButton: View get() = findViewById(R.id.dragFButton)
val Activity.flFullVideoContain: ViewGroup get() = findViewById(R.id.flFullVideoContain)
val Activity.imgBack: View get() = findViewById(R.id.imgBack)
val Activity.imgBarCommunity: ImageView get() = findViewById(R.id.imgBarCommunity)
val Activity.imgCommunity: ImageView get() = findViewById(R.id.imgCommunity)
val Activity.llBarCommunityProfileWrap: View get() = findViewById(R.id.llBarCommunityProfileWrap)
val Activity.llCommunityProfileWrap: View get() = findViewById(R.id.llCommunityProfileWrap)
val Activity.tabLayout: TabLayout get() = findViewById(R.id.tabLayout)
val Activity.toolbar: View get() = findViewById(R.id.toolbar)
val Activity.tvBarCommunityTitle: TextView get() = findViewById(R.id.tvBarCommunityTitle)
val Activity.tvBarSubscribe: TextView get() = findViewById(R.id.tvBarSubscribe)
val Activity.tvCommunityProfile: TextView get() = findViewById(R.id.tvCommunityProfile)
val Activity.tvCommunityTitle: TextView get() = findViewById(R.id.tvCommunityTitle)
val Activity.tvDesc: TextView get() = findViewById(R.id.tvDesc)
val Activity.tvSubscribe: TextView get() = findViewById(R.id.tvSubscribe)
val Activity.viewPage2: ViewPager2 get() = findViewById(R.id.viewPage2)
