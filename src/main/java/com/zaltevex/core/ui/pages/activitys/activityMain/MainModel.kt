/*
 * A Hilt-injected view model that only holds a ServiceManager and adds no behaviour.
 */
package com.zaltevex.core.ui.pages.activitys.activityMain

import androidx.hilt.lifecycle.ViewModelInject
import com.solvevo.architecture_core.base.viewmodel.BaseViewModel
import com.zaltevex.core.http.service.ServiceManager

class MainModel @ViewModelInject constructor(
        val serviceManager: ServiceManager
) : BaseViewModel() {

}
