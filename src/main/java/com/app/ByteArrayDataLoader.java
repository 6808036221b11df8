/*
 * Reads a whole ExoPlayer data source into one growing byte array and hands it to a subclass. load
 * opens the source, reads in 16 KiB steps until end of input or cancellation, passes the buffer
 * with its valid length to onDataLoaded, and closes the source even on exceptions.
 */
package com.app;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.Arrays;

public abstract class ByteArrayDataLoader extends BaseDataLoader {

    private static final int BUFFER_SIZE = 16 * 1024;

    private volatile boolean canceled;
    private byte[] buffer;

    public ByteArrayDataLoader(UpstreamDataSource dataSource, DataSpec dataSpec, int type, Format trackFormat,
            int trackSelectionReason, @Nullable Object trackSelectionData, @Nullable byte[] data) {
        // Both times are -9223372036854775807L, ExoPlayer's C.TIME_UNSET.
        super(dataSource, dataSpec, type, trackFormat, trackSelectionReason,
                trackSelectionData, -9223372036854775807L, -9223372036854775807L);
        // A caller-supplied array is the starting buffer and may be replaced by a larger copy
        // during load; getBuffer returns whichever array is current.
        this.buffer = data == null ? IoUtils.EMPTY : data;
    }

    @Override
    public final void cancelLoad() {
        canceled = true;
    }

    public abstract void onDataLoaded(byte[] data, int length) throws IOException;

    public byte[] getBuffer() {
        return buffer;
    }

    @Override
    public final void load() throws IOException {
        try {
            dataSource.open(dataSpec);
            int bytesRead = 0;
            int totalRead = 0;
            // read returns -1 at end of input; the volatile cancel flag set by cancelLoad ends the
            // loop at the next check, and a canceled load skips onDataLoaded.
            while (bytesRead != -1  && !canceled) {
                ensureCapacity(totalRead);
                bytesRead = dataSource.read(buffer, totalRead, BUFFER_SIZE);
                if (bytesRead != -1 ) {
                    totalRead += bytesRead;
                }
            }
            if (!canceled) {
                onDataLoaded(buffer, totalRead);
            }
        } finally {
            IoUtils.closeQuietly(dataSource);
        }
    }

    /**
     * Grows by one BUFFER_SIZE when fewer than BUFFER_SIZE bytes remain after index: with a
     * 16384-byte buffer and 10000 bytes read, 26384 > 16384, so it becomes 32768 bytes and the
     * next read fits.
     */
    private void ensureCapacity(int index) {
        if (buffer.length < index + BUFFER_SIZE) {
            buffer = Arrays.copyOf(buffer, buffer.length + BUFFER_SIZE);
        }
    }
}
