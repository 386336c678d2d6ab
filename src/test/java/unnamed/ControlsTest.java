package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;
import static unnamed.PlayTest.playing;

import fi.bridarex.j2me.mp3player.Mp3Player;

import java.io.File;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import standin.StandInServer;

/** Job 8: the Player tab's controls, then the faults they showed. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ControlsTest {
    static Player player() {
        return Mp3Player.playback.players[Mp3Player.playback.currentPlayer];
    }

    static double mediaSeconds() {
        return player().getMediaTime() / 1e6;
    }

    /** The elapsed time the Player tab shows, in seconds. */
    static int shownSeconds() {
        String shown = Mp3Player.playback.getProgress();
        assertTrue(shown, shown.matches("\\d\\d:\\d\\d"));
        String[] mmss = shown.split(":");
        return Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
    }

    static void assertClockFollowsPlayer() {
        assertEquals(mediaSeconds(), shownSeconds(), 1.0);
    }

    static int level() {
        return ((VolumeControl) player().getControl("VolumeControl")).getLevel();
    }

    @Test
    public void a_playPauseStopNextPreviousSeekAndVolume() throws Exception {
        start();
        // The phone may pause the application on the licence screen, before there is a player.
        MIDletBridge.getMIDletAccess(midlet()).pauseApp();
        command("Agree");
        waitFor(() -> current() instanceof MainScreen);
        waitForText("allow following permissions");
        command("Ok");
        // about 21 s each
        File one = mp3("one.mp3", 800, null, null);
        mp3("two.mp3", 800, null, null);
        PlayTest.addToDefault("one.mp3", "two.mp3");
        // A list from a .pls address lands between the two tracks; 7 and 9 step over it.
        StandInServer server = new StandInServer(0, null, one, "Radio", null, null, null);
        PlayTest.tab(1);
        PlaylistRowsTest.slide(() -> game(Canvas.FIRE));
        Playlist def = StreamTest.defaultList();
        PlaylistRowsTest.addUrl("radio", "http://localhost:" + server.getPort() + "/radio.pls", def, 3);
        server.stop();
        assertTrue(def.getChild(1) instanceof Playlist);
        PlayTest.play(0);
        waitFor(() -> playing("one.mp3"));

        // Row 1 plays and pauses.
        game(Canvas.DOWN);
        game(Canvas.FIRE);
        assertEquals(2, Mp3Player.playback.playState);
        assertEquals(Player.PREFETCHED, player().getState());
        game(Canvas.FIRE);
        assertEquals(0, Mp3Player.playback.playState);
        assertEquals(Player.STARTED, player().getState());
        // 9 goes on to the next track, 7 back to the previous one.
        key(Canvas.KEY_NUM9);
        waitFor(() -> playing("two.mp3"));
        key(Canvas.KEY_NUM7);
        waitFor(() -> playing("one.mp3"));
        // Row 2 stops.
        game(Canvas.DOWN);
        game(Canvas.FIRE);
        assertEquals(1, Mp3Player.playback.playState);
        assertNull(Mp3Player.playback.players[0]);

        // Row 1 plays the track again; row 5 seeks: RIGHT and LEFT 5 s, FIRE marks and FIRE jumps.
        game(Canvas.UP);
        game(Canvas.FIRE);
        waitFor(() -> playing("one.mp3"));
        for (int i = 0; i < 4; i++) {
            game(Canvas.DOWN);
        }
        double before = mediaSeconds();
        game(Canvas.RIGHT);
        assertEquals(before + 5, mediaSeconds(), 0.5);
        assertClockFollowsPlayer();
        before = mediaSeconds();
        game(Canvas.LEFT);
        assertEquals(before - 5, mediaSeconds(), 0.5);
        assertClockFollowsPlayer();
        game(Canvas.FIRE);
        game(Canvas.RIGHT);
        game(Canvas.FIRE);
        // The mark starts mid-way: about 10 s of 20.
        assertEquals(10, mediaSeconds(), 1.0);
        assertClockFollowsPlayer();

        // Volume: keys 1 and 3, the side keys -36 and -37, and a tap on the slider.
        int volume = Settings.volume;
        key(Canvas.KEY_NUM1);
        assertEquals(volume - 5, Settings.volume);
        key(Canvas.KEY_NUM3);
        key(-37);
        assertEquals(volume + 5, Settings.volume);
        key(-36);
        assertEquals(volume, Settings.volume);
        PlayerScreen screen = midlet().playerScreen;
        int x = (Integer) get(screen, "volumeX");
        int length = (Integer) get(screen, "volumeLength");
        tap(x + length / 4, screen.toHostY((Integer) get(screen, "volumeY") + 5));
        assertEquals(25, Settings.volume, 1);
        assertEquals(Settings.volume, level());
    }

    @Test
    public void b_theClockAndVolumeStayRight() throws Exception {
        MainScreen main = (MainScreen) current();
        // Stop halts the clock; play from the Player tab starts it again.
        for (int i = 0; i < 3; i++) {
            game(Canvas.UP);
        }
        game(Canvas.FIRE);
        assertNull(main.repaintTimer);
        game(Canvas.UP);
        game(Canvas.FIRE);
        waitFor(() -> playing("one.mp3"));
        assertNotNull(main.repaintTimer);

        // The phone pauses the application while the track is paused: the time stays.
        game(Canvas.FIRE);
        MIDletBridge.getMIDletAccess(midlet()).pauseApp();
        game(Canvas.FIRE);
        assertClockFollowsPlayer();

        // Volume steps stop at 100 and 0.
        PlayerScreen screen = midlet().playerScreen;
        int x = (Integer) get(screen, "volumeX");
        int length = (Integer) get(screen, "volumeLength");
        int y = screen.toHostY((Integer) get(screen, "volumeY") + 5);
        tap(x + length - 1, y);
        assertTrue(Settings.volume > 95);
        key(Canvas.KEY_NUM3);
        assertEquals(100, Settings.volume);
        tap(x + (8 * length + 99) / 100, y);
        assertTrue("volume " + Settings.volume, Settings.volume > 5 && Settings.volume < 10);
        key(Canvas.KEY_NUM1);
        key(Canvas.KEY_NUM1);
        assertEquals(0, Settings.volume);
        assertEquals(0, level());
    }
}
