/*
 * Reads the encrypted game config once at construction, keeps its identity fields and indexes each
 * <font> block by name as a FontEntry. Fonts are built lazily: getFont returns a cached renderer
 * or has loadFont build a HexFont or ImageFont from the entry's files and cache it. clearFonts
 * empties only that cache, so the definitions stay and later getFont calls build renderers again.
 */
package unnamed;

import java.util.Hashtable;

public final class GameConfig {
    private String name;
    private String language;
    private String gameId;
    private String jbfVersion;
    private String coreVersion;
    private String gameVersion;

    private Hashtable fontDefs = new Hashtable();
    private Hashtable loadedFonts = new Hashtable();

    public GameConfig(String name, String language) {
        this.name = name;
        this.language = language;
        loadConfig();
    }

    private void loadConfig() {
        String config = null;
        try {
            // The /res path is tried first; the root path is read only when that throws.
            config = ResourceUtils.readEncryptedResource("/res/config.enc");
        } catch (Exception e) {
            try {
                config = ResourceUtils.readEncryptedResource("/config.enc");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        gameId = FontEntry.extractTag(config, "game_id");

        jbfVersion = FontEntry.extractTag(config, "jbf_version");
        coreVersion = FontEntry.extractTag(config, "core_version");
        gameVersion = FontEntry.extractTag(config, "game_version");

        // one font definition per <font> block
        while (config.indexOf("</font>") != -1) {
            // Each pass takes the text from the first <font> through the first </font>, then keeps
            // only what follows that closing tag, so the loop ends once no </font> is left.
            String fdef = config.substring(config.indexOf("<font>"), config.indexOf("</font>") + "</font>".length());
            FontEntry f = new FontEntry();
            f.name = FontEntry.extractTag(fdef, "name");
            f.type = FontEntry.extractTag(fdef, "type");
            f.pngFile = FontEntry.extractTag(fdef, "png_file");
            f.indexFile = FontEntry.extractTag(fdef, "index_file");
            // A later block with the same name replaces the earlier one.
            fontDefs.put(f.name, f);
            config = config.substring(config.indexOf("</font>") + "</font>".length());
        }
    }

    private void loadFont(String name) {

        FontEntry fe = (FontEntry) fontDefs.get(name);

        // An unknown name throws NullPointerException, which getFont catches to pick a fallback
        // font.
        if (fe == null) throw new NullPointerException("Font doesn't exits.");

        // Any type other than HEX, compared without case, is built as an ImageFont.
        if (fe.type.equalsIgnoreCase("HEX")) {
            loadedFonts.put(name, new HexFont(fe.pngFile, fe.indexFile));
        } else {
            loadedFonts.put(name, new ImageFont(fe.pngFile, fe.indexFile));
        }
    }

    public final String getName() {
        return name;
    }

    public final String getLanguage() {
        return language;
    }

    public final String getGameId() {
        return gameId;
    }

    public final String getCoreVersion() {
        return coreVersion;
    }

    public final String getGameVersion() {
        return gameVersion;
    }

    public final String getJbfVersion() {
        return jbfVersion;
    }


    public final TextRenderer getFont(String name) {
        if (loadedFonts.containsKey(name)) {
            return (TextRenderer) loadedFonts.get(name);
        } else {
            try {
                loadFont(name);
            } catch (NullPointerException e) {
                // Falls back to whichever definition the Hashtable enumeration yields first, which
                // need not be the first one in the config. The fallback is cached under its own
                // name, not the requested one, so each later request for the unknown name takes
                // this path again.
                name = ((FontEntry) fontDefs.elements().nextElement()).name;
                loadFont(name);
            }
            return (TextRenderer) loadedFonts.get(name);
        }
    }

    public final void clearFonts() {
        loadedFonts.clear();
    }
}
