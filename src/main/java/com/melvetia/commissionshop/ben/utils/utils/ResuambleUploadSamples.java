/*
 * Wraps one resumable upload whose target is fixed at construction. Each resumableUpload call
 * builds a fresh request from those final fields and passes it, with the caller's callback, to the
 * OSS client.
 */
package com.melvetia.commissionshop.ben.utils.utils;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

/**
 * Resumable (multipart) upload of one local file to bucket/objectKey.
 */
public class ResuambleUploadSamples {
    private final OSS oss;
    private final String bucket;
    private final String objectKey;
    private final String uploadFilePath;

    public ResuambleUploadSamples(OSS oss, String bucket, String objectKey, String uploadFilePath) {
        this.oss = oss;
        this.bucket = bucket;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    /**
     * Blocks until the upload ends; the callback runs on the SDK's thread.
     */
    public void resumableUpload(OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> callback) {
        ResumableUploadRequest request = new ResumableUploadRequest(bucket, objectKey, uploadFilePath);
        // waitUntilFinished blocks the calling thread, so this must not be called on the UI
        // thread.
        oss.asyncResumableUpload(request, callback).waitUntilFinished();
    }
}
