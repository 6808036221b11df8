package com.app;

/** The app's start state: whether the splash has handed on to the main (home) screen in this process. */
public final class StartupState {
    private static volatile boolean enteredMain = false;

    private StartupState() {}

    public static void onEnterMain() {
        enteredMain = true;
    }

    public static boolean hasEnteredMain() {
        return enteredMain;
    }
}
