// Stand-in for the accessors that kotlin-android-extensions generated for layout activity_vertical_video2.
package kotlinx.android.synthetic.main.activity_vertical_video2

import android.app.Activity
import com.zaltevex.core.R
import com.zaltevex.core.ui.video.AliPlayerDragView

/**
 * Looks up the view on every access, where the plugin caches found views.
 */
val Activity.playerDragView: AliPlayerDragView get() = findViewById(R.id.playerDragView)
