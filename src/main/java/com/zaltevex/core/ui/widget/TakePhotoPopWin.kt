/*
 * Shows a full-width popup menu for one image URL: the save item passes context and imgUrl to
 * saveImg2Album and then dismisses the popup, while the cancel item only dismisses it.
 */
package com.zaltevex.core.ui.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.zaltevex.core.R
import com.zaltevex.core.utils.saveImg2Album

/**
 * 图片保存菜单弹窗
 */
class TakePhotoPopWin(val context: Context, val imgUrl: String) : PopupWindow() {
    
    /**
     * Inflated with no parent, so the popup's own width and height set below decide its size.
     */
    val rootView: View = LayoutInflater.from(context).inflate(R.layout.layout_media_menu_pop, null)
    private val tvSave: View = rootView.findViewById(R.id.tvSave)
    private val tvCancel: View = rootView.findViewById(com.zaltevex.cjxxwz.R.id.tvCancel)

    init {
        tvSave.setOnClickListener {
            savePhoto()
            dismiss()
        }
        
        tvCancel.setOnClickListener {
            dismiss()
        }
        
        isOutsideTouchable = true
        this.contentView = rootView
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        // A background drawable together with isOutsideTouchable lets a touch outside the popup
        // dismiss it; toInt() is needed because the hex literal is a Long.
        setBackgroundDrawable(ColorDrawable(0xb0000000.toInt()))
        animationStyle = R.style.take_photo_anim
    }
    
    private fun savePhoto() {
        saveImg2Album(context, imgUrl)
    }
}
