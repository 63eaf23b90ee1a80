/*
 * A fixed row of cells that all start with the same width, drawn left to right by moving the
 * graphics origin after each cell.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteRow {
    private Cell[] cells;
    private int height;

    public SpriteRow(int capacity, int cellWidth) {
        cells = new Cell[capacity];
        // Every slot is filled here, so getRoom never returns null for an index in range.
        for (int i = cells.length - 1; i >= 0; i--) {
            cells[i] = new Cell(cellWidth);
        }
    }

    public final Cell getRoom(int i) {
        return cells[i];
    }

    public final void setHeight(int h) {
        this.height = h;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void draw(Graphics g) {
        for (int i = 0; i < cells.length; i++) {
            cells[i].draw(g);
            // After the loop the origin stays moved right by the total cell width, so a caller
            // that draws more must translate back.
            g.translate(cells[i].getWidth(), 0);
        }
    }
}
