/*
 * Runs on its own thread to send the player's name and top score, with the game's config fields,
 * to each server in turn until one answers. The reply is split on '@' into the records score:top1,
 * score:top2 and so on. Then updateState on the given menu shows the result, or the error state
 * when no server answered or storing failed.
 */
package unnamed;

import com.rennolix.jbf.Framework;

public final class ScoreSubmitter extends Thread {
    public static String titleText = "";
    public static String lastLabel = "";
    public static String topLabel = "";
    public static String errorText = "";

    /**
     * Sent as the second field of every request.
     */
    public static String maxTop = "3";

    private static String[] serverUrls = {
            "http://203.0.113.1/",
            "http://203.0.113.2/",
            "http://203.0.113.3/",};

    private final MenuModel screen;

    public ScoreSubmitter(MenuModel screen) {
        this.screen = screen;
    }

    /**
     * Encrypts the text with ByteCipher and writes each result byte as a signed decimal joined by
     * ':', e.g. bytes {12, -3, 7} become 12:-3:7; null or empty input is sent as NA.
     */
    private static String encode(String input) {
        if (input == null || input.equals("")) input = "NA";
        ByteCipher b = new ByteCipher("CIPHER_KEY_PLACEHOLDER".getBytes());
        byte[] result = b.encrypt(input.getBytes());
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < result.length; i++) {
            sb.append(result[i]);
            if (i != result.length - 1) sb.append(":");
        }
        return sb.toString();
    }

    public final void run() {

        // The JAD's server list, when it has one, stands in for the fixed one.
        String[] serverUrls = Framework.getInstance().getServerUrls(ScoreSubmitter.serverUrls);
        String urlParams;
        String result = null;

        GameConfig cfg = Framework.getInstance().getConfig();

        for (int i = 0; i < serverUrls.length; i++) {

            // Nine ':'-joined fields; a missing record becomes the text null through string
            // concatenation.
            urlParams = cfg.getGameId() + ":" + maxTop + ":"
                    + Framework.getInstance().records.getItem("score:myname") + ":"
                    + Framework.getInstance().records.getItem("score:mytop") + ":"
                    + cfg.getLanguage() + ":"
                    + cfg.getJbfVersion() + ":"
                    + cfg.getCoreVersion() + ":"
                    + cfg.getGameVersion() + ":"
                    + cfg.getName();

            String urlString = serverUrls[i] + "submit_en.jsp?en=" + encode(urlParams);
            try {
                result = ResourceUtils.download(urlString).trim();
            } catch (Exception e) {
            }
            // Stops at the first server whose download did not throw; a failure leaves result null
            // and the loop goes on to the next server.
            if (result != null) break;
        }


        if (result == null) {
            screen.updateState("top:error");
            return;
        }

        // E.g. A 500@B 400 stores A 500 as score:top1 and B 400 as score:top2; earlier records
        // beyond that count stay as they were.
        String[] results = ResourceUtils.split(result, '@');

        try {
            for (int i = 0; i < results.length; i++) {
                Framework.getInstance().records.setItem("score:top" + (i + 1), results[i]);
            }
            screen.updateState("top:success");
        } catch (Exception e) {
            screen.updateState("top:error");
            e.printStackTrace();
        }
    }
}
