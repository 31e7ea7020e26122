/*
 * Base fragment that inflates the layout its subclass names, then passes the created view to the
 * subclass's onAfterViewCreated hook. It also offers one non-cancelable loading dialog per
 * fragment. The dialog is built on the first showLoading call and reused after that, and later
 * calls only show it again. hideLoading does nothing before the first showLoading, and
 * onDestroyView calls it before it drops the root view.
 */
package com.solvevo.architecture_core.base.view.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.solvevo.architecture_core.R
import com.github.ybq.android.spinkit.SpinKitView
import com.blankj.utilcode.util.SizeUtils
import platform.auth.AuthHandler

abstract class BaseFragment : Fragment(), AuthHandler {

    private var mRootView: View? = null

    private lateinit var loadingDialog: Dialog

    /**
     * The hint only applies when the dialog is first built; later calls just show it again and
     * keep the first hint text. A blank hint hides the text view.
     */
    fun showLoading(hint: String = resources.getString(R.string.please_wait)) {
        if (!::loadingDialog.isInitialized) {
            val builder = AlertDialog.Builder(requireContext(), R.style.LoadingDialogStyle)
                .setCancelable(false)
            val inflater = LayoutInflater.from(requireContext())
            val contentView = inflater.inflate(R.layout.layout_loading_dialog, null, false)

            val spinner = contentView.findViewById<SpinKitView>(R.id.spinKit)
            val tvHint = contentView.findViewById<TextView>(R.id.tvHint)

            if (hint.isNotBlank()) {
                tvHint.visibility = View.VISIBLE
                tvHint.text = hint
            } else tvHint.visibility = View.GONE

            // Sets the spinner to 30 dp, converted to pixels, whatever size the layout gives it.
            spinner?.layoutParams?.width = SizeUtils.dp2px(30f)
            spinner?.layoutParams?.height = SizeUtils.dp2px(30f)
            loadingDialog = builder.create()
            // show() comes first because the dialog installs its own layout when first shown, so
            // setContentView after it replaces that layout with contentView.
            loadingDialog.show()
            loadingDialog.window!!.setContentView(contentView)
            loadingDialog.window!!.setWindowAnimations(R.style.loading_anim)
        } else {
            if (!loadingDialog.isShowing) {
                loadingDialog.show()
            }
        }
    }

    fun hideLoading() {
        if (::loadingDialog.isInitialized) {
            if (loadingDialog.isShowing) {
                loadingDialog.dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false)

        return mRootView!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A loading dialog still showing goes with the view, so its window does not outlive it.
        hideLoading()
        mRootView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onAfterViewCreated(view, savedInstanceState)
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun onAfterViewCreated(view: View, savedInstanceState: Bundle?)
}
