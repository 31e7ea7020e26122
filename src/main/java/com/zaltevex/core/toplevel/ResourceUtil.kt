/*
 * Top-level helpers that convert resources and bitmaps into plain values. The colour and string
 * lookups go through the application-wide MyApplication.INSTANCE. The theme attribute lookups use
 * whatever Context is passed in.
 */
package com.zaltevex.core.toplevel

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.TypedValue
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.zaltevex.core.MyApplication
import com.zaltevex.core.Path
import com.zaltevex.core.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Bitmap 2 Uri
 */
fun bitmapToUri(bitmap: Bitmap, quality:Int = 60): Uri {
    val baos = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos)
    val byteArray = baos.toByteArray()
    // Creates a uniquely named empty file in the default temp directory; java.io requires the
    // prefix to be at least three characters long, or this throws IllegalArgumentException.
    val file = File.createTempFile(Path.tempBitmapFileName, ".png")
    byteArray?.apply bytes@{
        // The stream is closed right after the single write, so the file is complete before the
        // Uri below is built.
        FileOutputStream(file).apply {
            write(this@bytes)
            close()
        }
    }
    return Uri.fromFile(file)
}

/**
 *  Color Resource ID 2 Color
 *  @param resId Color Resource ID
 */
fun getColorByResId(@ColorRes resId:Int):Int{
    // Resolves against the application context, so colours are looked up with the application's
    // configuration and not an individual activity's theme.
    return ContextCompat.getColor(MyApplication.INSTANCE, resId)
}

/**
 *  String Resource ID 2 String
 *  @param resId String Resource ID
 */
fun getStringById(@StringRes resId:Int):String{
    return MyApplication.INSTANCE.getString(resId)
}

/**
 *  Theme colorPrimaryDark color
 *  @param context Context
 */
fun getThemeColorPrimaryDark(context: Context):Int{
    val typedValue = TypedValue()
    // Passing true makes resolveAttribute follow references, so a theme attribute that points to a
    // colour resource ends with the final colour in data.
    context.theme.resolveAttribute( R.attr.colorPrimaryDark, typedValue, true )

    // If the attribute is absent from the theme, resolveAttribute returns false and data keeps
    // TypedValue's initial value of 0.
    return typedValue.data
}

/**
 *  Theme colorAccent color
 *  @param context Context
 */
fun getThemeAccentColor(context: Context):Int{
    val typedValue = TypedValue()
    context.theme.resolveAttribute( R.attr.colorAccent, typedValue, true )
    return typedValue.data
}
