// Stand-in for the Aliyun VOD short-video upload SDK (com.aliyun.video.android:upload, not served): the video description.
package com.alibaba.sdk.android.vod.upload.model;

public class SvideoInfo {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
