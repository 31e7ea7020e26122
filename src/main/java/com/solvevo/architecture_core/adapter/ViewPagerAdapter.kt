/*
 * Backs a classic ViewPager with a fixed fragment list, where only the current page is resumed and
 * the others stay at most started.
 */
package com.solvevo.architecture_core.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewPagerAdapter(
    fragmentManager: FragmentManager,
    private val fragments: List<Fragment>
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * An index outside the list throws IndexOutOfBoundsException.
     */
    override fun getItem(index: Int): Fragment {
        return fragments[index]
    }
}
