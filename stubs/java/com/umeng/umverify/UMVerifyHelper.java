// Stand-in for Umeng one-click login (com.umeng.umsdk:uverify, not served): no carrier service here, so every token request fails.
package com.umeng.umverify;

import android.content.Context;

import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

public class UMVerifyHelper {
    private static final String UNAVAILABLE = "{\"code\":\"-1\",\"msg\":\"One-click login not available\"}";

    private UMTokenResultListener checkListener;
    private UMTokenResultListener authListener;

    private UMVerifyHelper(UMTokenResultListener listener) {
        this.checkListener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void checkEnvAvailable(int type) {
        if (checkListener != null) checkListener.onTokenFailed(UNAVAILABLE);
    }

    public void accelerateLoginPage(int timeout, UMPreLoginResultListener listener) {
        listener.onTokenFailed("", UNAVAILABLE);
    }

    public void setAuthListener(UMTokenResultListener listener) {
        this.authListener = listener;
    }

    public void getLoginToken(Context context, int timeout) {
        if (authListener != null) authListener.onTokenFailed(UNAVAILABLE);
    }

    public String getVerifyId(Context context) {
        return "";
    }

    public void quitLoginPage() {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void addAuthRegisterXmlConfig(UMAuthRegisterXmlConfig config) {
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
    }

    public void setUIClickListener(Object listener) {
    }
}
