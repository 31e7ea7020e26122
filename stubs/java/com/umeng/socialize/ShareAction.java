// Stand-in for Umeng Share's ShareAction (com.umeng.umsdk:share-core, not served): the board is a plain list of the platforms titled with what is shared; a share reports its result to the listener (error 2008 when the platform's app is not installed).
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList;
    private UMShareListener callback;
    private UMWeb media;
    private String text;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        // Without a listener nothing happens here, whereas the SDK still shares.
        if (callback == null) return;
        callback.onStart(platform);
        // As the SDK does, sharing to a platform whose app is not on the device fails with error 2008.
        if (platform == SHARE_MEDIA.SMS || UMShareAPI.get(activity).isInstall(activity, platform)) callback.onResult(platform);
        else callback.onError(platform, new Throwable("2008: " + platform + " is not installed"));
    }

    /**
     * The board config is ignored here.
     */
    public void open(ShareBoardConfig config) {
        open();
    }

    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) names[i] = displayList[i].name();
        new AlertDialog.Builder(activity)
                .setTitle(media != null ? media.getTitle() : text)
                .setItems(names, (dialog, which) -> setPlatform(displayList[which]).share())
                .show();
    }
}
