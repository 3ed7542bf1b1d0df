// The game's sounds, played as MIDP tones.
package media;

import javax.microedition.media.Manager;

import tennis.TennisGame;

/**
 * Match sounds played as tones with MIDP's Manager.playTone, so no sound files are needed. The
 * volume is the Options volume (0..100, 0 is silent); a phone with no sound device plays nothing
 * and the game goes on.
 */
public class AudioManager implements Runnable {
    /** Notes (MIDI numbers) of each track: 0 lost, 1 score, 2 fault, 3 out, 4 won, 5 hit, 6 bounce. */
    private static final int[][] TRACKS = {
        {67, 64, 60}, {72, 76}, {55, 52}, {50}, {60, 64, 67, 72}, {84}, {79}
    };
    /**
     * Played for every sample number; the argument of playSound does not pick the notes.
     */
    private static final int[] SAMPLE = {60, 67, 72};
    /**
     * The thread sleeps as long as each tone lasts, so the next note starts when the previous one
     * ends.
     */
    private static final int NOTE_MILLIS = 90;

    private TennisGame game;
    private int volume;
    /**
     * The track the running thread plays; replacing it, or setting it to null, ends that thread's
     * loop.
     */
    private int[] playing = null;

    public AudioManager(TennisGame game) {
        this.game = game;
    }

    public void playTrack(int track) {
        play(TRACKS[track]);
    }

    /** Plays the sample heard when sound is switched on. */
    public void playSound(int sample) {
        play(SAMPLE);
    }

    /** Takes the volume set in Options. */
    public void applyVolume() {
        volume = game.volume;
    }

    /** Stops the track that is playing. */
    public synchronized void reset() {
        playing = null;
    }

    private synchronized void play(int[] notes) {
        // Read at each play: the volume may have come back from the store after this manager was made.
        applyVolume();
        if (volume <= 0) {
            return;
        }
        // A new track replaces the one playing; its thread ends once it sees the change.
        playing = notes;
        new Thread(this).start();
    }

    public void run() {
        // Read once: the loop compares against this copy and stops as soon as play or reset
        // changes the field.
        int[] notes = playing;
        for (int i = 0; notes != null && i < notes.length && playing == notes; i++) {
            try {
                Manager.playTone(notes[i], NOTE_MILLIS, volume);
                Thread.sleep(NOTE_MILLIS);
            } catch (Throwable noSound) {
                return;
            }
        }
    }
}
