/*
 * Subclasses the Umeng WeChat callback activity without adding any behavior of its own.
 */
package com.zaltevex.cjxxwz.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity() {


}
