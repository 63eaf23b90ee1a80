/*
 * Holds a two-frame cursor image and the point it sits on, and draws the chosen frame centred on
 * that point. loadImages must run before draw, because draw reads the array that loadImages
 * creates.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CursorSprite {

    private Image[] cursorImages;
    private int frame;
    private int x;
    private int y;

    public void loadImages() throws IOException {
        cursorImages = new Image[2];
        cursorImages[0] = Image.createImage("/res/image/ingame/weapons/cursor-0.png");
        cursorImages[1] = Image.createImage("/res/image/ingame/weapons/cursor-1.png");
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Only 0 and 1 are valid, matching the two images loaded. Gun sets 1 when its refill timer
     * starts and 0 when a shot cancels that timer.
     */
    public void setFrame(int frameIndex) {
        this.frame = frameIndex;
    }

    public void draw(Graphics g) {
        if (cursorImages[frame] == null) {
            return;
        }
        g.drawImage(this.cursorImages[frame], this.x, this.y,
            Graphics.HCENTER | Graphics.VCENTER);

    }
}
