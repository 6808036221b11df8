/*
 * Callback base for DownloadTask events: subclasses must implement pending, error, progress,
 * block-complete, retry and completion, while the other hooks do nothing by default and
 * isProgressEnabled returns false.
 */
package com.app;

public abstract class DownloadListener {
    public DownloadListener() {}

    /**
     * The priority argument is ignored; only a warning is logged.
     */
    public DownloadListener(int priority) {
        com.liulishuo.filedownloader.util.FileDownloadLog.w(this, "not handle priority any more");
    }

    public void onPrepared(DownloadTask task) throws Throwable {}

    public abstract void onPending(DownloadTask task);

    public void onConnected(DownloadTask task, String etag, boolean isChunked, int contentLength, int soFarBytes) {}

    public abstract void onError(DownloadTask task, Throwable error);

    public boolean isProgressEnabled() { return false; }

    public abstract void onProgress(DownloadTask task, int soFarBytes, int totalBytes);

    public abstract void onBlockComplete(DownloadTask task, int offset, int length);

    public abstract void onRetry(DownloadTask task, int errorCode, int soFarBytes);

    public void onPaused(DownloadTask task, Throwable error, int errorCode, int soFarBytes) {}

    public void onWarn(DownloadTask task) {}

    public abstract void onCompleted(DownloadTask task);
}
