// Stand-in for Umeng one-click login's pre-login callback (com.umeng.umsdk:uverify, not served).
package com.umeng.umverify.listener;

public interface UMPreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
