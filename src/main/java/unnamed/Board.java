package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The building: floors stacked down from floor 0, each a SpriteRow of rooms.
 */
public final class Board {
    private final SpriteRow[] floors;
    private final int roomsPerFloor;

    public Board(int floorCount, int roomsPerFloor, int slots) {
        this.roomsPerFloor = roomsPerFloor;
        floors = new SpriteRow[floorCount];
        for (int i = 0; i < floorCount; i++) {
            floors[i] = new SpriteRow(roomsPerFloor, slots);
        }
    }

    public final SpriteRow getFloor(int i) {
        return floors[i];
    }

    public final int getFloorCount() {
        return floors.length;
    }

    public final int getRoomsPerFloor() {
        return roomsPerFloor;
    }

    /**
     * Floor 0 is drawn at y and each floor below it by the height of the one above. The shift that
     * SpriteRow.draw leaves is undone after every floor.
     */
    public final void draw(Graphics g, int x, int y) {
        for (int i = 0; i < floors.length; i++) {
            int tx = g.getTranslateX();
            int ty = g.getTranslateY();
            g.translate(x, y);
            floors[i].draw(g);
            g.translate(tx - g.getTranslateX(), ty - g.getTranslateY());
            y += floors[i].getHeight();
        }
    }
}
