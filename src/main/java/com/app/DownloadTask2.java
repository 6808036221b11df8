/*
 * Contract for a single download task: status queries (running, paused, success, error, id, path,
 * byte counts) and lifecycle controls (pause, stop, reset, free). Nested interfaces define
 * handlers that accept FileDownloader message snapshots or turn a Throwable into one, and starters
 * that accept and start jobs.
 */
package com.app;

import com.liulishuo.filedownloader.message.MessageSnapshot;

public interface DownloadTask2 extends TaskProgress.Source {

    boolean isRunning();

   boolean isPaused();

    int getId();

    String getPath();

    byte getStatus();

    boolean isSuccess();

    Throwable getError();


     void free();

      void stop();

    long getTotalBytes();


    long getSoFarBytes();


     boolean pause();

      void reset();
 interface SnapshotHandler {

         TaskHolder getTaskHolder();

         boolean acceptProgress(final MessageSnapshot snapshot);

        boolean acceptPending(final MessageSnapshot snapshot);

        boolean acceptWarn(final MessageSnapshot snapshot);

        boolean acceptBlockComplete(final MessageSnapshot snapshot);

         MessageSnapshot toErrorSnapshot(Throwable ex);
    }

    interface TaskStarter {
          void start();

         boolean acceptTask(final DownloadJob task);
    }

}
