/*
 * Decoder input buffer that gathers several samples into its own data buffer so they travel as one
 * batch. It counts the samples and keeps the e field of the first sample and the last. append
 * accepts a sample only when canAppendSample allows it, and the overridden b() resets the count so
 * the next append starts a new batch.
 */
package com.app;

import androidx.annotation.IntRange;
import androidx.annotation.VisibleForTesting;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

import java.nio.ByteBuffer;

public final class SampleBatchBuffer extends DecoderInputBuffer {
    public static final int DEFAULT_MAX_SAMPLE_COUNT = 32;
    @VisibleForTesting
    public static final int MAX_BATCH_SIZE_BYTES = 3072000;

    private int sampleCount;
    private long lastSampleTimeUs;
    private int maxSampleCount;
    public SampleBatchBuffer() {
        super(2);
        maxSampleCount = DEFAULT_MAX_SAMPLE_COUNT;
    }

    public long getFirstSampleTimeUs() {
        return e;
    }

    public long getLastSampleTimeUs() {
        return lastSampleTimeUs;
    }
    public int getSampleCount() {
        return sampleCount;
    }

    public void setMaxSampleCount(@IntRange(from = 1) int maxSampleCount) {
        Assertions.a(maxSampleCount > 0);
        this.maxSampleCount = maxSampleCount;
    }

    /**
     * sampleCount++ == 0 tests the old count, so only the first sample copies e and may call i(1).
     * Each accepted sample sets lastSampleTimeUs and has its remaining bytes moved into c, which
     * leaves its own buffer at its limit.
     */
    public boolean append(DecoderInputBuffer sampleBuffer) {
        Assertions.a(!sampleBuffer.m());
        Assertions.a(!sampleBuffer.e());
        Assertions.a(!sampleBuffer.g());
        if (!canAppendSample(sampleBuffer)) {
            return false;
        }
        if (sampleCount++ == 0) {
            e = sampleBuffer.e;
            if (sampleBuffer.h()) {
                i(1);
            }
        }
        if (sampleBuffer.f()) {
            i(Integer.MIN_VALUE);
        }
        ByteBuffer data = sampleBuffer.c;
        if (data != null) {
            k(data.remaining());
            c.put(data);
        }
        lastSampleTimeUs = sampleBuffer.e;
        return true;
    }

    @Override
    public void b() {
        super.b();
        sampleCount = 0;
    }

    /**
     * An empty batch accepts any sample, even one over the byte cap. Otherwise a full count, a
     * differing f() or too many bytes rejects it; for example, position 3,071,000 plus 2,000
     * remaining exceeds 3,072,000.
     */
    private boolean canAppendSample(DecoderInputBuffer buffer) {
        if (!hasSamples()) {
            return true;
        }
        if (sampleCount >= maxSampleCount) {
            return false;
        }
        if (buffer.f() != f()) {
            return false;
        }
        ByteBuffer data = buffer.c;
        return data == null
                || c == null
                || c.position() + data.remaining() <= MAX_BATCH_SIZE_BYTES;
    }

    public boolean hasSamples() {
        return sampleCount > 0;
    }
}
