package com.veltevio.sdk.plugin.main;

/**
 * The current plugin load; state 3 means the plugin manifest has been parsed.
 */
public class PluginSession {
    /**
     * Volatile so a state set on one thread is seen on others.
     */
    private volatile int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
