// Stand-in for the Umeng push Huawei channel (com.umeng.umsdk:huawei-umengaccs, not served): registers nothing.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
