/*
 * Reaches into a material BottomNavigationView's child views to resize, shift or reload the icon
 * of its menu items. Each method takes the view's first child as the menu view and that view's
 * children as item views, then finds each icon through the material library's R.id.icon; Glide
 * loads remote images into that icon. Exceptions inside the try are printed and swallowed, so one
 * failing item stops the loop for the items after it. The cast of the first child sits before the
 * try, so a failure there reaches the caller.
 */
package com.solvevo.architecture_core.util

import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.material.R
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.bumptech.glide.Glide

object BottomNavigationViewHelper {
    /**
     * 对底部导航栏图标大小进行修改
     */
    fun setImageSize(view: BottomNavigationView, width: Int, height: Int) {
        val menuView = view.getChildAt(0) as BottomNavigationMenuView
        try {
            for (i in 0 until menuView.childCount) {
                val iconView = (menuView.getChildAt(i) as BottomNavigationItemView).findViewById<ImageView>(R.id.icon)
                val layoutParams = iconView.layoutParams
                // Width and height go straight into layout params, so they are pixel values, not
                // dp.
                layoutParams.height = height
                layoutParams.width = width
                iconView.layoutParams = layoutParams
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置底部导航栏图标距离顶部距离
     */
    fun setImageMarginTop(view: BottomNavigationView, marginTop: Int) {
        val menuView = view.getChildAt(0) as BottomNavigationMenuView
        try {
            for (i in 0 until menuView.childCount) {
                val iconView = (menuView.getChildAt(i) as BottomNavigationItemView).findViewById<ImageView>(R.id.icon)
                // The icon's params must be MarginLayoutParams; any other type throws here, the
                // exception is caught, and later items keep their margin.
                val layoutParams = iconView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = marginTop
                iconView.layoutParams = layoutParams
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 替换底部导航栏图标
     */
    fun replaceRefreshImage(view: BottomNavigationView, index: Int, gifUrl: String?) {
        val menuView = view.getChildAt(0) as BottomNavigationMenuView
        try {
            // An index past the last item makes getChildAt return null, the cast then throws, and
            // the catch leaves every icon unchanged.
            val iconView = (menuView.getChildAt(index) as BottomNavigationItemView).findViewById<ImageView>(R.id.icon)
            // The request is tied to the view's context, so Glide can cancel it with that
            // context's lifecycle.
            Glide.with(view.context).load(gifUrl).into(iconView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 替换底部导航栏图标
     */
    fun replaceItemImage(view: BottomNavigationView, imgUrl: Array<String>) {
        val menuView = view.getChildAt(0) as BottomNavigationMenuView
        try {
            for (i in 0 until menuView.childCount) {
                val iconView = (menuView.getChildAt(i) as BottomNavigationItemView).findViewById<ImageView>(R.id.icon)
                // imgUrl needs an entry per item: with 5 items and 3 URLs, icons 0 to 2 start
                // loading, index 3 throws, and items 3 and 4 keep their icons.
                Glide.with(view.context).load(imgUrl[i]).into(iconView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
