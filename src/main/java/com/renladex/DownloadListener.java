package com.renladex;

/**
 * Reports the progress of one DownLoadPatch download.
 */
public interface DownloadListener {
    void onStart();

    void onProgress(long progress, long maxSize);

    void onFinish(String path);

    void onFailure();
}
