package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One menu background image: its path, an offset, and the screen edge or centre it is anchored
 * to (centred unless set).
 */
public final class Layer {
    private final String path;
    private int x;
    private int y;
    private int alignH = Graphics.HCENTER;
    private int alignV = Graphics.VCENTER;

    public Layer(String path) {
        this.path = path;
    }

    public final String getPath() {
        return path;
    }

    public final int getX() {
        return x;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final int getY() {
        return y;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final int getAlignH() {
        return alignH;
    }

    public final void setAlignH(int alignH) {
        this.alignH = alignH;
    }

    public final int getAlignV() {
        return alignV;
    }

    public final void setAlignV(int alignV) {
        this.alignV = alignV;
    }
}
