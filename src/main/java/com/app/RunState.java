/*
 * Holds one volatile active flag, so writes are visible to other threads.
 */
package com.app;

public class RunState {
    public volatile boolean active;

    public RunState() {
    }
}
