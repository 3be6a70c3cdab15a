import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// SoundPlayer - plays one sound at a time at the set volume
public class SoundPlayer {
    private Player player;
    private int volume = 100;

    public void setVolume(int level) {
        volume = level;
        if (player != null) {
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(volume);
            }
        }
    }

    public void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
        }
    }

    // Play the sound, repeated the given number of times after the first
    public void play(Player sound, int repeats) {
        // Stops the previous sound first, so at most one plays. Failures while stopping are
        // swallowed.
        stop();
        player = sound;
        // A null sound still replaces the player, so later volume changes touch nothing.
        if (sound == null) {
            return;
        }
        try {
            // The loop count is the total number of plays, so repeats 0 plays once.
            sound.setLoopCount(repeats + 1);
            // Applies the stored volume to the new player.
            setVolume(volume);
            sound.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
