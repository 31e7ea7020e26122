// Stand-in for Umeng Share's UMShareConfig (com.umeng.umsdk:share-core, not served).
package com.umeng.socialize;

public class UMShareConfig {
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }
}
