package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Bitmap font like HexFont, but each index line starts with the character itself:
 * c:x:y:width:height: places glyph c on the sheet. Unknown characters are drawn as '?'.
 */
public final class ImageFont implements TextRenderer {
    private Hashtable glyphs = new Hashtable();
    private Image sheet;

    public ImageFont(String sheetPath, String indexPath) {
        try {
            sheet = Image.createImage(sheetPath);
            InputStream is = getClass().getResourceAsStream(indexPath);
            StringBuffer buff = new StringBuffer();
            int read;
            while ((read = is.read()) != -1) {
                buff.append((char) read);
            }
            is.close();
            String[] lines = ResourceUtils.split(buff.toString(), '\n');
            for (int i = 0; i < lines.length; i++) {
                // The key is the first character, so ':' itself can be a key.
                if (lines[i].length() < 2) continue;
                String[] rect = ResourceUtils.split(lines[i].substring(2), ':');
                glyphs.put(lines[i].substring(0, 1), new int[]{Integer.parseInt(rect[0]),
                        Integer.parseInt(rect[1]), Integer.parseInt(rect[2]), Integer.parseInt(rect[3])});
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private int[] glyph(char c) {
        int[] rect = (int[]) glyphs.get(String.valueOf(c));
        return rect != null ? rect : (int[]) glyphs.get("?");
    }

    /**
     * The image is as wide as all glyphs together and as tall as the tallest; text must not be
     * empty.
     */
    public final Image render(String text) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < text.length(); i++) {
            int[] rect = glyph(text.charAt(i));
            width += rect[2];
            height = Math.max(height, rect[3]);
        }
        int[] pixels = new int[width * height];
        int x = 0;
        for (int i = 0; i < text.length(); i++) {
            int[] rect = glyph(text.charAt(i));
            sheet.getRGB(pixels, x, width, rect[0], rect[1], rect[2], rect[3]);
            x += rect[2];
        }
        return Image.createRGBImage(pixels, width, height, true);
    }
}
