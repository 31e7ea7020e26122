/*
 * Holds one LongSparseArray of ImageViews per viewer key for the whole process. It maps item ids
 * to the views that transitions start from. Callers fill the array for a key, and
 * ImageViewerTransformer reads it.
 */
package com.zaltevex.core.ui.ImageViewer

import android.util.LongSparseArray
import android.widget.ImageView

/**
 *
 * 管理ImageViewer在animation的时候需要的ImageView映射关系
 *
 */
object TransitionViewsRef {
    private val map = mutableMapOf<String, LongSparseArray<ImageView>?>()



    /**
     *
     * [key] ImageViewer的类别
     *
     */
    fun provideTransitionViewsRef(key: String): LongSparseArray<ImageView> {

        // The first request for a key creates and stores an empty array. Later requests return
        // that same array until it is released.
        return map[key] ?: LongSparseArray<ImageView>().also {
            map[key] = it
        }
    }

    fun releaseTransitionViewRef(key: String) {
        // The key is kept but its value becomes null, which drops the stored views. The next
        // provide call then creates a fresh empty array.
        map[key] = null
    }

    const val KEY_COMMUNITY_DETAIL = "page_community_detail"

    const val KEY_COMMUNITY_HOT = "page_community_hot"

    const val KEY_COMMUNITY_NEW = "page_community_new"

    const val KEY_COMMUNITY_OTHER_INFO="key_community_other_info"

    const val KEY_SEARCH_POST= "key_search_post"

    const val KEY_SEARCH_COMP= "key_search_comp"

    const val KEY_MY_POSTS = "key_my_posts"
}
