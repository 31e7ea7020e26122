/*
 * Tells DiffUtil how to compare section rows: identity is the header flag plus the node id, and a
 * row redraws only when its popularity or empty flag changes.
 */
package com.zaltevex.core.ui.pages.fragments.tabRestFragment

import androidx.recyclerview.widget.DiffUtil
import com.zaltevex.core.entity.response.PostTypeSectionEntity

/**
 * 提供一个增量比较帮助类
 */
class SubjectSectionDiffCallback : DiffUtil.ItemCallback<PostTypeSectionEntity>() {
    /**
     * 判断是否是同一个item
     *
     * @param oldItem old data
     * @param newItem new data
     */
    override fun areItemsTheSame(oldItem: PostTypeSectionEntity, newItem: PostTypeSectionEntity): Boolean {
        // The header flag keeps a header row and a child row with equal ids apart.
        return oldItem.isHeader == newItem.isHeader
                && oldItem.postTypeEntity.id == newItem.postTypeEntity.id
    }

    override fun areContentsTheSame(oldItem: PostTypeSectionEntity, newItem: PostTypeSectionEntity): Boolean {
        // Titles and icons are not compared here.
        return oldItem.postTypeEntity.popularity == newItem.postTypeEntity.popularity
                && newItem.isEmpty == oldItem.isEmpty
    }
}
