package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A font that draws a whole text into one image.
 */
public interface TextRenderer {
    Image render(String text);
}
