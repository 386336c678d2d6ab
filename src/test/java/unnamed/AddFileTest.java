package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.FilesTest.*;
import static unnamed.Phone.*;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Job 4: an MP3 is added to the selected list with the "Added ..." confirmation, which "Do w/o
 * confirmation" turns off; the rename prompt for a name the media engine can't open; the demo gates.
 */
public class AddFileTest {
    @Test
    public void addsAnMp3AndKeepsTheDemoGates() throws Exception {
        startOnPlaylists();
        mp3("Music/Song.mp3", 2, null, null);
        mp3("Music/Bad_Name.mp3", 2, null, null);
        // In the emulator a file opens under any name, spaces too, so only a file that can't be
        // read is judged unsafe; the prompt offers the safe name when that one opens.
        Files.createSymbolicLink(new File(root, "Music/Bad Name.mp3").toPath(), new File(root, "none").toPath());
        Files.write(new File(root, "Music/clip.wav").toPath(), new byte[8]);
        Files.write(new File(root, "Music/mix.m3u").toPath(), "Song.mp3\n".getBytes());
        Playlist queue = (Playlist) midlet().playlists.getRoot().getChild(0);
        toFiles();
        pick("c/");
        pick("Music/");

        pick("Song.mp3");
        waitForText("Added one file to FastTrack");
        game(Canvas.FIRE);
        ok("Added one file to FastTrack");
        assertFalse(Settings.isFlagSet(1));
        assertEquals("file:///c/Music/Song.mp3", queue.getChild(0).path);

        pick("Bad Name.mp3");
        waitForText("rename file to 'Bad_Name.mp3'");
        command("No");
        waitFor(() -> BaseCanvas.currentDialog() == null && queue.childCount() == 2);
        assertEquals("file:///c/Music/Bad Name.mp3", queue.getChild(1).path);

        pick("clip.wav");
        waitForText("Only MP3 is available on demo version");
        command("Ok");
        command("Add All");
        waitForText("Available in full version");
        command("Ok");
        command("Add to new list");
        command("Ok");
        waitForText("Available in full version");
        command("Ok");
        pick("mix.m3u");
        waitForText("Playlist files are only supported in full version");
        command("Ok");
        assertEquals(2, queue.childCount());
        assertTrue(new File(root, "Music/Bad_Name.mp3").isFile());
    }
}
