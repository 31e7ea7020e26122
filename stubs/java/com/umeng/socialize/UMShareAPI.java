// Stand-in for Umeng Share's UMShareAPI (com.umeng.umsdk:share-core, not served): a platform counts as installed when its
// app's package is on this device; authorising returns the platform user signed in there, whose id is the system property
// "umshare.uid" (QQ gives it as uid, WeChat as openid; the union id is the platform and that id).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            String app = platform == SHARE_MEDIA.WEIXIN ? "com.tencent.mm" : platform == SHARE_MEDIA.SINA ? "com.sina.weibo" : "com.tencent.mobileqq";
            activity.getPackageManager().getPackageInfo(app, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String uid = System.getProperty("umshare.uid", "");
        listener.onStart(platform);
        if (!isInstall(activity, platform) || uid.isEmpty()) {
            listener.onError(platform, 0, new IllegalStateException("Not signed in to " + platform));
            return;
        }
        Map<String, String> user = new HashMap<>();
        user.put(platform == SHARE_MEDIA.WEIXIN ? "openid" : "uid", uid);
        user.put("unionid", platform + "-" + uid);
        user.put("name", platform + " user " + uid);
        user.put("iconurl", "");
        listener.onComplete(platform, 0, user);
    }

    /**
     * Does nothing here, since getPlatformInfo reports synchronously. The SDK delivers the sign-in
     * result through this call.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
