/*
 * Hosts the search screen: a search bar above a container that first shows the record fragment,
 * then stacks a result fragment on the back stack once a search runs. Searches start either from
 * the keyboard's search action or from requests posted to the activity-scoped SearchShareModel.
 * Both paths go through startSearch, which publishes the query to that same model. The bar gets a
 * background when the result fragment is shown, and the background is cleared once the back stack
 * empties.
 */
package com.zaltevex.core.ui.pages.activitys.search

import android.content.Context
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.KeyboardUtils
import com.solvevo.architecture_core.ext.observe
import com.zaltevex.core.R
import com.zaltevex.core.ui.pages.activitys.search.recordFragment.SearchRecordFragment
import com.zaltevex.core.ui.pages.activitys.search.resultFragment.SearchResultFragment
import com.zaltevex.core.utils.pt2px
import com.blankj.utilcode.util.BarUtils
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SearchActivity : Hilt_SearchActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }

    private val shareModel: SearchShareModel by viewModels()
    private var resultFragment: Fragment? = null
    private lateinit var recordFragment: Fragment

    override fun getLayoutId(): Int = R.layout.activity_search
    override fun initView() {
        // Padding is applied in a post so it runs after the view is attached. The top padding is
        // 24pt converted to pixels plus the status bar height.
        findViewById<LinearLayout>(R.id.llSearchBarWrap).post {
            val paddingTop = pt2px(24f) + BarUtils.getStatusBarHeight()
            findViewById<LinearLayout>(R.id.llSearchBarWrap).setPadding(0, paddingTop, 0, 0)
        }

        KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.edtSearch))
        findViewById<EditText>(R.id.edtSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startSearch()
            }
            // Returning false leaves the event unconsumed, so the editor's default handling of the
            // action also runs.
            return@setOnEditorActionListener false
        }

        findViewById<TextView>(R.id.tvCancel).setOnClickListener { onBackPressed() }

        initRecordFragment()

        observe(shareModel.requestSearchLiveData,::onRequestSearch)
        // An empty back stack means the result fragment has been popped, so the bar goes back to
        // having no background.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount==0){
                findViewById<LinearLayout>(R.id.llSearchBarWrap).background = null
            }
        }
    }

    private fun initRecordFragment() {
        recordFragment = SearchRecordFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.flContainerView, recordFragment, "recordFragment")
            .commit()
    }


    private fun navToResultFragment(){
        // The same result fragment instance is reused on later navigations rather than recreated.
        if (resultFragment == null) {
            resultFragment = SearchResultFragment()
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.flContainerView, resultFragment!!, "resultFragment")
            .addToBackStack(SearchResultFragment::class.java.simpleName)
            .commit()

        findViewById<LinearLayout>(R.id.llSearchBarWrap).setBackgroundResource(R.drawable.shape_bg_sreach_head)
    }

    private fun onRequestSearch(searchStr:String){
        findViewById<EditText>(R.id.edtSearch).setText(searchStr)
        startSearch()
    }

    private fun startSearch(){
        val searchStr = findViewById<EditText>(R.id.edtSearch).text.toString()
        // Blank or whitespace-only queries are ignored, and the keyboard stays open.
        if (searchStr.isBlank()){
            return
        }

        KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.edtSearch))
        findViewById<EditText>(R.id.edtSearch).clearFocus()
        shareModel.startSearch(searchStr)

        // Only the first search pushes the result fragment; later searches just publish the new
        // query to the shared model.
        if (supportFragmentManager.backStackEntryCount==0){
            navToResultFragment()
        }
    }


}
