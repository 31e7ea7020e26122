/*
 * Renders the flattened section list. Header rows use the tab-title layout and show the type title
 * with an empty placeholder. Normal rows use the subject layout and show a rounded, cross-faded
 * icon, the title and the popularity text. The base section adapter picks the layout from the
 * entity's header flag.
 */
package com.zaltevex.core.ui.pages.fragments.tabRestFragment

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.PostTypeSectionEntity
import java.util.ArrayList
import android.view.View

 class SubjectSectionAdapter :
    BaseSectionQuickAdapter<PostTypeSectionEntity,BaseViewHolder>(
        R.layout.item_subject_tabtitle,
    ArrayList()
) {
    init {
        // The header layout is passed through the constructor; this line sets the layout for every
        // non-header row.
        setNormalLayout(R.layout.item_subject)
    }

    override fun convert(holder: BaseViewHolder, item: PostTypeSectionEntity) {
        val imgSubject = holder.getView<ImageView>(R.id.imgSubject)
        val option: BaseRequestOptions<RequestOptions> = RequestOptions()
        // RoundedCorners takes its radius in pixels, so the corners are 20 px at every screen
        // density.
        option.transform(CenterCrop(), RoundedCorners(20))
        Glide.with(imgSubject).load(item.postTypeEntity.icon_pic).apply(option).transition(
            DrawableTransitionOptions.withCrossFade()
        ).into(imgSubject)
        // tvTitle is looked up from the com.zaltevex.cjxxwz R class, while the other views use
        // com.zaltevex.core R.
        holder.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvTitle).text = item.postTypeEntity.title
        // Popularity is displayed exactly as the entity holds it, with no formatting.
        holder.getView<TextView>(R.id.tvHot).text = item.postTypeEntity.popularity
    }

    override fun convertHeader(holder: BaseViewHolder, item: PostTypeSectionEntity) {
        // The placeholder shows for a type with no children and hides otherwise. Both branches set
        // it because row views are reused.
        if (item.isEmpty) {
            holder.getView<View>(R.id.llEmpty).visibility = View.VISIBLE
        } else {
            holder.getView<View>(R.id.llEmpty).visibility = View.GONE
        }
        holder.getView<TextView>(com.zaltevex.cjxxwz.R.id.tvTitle).text=item.typeTitle
    }
}
