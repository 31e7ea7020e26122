// Stand-in for Umeng one-click login's custom-layout delegate (com.umeng.umsdk:uverify, not served).
package com.umeng.umverify.view;

import android.view.View;

public abstract class UMAbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
