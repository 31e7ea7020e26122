/*
 * An empty ViewModel with no fields or methods of its own.
 */
package com.zaltevex.core.ui.pages.activitys.commentDetail

import androidx.lifecycle.ViewModel

class CommentDetailShareModel() : ViewModel() {

}
