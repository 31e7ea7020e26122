/*
 * Holds app-wide default layout resources for the loading, empty and error states, each
 * reassignable at runtime.
 */
package com.lxj.statelayout

import androidx.annotation.LayoutRes

object StateLayoutDefault {
    @LayoutRes
    var loadingLayoutId: Int = R.layout._loading_layout_loading
    @LayoutRes
    var emptyLayoutId: Int = R.layout._loading_layout_empty
    @LayoutRes
    var errorLayoutId: Int = R.layout._loading_layout_error

}
