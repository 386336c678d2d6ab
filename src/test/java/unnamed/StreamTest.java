package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import fi.bridarex.j2me.mp3player.Mp3Player;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

/** Jobs 9 and 10: Add URL on the Playlist tab, and playing the stream, against the stand-in station. */
public class StreamTest {
    static StandInServer server;
    static String base;
    static File mp3;

    @BeforeClass
    public static void startStationAndPhone() throws Exception {
        // The station plays 320 kbit/s, 48 kHz frames: 960 bytes, 24 ms each.
        byte[] audio = new byte[960 * 100];
        for (int i = 0; i < audio.length; i += 960) {
            audio[i] = (byte) 0xFF;
            audio[i + 1] = (byte) 0xFB;
            audio[i + 2] = (byte) 0xE4;
            audio[i + 3] = (byte) 0x64;
        }
        mp3 = File.createTempFile("station", ".mp3");
        Files.write(mp3.toPath(), audio);
        server = new StandInServer(0, null, mp3, "Test Station", null, null, null);
        base = "http://localhost:" + server.getPort();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        startAgreed();
        waitForText("allow following permissions");
        command("Ok");
        game(Canvas.RIGHT);
        game(Canvas.DOWN);
        game(Canvas.FIRE);
        waitFor(() -> get(lists(), "currentList") == defaultList());
    }

    @AfterClass
    public static void stopStation() {
        server.stop();
    }

    static PlaylistScreen lists() {
        return (PlaylistScreen) ((Panel[]) get(midlet().mainScreen, "tabs"))[1];
    }

    static Playlist defaultList() {
        return (Playlist) midlet().playlists.getRoot().getChild(1);
    }

    static MediaItem last() {
        return defaultList().getChild(defaultList().childCount() - 1);
    }

    static TrackPlayer playback() {
        return Mp3Player.playback;
    }

    /** Taps a field of the form on top and types the text into the native text box that opens. */
    static void type(int field, String text) {
        FieldEditorForm form = (FieldEditorForm) BaseCanvas.currentDialog();
        tap(form.frameX + form.margin + form.getDialogWidth() / 2, form.frameY + form.margin + form.fields[field].getTop() + 2);
        ((TextBox) current()).setString(text);
        command("Ok");
    }

    static boolean connecting() {
        for (Object d : ((Vector) get(midlet().mainScreen, "dialogs")).toArray()) {
            if (d instanceof TextViewer && "Connecting, please wait".equals(get(d, "text"))) {
                return true;
            }
        }
        return false;
    }

    /** Add URL with a name and an address, until the connecting dialog has gone. */
    static void addUrl(String name, String url) {
        int count = defaultList().childCount();
        if ((Integer) get(midlet().mainScreen, "currentTab") == 0) {
            game(Canvas.RIGHT); // playing went to the Player tab
        }
        command("Add URL");
        type(0, name);
        type(1, url);
        command("Add");
        waitFor(() -> !connecting() && (defaultList().childCount() > count || dialogText() != null));
    }

    /** Moves the selection down to the item, once any slide has ended. */
    static void select(MediaItem item) {
        waitFor(() -> (Integer) get(lists(), "slideOffset") == -1);
        for (int i = 0; i < 50 && defaultList().getChild((Integer) get(lists(), "selectedRow") + (Integer) get(lists(), "scrollOffset")) != item; i++) {
            game(Canvas.DOWN);
        }
    }

    static byte playState() {
        return (Byte) get(midlet().playerScreen, "playState");
    }

    /** What the Player tab should show for this many bytes: whole units and the tenths digit. */
    static String shown(long bytes) {
        long unit = bytes / 1024 > 1024 ? 1 << 20 : 1 << 10;
        return bytes / unit + "." + bytes % unit * 10 / unit + (unit == 1024 ? " kB" : " MB");
    }

    @Test
    public void addUrlMakesAnEntryNamedByTheStationAndAListFromAPlaylistAddress() throws Exception {
        int count = defaultList().childCount();
        // The HTTP attempt at /icy is hung up on, so the raw socket request reads the ICY headers.
        addUrl("station", base + "/icy");
        assertEquals(count + 1, defaultList().childCount());
        assertEquals("Test Station\n", last().getTitle());
        assertEquals("audio/mpeg", last().contentType);

        // ICY headers longer than the 512 characters read: the name is taken as far as it came.
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            name.append("Hits of the 80s and 90s, ");
        }
        StandInServer wordy = new StandInServer(0, null, mp3, name.toString(), null, null, null);
        addUrl("wordy", "http://localhost:" + wordy.getPort() + "/icy");
        wordy.stop();
        assertEquals(count + 2, defaultList().childCount());
        assertTrue(name.toString().startsWith(last().getTitle().trim()));

