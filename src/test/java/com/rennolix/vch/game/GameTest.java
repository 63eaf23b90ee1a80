/*
 * The tests play real games by showing menus and pressing keys through Phone. One GameServer
 * shared by the whole class answers the score upload that ends each game. newGame takes the fresh
 * GameCanvas and its engine. startLevel resets the cursor fields to the middle room, and aim moves
 * the cursor with key presses while keeping column and row in step with it. kill scans the
 * three-by-three board for enemies to shoot. aimPoint renders the gun off screen to find where the
 * cursor is drawn. Two tests drive Gun and Enemy directly, with no phone involved.
 */
package com.rennolix.vch.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import com.sun.net.httpserver.HttpServer;

import com.rennolix.jbf.Framework;
import com.rennolix.jbf.Phone;

import server.GameServer;
import unnamed.Enemy;
import unnamed.Gun;
import unnamed.MenuModel;
import unnamed.ProgressTracker;

/**
 * Games played through the real VCHMidlet: the main menu's PLAY, keys sent to its GameCanvas.
 */
public class GameTest {
    /**
     * The previous test's canvas is kept here, so that newGame can wait for a different instance.
     */
    private GameCanvas canvas;
    private GameEngine game;
    /**
     * column and row follow the cursor only through aim and startLevel. Keys pressed outside aim
     * are pressed only at an edge, where the cursor does not move, so the fields stay correct.
     */
    private int column;
    private int row;

    private static HttpServer server;

    /** A game's end sends the score: the server's stand-in answers it. */
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        // This is the same port that ServerTest uses. With a null version, every version check
        // answers that the game is up to date.
        server = GameServer.start(18089, null);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** Chooses PLAY in the main menu and waits for the first level's intro. */
    private void newGame() {
        Phone.show("VN:M0");
        MenuModel main = Phone.menu();
        while (main.getIndex() != 0) Phone.press('8');
        Phone.press('5');
        // Waiting for a canvas other than the kept one keeps the previous game's canvas from being
        // taken.
        Phone.waitFor(() -> Phone.current() instanceof GameCanvas && Phone.current() != canvas);
        canvas = (GameCanvas) Phone.current();
        game = canvas.getGame();
        // The intro shows while the engine is in SS_LEVEL_OVER.
        Phone.waitFor(() -> game.getState() == GameEngine.SS_LEVEL_OVER);
    }

    /** Each level starts aimed at column 1, row 1. */
    private void startLevel() {
        column = 1;
        row = 1;
        // Fire is pressed again on each check until the level runs, in case an earlier press
        // arrives before the canvas reacts.
        Phone.waitFor(() -> {
            Phone.press('5');
            return game.getState() == GameEngine.SS_RUNNING;
        });
    }

    private void aim(int toColumn, int toRow) {
        // Key 6 moves right and key 4 moves left. Key 8 moves down a row and key 2 moves up, and
        // each press updates the matching field.
        for (; column < toColumn; column++) Phone.press('6');
        for (; column > toColumn; column--) Phone.press('4');
        for (; row < toRow; row++) Phone.press('8');
        for (; row > toRow; row--) Phone.press('2');
    }

