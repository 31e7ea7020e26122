/*
 * Subclasses Umeng's WXCallbackActivity with no overrides, so all of its callback handling is
 * inherited unchanged.
 */
package com.zaltevex.core.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity:WXCallbackActivity()
{

}
