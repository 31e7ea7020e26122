/*
 * Base activity for screens. In onCreate it makes the status bar transparent with light mode off,
 * locks portrait orientation unless isScreenPortrait is overridden, and then runs
 * beforeSetContentView, setContentView with getLayoutId and initView in that order. A single
 * loading dialog is built lazily and reused by showLoading and hideLoading, and it is dismissed in
 * onDestroy.
 */
package com.solvevo.architecture_core.base.view.activity

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.solvevo.architecture_core.R
import com.solvevo.architecture_core.widget.CustomDialog
import com.github.ybq.android.spinkit.SpinKitView
import platform.auth.AuthHandler
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils

abstract class BaseActivity: AppCompatActivity(), AuthHandler {

    @LayoutRes
    abstract fun getLayoutId(): Int
    /**
     * Built on the first showLoading call and reused after that, so every other use is guarded by
     * isInitialized.
     */
    private lateinit var loadingDialog: CustomDialog
    /**
     * Kept alongside the dialog so later calls can update the hint without inflating the layout
     * again.
     */
    private lateinit var loadingTvHint: TextView
    abstract fun initView()
    open fun beforeSetContentView() {

    }
    open fun isScreenPortrait(): Boolean = true
    /**
     * The first call inflates the layout, sizes the spinner to 30dp, and creates and shows the
     * dialog. Later calls only act when the dialog is hidden. For example, calling
     * showLoading("Saving") while the dialog is already visible leaves the old hint and cancelable
     * setting in place.
     */
    fun showLoading(
        hint: String = resources.getString(R.string.please_wait),
        cancelable: Boolean = false
    ) {
        if (!::loadingDialog.isInitialized) {
            val view = LayoutInflater.from(this).inflate(R.layout.layout_loading_dialog, null, false)
            val progressBar = view.findViewById<SpinKitView>(R.id.spinKit)
            loadingTvHint = view.findViewById(R.id.tvHint)
            if (hint.isNotBlank()) {
                loadingTvHint.visibility = View.VISIBLE
                loadingTvHint.text = hint

            } else {
                loadingTvHint.visibility = View.GONE
            }
            // The size is skipped if the spinner or its layout params are absent.
            progressBar?.layoutParams?.width = SizeUtils.dp2px(30f)
            progressBar?.layoutParams?.height = SizeUtils.dp2px(30f)
            loadingDialog = CustomDialog(this)
            loadingDialog.setContentView(view)
            loadingDialog.setCancelable(cancelable)
            loadingDialog.show()

        } else {
            if (!loadingDialog.isShowing) {
                // Visibility follows the hint here too, so a blank first call does not hide a
                // later hint.
                loadingTvHint.visibility = if (hint.isNotBlank()) View.VISIBLE else View.GONE
                loadingTvHint.text = hint
                loadingDialog.apply {
                    setCancelable(cancelable)
                    show()
                }
            }
        }

    }

    // ẩn popup loading
    fun hideLoading() {
        if (::loadingDialog.isInitialized) {
            if (loadingDialog.isShowing) {
                loadingDialog.dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, false)
        super.onCreate(savedInstanceState)
        if (isScreenPortrait()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // This hook runs before the layout is set, and after the orientation request.
        beforeSetContentView()
        setContentView(getLayoutId())
        // This runs after setContentView, so subclasses can find views in their layout.
        initView()
    }

    /**
     * Dismissing a showing dialog before the activity finishes avoids a leaked window.
     */
    override fun onDestroy() {
        if (::loadingDialog.isInitialized) {
            if (loadingDialog.isShowing) {
                loadingDialog.dismiss()
            }
        }
        super.onDestroy()
    }
}
