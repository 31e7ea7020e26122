/*
 * An ImageSpan that centers its drawable vertically in the line and reshapes the line's font
 * metrics around the image. getSize reports the drawable's right bound as the width and, when
 * given metrics, rewrites them so the image's middle aligns with the text; draw then shifts the
 * drawable to the middle of the line box between top and bottom.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(@NonNull Drawable d) {
        super(d);
    }

    public CenteredImageSpan(@NonNull Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        //计算y方向的位移
        int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
        // Example: top 0, bottom 60 and a drawable bounds bottom of 40 give transY = (60 - 0 - 40)
        // / 2 + 0 = 10, so the image spans 10 to 50. save and restore keep this shift from
        // affecting later drawing.
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // Example: drawable height 40 and font height 20 give top = 20 - 5 = 15 and bottom =
            // 20 + 5 = 25. So ascent and top become -25 and descent and bottom become 15, a
            // 40-pixel line that fits the drawable. Integer division can lose a pixel on odd
            // heights.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The advance width is rect.right, which equals the drawable's width when its bounds start
        // at 0.
        return rect.right;
    }
}
