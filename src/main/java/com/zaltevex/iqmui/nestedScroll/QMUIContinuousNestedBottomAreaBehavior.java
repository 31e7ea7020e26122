// The app's fork of QMUI's continuous nested scroll: a thin layer over the served QMUI 2.0.1 class of the same name.
package com.zaltevex.iqmui.nestedScroll;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Adds nothing to the QMUI behaviour. Both constructors pass straight through, the attribute one
 * for inflation.
 */
public class QMUIContinuousNestedBottomAreaBehavior extends com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomAreaBehavior {
    public QMUIContinuousNestedBottomAreaBehavior() {
        super();
    }

    public QMUIContinuousNestedBottomAreaBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
