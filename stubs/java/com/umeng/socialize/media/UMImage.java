// Stand-in for Umeng Share's UMImage (com.umeng.umsdk:share-core, not served).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
