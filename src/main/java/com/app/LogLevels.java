/*
 * Global log filter: a message passes when its effective level is at most currentLevel, which
 * starts at LEVEL_RELEASE. A non-negative level is used as given, while a negative one is looked
 * up from tag prefixes in levelOverrides, falling back to DEFAULT_LEVEL.
 */
package com.app;

import com.yao.guang.base.log.LogConfigE;

import java.util.HashMap;
import java.util.Map;

public class LogLevels {


    public static final int LEVEL_RELEASE = 1;
    public static final int LEVEL_DEBUG = 2;
    private static final int DEFAULT_LEVEL = 1;
    private static int currentLevel;


    public static final Map<String, Integer> levelOverrides;

    static {
        levelOverrides=new HashMap<>();
        levelOverrides.put(LogConfigE.AD_SOURCE.getValue(), LEVEL_DEBUG);
        levelOverrides.put("ygsdk_DEBUGGING", LEVEL_DEBUG);
        levelOverrides.put("ygsdk_AUTO_STG", LEVEL_DEBUG);
        currentLevel = DEFAULT_LEVEL;
    }

    public static boolean isLoggable(String tag, int level) {
        // Example: isLoggable("ygsdk_AUTO_STG_x", -1) resolves to LEVEL_DEBUG, and 2 <= 1 fails
        // until setLevel(2) is called.
        int effectiveLevel = level >= 0 ? level : resolveLevel(tag);
        return effectiveLevel <= currentLevel;
    }

    public static int resolveLevel(String tag) {
        // HashMap order is unspecified, so when several prefixes match one tag, which override
        // wins is not fixed.
        for (String prefix : levelOverrides.keySet()) {
            if (tag.startsWith(prefix)) {
                Integer override = levelOverrides.get(prefix);
                return override != null ? override : DEFAULT_LEVEL;
            }
        }
        return DEFAULT_LEVEL;
    }

    public static void setLevel(int level) {
        currentLevel = level;
    }

    public static void setLevelOverride(String prefix, int level) {
        levelOverrides.put(prefix, level);
    }
}
