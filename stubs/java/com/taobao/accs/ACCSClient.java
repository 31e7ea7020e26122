// Stand-in for the Umeng push client's ACCS channel (its served package loads native code that Robolectric can't).
package com.taobao.accs;

import android.content.Context;

public class ACCSClient {
    /**
     * Does nothing here; the SDK sets up its ACCS channel.
     */
    public static void init(Context context, AccsClientConfig accsConfig) {
    }
}
