// Stand-in for Umeng Share's UMImage (com.umeng.umsdk:share-core, not served).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    /**
     * The url is ignored here.
     */
    public UMImage(Context context, String url) {
    }
}
