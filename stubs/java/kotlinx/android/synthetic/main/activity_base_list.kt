// Stand-in for the accessors that kotlin-android-extensions generated for layout activity_base_list.
package kotlinx.android.synthetic.main.activity_base_list

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.solvevo.architecture_core.widget.CommonTitleView
import com.zaltevex.core.R

/**
 * requireView() throws before the view exists, where the generated accessor gives null, and these
 * lookups are not cached.
 */
val Fragment.commonTitleView: CommonTitleView get() = requireView().findViewById(R.id.commonTitleView)
val Fragment.llRootView: LinearLayout get() = requireView().findViewById(R.id.llRootView)
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)
