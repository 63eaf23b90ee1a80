/*
 * Holds one font definition read from the game config, plus two helpers that return the text
 * between the first <tag> and the first </tag> in a string.
 */
package unnamed;

public class FontEntry {
    public String name;
    public String type;
    public String pngFile;
    public String indexFile;

    public static String extractTag(String config, String tag) {
        if (config.indexOf("<" + tag + ">") != -1 && config.indexOf("</" + tag + ">") != -1) {
            // The tag has no attributes or nesting: the first opening tag and the first closing
            // tag are used.
            return config.substring(config.indexOf("<" + tag + ">") + ("<" + tag + ">").length(), config.indexOf("</" + tag + ">"));
        } else {
            return "";
        }
    }

    /**
     * Returns 0 both when the tag pair is missing and when its text is not a plain integer; e.g.
     * <w>12</w> gives 12 and <w>x</w> gives 0.
     */
    public static int extractIntTag(String config, String tag) {
        if (config.indexOf("<" + tag + ">") != -1 && config.indexOf("</" + tag + ">") != -1) {
            int val = 0;
            String strVal = config.substring(config.indexOf("<" + tag + ">") + ("<" + tag + ">").length(), config.indexOf("</" + tag + ">"));
            try {
                val = Integer.parseInt(strVal);
            } catch (Exception e) {
            }
            return val;
        } else {
            return 0;
        }
    }
}
