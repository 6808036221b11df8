/*
 * Interface that builds a DownloadHandle for a given ExoPlayer DownloadRequest.
 */
package com.app;

import com.google.android.exoplayer2.offline.DownloadRequest;

public interface DownloadTaskFactory {

    /**
     * 任务创建
     */
    DownloadHandle createTask(DownloadRequest req);
}
