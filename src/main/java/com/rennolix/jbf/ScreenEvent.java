package com.rennolix.jbf;

/**
 * A request to the framework to run an action, such as "VN:M0", on behalf of its source.
 */
public final class ScreenEvent {
    private final Object source;
    private final String action;

    public ScreenEvent(Object source, String action) {
        this.source = source;
        this.action = action;
    }

    public final String getAction() {
        return action;
    }
}
