// Stand-in for the accessors that kotlin-android-extensions generated for layout fragment_search_sub_result_comp.
package kotlinx.android.synthetic.main.fragment_search_sub_result_comp

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zaltevex.core.R

/**
 * requireView() throws when the fragment has no view, where the generated accessor gives null, and
 * nothing is cached between accesses.
 */
val Fragment.llLGLookAll: View get() = requireView().findViewById(R.id.llLGLookAll)
val Fragment.llLearnGrowWrap: View get() = requireView().findViewById(R.id.llLearnGrowWrap)
val Fragment.llRelatedUsersWrap: View get() = requireView().findViewById(R.id.llRelatedUsersWrap)
val Fragment.llRestLookAll: View get() = requireView().findViewById(R.id.llRestLookAll)
val Fragment.llRestWrap: View get() = requireView().findViewById(R.id.llRestWrap)
val Fragment.refreshLayout: SmartRefreshLayout get() = requireView().findViewById(R.id.refreshLayout)
val Fragment.rvNews: RecyclerView get() = requireView().findViewById(R.id.rvNews)
val Fragment.rvPosts: RecyclerView get() = requireView().findViewById(R.id.rvPosts)
val Fragment.rvRelatedUsers: RecyclerView get() = requireView().findViewById(R.id.rvRelatedUsers)
val Fragment.tvUserLookAll: View get() = requireView().findViewById(R.id.tvUserLookAll)
