/*
 * Plays one looping MIDI track from a resource path, as a single shared instance. play does
 * nothing until enable is called. Each play closes the current player and builds a new one, so
 * repeated calls restart the track rather than layering it.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {

    private static final MusicPlayer instance = new MusicPlayer();
    private String musicResource;
    private Player player;
    /**
     * Starts false, so the music stays silent until enable is called.
     */
    private boolean enabled = false;
    private int volume = 100;

    private MusicPlayer() {

    }

    public static MusicPlayer getInstance() {
        return instance;
    }

    public void setMusicResource(String multimediaResource) {
        this.musicResource = multimediaResource;
    }

    public void enable() {
        this.enabled = true;
    }

    public void disable() {
        // stop runs before the flag is cleared, because stop returns early once the player is
        // disabled.
        stop();
        this.enabled = false;
    }

    public void play()  {

        if (!this.enabled) {
            return;
        }

        // Each call closes the player before it and creates a fresh one from musicResource. A
        // loop count of -1 repeats until stop is called.
        stop();
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(musicResource), "audio/midi");
            player.prefetch();
            VolumeControl volume = (VolumeControl)player.getControl("VolumeControl");
            // The volume level stays at 100 throughout the code shown, and it is applied to every
            // new player.
            volume.setLevel(this.volume);
            player.setLoopCount(-1);
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }

    }

    public void stop() {
        if ((!this.enabled) || (player == null)) {
            return;
        }
        player.deallocate();
        player.close();
        player = null;

    }
}
