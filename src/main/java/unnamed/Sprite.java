/*
 * Abstract base for drawable things that keeps a position and an image through plain accessors;
 * each subclass decides in draw how, and whether, to paint them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Sprite {
    private int posX;
    private int posY;
    private Image image;

    public final Image getImage() {
        return image;
    }

    public final void setImage(Image image) {
        this.image = image;
    }

    public final int getPosX() {
        return posX;
    }

    public final void setPosX(int x) {
        this.posX = x;
    }

    public final int getPosY() {
        return posY;
    }

    public final void setPosY(int y) {
        this.posY = y;
    }

    public abstract void draw(Graphics g);
}
