// Stand-in for the Umeng push Xiaomi channel (com.umeng.umsdk:xiaomi-umengaccs, not served): registers nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
