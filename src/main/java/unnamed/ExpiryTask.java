package unnamed;

import java.util.TimerTask;

/**
 * Timer task that refills the owner's ammo on each run and cancels itself once ammo is full.
 */
final class ExpiryTask extends TimerTask {
    private final Gun owner;

    ExpiryTask(Gun owner) {
        this.owner = owner;
    }

    public final void run() {
        // Once the refill reaches the maximum, the cursor frame resets to 0, the timer's thread
        // ends, firing clears and the task stops repeating.
        if (Gun.addAmmo(owner) == Gun.getMaxAmmo(owner)) {
            Gun.getCursorSprite(owner).setFrame(0);
            owner.stop();
            Gun.clearFiring(owner, false);
            cancel();
        }
    }
}
