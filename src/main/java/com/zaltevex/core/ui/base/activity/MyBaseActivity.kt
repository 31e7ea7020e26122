/*
 * Base activity that ties every screen to the app-wide user info, screen-width scaling and the
 * launch and analytics SDKs. The GlobalViewModel is scoped to the application, so all screens
 * observe the same user info LiveData, and subclasses react through userInfoChangedCallBack. The
 * lifecycle overrides report each stage to LaunchManager before calling super, and the
 * MobclickAgent calls are paired with onPause and onResume.
 */
package com.zaltevex.core.ui.base.activity

import android.content.res.Resources
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.AdaptScreenUtils
import com.solvevo.architecture_core.base.view.activity.BaseActivity
import com.efs.sdk.launch.LaunchManager
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent
import com.zaltevex.core.GlobalViewModel
import com.zaltevex.core.MyApplication
import com.zaltevex.core.entity.response.UserInfoProfileEntity

abstract class MyBaseActivity : BaseActivity() {


    /**
     * 用户信息共享数据
     */
    val globalShareModel by lazy {
        // MyApplication.INSTANCE is the store owner here, so every activity that asks gets the
        // same GlobalViewModel instance, and that instance outlives any single screen.
        ViewModelProvider(
            MyApplication.INSTANCE,
            ViewModelProvider.AndroidViewModelFactory.getInstance(MyApplication.INSTANCE)
        ).get(GlobalViewModel::class.java)
    }


    override fun getResources(): Resources {
        return AdaptScreenUtils.adaptWidth(super.getResources(), 720)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)

        globalShareModel.userInfoLiveData.observeInActivity(this, Observer {

            userInfoChangedCallBack(it)

        })


        super.onCreate(savedInstanceState)

        // PushAgent is started only after the user has agreed to the protocol, so a screen created
        // before agreement never starts push.
        if (MyApplication.INSTANCE.isAgreeProtocol) {
            PushAgent.getInstance(this).onAppStart()
        }

    }

    open fun userInfoChangedCallBack(userInfoEntity: UserInfoProfileEntity?) {

    }


    /////////////
    /// 页面调用
    /////////////
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }


    override fun onResume() {
        LaunchManager.onTracePage(this, "page_onResume", false)
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        super.onStart()
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
