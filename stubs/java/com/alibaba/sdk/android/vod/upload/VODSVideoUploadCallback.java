// Stand-in for the Aliyun VOD short-video upload SDK (com.aliyun.video.android:upload, not served): upload progress callbacks.
package com.alibaba.sdk.android.vod.upload;

public interface VODSVideoUploadCallback {
    void onUploadSucceed(String videoId, String imageUrl);

    void onUploadFailed(String code, String message);

    void onUploadProgress(long uploadedSize, long totalSize);

    void onSTSTokenExpried();

    void onUploadRetry(String code, String message);

    void onUploadRetryResume();
}
