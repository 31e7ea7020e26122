/*
 * Loads the remote settings and then the node list in one request, reporting progress and result
 * through the load-state LiveData inherited from BaseViewModel.
 */
package com.zaltevex.core.ui.pages.fragments.tabLearnGrowFragment

import androidx.hilt.lifecycle.ViewModelInject
import com.solvevo.architecture_core.base.viewmodel.BaseViewModel
import com.zaltevex.core.ext.request
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.utils.fetchRemoteSetting

class LearnGrowModel @ViewModelInject constructor(
    val serviceManager: ServiceManager
) : BaseViewModel() {
    fun getNodesAndSetting() {
        request(_loadStateLiveData) {
            // This is called first in the same block, so getNodes runs only after it returns.
            fetchRemoteSetting() // 获取服务端配置信息
            return@request serviceManager.getNodes()
        }
    }
}
