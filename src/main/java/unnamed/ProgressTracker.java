package unnamed;

import java.util.Vector;

/**
 * Holds a level and its maximum; any drop in level sets a flag that the next consumeDecreased call
 * reads and clears.
 */
public final class ProgressTracker {
    private int level;
    private Vector listeners = new Vector();
    private boolean decreased;
    private int maxLevel;

    public final boolean consumeDecreased() {
        boolean val = this.decreased;
        this.decreased = false;
        return val;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        // Equal or higher values leave the flag as it was.
        if (level < this.level) decreased = true;
        this.level = level;
    }

    public final int getMaxLevel() {
        return maxLevel;
    }

    public final void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public final void addListener(Gun listener) {
        listeners.addElement(listener);
    }

    public final Gun firstListener() {
        if (listeners.size() == 0) return null;
        return (Gun) listeners.elementAt(0);
    }
}
