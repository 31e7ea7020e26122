/*
 * Holds a load state that subclasses set through the mutable field and observers read through the
 * read-only LiveData of the same object.
 */
package com.solvevo.architecture_core.base.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.solvevo.architecture_core.http.LoadState

open class BaseViewModel : ViewModel() {
    val _loadStateLiveData = MutableLiveData<LoadState<Any>>()
    val loadStateLiveData: LiveData<LoadState<Any>> = _loadStateLiveData
}
