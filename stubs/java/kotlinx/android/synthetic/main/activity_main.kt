// Stand-in for the accessors that kotlin-android-extensions generated for layout activity_main.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import androidx.viewpager2.widget.ViewPager2
import com.chaychan.library.BottomBarItem
import com.chaychan.library.BottomBarLayout
import com.zaltevex.core.R

/**
 * Looks the view up on every access; the generated accessor caches it per activity.
 */
val Activity.bottomBarLayout: BottomBarLayout get() = findViewById(R.id.bottomBarLayout)
val Activity.mainViewPager2: ViewPager2 get() = findViewById(R.id.mainViewPager2)
val Activity.myBottomBarItem: BottomBarItem get() = findViewById(R.id.myBottomBarItem)
