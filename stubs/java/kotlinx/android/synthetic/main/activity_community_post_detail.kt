// Stand-in for the accessors that kotlin-android-extensions generated for layout activity_community_post_detail.
package kotlinx.android.synthetic.main.activity_community_post_detail

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.zaltevex.core.R
import master.flame.danmaku.ui.widget.DanmakuView

/**
 * Every access here runs findViewById again, whereas the generated accessors keep each view in a
 * per-activity cache after the first lookup.
 */
val Activity.appBarLayout: AppBarLayout get() = findViewById(R.id.appBarLayout)
val Activity.clCommentBar: View get() = findViewById(R.id.clCommentBar)
val Activity.coordinatorLayout: View get() = findViewById(R.id.coordinatorLayout)
val Activity.danmakuView: DanmakuView get() = findViewById(R.id.danmakuView)
val Activity.edtContentComment: View get() = findViewById(R.id.edtContentComment)
val Activity.flContain: View get() = findViewById(R.id.flContain)
val Activity.flFullVideoContain: ViewGroup get() = findViewById(R.id.flFullVideoContain)
val Activity.imgBack: View get() = findViewById(R.id.imgBack)
val Activity.imgBarCommunity: ImageView get() = findViewById(R.id.imgBarCommunity)
val Activity.imgCommunity: ImageView get() = findViewById(R.id.imgCommunity)
val Activity.imgLike: ImageView get() = findViewById(R.id.imgLike)
val Activity.imgNewsSetting: View get() = findViewById(R.id.imgNewsSetting)
val Activity.imgReply: View get() = findViewById(R.id.imgReply)
val Activity.imgShare: View get() = findViewById(R.id.imgShare)
val Activity.llCommunityWrap: View get() = findViewById(R.id.llCommunityWrap)
val Activity.llImgWrap: ViewGroup get() = findViewById(R.id.llImgWrap)
val Activity.llTitleBarWrap: View get() = findViewById(R.id.llTitleBarWrap)
val Activity.rvComment: RecyclerView get() = findViewById(R.id.rvComment)
val Activity.tvBarCommentCount: TextView get() = findViewById(R.id.tvBarCommentCount)
val Activity.tvBarNickName: TextView get() = findViewById(R.id.tvBarNickName)
val Activity.tvCommunityFocus: TextView get() = findViewById(R.id.tvCommunityFocus)
val Activity.tvCommunityMeta: TextView get() = findViewById(R.id.tvCommunityMeta)
val Activity.tvCommunityTitle: TextView get() = findViewById(R.id.tvCommunityTitle)
val Activity.tvContent: TextView get() = findViewById(R.id.tvContent)
val Activity.tvFocusUser: TextView get() = findViewById(R.id.tvFocusUser)
val Activity.tvNewsLikeCount: TextView get() = findViewById(R.id.tvNewsLikeCount)
val Activity.tvPostTitle: TextView get() = findViewById(R.id.tvPostTitle)
val Activity.tvPublishAt: TextView get() = findViewById(R.id.tvPublishAt)
val Activity.tvViewsCount: TextView get() = findViewById(R.id.tvViewsCount)
