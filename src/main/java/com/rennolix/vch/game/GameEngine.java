/*
 * Holds one level's board, targets and counters and simulates it on its own thread. Every 50 ms in
 * SS_RUNNING it checks whether both the kill target and the time limit are met, updates each
 * room's occupant, restarts an empty gun, re-aims the cursor and ends the game at zero health.
 * Seconds come from a java.util.Timer whose TickTask raises elapsedTicks, while handleKey counts
 * shots. State, board and counters are touched by the canvas thread, this thread and the timer
 * thread; the canvas sets SS_RUNNING to start play and answers SS_LEVEL_OVER by loading the next
 * level.
 */
package com.rennolix.vch.game;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import unnamed.Board;
import unnamed.Enemy;
import unnamed.GameException;
import unnamed.Gun;
import unnamed.KeyCodes;
import unnamed.LevelLoader;
import unnamed.ProgressTracker;
import unnamed.Sprite;

public final class GameEngine implements Runnable {
    public static final byte SS_RUNNING = 0;
    public static final byte SS_PAUSED = 1;
    public static final byte SS_GAME_OVER = 2;
    public static final byte SS_LEVEL_OVER = 3;
    public static final byte SS_GAME_WON = 4;
    public static final Random random =
            new Random();

    /**
     * One of the SS_ values; the engine thread acts only in SS_RUNNING and exits in SS_GAME_OVER
     * or SS_GAME_WON.
     */
    private byte state;
    private Board board;
    private ProgressTracker player;
    private Gun gun;
    /**
     * Aim cell as {column, row}, each kept within 0..2 by handleKey.
     */
    private int[] cursorPosition;
    /**
     * Whole seconds of the current level.
     */
    private int elapsedTicks;
    private int shotsFired;
    private int requiredTime;
    private int requiredShots;
    private Timer timer;
    private LevelLoader levelLoader;

