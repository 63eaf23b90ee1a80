package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One room: a fixed number of object slots, drawn in slot order at positions relative to the
 * room.
 */
public final class Cell {
    private final Sprite[] objects;
    private int width;

    public Cell(int slots) {
        objects = new Sprite[slots];
    }

    public final void placeObject(Sprite sprite, int slot) {
        objects[slot] = sprite;
    }

    public final void setWidth(int w) {
        this.width = w;
    }

    public final int getWidth() {
        return this.width;
    }

    /**
     * The room's enemy, or null when it has none.
     */
    public final Enemy getOccupant() {
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] instanceof Enemy) {
                return (Enemy) objects[i];
            }
        }
        return null;
    }

    public final void draw(Graphics g) {
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] != null) {
                objects[i].draw(g);
            }
        }
    }
}
