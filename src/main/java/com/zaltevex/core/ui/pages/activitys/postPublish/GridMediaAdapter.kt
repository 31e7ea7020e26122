/*
 * Drives a RecyclerView grid of picked media for a post, followed by a trailing add cell while
 * more can be picked. The caller loads items with setList and registers the add and item click
 * listeners. The item count is derived from dataList on every call, so the add cell sits at index
 * dataList.size only when the list holds no video and fewer than MAX_MEDIA images. Binding either
 * shows the upload icon or loads a thumbnail with Glide, and wires a delete button that goes
 * through remove, which keeps the add cell in step.
 */
package com.zaltevex.core.ui.pages.activitys.postPublish

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnItemClickListener
import com.luck.picture.lib.tools.DateUtils
import com.zaltevex.core.R
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File

/**
 * 单个发布:最多只能9张图片或1个视频
 */
class GridMediaAdapter() :
    RecyclerView.Adapter<GridMediaAdapter.ViewHolder>() {

    /**
     * Both listeners are optional; their callbacks are skipped while unset.
     */
    private var mItemClickListener: OnItemClickListener? = null
    private var mOnAddPicClickListener: onAddPicClickListener? = null
    /**
     * The grid's single source of truth: item count and view types are computed from it on demand.
     */
    private var dataList: MutableList<LocalMedia> = ArrayList()



    companion object {
        const val MEDIA_TYPE = 0
        const val ADD_TYPE = 1
        // Number of videos at which the add cell is dropped; with the value 1, one video fills the
        // grid.
        const val PURE_VIDEO = 1

        /**
         * max picture
         */
        const val MAX_MEDIA = 9

        /**
         * max video
         */
        const val MAX_VIDEO = 1

        /**
         * max avatar wallpaper
         */
        const val MAX_AVATAR_WALLPAPER = 20

    }

    interface onAddPicClickListener {
        fun onAddPicClick()
    }



    /**
     * Counts video and non-video items, then adds one slot for the add cell unless the grid is
     * full. An empty list gives 1, 4 images give 5, and 9 images give 9. One video, or 3 images
     * plus a video, give the list size, because any video takes the first branch.
     */
    override fun getItemCount(): Int {
        var imageLargeCount = 0
        var videoLargeCount = 0
        for (media in dataList) {
            val pictureType = media.mimeType
            val mimeType = PictureMimeType.getMimeType(pictureType)
            // 2: video
            if (mimeType != PictureConfig.TYPE_VIDEO) {
                imageLargeCount++
            } else {
                videoLargeCount++
            }
        }
        return if (videoLargeCount > 0) {
            if (videoLargeCount >= PURE_VIDEO) dataList.size else dataList.size + 1
        } else if (imageLargeCount > 0) {
            if (imageLargeCount >= MAX_MEDIA) dataList.size else dataList.size + 1
        } else dataList.size + 1
    }


    /**
     * The add cell is the only position past the end of dataList, and it exists only when
     * getItemCount added the extra slot.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isShowAddItem(position)) ADD_TYPE else MEDIA_TYPE
    }

    fun remove(position: Int) {
        // Out-of-range positions, including the add cell's, are ignored. With 9 images, removing
        // position 3 leaves 8, and the add cell is inserted at index 8.
        if (dataList.size > position) {
            // A full grid has no add cell; after a removal it shows one again at the end.
            val full = itemCount == dataList.size
            dataList.removeAt(position)
            notifyItemRemoved(position)
            if (full) notifyItemInserted(dataList.size)
        }
    }

    fun setAddMediaClickListener(addPicClickListener: onAddPicClickListener?) {
        mOnAddPicClickListener = addPicClickListener
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the grid; the
     * whole grid is then redrawn.
     */
    fun setList(localMediaList: List<LocalMedia>) {
        dataList = localMediaList.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own list, not a copy, so it reflects later removals until setList
     * replaces it.
     */
    fun getData(): List<LocalMedia>? {
        return dataList
    }

    fun setOnItemClickListener(l: OnItemClickListener?) {
        mItemClickListener = l
    }

    /**
     * 是否显示添加按钮
     */
    private fun isShowAddItem(position: Int): Boolean {
        return position == dataList.size
    }

    /**
     * Both view types use the same layout; binding decides which views show.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_media_profile, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == ADD_TYPE) {
            holder.imgDelete.visibility = View.GONE
            holder.img.setImageResource(R.mipmap.ic_publish_upload_media)
            // The add cell hides the delete button and forwards taps to the add listener.
            holder.img.setOnClickListener { mOnAddPicClickListener?.onAddPicClick() }
        } else {
            val media: LocalMedia = dataList[position]
            val pictureType = media.mimeType
            val mimeType = PictureMimeType.getMimeType(pictureType)
            holder.imgDelete.visibility = View.VISIBLE
            val path: String? = media.path
            if (path.isNullOrEmpty()) {
                return
            }
            val chooseModel = media.chooseModel
            // Picks the file to show: a cut but uncompressed item shows cutPath, any compressed
            // item shows compressPath, and anything else shows the original path. The second
            // condition reduces to isCompressed.
            val showPath: String? = if (media.isCut && !media.isCompressed) {
                // 裁剪过
                media.cutPath
            } else if (media.isCompressed || media.isCut && media.isCompressed) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                media.compressPath
            } else {
                media.path
            }
            if (media.isCompressed) {
                LogUtils.d(
                    "压缩地址::" + media.compressPath + " \n 压缩后文件大小::" + File(
                        media.compressPath
                    ).length() / 1024 + "K"
                )
            }
            if (media.androidQToPath == null || media.androidQToPath.isEmpty()) {
                LogUtils.d("Android Q特有地址::" + media.androidQToPath)
            }
            LogUtils.d(showPath.toString())
            val img: ImageView = holder.img
            // The duration label is shown only for video items.
            holder.tvDuration.visibility =
                if (PictureMimeType.isHasVideo(media.mimeType)) View.VISIBLE else View.GONE
            holder.tvDuration.text = DateUtils.formatDurationTime(media.duration)
            // A content-scheme path is passed as a Uri only when the original path is shown; cut
            // or compressed paths go to Glide as strings.
            Glide.with(img)
                .load(if (PictureMimeType.isContent(showPath) && !media.isCut && !media.isCompressed) Uri.parse(
                    showPath
                ) else showPath)
                .apply(RequestOptions.centerCropTransform())
                .into(img)
            holder.imgDelete.setOnClickListener {
                // The position is read at tap time, because earlier removals shift items after
                // this holder was bound.
                val index = holder.adapterPosition
                if (index != RecyclerView.NO_POSITION && dataList.size > index) {
                    remove(index)
                    // Refreshing the rest of the range makes the following holders rebind.
                    notifyItemRangeChanged(index, dataList.size)
                }
            }
            holder.itemView.setOnClickListener {
                val index = holder.adapterPosition
                mItemClickListener?.onItemClick(it, index)
            }
        }
    }

    /**
     * Looks up the thumbnail, delete button and duration label once per inflated view.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var img: ImageView = view.findViewById(R.id.img)
        var imgDelete: ImageView = view.findViewById(R.id.imgDelete)
        var tvDuration: TextView = view.findViewById(R.id.tvDuration)

    }
}
