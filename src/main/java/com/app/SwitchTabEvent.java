package com.app;

/** Asks the home screen to switch to a bottom tab (posted on the EventBus, handled by HomeActivity). */
public class SwitchTabEvent {
    public final String tab;

    public SwitchTabEvent(String tab) {
        this.tab = tab;
    }
}
