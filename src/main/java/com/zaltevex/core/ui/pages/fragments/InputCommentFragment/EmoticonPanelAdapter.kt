package com.zaltevex.core.ui.pages.fragments.InputCommentFragment

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.EmoticonImgEntity
import com.zaltevex.core.ext.loadCorner
import com.zaltevex.core.ui.base.adapter.MyBaseAdapter

class EmoticonPanelAdapter :
    MyBaseAdapter<EmoticonImgEntity, BaseViewHolder>(R.layout.item_emoticon) {

    override fun convert(holder: BaseViewHolder, item: EmoticonImgEntity) {
        // The view id comes from the com.zaltevex.cjxxwz R class, not the core R imported above,
        // so the layout must define imgEmoticon under that package.
        holder.getView<ImageView>(com.zaltevex.cjxxwz.R.id.imgEmoticon).loadCorner(item.url, isPlaceholder = false)
    }
}
