/*
 * Runs one game session on a 240×320 playfield centred on the screen. run loads the first level,
 * starts the engine's thread, then loops about every 50 ms to slide level intros, spot finished
 * levels, add score bonuses and repaint. paint reads the engine's state and board to draw the
 * board, HUD numbers, gun, blood overlays and the intro card. keyPressed either ends an intro or
 * passes keys to the engine. scrollX and introActive are shared by run, paint and keyPressed, and
 * a level counts as finished only when the engine reports SS_LEVEL_OVER while no intro is showing.
 */
package com.rennolix.vch.game;

import com.rennolix.jbf.BaseCanvas;
import com.rennolix.jbf.Framework;
import com.rennolix.jbf.ScreenEvent;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Board;
import unnamed.GameException;
import unnamed.PlatformKeys;
import unnamed.SoundPlayer;

public final class GameCanvas extends BaseCanvas {
    private final int screenWidth;
    private final int screenHeight;
    private VCHMidlet midlet;
    private GameEngine game;
    private int level;
    /**
     * Offset of the intro slide: 0 during play, stepped down by 3 per frame to -240, where the new
     * level fully covers the playfield.
     */
    private int scrollX;
    private boolean introActive;
    private final int centerX;
    private final int centerY;
    /**
     * Top-left of the centred playfield; e.g. a 360-pixel-wide screen gives centerX 180 and
     * offsetX 180 - 120 = 60.
     */
    private final int offsetX;
    private final int offsetY;
    private Image backdrop;
    private Image background;
    /**
     * Snapshot of the finished level, which slides out to the left during the next intro.
     */
    private Image buffer;
    private Image bloodImage;
    private Image[] digitImages;
    private Image separatorImage;
    private Image hudBar;
    private Image endImage;
    /**
     * Counts game-over frames; at 11 the run loop ends and paint switches to the end image.
     */
    private int paintCount;

    public GameCanvas(VCHMidlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        PlatformKeys.getInstance().init(this);
        // Read after full-screen mode is set, so the size covers the whole display and the offsets
        // below are fixed from it.
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        offsetX = centerX - 240/2;
        offsetY = centerY - 320/2;
        loadImages();
        game = new GameEngine();
    }

    public final GameEngine getGame() {
        return game;
    }

    /**
     * Keeps bloodImage because game-over frames still draw it after this runs; loadImages must run
     * again before normal play is painted.
     */
    public final void releaseImages() {
        backdrop = null;
        hudBar = null;
        background = null;
        buffer = null;
        digitImages = null;
        separatorImage = null;
    }

