/*
 * Receives DataSpec open and close calls and supplies a time-to-first-byte estimate; it also
 * declares reset.
 */
package com.app;

import com.google.android.exoplayer2.upstream.DataSpec;

public interface TransferTracker {
    void onOpen(DataSpec dataSpec);

    void onClose(DataSpec dataSpec);

    long getTimeToFirstByteEstimateUs();

    void reset();
}
