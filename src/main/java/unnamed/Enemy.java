/*
 * Runs one enemy through three states: 0 is hidden, 1 is shown and can attack or be hit, and 2
 * shows the hit image after health runs out. Each update call draws from GameEngine.random against
 * the set chances to move between states, timing waits with recoverTime from the last state
 * change. An attack lowers the shared ProgressTracker's health by damage and vibrates, so
 * setTracker must be called before any update in state 1 can attack. Drawing also depends on the
 * TriggeredSprite trigger flag, because state 1 and 2 both go through super.draw.
 */
package unnamed;

import com.rennolix.vch.game.GameEngine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy extends TriggeredSprite {
    /**
     * 0 hidden, 1 active, 2 showing the hit image; this class sets no other value.
     */
    private byte state;
    /**
     * Time in ms of the last setState call, even when the same state is entered again; update
     * measures recoverTime from here.
     */
    private long stateStart;
    private int damage;
    private int maxHealth;
    private int health;
    private int recoverTime;
    private Image hitImage;
    private ProgressTracker tracker;
    private float spawnChance;
    private float attackChance;
    private float retreatChance;

    public Enemy() {
        setState((byte) 0);
    }

    public final void reset() {
        health = maxHealth;
        setState((byte) 0);
    }

    public final void setSpawnChance(float f) {
        this.spawnChance = f;
    }

    public final void setRetreatChance(float f) {
        this.retreatChance = f;
    }

    public final void setAttackChance(float f) {
        this.attackChance = f;
    }

    public final void setDamage(int val) {
        this.damage = val;
    }

    public final void setHitImage(Image image) {
        this.hitImage = image;
    }

    public final void resetHealth(int val) {
        this.maxHealth = val;
        this.health = val;
    }

    public final void setRecoverTime(int t) {
        this.recoverTime = t;
    }

    public final void setTracker(ProgressTracker t) {
        this.tracker = t;
    }

    public final byte getState() {
        return state;
    }

    private void setState(byte state) {
        this.state = state;
        this.stateStart = System.currentTimeMillis();
    }

    /**
     * Hits count only while active: in states 0 and 2 this returns false and health is untouched.
     * Health can go below zero; e.g. health 3 and damage 5 leaves -2 and moves to state 2.
     */
    public final boolean takeHit(int damage) {
        if (state != 1) return false;

        this.health -= damage;

        if (health <= 0) {
            setState((byte) 2);
        }

        return true;
    }

    public final void draw(Graphics g) {
        switch (state) {
            case 0:
                break;

            case 2:
                // Swaps in hitImage only for this one draw and puts the old image back, so
                // getImage still gives the normal picture outside draw.
                Image old = getImage();
                setImage(hitImage);
                super.draw(g);
                setImage(old);
                break;

            default:
                super.draw(g);
        }
    }

    public final void update() {
        switch (state) {
            case 0: {
                if (GameEngine.random.nextFloat() < spawnChance) {
                    setState((byte) 1);
                }
                break;
            }
            case 1: {
                // With recoverTime 1000 and stateStart t, the rolls happen only from t+1001 on.
                // The attack roll comes first, so a retreat happens with chance (1 - attackChance)
                // * retreatChance per call, e.g. 0.8 * 0.5 = 0.4.
                if (stateStart + recoverTime < System.currentTimeMillis()) {
                    if (GameEngine.random.nextFloat() < attackChance) {
                        VibrationController.getInstance().vibrate(100);
                        tracker.setHealth(tracker.getHealth() - damage);
                        // Entering state 1 again restarts the timer, so attacks come at least
                        // recoverTime apart.
                        setState((byte) 1);
                    } else if (GameEngine.random.nextFloat() < retreatChance) {
                        setState((byte) 0);
                    }
                }
                break;
            }
            case 2: {
                // Health is not refilled here; only reset or resetHealth restore it.
                if (stateStart + recoverTime < System.currentTimeMillis()) {
                    setState((byte) 0);
                }
                break;
            }
        }
    }
}
