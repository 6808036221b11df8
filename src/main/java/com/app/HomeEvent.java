package com.app;

/** Posted when the home screen comes back to the foreground (AppSessionManager), handled by HomeActivity. */
public class HomeEvent {
}
