/*
 * Holds the single SoundPlayer, created when this class is first initialised and returned through
 * SoundPlayer.getInstance.
 */
package unnamed;

final class SoundPlayerHolder {
    private static final SoundPlayer soundPlayer = new SoundPlayer();

    private SoundPlayerHolder() {
    }

    static SoundPlayer getSoundPlayer() {
        return soundPlayer;
    }
}
