package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StaticSprite extends Sprite {
    public final void draw(Graphics g) {
        if (getImage() == null)
			return;
		// The position is the image's upper-left corner.
		g.drawImage(getImage(), getPosX(), getPosY(), Graphics.TOP | Graphics.LEFT);
    }
}
