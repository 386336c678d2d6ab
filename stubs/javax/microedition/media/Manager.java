/*
 * Stand-in for the phone's JSR-135 media engine: javax.microedition.media.Manager. It shadows
 * MicroEmulator 2.0.4's Manager (same package; stubs/ comes before the MicroEmulator jars), whose
 * createPlayer(String) returns null, so no local file could play. Players come from
 * StandInPlayer, which makes no sound and draws no picture.
 * - createPlayer(String) takes "file:" locators and reads the file through the emulator's
 *   Connector/FileConnection (JSR-75); a missing or unreadable file throws IOException, any other
 *   locator MediaException. The content type comes from the file extension: the video extensions
 *   the application knows (3gp, 3gpp, mpg, mpeg, mp4, wmv) give "video/...", every other name
 *   "audio/mpeg".
 * - createPlayer(InputStream, String) takes any content type (null is taken as "audio/mpeg").
 * - Supported: content type "audio/mpeg" over the protocols "file" and "http".
 * - playTone is kept as MicroEmulator has it (its PCTonePlayer calls it).
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

public final class Manager {

    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    private static PCTone pcTone;

    public static String[] getSupportedContentTypes(String protocol) {
        if (protocol == null || protocol.equals("file") || protocol.equals("http")) {
            return new String[] { "audio/mpeg" };
        }
        return new String[0];
    }

    public static String[] getSupportedProtocols(String contentType) {
        if (contentType == null || contentType.equals("audio/mpeg")) {
            return new String[] { "file", "http" };
        }
        return new String[0];
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (!locator.startsWith("file:")) {
            throw new MediaException("Unsupported locator: " + locator);
        }
        FileConnection fc = (FileConnection) Connector.open(locator, Connector.READ);
        try {
            return createPlayer(fc.openInputStream(), contentTypeOf(locator));
        } finally {
            fc.close();
        }
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("stream is null");
        }
        Player player = new StandInPlayer(stream, type == null ? "audio/mpeg" : type);
        MIDletBridge.addMediaPlayer(player);
        return player;
    }

    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        if (pcTone == null) {
            pcTone = new PCTone();
        }
        pcTone.play(note, duration, volume);
    }

    private static String contentTypeOf(String locator) {
        String ext = locator.substring(locator.lastIndexOf('.') + 1).toLowerCase();
        if (ext.equals("3gp") || ext.equals("3gpp")) {
            return "video/3gpp";
        }
        if (ext.equals("mpg") || ext.equals("mpeg")) {
            return "video/mpeg";
        }
        if (ext.equals("mp4")) {
            return "video/mp4";
        }
        if (ext.equals("wmv")) {
            return "video/x-ms-wmv";
        }
        return "audio/mpeg";
    }
}