    /**
     * If one resource fails, the rest of the try block is skipped and those fields keep their old
     * values; the buffer and glyph images are still rebuilt.
     */
    public final void loadImages() {
        try {
            backdrop = Image.createImage("/res/image/ingame/bg2.png");
            hudBar = Image.createImage("/res/image/ingame/bar.png");
            background = Image.createImage("/res/image/ingame/bg.png");
            bloodImage = Image.createImage("/res/image/ingame/blood.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        buffer = Image.createImage(240,320);
        digitImages = new Image[10];
        for (int i = 9; i >= 0; --i) {
            // digitImages[d] holds the glyph for digit d, which drawNumber indexes with each
            // decimal digit.
            digitImages[i] = Framework.getInstance().createTextImage(Integer.toString(i), "tombique");
        }
        separatorImage = Framework.getInstance().createTextImage("/", "tombique");
    }

    // Draws the number right-aligned at x and returns the left edge of the drawn digits.
    private int drawNumber(Graphics g, int n, int x, int y) {
        if (n < 0) {
            n = 0;
        }
        String s = Integer.toString(n);
        int c = 0;
        // Walks the digits from last to first, drawing each with its right edge at x, then moving
        // x left by that glyph's width; e.g. 127 at x=85 draws 7 ending at 85, then 2 and 1 to its
        // left.
        for (int i = s.length() - 1; i >= 0; i--) {
            c = Integer.parseInt(s.substring(i, i + 1));
            g.drawImage(digitImages[c], x, y, Graphics.BOTTOM | Graphics.RIGHT);
            x -= digitImages[c].getWidth();
        }
        return x;
    }

    /**
     * Tiles the blood image every 10 pixels over 25 columns and 33 rows, x 0..240 and y 0..320, so
     * the whole playfield is covered.
     */
    private void drawBlood(Graphics g) {
        for (int j = 24; j >= 0; j--) {
            for (int i = 32; i >= 0; --i) {
                g.drawImage(bloodImage, j * 10, i * 10, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    public final void paint(Graphics g) {
        // After a win, or once 11 game-over frames are drawn, only the end image is shown, and
        // nothing until run has loaded it.
        if (game == null || game.getState() == GameEngine.SS_GAME_WON
                || (game.getState() == GameEngine.SS_GAME_OVER && paintCount == 11)) {
            if (endImage != null) {
                g.drawImage(endImage, centerX, centerY,
                        Graphics.HCENTER | Graphics.VCENTER);
            }
            return;
        }
        // In game over the screen is not cleared, so each blood layer lands on the previous frame.
        if (game.getState() != GameEngine.SS_GAME_OVER) {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
        }
        g.setClip(offsetX, offsetY, 240, 320);
        // Sets the absolute translation to the playfield origin, whatever translation the Graphics
        // already has, so the drawing below works in 0..240 by 0..320.
        g.translate(offsetX - g.getTranslateX(),
                offsetY - g.getTranslateY());
        if (game.getState() == GameEngine.SS_GAME_OVER) {
            // Released on every game-over frame, since only the blood image is drawn from here on.
            releaseImages();
            drawBlood(g);
            ++paintCount;
            return;
        }
        // Read once, as the run thread's loadLevel may replace the board while this draws.
        Board board = game.getBoard();
        if (board == null) {
            g.setColor(0x00FFFFFF);
            g.drawString("Loading...", 240, 320,
                    Graphics.RIGHT | Graphics.BOTTOM);
            return;
        }

        // During a slide the old level's snapshot moves left while the new background and board
        // enter 240 pixels behind it; e.g. scrollX -90 puts the snapshot at -90 and the new level
        // at 150.
        if (scrollX < 0) {
            g.drawImage(buffer, scrollX, 0, Graphics.LEFT | Graphics.TOP);
            g.drawImage(background, scrollX + 240, 40, Graphics.LEFT | Graphics.TOP);
            board.draw(g, scrollX + 240, 0);
        } else {
            g.drawImage(background, 0, 40, Graphics.LEFT | Graphics.TOP);
            board.draw(g, 0, 0);
        }

        // HUD reads elapsed/required seconds ending at x 85 and shots/required ending at x 195:
        // the required value is drawn first, the separator at its left edge, then the current
        // value left of that.
        if (game.getPlayer() != null && game.getPlayer().firstGun() != null) {
            int d = drawNumber(g, game.getRequiredTime(), 85, 15);
            g.drawImage(separatorImage, d, 15, Graphics.BOTTOM | Graphics.RIGHT);
            drawNumber(g, game.getElapsed(), d - separatorImage.getWidth(), 15);
            d = drawNumber(g, game.getRequiredShots(), 195, 15);
            g.drawImage(separatorImage, d, 15, Graphics.BOTTOM | Graphics.RIGHT);
            drawNumber(g, game.getShots(), d - separatorImage.getWidth(), 15);

            g.drawImage(hudBar, 0, 320, Graphics.LEFT | Graphics.BOTTOM);
            drawNumber(g, game.getPlayer().getHealth(), 55, 320 - 7);
            drawNumber(g, game.getPlayer().firstGun().getAmmo(), 230, 320 - 7);

            // The last argument is false for the whole intro, including while the card shows.
            game.getPlayer().firstGun().draw(g, centerX - offsetX,
                    320, scrollX >= 0);
        }

        // Skipped in SS_LEVEL_OVER, which covers every intro, because run keeps that state until
        // the card is dismissed.
        if (game.getState() != GameEngine.SS_LEVEL_OVER) {
            if (game.getPlayer().getHealth() < 10) {
                drawBlood(g);
            }
            if (game.getPlayer().consumeDecreased()) {
                drawBlood(g);
            }
        }
        // The card with the new level's targets appears only once the slide has reached -240.
        if (introActive && scrollX <= -240) {
            g.drawImage(backdrop, centerX - offsetX,
                    centerY - offsetY, Graphics.HCENTER | Graphics.VCENTER);
            drawNumber(g, game.getRequiredShots(), 107, 228);
            drawNumber(g, game.getRequiredTime(), 107, 173);
        }

        // Restores zero translation for the next paint.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    }

    /**
     * -201 and -202 open the pause menu at any time. During an intro the fire keys start the level
     * once the slide is complete and are ignored before that; outside an intro they fall through
     * to the engine like other keys.
     */
    public final void keyPressed(int key) {
        key = PlatformKeys.getInstance().mapKeyCode(key);
        switch (key) {
            case -202:
            case -201:
                midlet.openPauseMenu();
                return;
            case -203:
            case 205:
            case 225:
                if (introActive) {
                    if (scrollX <= -240) {
                        introActive = false;
                        scrollX = 0;
                        game.setState(GameEngine.SS_RUNNING);
                        game.startTimer();
                    }
                    return;
                }
        }
        // Drops keys during an intro and while a level loads and the board is null.
        if (introActive || game == null || game.getBoard() == null) {
            return;
        }
        game.handleKey(key);
    }

    public final void run() {
        if (Framework.getInstance().isSoundEnabled()) {
            SoundPlayer.getInstance().load();
        } else {
            SoundPlayer.getInstance().unload();
        }

        try {
            // If level 0 fails to load, the intro flag stays off.
            game.loadLevel(0);
            scrollX = -240;
            introActive = true;
        } catch (GameException e) {
            e.printStackTrace();
        }
        // SS_LEVEL_OVER keeps the engine thread idle until the intro is dismissed; introActive
        // stops the loop from taking it as a finished level.
        game.setState(GameEngine.SS_LEVEL_OVER);
        game.startThread();
        while (running) {
            long start = System.currentTimeMillis();
            if (!paused) {
                if (!introActive) {
                    // Reached only after play resumed, when the engine has set SS_LEVEL_OVER for a
                    // cleared level.
                    if (game.getState() == GameEngine.SS_LEVEL_OVER) {
                        // stopTimer resets the engine's count, so the level's time is kept here.
                        int elapsed = game.stopTimer();
                        introActive = true;
                        // Draws the finished level into buffer as paint draws a settled frame,
                        // ready for the next slide.
                        buffer.getGraphics().drawImage(background, 0, 40,
                                Graphics.LEFT | Graphics.TOP);
                        game.getBoard().draw(buffer.getGraphics(), 0, 0);
                        try {
                            // Level bonus: 1000 plus extra kills, minus time overrun.
                            game.getPlayer().setScore(
                                    game.getPlayer().getScore() + 1000
                                    + (game.getShots() - game.getRequiredShots()) * 10
                                    - (elapsed - game.getRequiredTime()));
                            // With the bonus above, e.g. 25 shots against 20 required and 70
                            // seconds against 60 add 1000 + 50 - 10 = 1040.
                            game.loadLevel(++level);
                        } catch (GameException e) {
                            // No further level: the game is won.
                            game.getPlayer().setScore(
                                    game.getPlayer().getScore()
                                    + game.getPlayer().getHealth());
                            introActive = false;
                            // This state also ends the engine thread's loop.
                            game.setState(GameEngine.SS_GAME_WON);
                            stop();
                        }
                    }
                } else {
                    // At 3 pixels per frame, 80 frames (about 4 s at 50 ms) reach -240.
                    if (scrollX > -240) {
                        scrollX -= 3;
                    }
                }
                repaint();

                // After 11 game-over frames the loop ends so the end image can be loaded.
                if (paintCount == 11)
                {
                    break;
                }
            }
            try {
                // Game-over frames are 100 ms apart, so the 11 blood frames take about a second.
                if (game.getState() == GameEngine.SS_GAME_OVER) {
                    Thread.sleep(100);
                    continue;
                }
                // Sleeps the rest of a 50 ms frame; e.g. 12 ms of work gives a 38 ms sleep, and
                // overlong frames sleep 0.
                Thread.sleep(Math.max(0, 50 - System.currentTimeMillis() + start));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Framework.getInstance().records.setItem("score:mylast", Integer.toString(game.getPlayer().getScore()));
        try {
            // score:mytop is replaced when it is lower than this score, or when reading or parsing
            // it throws.
            if (Integer.parseInt(Framework.getInstance().records.getItem("score:mytop")) < game.getPlayer().getScore()) {
                Framework.getInstance().records.setItem("score:mytop", Integer.toString(game.getPlayer().getScore()));
            }
        } catch (Exception e) {
            Framework.getInstance().records.setItem("score:mytop", Integer.toString(game.getPlayer().getScore()));
        }

        // A win or game over shows its end image for 2 s, clears game so paint draws only that
        // image, then leaves the game; any other exit sets SS_GAME_OVER so the engine thread's
        // loop ends.
        switch (game.getState()) {
            case GameEngine.SS_GAME_OVER:
            case GameEngine.SS_GAME_WON:
                try {
                    if (game.getState() == GameEngine.SS_GAME_WON) {
                        endImage = Image.createImage("/res/image/ingame/youwin.jpg");
                    } else {
                        endImage = Image.createImage("/res/image/ingame/gameover.jpg");
                    }
                    repaint();
                    Thread.sleep(2000);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                game = null;
                midlet.openPauseMenu();
                Framework.getInstance().show(new ScreenEvent(this, "TOP:T0"));
                midlet.shutDown("killown");
                break;
            default:
                game.setState(GameEngine.SS_GAME_OVER);
                game = null;
        }
    }
}
