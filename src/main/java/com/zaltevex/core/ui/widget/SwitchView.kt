/*
 * SwitchCompat whose clicks are reported through its own one-method listener.
 */
package com.zaltevex.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * <p>评论排序开关</p>
 * A click flips the checked state first, then tells the listener.
 */
class SwitchView : SwitchCompat {

    interface OnClickCheckedListener {
        fun onClick()
    }

    private var onClickCheckedListener: OnClickCheckedListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    init {
        // A View keeps a single OnClickListener, so a later setOnClickListener call from outside
        // would replace this one and cut off the setOnClickCheckedListener callback.
        setOnClickListener { onClickCheckedListener?.onClick() }
    }

    fun setOnClickCheckedListener(listener: OnClickCheckedListener) {
        this.onClickCheckedListener = listener
    }
}
