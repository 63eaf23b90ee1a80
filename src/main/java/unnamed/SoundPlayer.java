/*
 * Plays short MIDI sound effects through players that are created once and kept in a static table.
 * load opens a stream and a player for each path. play then starts a cached player, stops any
 * others and limits how often starts happen. unload closes the players and streams and resets the
 * loaded flag, so play is ignored until load runs again. Instances come from SoundPlayerHolder.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {

    private final static String[] soundPaths = {"/res/sound/gunshot.mid"};
    private InputStream[] streams;
    /**
     * Players are keyed by index as a String. The table is static, so it is shared however many
     * instances exist.
     */
    private static Hashtable players = new Hashtable();
    private boolean loaded = false;
    private static long lastPlayTime = 0;

    public static SoundPlayer getInstance() {
        return SoundPlayerHolder.getSoundPlayer();
    }

    SoundPlayer() {

    }

    public void load() {
        streams = new InputStream[soundPaths.length];
        for (int i = streams.length - 1; i >= 0; --i) {
            streams[i] = getClass().getResourceAsStream(soundPaths[i]);
            // Builds each player during load, so the first play does not pay for creating one.
            getPlayer(i);
        }
        loaded = true;
    }

    public void unload() {
        // Closing a player releases it, but not the stream it was made from.
        for (Enumeration p = players.elements(); p.hasMoreElements();) {
            ((Player) p.nextElement()).close();
        }
        for (int i = 0; streams != null && i < streams.length; i++) {
            try {
                if (streams[i] != null) streams[i].close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        streams = null;
        // Clearing the table lets getPlayer build new players after the next load.
        players.clear();
        loaded = false;
    }

    private Player getPlayer(int index) {

        // Creates and caches a player on first use. If creation fails, the exception is printed
        // and null is returned, and the next call tries again.
        Player currPlayer = (Player)players.get(Integer.toString(index));
        if (currPlayer == null) {

            try {

                currPlayer = Manager.createPlayer(streams[index], "audio/midi");
                currPlayer.realize();

                VolumeControl volCtrl =
                    (VolumeControl)currPlayer.getControl("VolumeControl");
                if (volCtrl != null) {
                    volCtrl.setLevel(100);
                }
                players.put(Integer.toString(index), currPlayer);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return currPlayer;
    }

    public void play(int index) {

        if (!loaded) {
            return;
        }
        // throttle the max frequency
        if (Math.abs(System.currentTimeMillis() - lastPlayTime) < 1000 / 4) {
            return;
        }

        // Player 0 is used whatever index is passed, and soundPaths has a single entry.
        Player currPlayer = getPlayer(0);
        try {
            // stop all the other sounds
            Enumeration p = players.elements();
            while (p.hasMoreElements()) {

                Player currP = (Player)p.nextElement();
                if ((currP != currPlayer) &&
                    (currP.getState() == Player.STARTED)) {
                    currP.deallocate();
                }
            }

            // A player that is still STARTED is left running and lastPlayTime is not updated.
            if (currPlayer.getState() != Player.STARTED) {
                currPlayer.start();
                lastPlayTime = System.currentTimeMillis();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
