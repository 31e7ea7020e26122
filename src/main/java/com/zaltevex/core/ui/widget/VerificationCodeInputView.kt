/*
 * Wraps a single number-only EditText capped at codeLength characters. It relays two events to
 * InputListener: completion when the text reaches that length, and a press of the delete key.
 */
package com.zaltevex.core.ui.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.EditText
import android.widget.LinearLayout

/**
 * <p>验证码输入框</p>
 * One number field of [codeLength] digits; the listener hears when it is full and when a digit is
 * deleted.
 */
class VerificationCodeInputView : LinearLayout {

    interface InputListener {
        fun inputComplete()
        fun deleteContent(isDelete: Boolean)
    }

    private val codeLength = 6
    private var inputListener: InputListener? = null
    private val editText = EditText(context)

    val editContent: String
        get() = editText.text.toString()

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    /**
     * Runs for both constructors after the LinearLayout is built, so editText already has the
     * view's context.
     */
    init {
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.filters = arrayOf(InputFilter.LengthFilter(codeLength))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The length filter stops input at 6, so this fires when the sixth digit lands. It
                // fires again on any edit that leaves six characters, such as replacing one digit.
                if (s?.length == codeLength) {
                    inputListener?.inputComplete()
                }
            }
        })
        editText.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                inputListener?.deleteContent(true)
            }
            false
        }
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setInputCompleteListener(listener: InputListener) {
        this.inputListener = listener
    }

    fun clearInput() {
        // Empty text never reaches codeLength, so clearing does not report completion.
        editText.setText("")
    }

    fun setEditTextFocusable(focusable: Boolean) {
        editText.isFocusable = focusable
        editText.isFocusableInTouchMode = focusable
        if (focusable) {
            editText.requestFocus()
        }
    }
}
