// Stand-in for the accessors that kotlin-android-extensions generated for layout dialog_sub_comment.
package kotlinx.android.synthetic.main.dialog_sub_comment

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltevex.core.R
import com.zaltevex.core.ui.widget.VDHLinearLayout

/**
 * Looks the view up on every access, with no per-activity cache as generated accessors keep.
 */
val Activity.edtContentComment: TextView get() = findViewById(R.id.edtContentComment)
val Activity.imgBack: View get() = findViewById(R.id.imgBack)
val Activity.llCommentBarWrap: View get() = findViewById(R.id.llCommentBarWrap)
val Activity.llCommentWrap: VDHLinearLayout get() = findViewById(R.id.llCommentWrap)
val Activity.rvReply: RecyclerView get() = findViewById(R.id.rvReply)
val Activity.vClose: View get() = findViewById(R.id.vClose)
