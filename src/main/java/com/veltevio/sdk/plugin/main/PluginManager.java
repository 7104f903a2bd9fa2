/*
 * Process-wide singleton, created eagerly when the class loads, that owns the one plugin session
 * returned by getSession.
 */
package com.veltevio.sdk.plugin.main;

/**
 * Process-wide holder of the plugin session.
 */
public class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();

    private final PluginSession session = new PluginSession();

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public PluginSession getSession() {
        return session;
    }
}
