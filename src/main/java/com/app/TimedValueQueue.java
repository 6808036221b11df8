/*
 * Stores values keyed by non-decreasing start timestamps and returns the value in effect at a
 * given time. Entries sit in a SparseArray sorted by key; lastIndex is a cursor that get moves
 * from its previous position, so lookups at nearby times stay cheap. Each value that leaves the
 * queue, whether replaced, cleared or trimmed, is handed to removeCallback.
 */
package com.app;

import android.util.SparseArray;

public final class TimedValueQueue<V> {

    private final RemoveCallback<V> removeCallback;
    private final SparseArray<V> values;
    /**
     * -1 means the cursor is unset (empty or just cleared); otherwise it is an index into values.
     */
    private int lastIndex;

    public TimedValueQueue() {
        this(o -> {});
    }

    public TimedValueQueue(RemoveCallback<V> listener) {
        this.removeCallback = listener;
        this.values = new SparseArray<>();
        lastIndex = -1;
    }

    public void append(int startTimestamp, V value) {
        if (lastIndex == -1) {
            Checks.checkState(values.size() == 0);
            lastIndex = 0;
        } 

        // A timestamp below the last key fails the check; an equal one replaces the last entry,
        // whose old value first goes to removeCallback, since SparseArray.append with an existing
        // key overwrites it.
        if (values.size() > 0) {
            int lastStartTimestamp = values.keyAt(values.size() - 1);
            Checks.checkArgument(startTimestamp >= lastStartTimestamp);
            if (lastStartTimestamp == startTimestamp) {
                removeCallback.accept(values.valueAt(values.size() - 1));
            }
        }

        values.append(startTimestamp, value);
    }

    public void clear() {
        for (int i = 0; i < values.size(); i++) {
            removeCallback.accept(values.valueAt(i));
        }
        lastIndex = -1;
        values.clear();
    }

    /**
     * Removes entries whose key is greater than fromIndex, scanning from the end: with keys 0,
     * 100, 200, removeFrom(100) drops only 200. The cursor is then clamped to the new last index,
     * or -1 if empty.
     */
    public void removeFrom(int fromIndex) {
        for (int i = values.size() - 1; i >= 0; i--) {
            if (fromIndex >= values.keyAt(i)) {
                break;
            }
            removeCallback.accept(values.valueAt(i));
            values.removeAt(i);
        }
        lastIndex = (values.size() > 0) ? Math.min(lastIndex, values.size() - 1)
                : -1;
    }

    /**
     * Drops leading entries while the next entry also starts at or before toIndex, so the entry in
     * effect at toIndex and all later ones stay and the last entry is never removed. With keys 0,
     * 100, 200, removeBefore(150) removes 0; i-- re-examines the shifted slot.
     */
    public void removeBefore(int toIndex) {
        for (int i = 0; i < values.size() -1 ; i++) {
            if (toIndex < values.keyAt(i + 1)) {
                break;
            }
            removeCallback.accept(values.valueAt(i));
            values.removeAt(i);
            i--;

            if (lastIndex > 0) {
                lastIndex--;
            }
        }
    }

    /**
     * Returns the entry with the largest key at or below timestamp, or the first entry if
     * timestamp precedes all keys. With keys 0, 100, 200 and cursor 2, get(150) steps back to
     * index 1; get(-5) stops at 0. The queue must hold at least one entry.
     */
    public V get(int timestamp) {
        if (lastIndex == -1) {
            lastIndex = 0;
        }

        while (lastIndex > 0 && timestamp < values.keyAt(lastIndex)) {
            lastIndex--;
        }

        while (lastIndex < values.size() - 1
                && timestamp >= values.keyAt(lastIndex + 1)) {
            lastIndex++;
        }

        return values.valueAt(lastIndex);
    }

    public V peekLast() {
        return values.valueAt(values.size() - 1);
    }

    public boolean isEmpty() {
        return values.size() == 0;
    }

}
