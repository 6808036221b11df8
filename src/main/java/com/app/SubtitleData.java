/*
 * Subtitle contract: event times are looked up by index, and cues by microsecond timestamp.
 */
package com.app;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public interface SubtitleData {
    List<Cue> getCues(long timeUs);

    long getEventTime(int index);

    int getEventTimeCount();

    int getNextEventTimeIndex(long timeUs);
}
