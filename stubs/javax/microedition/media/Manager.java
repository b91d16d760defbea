/*
 * Stand-in for MicroEmulator's javax.microedition.media.Manager, which comes first on the class
 * path: createPlayer("capture://video") gives the camera stand-in, and playTone hands on to
 * MicroEmulator's own tone player, as MicroEmulator's Manager does.
 */
package javax.microedition.media;

import java.io.IOException;

import org.microemu.midp.media.audio.PCTone;

public final class Manager {

    private static final PCTone pcTone = new PCTone();

    private Manager() {
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        // A null locator gives MediaException here; MMAPI throws IllegalArgumentException.
        if ("capture://video".equals(locator)) {
            return new CameraPlayer();
        }
        throw new MediaException("Unsupported locator: " + locator);
    }

    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        pcTone.play(note, duration, volume);
    }
}
