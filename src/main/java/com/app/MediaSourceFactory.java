/*
 * Interface for factories that take a MediaItem and return a MediaSource, report supported types,
 * and accept optional configuration objects through methods that each return a MediaSourceFactory.
 */
package com.app;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

import java.util.List;

public interface MediaSourceFactory {

    /**
     * Wraps the Uri with MediaItem.c and passes the result to f, so an implementer needs to
     * provide only f.
     */
    @Deprecated
    default MediaSource c(Uri uri) {
        return f(MediaItem.c(uri));
    }

    MediaSource f(MediaItem mediaItem);

    int[] getSupportedTypes();

    @Deprecated
    MediaSourceFactory g(@Nullable HttpDataSource.b dataSourceFactory);

    /**
     * By default the stream keys are ignored and this same factory is returned.
     */
    @Deprecated
    default MediaSourceFactory e(@Nullable List<StreamKey> streamKeys) {
        return this;
    }

    @Deprecated
    MediaSourceFactory a(@Nullable String userAgent);

    MediaSourceFactory b(@Nullable DrmSessionManager drmSessionManager);

    @Deprecated
    MediaSourceFactory h(@Nullable
    DrmSessionManagerProvider drmSessionManagerProvider);

    MediaSourceFactory d(@Nullable LoadErrorHandlingPolicy loadErrorHandlingPolicy);
}
