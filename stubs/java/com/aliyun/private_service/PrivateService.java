// Stand-in for the Aliyun player SDK's PrivateService (com.aliyun.sdk.android:AliyunPlayer, not served); the encrypted-play licence file is not loaded here.
package com.aliyun.private_service;

import android.content.Context;

public class PrivateService {
    public static void initService(Context context, String path) {
    }
}
