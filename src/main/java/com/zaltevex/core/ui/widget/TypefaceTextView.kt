package com.zaltevex.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.ui.widget.TypefaceCache
import com.zaltevex.core.R

/**
 * <p>自定义字体TextView</p>
 * The font is the assets path given by app:typefacePath, loaded once through TypefaceCache;
 * without it the default font stays.
 */
class TypefaceTextView : AppCompatTextView {

    /**
     * This constructor reads no attributes, so the default font stays.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TypefaceTextView)
        typedArray.getString(R.styleable.TypefaceTextView_typefacePath)?.let {
            // Only applied when app:typefacePath is set.
            typeface = TypefaceCache.loadTypeface(it)
        }
        // Recycled after the last read; typedArray must not be used after this.
        typedArray.recycle()
    }
}
