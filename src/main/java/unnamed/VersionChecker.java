/*
 * Asks an update server for the latest version on a background thread and reports the outcome as a
 * state string to a MenuModel. run builds a query from the game config and tries each server until
 * one answers. It splits the reply on '@' and stores the version and extra info in static fields.
 * The static message texts are filled in by MenuLoader.
 */
package unnamed;

import com.rennolix.jbf.Framework;

public final class VersionChecker extends Thread {

    /**
     * These texts start empty until MenuLoader copies values from menu nodes. updateVersion and
     * extraInfo are filled by run from the reply.
     */
    public static String checkStartMessage = "";
    public static String successAMessage = "";
    public static String successYMessage = "";
    public static String successNMessage = "";
    public static String errorMessage = "";
    public static String updateVersion = "";
    public static String extraInfo = "";
    private final MenuModel listener;
    private static String[] serverUrls = {
        "http://203.0.113.1/", "http://203.0.113.2/",
        "http://203.0.113.3/"};

    public VersionChecker(MenuModel listener) {
        this.listener = listener;
    }

    public void run() {

        // The JAD's server list, when it has one, stands in for the fixed one.
        String[] serverUrls = Framework.getInstance().getServerUrls(VersionChecker.serverUrls);
        String[] values = null;
        GameConfig gameConfig = Framework.getInstance().getConfig();

        String url = null;
        String result = null;
        // Tries the servers in order and stops at the first one whose download succeeds. A failed
        // download leaves result null, and the loop moves to the next server.
        for (int i = 0; i < serverUrls.length; i++) {
            url = serverUrls[i] + "checkversion.jsp?" + "vj=" + gameConfig.
                getJbfVersion() + "&" +
                "vc=" + gameConfig.getCoreVersion() + "&" +
                "vg=" + gameConfig.getGameVersion() + "&" +
                "id=" + gameConfig.getGameId() + "&" +
                "p=" + gameConfig.getName() + "&" +
                "u=" + gameConfig.getLanguage();
            try {
                result = ResourceUtils.download(url).trim();
            } catch (Exception e) {
                // next url, please!
            }

            if (result != null) {
                // if returned anything, break the loop
                break;
            }
        }

        // Every server failed, so only the error state is sent.
        if (result == null) {
            this.listener.updateState("check:error");
            return;
        }

        // The reply is '@'-separated: "Y@v" stores v as updateVersion, and "A@v@info" also stores
        // info as extraInfo.
        values = ResourceUtils.split(result, '@');

        try {
            // Missing fields throw ArrayIndexOutOfBoundsException and lead to check:error. A first
            // field other than A, Y or N sends no state at all.
            if (values[0].equalsIgnoreCase("A")) {
                //success
                updateVersion = values[1];
                extraInfo = values[2];
                this.listener.updateState("check:success:A");
            } else if (values[0].equalsIgnoreCase("Y")) {
                //success
                updateVersion = values[1];
                this.listener.updateState("check:success:Y");

            } else if (values[0].equalsIgnoreCase("N")) {
                //success
                this.listener.updateState("check:success:N");
            }
        } catch (Exception e) {
            this.listener.updateState("check:error");
            e.printStackTrace();
        }
    }
}
