package com.zaltevex.core.ui.base.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.solvevo.architecture_core.base.view.fragment.BaseFragment
import com.zaltevex.core.GlobalViewModel
import com.zaltevex.core.MyApplication
import com.zaltevex.core.entity.response.UserInfoProfileEntity

abstract class MyBaseFragment : BaseFragment() {

    /**
     * Same application-scoped GlobalViewModel as the activities, so fragments and activities share
     * user state.
     */
    val globalShareModel by lazy {
        ViewModelProvider(
            MyApplication.INSTANCE,
            ViewModelProvider.AndroidViewModelFactory.getInstance(MyApplication.INSTANCE)
        ).get(GlobalViewModel::class.java)
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // observeInFragment ties the observer to the view's lifecycle, so each view has one and it
        // goes with the view; the observer is added before super.onViewCreated runs.
        globalShareModel.userInfoLiveData.observeInFragment(this, Observer {

            userInfoChangedCallBack(it)
        })

        super.onViewCreated(view, savedInstanceState)
    }

    open fun userInfoChangedCallBack(userInfoEntity: UserInfoProfileEntity?) {

    }

}
