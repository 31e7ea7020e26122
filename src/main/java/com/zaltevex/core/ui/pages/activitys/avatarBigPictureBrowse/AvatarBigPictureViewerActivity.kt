/*
 * Shows a swipeable pager of avatar images, built from a list and a start index passed in the
 * launching Intent, with a save button on each page. start packs the list as an ArrayList extra,
 * and initView reads it back as a parcelable list. initView then fills the adapter, jumps the
 * pager to the start index and sends tvSave clicks to saveImg2Album with that page's url.
 */
package com.zaltevex.core.ui.pages.activitys.avatarBigPictureBrowse

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.solvevo.architecture_core.ext.reduceDragSensitivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.ImageEntity
import com.zaltevex.core.ext.loadCenterCorner
import com.zaltevex.core.ext.loadCircleCrop
import com.zaltevex.core.ui.base.activity.MyBaseActivity
import com.zaltevex.core.utils.saveImg2Album

class AvatarBigPictureViewerActivity : MyBaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, imageEntityList: List<ImageEntity>, position: Int) {
            context.startActivity(
                Intent(context, AvatarBigPictureViewerActivity::class.java)
                    .putExtra(
                        "imageEntityList",
                        ArrayList(imageEntityList),
                    )
                    .putExtra("position", position)
            )
        }
    }

    private lateinit var imageEntityList: List<ImageEntity>
    private var position = 0

    override fun getLayoutId() = R.layout.activity_avatar_viewer

    override fun initView() {
        // If the list extra is missing, initView returns here, and the pager never gets an
        // adapter.
        imageEntityList = intent.getParcelableArrayListExtra("imageEntityList")
            ?: return
        position = intent.getIntExtra("position", 0)

        val adapter = AvatarViewerAdapter().apply {
            setList(imageEntityList)
        }
        findViewById<ViewPager2>(R.id.viewPage2).apply {
            reduceDragSensitivity()
            this.adapter = adapter
            // Passing false jumps straight to the page without scrolling through the pages before
            // it; e.g. position 4 shows the fifth image at once.
            setCurrentItem(position, false)
        }

        // The id must be registered here, or the child click listener never receives taps on
        // tvSave.
        adapter.addChildClickViewIds(R.id.tvSave)
        adapter.setOnItemChildClickListener { itemAdapter, view, itemPosition ->
            val imageEntity = itemAdapter.getItem(itemPosition) as ImageEntity
            when (view.id) {
                R.id.tvSave -> saveImg2Album(this@AvatarBigPictureViewerActivity, imageEntity.url)
            }
        }
    }

    inner class AvatarViewerAdapter :
        BaseQuickAdapter<ImageEntity, BaseViewHolder>(R.layout.item_avatar_viewer) {
        /**
         * The same url goes into all three image views: one through loadCircleCrop and two through
         * loadCenterCorner.
         */
        override fun convert(holder: BaseViewHolder, item: ImageEntity) {
            holder.getView<ImageView>(R.id.imgCircle).loadCircleCrop(item.url)
            holder.getView<ImageView>(R.id.imgSmallRec).loadCenterCorner(item.url)
            holder.getView<ImageView>(R.id.imgBigRec).loadCenterCorner(item.url)
        }
    }
}
