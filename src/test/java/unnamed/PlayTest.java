package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import fi.bridarex.j2me.mp3player.Mp3Player;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 7: a track played from the Playlist tab shows on the Player tab with its times, tags and
 * art, and the next one starts at its end. Then the size a stream shows in place of the time left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    static Panel tab(int index) {
        MainScreen main = (MainScreen) current();
        while ((Integer) get(main, "currentTab") != index) {
            game((Integer) get(main, "currentTab") < index ? Canvas.RIGHT : Canvas.LEFT);
        }
        return ((Panel[]) get(main, "tabs"))[index];
    }

    /** Selects the named entry of the Files tab and presses FIRE, as a user would. */
    static void fire(FileBrowser files, String name) {
        int index = files.entries.indexOf(name);
        assertTrue(name + " in " + files.entries, index >= 0);
        for (int i = 0; files.selectedIndex + files.topIndex != index; i++) {
            assertTrue(name + ", dialog " + dialogText(), i < 9);
            game(Canvas.DOWN);
        }
        game(Canvas.FIRE);
        waitFor(() -> !files.loading);
    }

    /** Adds the files (paths below c/) to the Default list through the Playlist and Files tabs. */
    static void addToDefault(String... paths) {
        PlaylistScreen lists = (PlaylistScreen) tab(1);
        if ((Integer) get(lists, "selectedRow") == 0) {
            game(Canvas.DOWN);
        }
        FileBrowser files = (FileBrowser) tab(2);
        waitFor(() -> !files.loading && !files.entries.isEmpty());
        for (String path : paths) {
            while (files.entries.contains("..")) {
                fire(files, "..");
            }
            fire(files, "c/");
            String[] parts = path.split("/");
            for (int i = 0; i < parts.length - 1; i++) {
                fire(files, parts[i] + "/");
            }
            fire(files, parts[parts.length - 1]);
            waitForText("Added one file to Default");
            command("Ok");
        }
    }

    /** Opens the Default list on the Playlist tab and plays its entry at the index with FIRE. */
    static void play(int index) {
        PlaylistScreen lists = (PlaylistScreen) tab(1);
        if (get(lists, "currentList") == midlet().playlists.getRoot()) {
            if ((Integer) get(lists, "selectedRow") == 0) {
                game(Canvas.DOWN);
            }
            game(Canvas.FIRE);
            // keys wait while the list slides in
            waitFor(() -> (Integer) get(lists, "slideOffset") == -1);
        }
        for (int i = 0; (Integer) get(lists, "selectedRow") != index; i++) {
            assertTrue("row " + index + " of " + get(lists, "currentList") + ", dialog " + dialogText(), i < 9);
            game((Integer) get(lists, "selectedRow") < index ? Canvas.DOWN : Canvas.UP);
        }
        game(Canvas.FIRE);
    }

    static boolean playing(String name) {
        TrackPlayer p = Mp3Player.playback;
        return p.playState == 0 && p.currentTrack != null && p.currentTrack.path.endsWith(name);
    }

    static byte[] png(int rgb) throws Exception {
        BufferedImage picture = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) {
            picture.setRGB(i % 8, i / 8, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        return png.toByteArray();
    }

    static int artColour() {
        Image art = (Image) get(midlet().playerScreen, "albumArt");
        assertNotNull("album art", art);
        int[] pixel = new int[1];
        art.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        return pixel[0] & 0xFFFFFF;
    }

    @Test
    public void a_playsFromThePlaylistTabThenTheNextTrack() throws Exception {
        startAgreed();
        waitForText("allow following permissions");
        command("Ok");
        // Settings: read tags when adding, album art
        Settings.readTagsWhenAdding = true;
        Settings.setEnabled(4, true);
        mp3("a/first.mp3", 80, new String[] {"TIT2", "First Title", "TPE1", "First Artist", "TALB", "First Album",
                "TYER", "2001", "APIC", "image/png\0\3\0" + new String(png(0xFF0000), "ISO-8859-1")}, null);
        mp3("b/second.mp3", 80, null, null);
        mp3("b/third.mp3", 40, null, null);
        Files.write(new File(root, "b/cover.png").toPath(), png(0x0000FF));
        mp3("queued.mp3", 40, null, null);
        addToDefault("a/first.mp3", "b/second.mp3", "b/third.mp3");

        play(0);
        waitFor(() -> playing("first.mp3") && BaseCanvas.currentDialog() == null);
        assertEquals(0, get(current(), "currentTab"));
        PlayerScreen player = midlet().playerScreen;
        assertEquals((byte) 0, get(player, "playState"));
        TextWrapper text = (TextWrapper) get(player, "wrappedText");
        assertEquals("First Title\nFirst Album\nFirst Artist", String.join("\n", text.lines).trim());
        // about 2 s: elapsed and left
        String elapsed = Mp3Player.playback.getProgress();
        assertTrue(elapsed, elapsed.matches("00:0[01]"));
        assertEquals(elapsed.equals("00:00") ? "00:02" : "00:01", Mp3Player.playback.getTimeLeft());
        assertEquals(0xFF0000, artColour());

        // At its end the next track of the list starts, with the cover of its folder.
        waitFor(() -> playing("second.mp3"));
        assertEquals(0x0000FF, artColour());
        // A track queued in FastTrack comes before the rest of the list.
        Playlist fastTrack = (Playlist) midlet().playlists.getRoot().getChild(0);
        fastTrack.addItem(new MediaFile("file:///c/queued.mp3"), true);
        waitFor(() -> playing("queued.mp3"));
        // Once the queue is played, without repeat, playback stops.
        waitFor(() -> Mp3Player.playback.playState == 1 && fastTrack.isEmpty());
    }

    @Test
    public void b_aStreamShowsTheBytesReceived() throws Exception {
        // 5 frames: 2085 bytes, shown as 2.0 kB
        mp3("radio.mp3", 5, null, null);
        StreamItem stream = new StreamItem("file:///c/radio.mp3");
        stream.contentType = "audio/mpeg";
        ((Playlist) midlet().playlists.getRoot().getChild(1)).addItem(stream, true);
        Settings.totalBytes = 0;
        play(3);
        waitFor(() -> Settings.totalBytes == 2085 && Mp3Player.playback.currentTrack == stream);
        assertEquals("2.0 kB", Mp3Player.playback.getTimeLeft());
    }
}
