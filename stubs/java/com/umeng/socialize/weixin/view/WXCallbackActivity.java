// Stand-in for Umeng Share's WeChat callback activity (com.umeng.umsdk:share-wx, not served): there is no WeChat result to handle here, so it finishes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
