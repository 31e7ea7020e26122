/*
 * Fills this LinearLayout with thumbnail items for a list of ImageEntity values. setImagesData
 * inflates one item per image. A single image goes to setSingleImage, which sizes the view from
 * the image's own width and height. With two or more images, each item gets the shared
 * multiplotScaleType, at most three items are added, and the third carries a "+ N" mask for the
 * rest. Click listeners and the scale type are read while items are built, so
 * setOnImgClickListener and setMultiplotScaleType must be called before setImagesData to take
 * effect.
 */
package com.zaltevex.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.ImageEntity
import com.zaltevex.core.ext.loadCorner
import com.zaltevex.core.ui.ImageViewer.ImageData
import com.zaltevex.core.utils.pt2px

/**
 * <p>图片九宫格</p>
 */
class ThumbnailsView : LinearLayout {
    /**
     * Size limits for a single image, taken from pt2px; minWidth is also the side of the square
     * used for small images.
     */
    private val maxHeight = pt2px(342f)
    private var maxWidth = pt2px(371f)
    private var minWidth = pt2px(130f)
    private var multiplotScaleType = ImageView.ScaleType.CENTER_CROP

    /**
     * Stays null until setOnImgClickListener is called; while it is null, built images get no
     * click listener.
     */
    private var setOnImgClickListener: OnImgClickListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Sizes and loads the only image; its tag comes from setTagInline(0) and its id is img_0, the
     * same as for the first of several images.
     */
    private fun setSingleImage(
        imageEntity: ImageEntity,
        itemRootView: View,
        isPlaceholder:Boolean = true,
        setTagInline: ((position: Int) -> Any) = { _: Int -> }
    ) {
        val imgView = itemRootView.findViewById<ImageView>(R.id.img)
        imgView.tag = setTagInline(0)
        imgView.id = R.id.img_0
        setOnImgClickListener?.let {
            imgView.setOnClickListener { setOnImgClickListener?.onClick(0, imgView) }
        }
        val tvImg3Flag = itemRootView.findViewById<TextView>(R.id.tvImg3Flag)
        var calWidth = imageEntity.width.toFloat()
        var calHeight = imageEntity.height.toFloat()
        // 判断长图
        if (ImageData.getImageTypeWithWidthHeight(
                imageEntity.width.toInt(),
                imageEntity.height.toInt()
            ) == 2
        ) {
            // Long images (type 2) keep their raw width, at most maxWidth, but a fixed height of
            // maxHeight, cropped from the center.
            val lp = imgView.layoutParams
            lp.width = Math.min(calWidth, maxWidth.toFloat()).toInt()
            lp.height = maxHeight.toInt()
            imgView.adjustViewBounds = false
            // 长图的时候，单图展示也按照 CROP 处理
            imgView.scaleType = ImageView.ScaleType.CENTER_CROP
            // 显示长图标示
            tvImg3Flag.visibility = View.VISIBLE
        } else {
            // If even the longer side is below minWidth, the image becomes a minWidth square.
            // Otherwise a landscape image wider than maxWidth, or a portrait or square one taller
            // than maxHeight, is scaled down keeping its ratio. With maxWidth at 700, an 800 by
            // 400 image gets scale 0.875 and becomes 700 by 350.
            val maxLine = Math.max(calWidth, calHeight)
            if (maxLine < minWidth) {
                calHeight = minWidth.toFloat()
                calWidth = calHeight
            } else if (calWidth > calHeight) {
                if (calWidth > maxWidth) {
                    val scale = maxWidth / calWidth
                    calWidth = maxWidth.toFloat()
                    calHeight *= scale
                }
            } else if (calHeight > maxHeight) {
                val scale = maxHeight / calHeight
                calHeight = maxHeight.toFloat()
                calWidth *= scale
            }
            val lp = imgView.layoutParams
            lp.width = calWidth.toInt()
            lp.height = calHeight.toInt()
            imgView.adjustViewBounds = true
            imgView.scaleType = ImageView.ScaleType.FIT_START  //单图不裁剪
            tvImg3Flag.visibility = View.GONE
            // Assigning the params back makes the view request a layout with the new size.
            imgView.layoutParams = imgView.layoutParams
        }
        imgView.loadCorner(imageEntity.url, isPlaceholder = isPlaceholder)
    }

    fun setImagesData(
        images: MutableList<ImageEntity>?,
        isPlaceholder:Boolean = true,
        setTagInline: ((position: Int) -> Any) = { _: Int -> }
    ) {
        // Earlier thumbnails go first, so empty or null input leaves the view empty.
        removeAllViews()
        if(images.isNullOrEmpty()){
            return
        }
        // A return inside this lambda leaves setImagesData itself, because forEachIndexed is
        // inline.
        images.forEachIndexed { index, item ->
            //跳过超过3张图片
            val itemRootView = LayoutInflater.from(context).inflate(R.layout.item_thumbnail, this, false)
            val tvImg3Flag = itemRootView.findViewById<TextView>(R.id.tvImg3Flag)
            addView(itemRootView)
            if (images.size == 1) {
                setSingleImage(item, itemRootView, isPlaceholder, setTagInline)
                return
            }

            val imgView = itemRootView.findViewById<ImageView>(R.id.img)
            imgView.scaleType = multiplotScaleType
            // The tag is whatever setTagInline returns for this index; the default lambda gives
            // Unit.
            imgView.tag = setTagInline(index)
            setOnImgClickListener?.let {
                imgView.setOnClickListener { setOnImgClickListener?.onClick(index, imgView) }
            }
            imgView.loadCorner(item.url, isPlaceholder = isPlaceholder)

            // 显示长图标示
            val videoType = ImageData.getImageTypeWithWidthHeight(
                item.width.toInt(),
                item.height.toInt()
            )
            if (videoType == 2) {
                tvImg3Flag.visibility = View.VISIBLE
            } else {
                tvImg3Flag.visibility = View.GONE
            }
            if (index == 0) {
                imgView.id = R.id.img_0

            } else if (index == 1) {
                imgView.id = R.id.img_1
            } else if (index == 2) {
                imgView.id = R.id.img_2


                // 第3张开始，大于3张的，显示遮罩
                val over3 = images.size - 3
                if (over3 > 0) {
                    val tvImgMask = itemRootView.findViewById<TextView>(R.id.tvImgMask)
                    tvImgMask.visibility = View.VISIBLE
                    tvImgMask.text = "+ $over3"
                }
                // Ends the loop after the third item, so items from index 3 on are never added.
                return
            }
        }
    }

    fun setMultiplotScaleType(scaleType: ImageView.ScaleType) {
        multiplotScaleType = scaleType
    }

    fun setOnImgClickListener(setOnClickListener: OnImgClickListener) {
        this.setOnImgClickListener = setOnClickListener
    }

    interface OnImgClickListener {
        fun onClick(index: Int, view: View)
    }
}
