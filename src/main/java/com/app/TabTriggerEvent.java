package com.app;

/** Asks the current home tab to run an action (trigger) that came with a widget / notification tap. */
public class TabTriggerEvent {
    public final String trigger;
    public final String from;

    public TabTriggerEvent(String trigger, String from) {
        this.trigger = trigger;
        this.from = from;
    }
}
