/*
 * Caches Typeface objects loaded from the app's assets, keyed by asset path, so each path is read
 * from the AssetManager once. The map is created on first use. If createFromAsset throws for a
 * missing asset, nothing is cached.
 */
package app.ui.widget;

import android.graphics.Typeface;
import android.util.ArrayMap;

import com.zaltevex.core.MyApplication;

import java.util.Map;

public class TypefaceCache {

    private static Map<String, Typeface> cache;

    public static Typeface loadTypeface(String val) {
        if (null == cache) {
            cache = new ArrayMap<>();
        }

        if (cache.containsKey(val)) {
            return cache.get(val);
        } else {
            Typeface typeface = Typeface.createFromAsset(MyApplication.INSTANCE.getAssets(), val);
            cache.put(val, typeface);
            return typeface;
        }
    }
}