    /**
     * Starts in SS_PAUSED. The gun is made once here and kept across levels; if its frames fail to
     * load it is never added to the player.
     */
    public GameEngine() {
        state = SS_PAUSED;
        cursorPosition = new int[2];
        levelLoader = new LevelLoader();

        player = new ProgressTracker();
        // At 0 health or below the game ends, and below 10 the canvas draws blood.
        player.setHealth(100);

        try {
            gun = new Gun(12);
            gun.setDamage(50);
            gun.setCycleTime(3600);
            gun.setShotDelay(400);
            gun.loadFrames("/res/image/ingame/weapons/weapon-0-%.png");
            player.addGun(gun);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each start makes a new Timer firing every 1000 ms from delay 0, so the first tick lands at
     * once.
     */
    public final void startTimer() {
        timer = new Timer();
        timer.schedule(new TickTask(this),0, 1000);
    }

    /**
     * Hands back the level's seconds and clears the count; returns 0 if no timer was ever started.
     */
    public final int stopTimer() {
        if (timer == null) return 0;
        timer.cancel();
        int t = elapsedTicks;
        elapsedTicks = 0;
        return t;
    }

    /**
     * Unlike stopTimer this keeps the count, so a later startTimer carries on from it.
     */
    public final void cancelTimer() {
        if (timer == null) return;
        timer.cancel();
    }

    /**
     * Counters reset and board cleared first, so the canvas shows its loading text and drops keys
     * until the new board is set; if the loader throws, board stays null and the exception reaches
     * the caller.
     */
    public final void loadLevel(int index) throws GameException {
        Sprite[] sprites;
        elapsedTicks = 0;
        shotsFired = 0;
        board = null;
        levelLoader.loadScreen(index);
        requiredTime = levelLoader.getTimeLimit();
        requiredShots = levelLoader.getKillTarget();
        // Rooms per floor come from floor 0's count.
        board = new Board(levelLoader.getFloorCount(),
                levelLoader.getRoomCount(0), 6);

        for (int i = 0; i < levelLoader.getFloorCount(); i++) {
            for (int j = 0; j < levelLoader.getRoomCount(i); ++j) {
                sprites = levelLoader.getObjects(i, j);
                for (int k = 0; k < sprites.length; ++k) {
                    // Each enemy is bound to the player and given this level's chances from the
                    // loader.
                    if (sprites[k] instanceof Enemy) {
                        Enemy enemy = (Enemy) sprites[k];
                        enemy.setTracker(player);
                        enemy.resetHealth(50);
                        enemy.setRecoverTime(1000);
                        enemy.setDamage(1);
                        enemy.setSpawnChance(levelLoader.getAppearRatio());
                        enemy.setAttackChance(levelLoader.getShootRatio());
                        enemy.setRetreatChance(levelLoader.getRunAwayRatio());
                        enemy.trigger(true);
                    }
                    board.getFloor(i).getRoom(
                            j).placeObject(sprites[k], k);
                }
                // Rooms are 80 wide, the width moveCursor uses per column; three columns fill the
                // 240-pixel playfield.
                board.getFloor(i).getRoom(j).setWidth(80);
            }
            board.getFloor(i).setHeight(KeyCodes.floorHeights[i]);
        }
        // The cursor starts on the middle cell.
        moveCursor(1, 1);
    }

    // Aims at the occupant of the room if one is in sight, otherwise at the room's centre.
    private void moveCursor(int column, int row) {
        int x = 0, y = 0;
        cursorPosition[0] = column;
        cursorPosition[1] = row;
        // The gun's frame follows the column.
        player.firstGun().setFrameIndex((byte) column);
        if (board.getFloor(row).getRoom(column).getOccupant() != null
                && board.getFloor(row).getRoom(column).getOccupant().getState()
                == 1) {
            x = board.getFloor(row).getRoom(column).getOccupant().getPosX()
                    + board.getFloor(row).getRoom(column).getOccupant().getImage().getWidth() / 2;

            // Half the row's height is taken off here because the loop below adds it back, leaving
            // y = floors above + occupant's y + a quarter of its image height.
            y = board.getFloor(row).getRoom(column).getOccupant().getPosY()
                    + board.getFloor(row).getRoom(column).getOccupant().getImage().getHeight() / 4
                    - KeyCodes.floorHeights[row] / 2;
        } else {
            // 40 is the middle of an 80-wide room; y then ends at the middle of the row's floor.
            x = 40;
        }
        // Adds full heights of the floors above plus half of this row's; e.g. heights 60 and 80,
        // row 1, no occupant give y = 60 + 40 = 100.
        for (int i = row; i >= 0; --i) {
            y += ((i == row) ? (KeyCodes.floorHeights[i] / 2) : KeyCodes.floorHeights[i]);
        }
        // Column offset is column * 80, so column 2's centre is at x 200.
        gun.setCursor(column * 80 + x, y);
    }

    public final void startThread() {
        Thread gameThread = new Thread(this);
        gameThread.start();
    }

    public final byte getState() {
        return state;
    }

    public final void setState(byte state) {
        this.state = state;
    }

    public final Board getBoard() {
        return board;
    }

    public final ProgressTracker getPlayer() {
        return player;
    }

    public final int getElapsed() {
        return elapsedTicks;
    }

    public final int getRequiredTime() {
        return requiredTime;
    }

    public final int getShots() {
        return shotsFired;
    }

    public final int getRequiredShots() {
        return requiredShots;
    }

    /**
     * 202/221 move to the floor above (lower row index), 208/222 below, 204/223 left and 206/224
     * right. The fire keys count a shot only when fire returns true, and run compares this count
     * with the kill target; 212 starts the gun's timer by hand.
     */
    public final void handleKey(int key) {
        switch (key) {
            case 202:
            case 221:
                if (cursorPosition[1] > 0) {
                    moveCursor(cursorPosition[0], cursorPosition[1] - 1);
                }
                break;
            case 208:
            case 222:
                if (cursorPosition[1] < 2) {
                    moveCursor(cursorPosition[0], cursorPosition[1] + 1);
                }
                break;
            case 204:
            case 223:
                if (cursorPosition[0] > 0) {
                    moveCursor(cursorPosition[0] - 1, cursorPosition[1]);
                }
                break;
            case 206:
            case 224:
                if (cursorPosition[0] < 2) {
                    moveCursor(cursorPosition[0] + 1, cursorPosition[1]);
                }
                break;
            case -203:
            case 205:
            case 225:
                if (player.firstGun().fire(
                        board.getFloor(cursorPosition[1]).getRoom(
                                cursorPosition[0]).getOccupant())) {
                    shotsFired++;
                }
                break;
            case 212:
                player.firstGun().startTimer();
        }
    }

    public final void run() {
        while (state != SS_GAME_OVER && state != SS_GAME_WON) {
            long start = System.currentTimeMillis();

            // Once the state switches to SS_LEVEL_OVER, the pass ends there, as the canvas then
            // replaces the board.
            if (state == SS_RUNNING) {
                // Level is done once both the kill target and the time limit are reached.
                if (shotsFired >= requiredShots
                        && elapsedTicks >= requiredTime) {
                    // Occupants are reset before the state change is published.
                    for (int i = board.getFloorCount() - 1; i >= 0; --i) {
                        for (int j = board.getRoomsPerFloor() - 1; j >= 0; --j) {
                            if (board.getFloor(i).getRoom(j).getOccupant() != null) {
                                board.getFloor(i).getRoom(j).getOccupant().reset();
                            }
                        }
                    }
                    state = SS_LEVEL_OVER;
                    continue;
                }

                for (int i = board.getFloorCount() - 1; i >= 0; --i) {
                    for (int j = board.getRoomsPerFloor() - 1; j >= 0; --j) {
                        if (board.getFloor(i).getRoom(j).getOccupant() != null) {
                            board.getFloor(i).getRoom(j).getOccupant().update();
                        }
                    }
                }

                // An empty gun has its timer started on every pass until ammo returns.
                if (player.firstGun().getAmmo() == 0) {
                    player.firstGun().startTimer();
                }
                // Re-aiming each pass lets the cursor follow a moving occupant or fall back to the
                // room centre.
                moveCursor(cursorPosition[0], cursorPosition[1]);

                if (player.getHealth() <= 0) {
                    state = SS_GAME_OVER;
                    break;
                }
            }

            try {
                Thread.sleep(Math.max(0, 50 - System.currentTimeMillis() + start));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Runs once the loop ends in either terminal state.
        player.firstGun().stop();
        cancelTimer();
    }

    // Called by the timer once per second.
    static int incrementElapsed(GameEngine engine) {
        // Post-increment returns the old count; TickTask ignores it.
        return engine.elapsedTicks++;
    }

}
