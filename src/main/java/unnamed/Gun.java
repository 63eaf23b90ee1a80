/*
 * Models a weapon with a magazine, a shot cooldown, six sprite frames and its own aiming cursor.
 * fire spends ammo and passes damage to an Enemy. When the magazine is empty, startTimer schedules
 * an ExpiryTask on a Timer. ExpiryTask reaches back into the gun through the static helpers at the
 * bottom. Setters and loadFrames must run before draw or startTimer, since those read frames,
 * cycleTime and maxAmmo. stop cancels any running timer.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Gun {

    private int cycleTime;
    private int shotDelay;
    private int damage;
    private int maxAmmo;
    private int ammo;
    private Image[] frames;
    private int frameIndex;
    private Timer timer;
    private long lastShotTime;
    private boolean firing;
    private boolean flashing;
    private CursorSprite cursor;

    {
        // Starts on the middle frame. Normal frames are 0 to 2, and draw adds 3 for the flash
        // frame, so frameIndex must stay in 0..2 for the six-image array.
        frameIndex = 1;
    }


    public Gun(int maxAmmo) {
        this.maxAmmo = maxAmmo;
        this.ammo = maxAmmo;

        this.cursor = new CursorSprite();
    }

    public void stop() {

        if (timer != null) {
            timer.cancel();
        }

    }

    public void setCursor(int x, int y) {
        this.cursor.setPosition(x, y);
    }

    public int getAmmo() {
        return this.ammo;
    }

    public void setDamage(int i) {
        this.damage = i;
    }

    public void loadFrames(String s) throws IOException {
        this.frames = new Image[6];

        for (int i = 5; i >= 0; --i) {
            // Each '%' in the path becomes the digit i, so "gun-%.png" loads gun-0.png to
            // gun-5.png. Only the first character of the number is used.
            this.frames[i] = Image.createImage(s.replace('%',
                String.valueOf(i).charAt(0)));
        }

        this.cursor.loadImages();
    }

    public void setCycleTime(int cycle) {
        this.cycleTime = cycle;
    }

    public void setShotDelay(int min) {
        this.shotDelay = min;
    }

    public void setFrameIndex(byte i) {
        this.frameIndex = i;
    }

    public void startTimer() {

        if (firing) {
            return;
        }
        firing = true;
        cursor.setFrame(1);

        this.timer = new Timer();
        // Spreads the full cycle over the magazine: cycleTime 3000 with maxAmmo 6 runs the task
        // every 500 ms, starting at once. A maxAmmo of 0 makes this division throw
        // ArithmeticException.
        this.timer.scheduleAtFixedRate(new ExpiryTask(this), 0, cycleTime / maxAmmo);
    }

    public boolean fire(Enemy enemy) {

        // A shot needs a target and at least shotDelay ms since the last shot. With an empty
        // magazine, the call starts the timer instead and reports no hit.
        if ((enemy != null) && (lastShotTime + shotDelay <= System.currentTimeMillis())) {
            if (ammo == 0) {
                startTimer();
                return false;
            }
            // Shooting while the timer runs cancels it and puts the cursor back on frame 0, so a
            // later empty magazine can start a fresh timer.
            if (firing) {
                this.timer.cancel();
                this.firing = false;
                this.cursor.setFrame(0);
            }
            SoundPlayer.getInstance().play(0);
            --ammo;
            flashing = true;
            this.lastShotTime = System.currentTimeMillis();
            // The return value is whatever Enemy.takeHit reports for this damage.
            return enemy.takeHit(this.damage);
        }

        return false;
    }

    public void draw(Graphics g, int x, int y, boolean showCursor) {

        if (frames[frameIndex] == null) {
            return;
        }
        if (showCursor) {
            cursor.draw(g);
        }
        // Flash frames sit 3 after their normal frame and show for one draw only.
        g.drawImage(this.frames[this.frameIndex + (flashing ? 3 : 0)], x, 320, Graphics.HCENTER | Graphics.BOTTOM);
        flashing = false;

    }

    // helpers used by ExpiryTask
    static int addAmmo(Gun gun) {
        // Increments and returns the new count. No bound is applied here, and getMaxAmmo supplies
        // the limit.
        return ++gun.ammo;
    }

    static int getMaxAmmo(Gun gun) {
        return gun.maxAmmo;
    }

    static CursorSprite getCursorSprite(Gun gun) {
        return gun.cursor;
    }

    static boolean clearFiring(Gun gun, boolean firing) {
        // Clears the guard in startTimer so a new timer can be scheduled. The result is always
        // false.
        gun.firing = false;
        return false;
    }
}
