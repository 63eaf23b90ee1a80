/*
 * Draws its image at the position only once trigger has been called; nothing in this class clears
 * the flag again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TriggeredSprite extends Sprite {
    private boolean triggered = false;

    public final void trigger(boolean val) {
        triggered = true;
    }

    public void draw(Graphics g) {
        if (getImage() == null || !triggered)
			return;

		g.drawImage(getImage(), getPosX(), getPosY(), Graphics.TOP | Graphics.LEFT);
    }
}
