// Stand-in for iielse ImageViewer (com.github.iielse:imageviewer, not served): the activity-scoped model the viewer listens to for actions.
package com.github.iielse.imageviewer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ImageViewerActionViewModel : ViewModel() {
    private val _actionEvent = MutableLiveData<Pair<String, Any?>>()
    val actionEvent: LiveData<Pair<String, Any?>> = _actionEvent

    fun dismiss() {
        _actionEvent.value = "dismiss" to null
    }
}
