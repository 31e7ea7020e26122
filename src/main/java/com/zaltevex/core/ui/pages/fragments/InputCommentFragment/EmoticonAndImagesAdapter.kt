/*
 * Holds the attachments of a comment being written, a mix of emoticons and locally picked images.
 * Each row is an EImgData, and the add methods always fill exactly one of its two fields.
 * addEmoticon appends a single emoticon, while addLocalMedia swaps out every picked image for a
 * new picker result and keeps the emoticons. getLocalMedias pulls the picked images back out, and
 * convert binds every row as a fixed-size square thumbnail.
 */
package com.zaltevex.core.ui.pages.fragments.InputCommentFragment

import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.EmoticonImgEntity
import com.zaltevex.core.ext.loadCorner
import com.zaltevex.core.ui.base.adapter.MyBaseAdapter
import com.zaltevex.core.utils.pt2px

class EmoticonAndImagesAdapter :
    MyBaseAdapter<EmoticonAndImagesAdapter.EImgData, BaseViewHolder>(R.layout.item_media_profile) {
    /**
     * Compared with the current row count before an add, not with the count after it.
     */
    private val maxCount = 9

    data class EImgData(
        val emoticon: EmoticonImgEntity?,
        val localMediaImg: LocalMedia?
    )


    fun addEmoticon(emoticon: EmoticonImgEntity?) {
        emoticon?.apply {
            if (data.size < maxCount) {
                addData(EImgData(this, null))
            }
        }

    }

    fun addLocalMedia(result: MutableList<LocalMedia>?) {
        result?.apply {
            if (this@EmoticonAndImagesAdapter.data.size < maxCount) {
                // This local list shadows the adapter's own data, which is why the adapter list is
                // reached through the labelled this.
                val data = mutableListOf<EImgData>();

                this.forEach {
                    run {
                        data.add(EImgData(null, it))
                    }
                }
                this@EmoticonAndImagesAdapter.data.apply {
                    // Removing the old picked images first makes the new result replace them
                    // rather than add to them. For example, rows [E1, M1, M2] with result [M3]
                    // become [E1, M3].
                    removeAll { it.localMediaImg != null }
                    addAll(data)
                    setList(this)
                }
            }
        }
    }


    /**
     * The result is never null; with no picked images it is an empty list.
     */
    fun getLocalMedias(): MutableList<LocalMedia>? {
        return data.filter {
            it.localMediaImg != null
        }.map {
            it.localMediaImg!!
        }.toMutableList()
    }

    override fun convert(holder: BaseViewHolder, item: EImgData) {
        // The width, height and right margin are set from pt-converted pixels on every bind.
        holder.itemView.layoutParams.width = pt2px(150F)
        holder.itemView.layoutParams.height = pt2px(150F)
        (holder.itemView.layoutParams as RecyclerView.LayoutParams).rightMargin = pt2px(15F)
        val img = holder.getView<ImageView>(R.id.img)
        holder.getView<ImageView>(R.id.imgDelete).apply {
            visibility = View.VISIBLE
        }


        if (item.emoticon != null) {
            img.loadCorner(item.emoticon.url, isPlaceholder = false)
        } else if (item.localMediaImg != null) {
            // Path choice: cropped but not compressed uses cutPath, any compressed image uses
            // compressPath, and everything else uses the original path.
            var resUrl: Any = if (item.localMediaImg.isCut && !item.localMediaImg.isCompressed) {
                item.localMediaImg.cutPath
            } else {
                if (item.localMediaImg.isCompressed
                    || item.localMediaImg.isCut && item.localMediaImg.isCompressed
                ) {
                    item.localMediaImg.compressPath
                } else {
                    item.localMediaImg.path
                }
            }
            // Only an untouched original whose path is a content string is turned into a Uri, so
            // the loader gets a Uri for it.
            if (PictureMimeType.isContent(resUrl.toString())
                && !item.localMediaImg.isCut
                && !item.localMediaImg.isCompressed
            ) {
                resUrl = Uri.parse(resUrl.toString())
            }
            img.loadCorner(resUrl, isPlaceholder = false)
        }
    }
}
