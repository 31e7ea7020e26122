// Stand-in for the Aliyun VOD short-video upload SDK (com.aliyun.video.android:upload, not served): reads the video and cover files and hands back, on a worker thread as the SDK does, a video id made from the video's bytes and the cover's file URL; like the VOD library, it keeps each uploaded video's title by id.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VODSVideoUploadClientImpl implements VODSVideoUploadClient {
    /** Uploaded videos: id to title. */
    public static final Map<String, String> uploaded = new ConcurrentHashMap<>();

    public VODSVideoUploadClientImpl(Context context) {
    }

    @Override
    public void init() {
    }

    @Override
    public void uploadWithVideoAndImg(VodSessionCreateInfo info, VODSVideoUploadCallback callback) {
        new Thread(() -> {
            try {
                byte[] video = Files.readAllBytes(new File(info.getVideoPath()).toPath());
                File cover = new File(info.getImagePath());
                Files.readAllBytes(cover.toPath());
                callback.onUploadProgress(video.length, video.length);
                String id = new BigInteger(1, MessageDigest.getInstance("MD5").digest(video)).toString(16);
                uploaded.put("vod-" + id, info.getSvideoInfo().getTitle());
                callback.onUploadSucceed("vod-" + id, Uri.fromFile(cover).toString());
            } catch (Exception e) {
                callback.onUploadFailed("FileNotExist", String.valueOf(e.getMessage()));
            }
        }).start();
    }

    @Override
    public void refreshSTSToken(String accessKeyId, String accessKeySecret, String securityToken, String expriedTime) {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void release() {
    }
}
