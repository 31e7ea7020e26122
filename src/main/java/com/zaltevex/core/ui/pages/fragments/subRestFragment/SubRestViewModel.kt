/*
 * Loads the sub-type list for a community type id through ServiceManager. request runs the call
 * against _loadStateLiveData, whose states SubRestFragment maps to its error, empty or content
 * views.
 */
package com.zaltevex.core.ui.pages.fragments.subRestFragment

import androidx.hilt.lifecycle.ViewModelInject
import com.solvevo.architecture_core.base.viewmodel.BaseViewModel
import com.zaltevex.core.entity.response.PostTypeEntity
import com.zaltevex.core.ext.request
import com.zaltevex.core.http.service.ServiceManager

class SubRestViewModel @ViewModelInject constructor(val serviceManager: ServiceManager) :
    BaseViewModel() {
    fun getSubjects(communityTypeId: String) {
        request(_loadStateLiveData) {
            return@request serviceManager.getCommunitySubTypeList(communityTypeId)
        }
    }

}
