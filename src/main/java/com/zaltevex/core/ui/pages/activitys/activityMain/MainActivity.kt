/*
 * Hosts three main tab fragments in a ViewPager2 that the bottom bar drives. Each selected tab is
 * reported to buryingPoint with its own code and label. A shared LiveData feeds an unread total to
 * myBottomBarItem. Back presses are intercepted, so leaving needs two presses within waitTime
 * milliseconds.
 */
package com.zaltevex.core.ui.pages.activitys.activityMain

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import androidx.viewpager2.widget.ViewPager2
import com.solvevo.architecture_core.adapter.ViewPager2Adapter
import com.solvevo.architecture_core.ext.observe
import com.solvevo.architecture_core.ext.toast
import com.zaltevex.core.R
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.ui.base.fragment.MyBaseFragment
import com.zaltevex.core.ui.pages.fragments.tabLearnGrowFragment.LearnGrowFragment
import com.zaltevex.core.ui.pages.fragments.tabMyFragment.MyFragment
import com.zaltevex.core.ui.pages.fragments.tabRestFragment.RestFragment
import com.zaltevex.core.utils.buryingPoint
import kotlinx.android.synthetic.main.activity_main.*
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }

    }

    /**
     * Holds the time of the last back press that showed the exit hint. It starts at zero, so the
     * first press always shows the hint.
     */
    var touchTime: Long = 0
    /**
     * This is the window in milliseconds: a second back press less than 2000 ms after the hint
     * finishes the activity.
     */
    var waitTime: Long = 2000

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView() {

        // With no window background, nothing is drawn behind the fragments' own content.
        this.window.setBackgroundDrawable(null)

        // viewpager
        val fgls = listOf<MyBaseFragment>(
                LearnGrowFragment(),
                RestFragment(),
                MyFragment()
        )
        // A limit of 3 with three pages keeps all tab fragments created and retained, so switching
        // tabs does not rebuild them.
        mainViewPager2.offscreenPageLimit = 3
        mainViewPager2.adapter = ViewPager2Adapter(this@MainActivity, fgls)
        // Swiping is off, so pages change only through the bottom bar or code.
        mainViewPager2.isUserInputEnabled = false

        mainViewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Matches by fragment type in the fragment manager's list, not the local fgls. A
                // fragment of any other type at that position sends nothing.
                val fgls = supportFragmentManager.fragments
                // The bound check avoids an index error while fewer fragments are attached than
                // the selected position.
                if (position < fgls.size) {
                    when (val fragment = fgls[position]) {
                        is LearnGrowFragment -> {
                            buryingPoint(
                                    this@MainActivity,
                                    "xxcz",
                                    "学习成长主tab"
                            )
                        }
                        is RestFragment -> {
                            buryingPoint(
                                    this@MainActivity,
                                    "kjxx",
                                    "课间休息主tab"
                            )
                        }
                        is MyFragment -> {
                            buryingPoint(
                                    this@MainActivity,
                                    "wdxq",
                                    "我的星球主tab"
                            )
                        }
                    }

                }
            }
        })

        // bottom bar
        bottomBarLayout.setViewPager(mainViewPager2)

        //显示小红点
        observe(globalShareModel.reddotMessageLiveData) {
            // The badge shows the sum of three counters; for example, 2 + 1 + 0 shows 3.
            val num = it.browse_me_cnt + it.system_notice_cnt + it.voted_commented_cnt
            myBottomBarItem.setUnreadNum(num)
        }

    }

    //再点一次退出程序
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-down of Back is handled here; other keys and key-up events take the default
        // path.
        if (event.action == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {

            val currentTime = System.currentTimeMillis()
            // Example: the hint shows at 10000 ms and the next press comes at 11500, giving 1500 <
            // 2000, so the activity finishes. A press at 12000 instead gives 2000, which shows the
            // hint again and resets touchTime.
            if (currentTime - touchTime >= waitTime) {
                toast(getStringById(R.string.press_again_exit))
                touchTime = currentTime
            } else {
                finish()
            }
            // Returning true consumes both presses, so the default Back handling never runs for
            // them.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
