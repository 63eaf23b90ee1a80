package com.rennolix.jbf;

import javax.microedition.lcdui.Canvas;

/**
 * A screen with its own thread. The framework starts the thread when it first shows the canvas
 * and keeps paused true while another screen is shown; run should end once running is false.
 */
public abstract class BaseCanvas extends Canvas implements Runnable {
    protected boolean running;
    protected boolean paused;

    public void stop() {
        running = false;
    }
}
