// Stand-in for the Umeng push client's registration of its ACCS configuration tag.
package com.taobao.agoo;

import android.content.Context;

public class TaobaoRegister {
    /**
     * The tag is ignored here.
     */
    public static void setAccsConfigTag(Context context, String tag) {
    }
}
