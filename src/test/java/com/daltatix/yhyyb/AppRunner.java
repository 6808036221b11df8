package com.daltatix.yhyyb;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric from the command line:
 *   mvn -q test-compile exec:exec@run-app [-Dapp.args="activity=.SecondActivity runMs=3000 shots=3 click=badge"]
 */
public final class AppRunner {
    public static void main(String[] args) {
        for (String a : args) {
            for (String kv : a.trim().split("\\s+")) {
                int eq = kv.indexOf('=');
                if (eq > 0) System.setProperty("app." + kv.substring(0, eq), kv.substring(eq + 1));
            }
        }
        Result r = new JUnitCore().run(AppSession.class);
        for (Failure f : r.getFailures()) {
            System.err.println("[app] FAILED: " + f.getMessage());
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
