/*
 * Renders a string by cutting glyph rectangles out of one sheet image and placing them side by
 * side in a new RGB image. loadGlyphs reads an index of rectangles keyed by uppercase hex
 * character codes. render turns the text into those keys, adds up the widths, and copies each
 * glyph's pixels into one row-major buffer. The width, height, character count and pixel count
 * fields are overwritten on every render call.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class HexFont implements TextRenderer {
    /**
     * Maps each key to {x, y, width, height} on the sheet.
     */
    private Hashtable glyphs = new Hashtable();
    private int charCount;
    private int pixelCount = 0;
    private int width = 0;
    private int height;
    private Image sheet;

    public HexFont(String sheetPath, String indexPath) {
        loadGlyphs(indexPath);
        try {
            sheet = Image.createImage(sheetPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadGlyphs(String indexPath) {
        StringBuffer buff = new StringBuffer();
        try {
            InputStream is = getClass().getResourceAsStream(indexPath);
            // Reads in chunks of up to 50000 bytes; each chunk becomes a String on its own, using
            // the platform default encoding.
            byte[] bytes = new byte[50000];
            int read;
            while ((read = is.read(bytes)) != -1)
                buff.append(new String(bytes, 0, read));
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Trimming and then adding a newline makes the last line end in '\n', so the loop below
        // parses it too.
        String xml = buff.toString().trim() + "\n";
        while (xml.indexOf(10) != -1) {
            int eolPos = xml.indexOf(10);
            String line = xml.substring(0, eolPos);
            xml = xml.substring(eolPos + 1);

            // Each line must read key:x:y:width:height: with a colon after height as well, since
            // every number is cut at the next colon; e.g. 41:0:0:6:9: maps key 41 to x 0, y 0, 6
            // wide, 9 high.
            String key = line.substring(0, line.indexOf(58));
            line = line.substring(line.indexOf(58) + 1);
            int x = Integer.parseInt(line.substring(0, line.indexOf(58)));
            line = line.substring(line.indexOf(58) + 1);
            int y = Integer.parseInt(line.substring(0, line.indexOf(58)));
            line = line.substring(line.indexOf(58) + 1);
            int width = Integer.parseInt(line.substring(0, line.indexOf(58)));
            line = line.substring(line.indexOf(58) + 1);
            int height = Integer.parseInt(line.substring(0, line.indexOf(58)));

            glyphs.put(key, new int[]{x, y, width, height});
        }
    }

    public final Image render(String text) {
        int count = 0;
        // An entity starting with &# counts as one character and consumes six, its ';'
        // included, matching the slicing loop below.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&' && text.charAt(i + 1) == '#') {
                count++;
                i += 5;
            } else {
                count++;
            }
        }
        this.charCount = count;

        String[] codes = new String[charCount];
        int pos = 0;
        for (int i = 0; i < charCount; i++) {
            if (text.charAt(pos) == '&' && text.charAt(pos + 1) == '#') {
                if (text.charAt(pos + 2) == 'x') {		// &#xFF;
                    // &#x41; gives key 41 as written, while &#065; keeps its three digits as key
                    // 065, so the index needs that key for decimal entities.
                    codes[i] = text.substring(pos + 3, pos + 5).toUpperCase();
                    pos += 6;
                } else {								// &#000;
                    codes[i] = text.substring(pos + 2, pos + 5).toUpperCase();
                    pos += 6;
                }
            } else {
                // Plain characters use their code in uppercase hex, e.g. 'A' becomes 41 and 'é'
                // becomes E9.
                codes[i] = Integer.toHexString(text.charAt(pos)).toUpperCase();
                pos++;
            }
        }

        width = 0;
        pixelCount = 0;
        // This first pass sizes the output: width is the sum of glyph widths and pixelCount the
        // sum of their areas.
        for (int i = 0; i < codes.length; i++) {
            int[] rect = (int[]) glyphs.get(codes[i]);
            if (glyphs.get(codes[i]) == null) {
                rect = (int[]) glyphs.get("3F"); 		// ? for unknown characters
            }
            width += rect[2];
            pixelCount += rect[2] * rect[3];
        }

        int[] glyphPixels = new int[pixelCount];

        for (int i = 0; i < codes.length; i++) {
            int[] rect = (int[]) glyphs.get(codes[i]);
            if (glyphs.get(codes[i]) == null) {
                rect = (int[]) glyphs.get("3F"); 		// ? for unknown characters
            }

            Image img = Image.createImage(sheet, rect[0], rect[1], rect[2], rect[3], 0);
            int[] buff = new int[img.getWidth() * img.getHeight()];
            img.getRGB(buff, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());

            int off = 0;

            // The start offset is this glyph's column in the joined row, which is the total width
            // of the glyphs before it.
            for (int k = 0; k < i; k++) {
                int[] prevRect = (int[]) glyphs.get(codes[k]);
                if (prevRect == null) {
                    prevRect = (int[]) glyphs.get("3F"); 		// ? for unknown characters
                }
                off += prevRect[2];
            }

            int pos2 = 0;
            for (int y = 0; y < rect[3]; y++) {
                for (int x = 0; x < rect[2]; x++) {
                    glyphPixels[off] = buff[pos2];
                    off++;
                    pos2++;
                }
                // Skips the other glyphs' columns to reach this glyph's column on the next row;
                // e.g. widths 5 and 3 give width 8, so the second glyph writes offsets 5 to 7,
                // jumps by 5 to 13, and so on.
                off += (width - rect[2]);
            }
        }

        int[] firstRect = (int[]) glyphs.get(codes[0]);
        if (firstRect == null) {
            firstRect = (int[]) glyphs.get("3F"); 		// ? for unknown characters
        }
        // Height comes from the first glyph; the layout needs every glyph to have this height so
        // that pixelCount equals width times height.
        height = firstRect[3];
        return Image.createRGBImage(glyphPixels, width, height, true);
    }
}
