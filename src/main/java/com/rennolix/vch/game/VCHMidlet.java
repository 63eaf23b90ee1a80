/*
 * Creates the game canvas and maps lifecycle calls onto it: pausing stops the seconds timer and
 * frees images, resuming restarts the timer and reloads images, and shutdown frees sound, the key
 * mapping and the canvas.
 */
package com.rennolix.vch.game;

import com.rennolix.jbf.Framework;
import com.rennolix.jbf.JBMIDlet;

import unnamed.PlatformKeys;
import unnamed.SoundPlayer;
import unnamed.VibrationController;

public class VCHMidlet extends JBMIDlet  {

    public VCHMidlet() {
        VibrationController.getInstance().setMidlet(this);
    }

    protected final void initialize() {
        VibrationController.getInstance().setVibrationEnabled(
                Framework.getInstance().settings.getItem("M2-vibration").equals("on"));
        SoundPlayer.getInstance().load();
        paused = false;
        gameCanvas = new GameCanvas(this);
        activeCanvas = gameCanvas;
    }

    protected final void pauseGame() {
        // Only a running game is paused; the paused flag tells resumeGame whether to restart the
        // timer, while images are released in every case.
        if (gameCanvas.getGame() != null
                && gameCanvas.getGame().getState() == GameEngine.SS_RUNNING) {
            gameCanvas.getGame().cancelTimer();
            gameCanvas.getGame().setState(GameEngine.SS_PAUSED);
            paused = true;
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        gameCanvas.releaseImages();
    }

    protected final void resumeGame() {
        if (paused) {
            paused = false;
            // The new timer's first tick fires at once.
            gameCanvas.getGame().startTimer();
            gameCanvas.getGame().setState(GameEngine.SS_RUNNING);
        }
        gameCanvas.loadImages();
    }

    protected final void shutDown(String type) {
        gameCanvas.releaseImages();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        SoundPlayer.getInstance().unload();
        PlatformKeys.getInstance().init(null);

        gameCanvas = null;
        // Only the killown shutdown also clears activeCanvas.
        if (type.equals("killown"))
            activeCanvas = null;
    }
    private GameCanvas gameCanvas;
    private boolean paused;
}
