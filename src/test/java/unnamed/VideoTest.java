package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import fi.bridarex.j2me.mp3player.Mp3Player;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 17: a video shows on its canvas; a key returns to the main screen; its end leaves the video. */
public class VideoTest {
    @Test
    public void aVideoShowsOnItsCanvasUntilAKeyOrItsEnd() throws Exception {
        startAgreed();
        waitForText("allow following permissions");
        command("Ok");
        // The demo edition's Files tab adds no video, so the clip goes into Default through the
        // program's own classes. MP3 frames under a video name: a VideoControl and 3 s.
        mp3("clip.3gp", 115, null, null);
        ((Playlist) midlet().playlists.getRoot().getChild(1)).addItem(new VideoItem("file:///c/clip.3gp"), true);
        PlayTest.play(0);
        waitFor(() -> current() instanceof VideoCanvas);
        VideoCanvas canvas = (VideoCanvas) current();
        assertEquals(true, get(canvas.control, "visible"));

        // A key returns to the main screen while the video plays on, hidden.
        key(Canvas.KEY_NUM5);
        assertTrue(current() instanceof MainScreen);
        assertEquals(false, get(canvas.control, "visible"));
        assertSame(canvas, Mp3Player.playback.videoCanvas);
        // Pause and play on the Player tab bring it back.
        game(Canvas.DOWN);
        game(Canvas.FIRE);
        game(Canvas.FIRE);
        waitFor(() -> current() == canvas);
        assertEquals(true, get(canvas.control, "visible"));

        // The end of the video leaves it for the main screen.
        waitFor(() -> current() instanceof MainScreen && Mp3Player.playback.videoCanvas == null);
        assertEquals(false, get(canvas.control, "visible"));
    }
}
