/*
 * Supplies a fixed list of fragments to a ViewPager2, one page per list entry.
 */
package com.solvevo.architecture_core.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPager2Adapter(
    fa: FragmentActivity,
    private val fragments: List<Fragment>
) : FragmentStateAdapter(fa) {
    override fun getItemCount(): Int {
        return fragments.size
    }

    /**
     * Hands back the list's own instance, so the position must lie in 0 until fragments.size.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }
}
