package unnamed;

import static org.junit.Assert.assertSame;
import static unnamed.Phone.*;

import fi.bridarex.j2me.mp3player.Mp3Player;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 17: a video shows on its canvas; a key returns to the main screen; its end leaves the video. */
public class VideoTest {
    static boolean visible(VideoCanvas canvas) {
        return (Boolean) get(canvas.control, "visible");
    }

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
        waitFor(() -> current() instanceof VideoCanvas && visible((VideoCanvas) current()));
        VideoCanvas canvas = (VideoCanvas) current();

        // A key returns to the main screen while the video plays on, hidden.
        key(Canvas.KEY_NUM5);
        waitFor(() -> current() instanceof MainScreen && !visible(canvas));
        assertSame(canvas, Mp3Player.playback.videoCanvas);
        // Pause and play on the Player tab bring it back.
        game(Canvas.DOWN);
        game(Canvas.FIRE);
        game(Canvas.FIRE);
        waitFor(() -> current() == canvas && visible(canvas));

        // The end of the video leaves it for the main screen.
        waitFor(() -> current() instanceof MainScreen && Mp3Player.playback.videoCanvas == null && !visible(canvas));
    }
}
