package unnamed;

import java.util.Vector;

/**
 * Holds the player's health, score and guns; any drop in health sets a flag that the next
 * consumeDecreased call reads and clears.
 */
public final class ProgressTracker {
    private int health;
    private Vector guns = new Vector();
    private boolean decreased;
    private int score;

    public final boolean consumeDecreased() {
        boolean val = this.decreased;
        this.decreased = false;
        return val;
    }

    public final int getHealth() {
        return health;
    }

    public final void setHealth(int health) {
        // Equal or higher values leave the flag as it was.
        if (health < this.health) decreased = true;
        this.health = health;
    }

    public final int getScore() {
        return score;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final void addGun(Gun gun) {
        guns.addElement(gun);
    }

    public final Gun firstGun() {
        if (guns.size() == 0) return null;
        return (Gun) guns.elementAt(0);
    }
}
