/*
 * Carries search events between the parts of the search screen through three LiveData channels.
 * requestSearch asks the activity to fill in and run a query, startSearch announces a query that
 * is being run, and lookAll posts a result-tab string. Each setter assigns value directly, so it
 * must be called on the main thread.
 */
package com.zaltevex.core.ui.pages.activitys.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.solvevo.architecture_core.base.viewmodel.BaseViewModel

class SearchShareModel:BaseViewModel() {

    private val _startSearchLiveData = MutableLiveData<String>()
    val startSearchLiveData: LiveData<String> = _startSearchLiveData

    private val _requestSearchLiveData = MutableLiveData<String>()
    val requestSearchLiveData:LiveData<String> = _requestSearchLiveData

    private val _lookAllLiveData = MutableLiveData<String>()
    val lookAllLiveData:LiveData<String> = _lookAllLiveData

    fun requestSearch(searchStr:String){
        _requestSearchLiveData.value = searchStr
    }
    fun lookAll(resultTabStr:String){
        _lookAllLiveData.value = resultTabStr
    }

    fun startSearch(searchStr:String){
        _startSearchLiveData.value = searchStr
    }
}