    /** Shoots whichever enemies show until count more have been hit. */
    private void kill(int count) {
        // The target counts from the hits already made, so count means new hits only.
        int target = game.getShots() + count;
        Phone.waitFor(() -> {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    // Row r picks the floor and c picks the room. Only an enemy in state 1 is
                    // fired at, and firing stops once the target is reached.
                    Enemy enemy = game.getBoard().getFloor(r).getRoom(c).getOccupant();
                    if (enemy != null && enemy.getState() == 1 && game.getShots() < target) {
                        aim(c, r);
                        int shots = game.getShots();
                        Phone.press('5');
                        // A hit enemy shows its hit picture.
                        if (game.getShots() > shots) assertEquals(2, enemy.getState());
                    }
                }
            }
            // The whole board is scanned again until enough hits are made, because enemies show at
            // random.
            return game.getShots() >= target;
        });
    }

    /** The centre of the aiming cursor, as the gun draws it. */
    private int[] aimPoint() {
        // The image is filled with black, so only the white cursor pixels match the 0xFFFFFF test
        // once alpha is masked off.
        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        game.getPlayer().firstGun().draw(g, 120, 320, true);
        int[] pixels = new int[240 * 320];
        image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        int minX = 240, minY = 320, maxX = 0, maxY = 0;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFFFFFF) == 0xFFFFFF) {
                // Each pixel index i is at x = i % 240 and y = i / 240.
                minX = Math.min(minX, i % 240);
                maxX = Math.max(maxX, i % 240);
                minY = Math.min(minY, i / 240);
                maxY = Math.max(maxY, i / 240);
            }
        }
        // The centre rounds up. For example, white from x 118 to 121 gives (118 + 121 + 1) / 2 =
        // 120. With no white pixel at all, the result is 120,160.
        return new int[]{(minX + maxX + 1) / 2, (minY + maxY + 1) / 2};
    }

    private void assertAim(int x, int y) {
        // Both coordinates are compared as one string, so a failure shows x and y together.
        assertEquals(x + "," + y, aimPoint()[0] + "," + aimPoint()[1]);
    }

    private void quit() {
        Phone.show("GO:quit");
        Phone.waitFor(() -> "M0".equals(Phone.menu().getLabel()));
    }

    @Test
    public void newGameShowsTheIntroAndFireStartsTheLevel() {
        newGame();
        // These figures match level 0 as DataTest reads it: 3 kills in 20 seconds.
        assertEquals(3, game.getRequiredShots());
        assertEquals(20, game.getRequiredTime());
        startLevel();
        Phone.waitFor(() -> game.getElapsed() > 0);
        quit();
    }

    @Test
    public void aimStaysOnTheGridAndFollowsAnEnemyInSight() {
        newGame();
        startLevel();
        aim(0, 1);
        // Columns 0, 1 and 2 are drawn at x 40, 120 and 200.
        assertAim(40, 134);
        // Key 4 at column 0 leaves the cursor in place, as the unchanged point shows.
        Phone.press('4');
        assertAim(40, 134);
        aim(2, 1);
        Phone.press('6');
        assertAim(200, 134);
        aim(1, 0);
        Phone.press('2');
        assertAim(120, 44);
        aim(1, 2);
        Phone.press('8');
        assertAim(120, 237);
        // The enemy of the middle room is aimed at while it shows: x 80 + 20 + 40/2, y 88 + 20 + 50/4.
        aim(1, 1);
        Phone.waitFor(() -> aimPoint()[1] == 120);
        assertEquals(120, aimPoint()[0]);
        kill(1);
        // Firing at the enemy spent rounds, and key * fills the magazine back to 12.
        assertTrue(game.getPlayer().firstGun().getAmmo() < 12);
        Phone.press('*');
        Phone.waitFor(() -> game.getPlayer().firstGun().getAmmo() == 12);
        quit();
    }

    @Test
    public void aShotCountsOnlyOnAVisibleEnemy() {
        // A null target neither counts nor costs a round.
        Gun gun = new Gun(12);
        gun.setShotDelay(400);
        assertTrue(!gun.fire(null));
        assertEquals(12, gun.getAmmo());
        // A hidden enemy still costs a round.
        assertTrue(!gun.fire(new Enemy()));
        assertEquals(11, gun.getAmmo());

        // A spawn chance of 1 makes the next update show the enemy.
        Enemy enemy = new Enemy();
        enemy.setSpawnChance(1);
        enemy.update();
        Gun other = new Gun(12);
        other.setDamage(50);
        assertTrue(other.fire(enemy));
        assertEquals(2, enemy.getState());

        // Capacity, damage, delay and health take the values they are set to.
        Enemy strong = new Enemy();
        strong.resetHealth(100);
        strong.setSpawnChance(1);
        strong.update();
        Gun quick = new Gun(6);
        quick.setDamage(40);
        quick.setShotDelay(0);
        assertTrue(quick.fire(strong));
        assertTrue(quick.fire(strong));
        // The two hits deal 80 damage against 100 health, so the enemy is not yet in state 2, and
        // 6 - 2 = 4 rounds are left.
        assertEquals(1, strong.getState());
        assertEquals(4, quick.getAmmo());
    }

    @Test
    public void aShownEnemyAttacksWithItsDamageOnceItsRecoverTimeIsOver() throws Exception {
        ProgressTracker health = new ProgressTracker();
        health.setHealth(100);
        Enemy enemy = new Enemy();
        enemy.setTracker(health);
        enemy.setSpawnChance(1);
        enemy.setAttackChance(1);
        enemy.setRecoverTime(0);
        enemy.setDamage(3);
        enemy.update();
        // The sleep makes sure some time passes between the update that shows the enemy and the
        // one that attacks. 100 - 3 = 97.
        Thread.sleep(5);
        enemy.update();
        assertEquals(97, health.getHealth());
    }

    @Test
    public void levelEndsOnKillsAndTimeThenTheLastLevelWins() throws Exception {
        // A top score of 0 lets this game's score become the new top.
        Framework.getInstance().records.setItem("score:mytop", "0");
        newGame();
        startLevel();
        // With the timer cancelled, elapsed changes only through incrementElapsed. That puts it at
        // 25 seconds, 5 over level 1's limit of 20.
        game.cancelTimer();
        for (int i = game.getElapsed(); i < 25; i++) GameEngine.incrementElapsed(game);
        // The sleep gives the game time to react before the state is checked.
        Thread.sleep(200);
        // Time alone does not end the level.
        assertEquals(GameEngine.SS_RUNNING, game.getState());
        kill(3);
        // Level 2's kill target of 6 shows that the next level has been loaded.
        Phone.waitFor(() -> game.getRequiredShots() == 6);
        // 1000, no extra kills, 5 seconds over time.
        assertEquals(995, game.getPlayer().getScore());
        assertEquals(GameEngine.SS_LEVEL_OVER, game.getState());

        startLevel();
        game.cancelTimer();
        for (int i = game.getElapsed(); i < 30; i++) GameEngine.incrementElapsed(game);
        kill(6);
        // No third level: the game is won, the remaining health is added, and the scores show.
        Phone.waitFor(() -> "T0".equals(Phone.menu().getLabel()));
        Phone.waitForShutDown();
        // The expected total adds this level's 1000 to level 1's 995, plus the remaining health.
        String score = Integer.toString(995 + 1000 + game.getPlayer().getHealth());
        assertEquals(score, Framework.getInstance().records.getItem("score:mylast"));
        assertEquals(score, Framework.getInstance().records.getItem("score:mytop"));
        assertTrue(Phone.menu().getStatus().indexOf("LAST : " + score) != -1);
        // Once the game is over the canvas releases its engine.
        assertNull(canvas.getGame());
    }

    @Test
    public void noHealthEndsTheGameAndKeepsAHigherTopScore() {
        Framework.getInstance().records.setItem("score:mytop", "99999");
        newGame();
        startLevel();
        // With no kills yet and no health left, the last score is 0, and the higher 99999 stays as
        // the top score.
        game.getPlayer().setHealth(0);
        Phone.waitFor(() -> "T0".equals(Phone.menu().getLabel()));
        Phone.waitForShutDown();
        assertEquals("0", Framework.getInstance().records.getItem("score:mylast"));
        assertEquals("99999", Framework.getInstance().records.getItem("score:mytop"));
        assertTrue(Phone.menu().getStatus().indexOf("BEST : 99999") != -1);
    }

    @Test
    public void pauseKeepsTheClockAndQuitAllowsANewGame() throws Exception {
        newGame();
        startLevel();
        Phone.waitFor(() -> game.getElapsed() >= 2);
        // Key code -6 opens the pause menu P0.
        Phone.press(-6);
        Phone.waitFor(() -> "P0".equals(Phone.menu().getLabel()));
        int elapsed = game.getElapsed();
        assertEquals(GameEngine.SS_PAUSED, game.getState());
        // The wait spans more than a second, so a running clock would have moved.
        Thread.sleep(1200);
        assertEquals(elapsed, game.getElapsed());
        Phone.show("GO:resume");
        Phone.waitFor(() -> Phone.current() == canvas && game.getElapsed() > elapsed);
        assertEquals(GameEngine.SS_RUNNING, game.getState());

        // Pausing the MIDlet itself also opens P0.
        MIDletBridge.getMIDletAccess().pauseApp();
        Phone.waitFor(() -> "P0".equals(Phone.menu().getLabel()));
        quit();
        Phone.waitFor(() -> canvas.getGame() == null);
        GameCanvas old = canvas;
        newGame();
        assertNotSame(old, canvas);
        quit();
    }

    private int vibrationsWhileHit(String setting) {
        Framework.getInstance().settings.setItem("M2-vibration", setting);
        // The count sits in an array so the lambda can change it.
        final int[] vibrations = {0};
        final Device device = DeviceFactory.getDevice();
        // Every Device call goes through the proxy to the real device, and calls to vibrate are
        // counted on the way.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class[]{Device.class}, (proxy, method, args) -> {
                    if (method.getName().equals("vibrate")) vibrations[0]++;
                    return method.invoke(device, args);
                }));
        try {
            newGame();
            startLevel();
            // Health below 100 means an enemy has hit the player.
            Phone.waitFor(() -> game.getPlayer().getHealth() < 100);
            quit();
        } finally {
            // The real device is put back even if the game fails, so later tests do not count
            // through the proxy.
            DeviceFactory.setDevice(device);
        }
        return vibrations[0];
    }

    @Test
    public void enemyHitsVibrateOnlyWhenVibrationIsOn() {
        assertTrue(vibrationsWhileHit("on") > 0);
        assertEquals(0, vibrationsWhileHit("off"));
    }
}
