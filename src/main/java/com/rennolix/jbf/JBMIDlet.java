package com.rennolix.jbf;

import javax.microedition.midlet.MIDlet;

/**
 * What the phone starts. The game fills in its four steps; the framework runs them from the
 * menus' actions.
 */
public abstract class JBMIDlet extends MIDlet {
    protected BaseCanvas activeCanvas;
    private boolean started;

    protected abstract void initialize();

    protected abstract void pauseGame();

    protected abstract void resumeGame();

    protected abstract void shutDown(String type);

    public void openPauseMenu() {
        pauseGame();
        Framework.getInstance().show(new ScreenEvent(this, "VN:P0"));
    }

    protected void startApp() {
        if (!started) {
            started = true;
            Framework.getInstance().start(this);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
