/*
 * Renders a row of subject tabs from PostTypeEntity items and highlights the row whose position
 * equals currPosition with a shape background and selected text color. Setting currPosition
 * rebinds every row, so the previous highlight is cleared.
 */
package com.zaltevex.core.ui.pages.fragments.tabRestFragment

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.PostTypeEntity
import com.zaltevex.core.toplevel.getColorByResId

class SubjectTabAdapter :
   BaseQuickAdapter<PostTypeEntity, BaseViewHolder>(R.layout.item_subject_tab, ArrayList()) {
   /**
    * Index of the highlighted tab. It starts at 0, so the first tab is highlighted by default. A
    * value outside the data range leaves no tab highlighted.
    */
   var currPosition: Int = 0
      set(value) {
         field = value
         // Rebinds all rows, not just the old and new one, so both the previous and the new
         // selection repaint.
         notifyDataSetChanged()
      }

   override fun convert(holder: BaseViewHolder, item: PostTypeEntity) {

   }

   /**
    * Binding is done here after the base call rather than in convert, because the position is
    * needed to compare with currPosition.
    */
   override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
      super.onBindViewHolder(holder, position)
      val textView = holder.getView<TextView>(R.id.tvSubjectTitle)

      val item = data[position]


      textView.text = item.title

      // For example, with currPosition 1, row 1 gets the tab shape and selected color, and rows 0
      // and 2 take the else branch.
      if (currPosition == position) {
         holder.itemView.background =
            ContextCompat.getDrawable(holder.itemView.context, R.drawable.shape_bg_subject_tab)
         holder.getView<TextView>(R.id.tvSubjectTitle)
            .setTextColor(
               getColorByResId(R.color.colorFF328DF4)
            )


      } else {
         // Clearing the background matters because a recycled view may still carry the selected
         // shape.
         holder.itemView.background = null
         holder.getView<TextView>(R.id.tvSubjectTitle)
            .setTextColor(
               getColorByResId(R.color.colorFFE8E8E8)
            )


      }
   }
}
