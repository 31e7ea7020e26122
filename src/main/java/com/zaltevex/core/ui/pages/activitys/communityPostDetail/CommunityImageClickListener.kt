/*
 * Click listener fixed to one image index; it reads the activity's post at click time and opens
 * the viewer at that index.
 */
package com.zaltevex.core.ui.pages.activitys.communityPostDetail

import android.view.View

internal class CommunityImageClickListener(
    private val index: Int,
    private val owner: CommunityPostDetailActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val post = owner.postEntity!!
        owner.showImageViewer(post, index)
    }
}
