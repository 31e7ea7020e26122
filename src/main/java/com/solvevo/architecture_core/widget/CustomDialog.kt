package com.solvevo.architecture_core.widget

import android.app.Dialog
import android.content.Context
import android.view.Window
import androidx.annotation.StyleRes

/**
 * Title-less dialog whose content view the caller supplies.
 */
class CustomDialog @JvmOverloads constructor(context: Context, @StyleRes themeResId: Int = 0) :
    Dialog(context, themeResId) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }
}