        addUrl("Radio list", base + "/radio.pls");
        Playlist list = null;
        for (int i = 0; i < defaultList().childCount(); i++) {
            if (defaultList().getChild(i) instanceof Playlist) {
                list = (Playlist) defaultList().getChild(i);
            }
        }
        assertEquals("Radio list", list.getTitle());
        assertEquals(1, list.childCount());
        assertEquals(base + "/stream.mp3", list.getChild(0).path);
    }

    @Test
    public void wrongAddressesShowTheirTextsAndTheListStaysAsItWas() throws Exception {
        int count = defaultList().childCount();
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        addUrl("none", "http://localhost:" + closed.getLocalPort() + "/");
        assertEquals("Nothing at that address", dialogText());
        command("Ok");
        addUrl("missing", base + "/missing");
        assertEquals("Connection error : Http error 404", dialogText());
        command("Ok");
        assertNull(BaseCanvas.currentDialog());
        assertEquals(count, defaultList().childCount());
    }

    @Test
    public void aStreamPlaysPartAfterPartUntilTheDemoStopsItAfterTheFifth() throws Exception {
        addUrl("radio", base + "/stream.mp3");
        MediaItem radio = last();
        long before = Settings.totalBytes;
        int partsBefore = (Integer) get(playback(), "streamPartCount");
        // Parts are a quarter of the free memory: leave the phone about 1 MB free while the buffer
        // sizes them, so each part plays for a few seconds, not minutes.
        Vector<byte[]> ballast = new Vector<byte[]>();
        System.gc();
        while (Runtime.getRuntime().freeMemory() > 1000000 + (1 << 18)) {
            ballast.add(new byte[1 << 18]);
        }
        Log.clear();
        select(radio);
        game(Canvas.FIRE);
        waitFor(() -> playback().currentTrack == radio && get(playback(), "streamBuffer") != null);
        ballast.clear();
        int part = 1024 * (Integer) get(get(playback(), "streamBuffer"), "memoryUnits");

        waitFor(() -> playState() == 0);
        String log = String.valueOf(get(Log.getInstance(), "lines"));
        int buffering = log.indexOf("XMX131XMXBuffering");
        assertTrue(log, buffering >= 0 && buffering < log.lastIndexOf("XMX131XMXPlaying"));

        waitForText("Demo version only plays the beginning of stream");
        // The second part took over from the first, and the third was asked for in its place.
        assertEquals(1, playback().currentPlayer);
        assertTrue((Integer) get(playback(), "streamPartCount") - partsBefore >= 3);
        assertEquals(1, playback().playState);
        assertNull(playback().players[0]);
        assertNull(playback().players[1]);
        // Five parts came in, each filled to within one read of its size, and they are shown.
        long received = Settings.totalBytes - before;
        assertTrue(received + " for parts of " + part, received >= 5 * (part - part / 64) && received <= 5 * part);
        assertEquals(shown(Settings.totalBytes), playback().getTimeLeft());
        command("Ok");
        assertNull(BaseCanvas.currentDialog());
    }

    @Test
    public void aFiniteStreamEndsItsLastPartAndTheNextEntryPlays() throws Exception {
        // A file address read as a stream ends. Its size makes the shown total come to N.0 units.
        long start = Settings.totalBytes;
        long unit = start + 50000 < 1 << 20 ? 1 << 10 : 1 << 20;
        long total = ((start + 41700) / unit + 1) * unit + unit / 25;
        try (RandomAccessFile f = new RandomAccessFile(mp3("end.mp3", 100, null, null), "rw")) {
            f.setLength(total - start);
        }
        mp3("next.mp3", 2000, null, null);
        MediaItem[] entries = new MediaItem[2];
        for (int i = 0; i < 2; i++) {
            addUrl("end", base + "/stream.mp3");
            entries[i] = last();
            select(entries[i]);
            command("Edit");
            type(0, i == 0 ? "file:///c/end.mp3" : "file:///c/next.mp3");
            command("Save");
        }
        select(entries[0]);
        game(Canvas.FIRE);
        waitFor(() -> playback().currentTrack == entries[0] && playState() == 0);
        waitFor(() -> !(Boolean) get(get(playback(), "streamBuffer"), "running"));
        assertEquals(total, Settings.totalBytes);
        assertEquals(total / unit + ".0" + (unit == 1024 ? " kB" : " MB"), playback().getTimeLeft());
        // 100 frames of 26 ms: the part ends, and the entry after it plays.
        waitFor(() -> playback().currentTrack == entries[1] && playState() == 0);
        // Stop, the third button of the Player tab.
        for (int i = 0; i < 5; i++) {
            game(Canvas.UP);
        }
        game(Canvas.DOWN);
        game(Canvas.DOWN);
        game(Canvas.FIRE);
        waitFor(() -> playback().playState == 1 && get(playback(), "streamBuffer") == null);
    }
}
