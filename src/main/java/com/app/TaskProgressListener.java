/*
 * Callback for a task that reports progress as text and finishes with or without a result string.
 */
package com.app;

public interface TaskProgressListener {

    void setProgressData(String progress);

    void complete();

    void complete(String rsl);
}
