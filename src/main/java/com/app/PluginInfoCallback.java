/*
 * Receives the main plugin's PluginInfo through onPluginLoaded.
 */
package com.app;

import com.tide.protocol.host.model.PluginInfo;

public interface PluginInfoCallback {

    void onPluginLoaded(PluginInfo mainPlugin);
}
