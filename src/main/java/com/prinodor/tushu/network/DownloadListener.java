/*
 * Callbacks for a download's start, progress, saved file path and failure message.
 */
package com.prinodor.tushu.network;

public interface DownloadListener {
    void onStart();
    void onProgress(int progress);
    void onFinish(String path);
    void onFail(String errorInfo);
}
