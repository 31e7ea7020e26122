/*
 * Returns a callable reference to stateLayout, bound to the given activity.
 */
package com.zaltevex.core.ui.pages.activitys.communityPostDetail

internal fun communityStateLayoutReference(activity: CommunityPostDetailActivity) =
    activity::stateLayout
