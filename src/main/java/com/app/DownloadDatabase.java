/*
 * Declares storage for download records: FileDownloadModel entries and their ConnectionBlock rows,
 * found, updated or deleted by an int key, plus field-level updates for bytes, status, errors and
 * connection details.
 */
package com.app;

import com.liulishuo.filedownloader.model.FileDownloadModel;

import java.util.List;

public interface DownloadDatabase {

    /**
     * Iterable result of getAll that also declares add, remove2, insert2 and clear2 for editing
     * its contents.
     */
    public interface ModelList extends Iterable<FileDownloadModel> {
        void add(FileDownloadModel fileDownloadModel);

        void remove2(FileDownloadModel fileDownloadModel);

        void insert2(int i, FileDownloadModel fileDownloadModel);

        void clear2();
    }

    void clear();

    void deleteBlocks(int i);

    void deleteTask(int i);

    void deleteTaskBlocks(int i);

    List<ConnectionBlock> findBlocks(int i);

    FileDownloadModel findModel(int i);

    ModelList getAll();

    void insert(FileDownloadModel fileDownloadModel);

    void insertBlock(ConnectionBlock block);

    boolean remove(int i);

    void update(FileDownloadModel fileDownloadModel);

    void updateBlock(int i, int i2, long j);

    void updateConnected(int i, String str, long j, long j2, int i2);

    void updateConnectionCount(int i, int i2);

    void updateError(int i, Throwable th);

    void updateErrorSoFar(int i, Throwable th, long j);

    void updateFileInfo(int i, long j, String str, String str2);

    void updateSoFarBytes(int i, long j);

    void updateTaskStatus(int i, long j);

    void updateTotalBytes(int i, long j);
}
