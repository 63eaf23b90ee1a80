package com.rennolix.jbf;

import javax.microedition.midlet.MIDlet;

import unnamed.MusicPlayer;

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

    /**
     * The game stops drawing before pauseGame drops its images.
     */
    public void openPauseMenu() {
        if (activeCanvas != null) activeCanvas.paused = true;
        pauseGame();
        Framework.getInstance().show(new ScreenEvent(this, "VN:P0"));
    }

    protected void startApp() {
        if (!started) {
            started = true;
            Framework.getInstance().start(this);
        }
    }

    /**
     * A game on screen goes to the pause menu.
     */
    protected void pauseApp() {
        if (activeCanvas != null && !activeCanvas.paused) {
            openPauseMenu();
        }
    }

    protected void destroyApp(boolean unconditional) {
        if (activeCanvas != null) {
            activeCanvas.stop();
            shutDown("killown");
        }
        MusicPlayer.getInstance().disable();
    }
}
