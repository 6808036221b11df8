package com.daltatix.yhyyb;

import org.koin.core.context.GlobalContext;

/**
 * The app under test. Robolectric creates a new application for every test in one JVM, where the Koin container that
 * the app starts once a process is still running from the test before: it is stopped first.
 */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        GlobalContext.INSTANCE.stopKoin();
        super.onCreate();
    }
}
