/*
 * Walks the Playlist tab through one full life of a list, using the Phone helpers to press keys
 * and commands and reading the program's objects back to check each step. A list named Default is
 * selected and deselected, renamed, filled from the Files tab and with a stream from a local
 * StandInServer, then reordered and trimmed, left, and deleted. Each step relies on the selection
 * and open list that the step before it left behind.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.FilesTest.*;
import static unnamed.Phone.*;
import static unnamed.PlaylistRowsTest.*;

import java.io.File;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import standin.StandInServer;

/**
 * Job 6: the playlists: select and deselect for playback, Edit List, open and Back, Details, Edit
 * URL, Move and Paste, Remove, Delete; New list shows the full-version text.
 */
public class PlaylistsTest {
    /**
     * Opens the Edit dialog on the selected row, checks its title and current text, and puts the
     * new text in before Save is issued.
     */
    static void edit(String label, String before, String after) {
        command("Edit");
        onEventThread(() -> {
            FieldEditorForm form = (FieldEditorForm) BaseCanvas.currentDialog();
            assertEquals(label, form.title);
            assertEquals(before, form.getFieldText(0));
            form.setFieldText(0, after);
            form.refreshCommands();
        });
        command("Save");
    }

    @Test
    public void listsAreManagedFromThePlaylistTab() throws Exception {
        startOnPlaylists();
        game(Canvas.LEFT);
        Id3Test.readTagsWhenAdding();
        game(Canvas.RIGHT);
        File song = mp3("Music/a.mp3", 40, null, null);
        mp3("Music/b.mp3", 2, new String[] {"TIT2", "Bee"}, null);
        StandInServer server = new StandInServer(0, null, song, "Radio", null, null, null);
        String station = "http://localhost:" + server.getPort() + "/stream.mp3";
        PlaylistManager manager = midlet().playlists;
        // The root's second child is the list that starts out titled Default.
        Playlist mine = (Playlist) manager.getRoot().getChild(1);

        game(Canvas.DOWN);
        command("Select");
        assertTrue(manager.containsPlaylist(mine));
        command("Deselect");
        assertFalse(manager.containsPlaylist(mine));
        edit("Edit List", "Default", "Mine");
        assertEquals("Mine", mine.getTitle());
        // Paste is not offered before any Move.
        assertFalse(hasCommand("Paste"));

        toFiles();
        pick("c/");
        pick("Music/");
        pick("a.mp3");
        ok("Added one file to Mine");
        pick("b.mp3");
        ok("Added one file to Mine");
        game(Canvas.LEFT);
        slide(() -> game(Canvas.FIRE));
        assertSame(mine, get(lists(), "currentList"));
        game(Canvas.DOWN);
        command("Details");
        waitForText("Bee");
        command("Ok");
        addUrl("Radio", station, mine, 3);
        // The entry already exists, so the server is no longer needed; Edit URL only rewrites its
        // path.
        server.stop();
        game(Canvas.DOWN);
        MediaItem stream = mine.getChild(2);
        edit("Edit URL", station, station + "?two");
        assertEquals(station + "?two", stream.path);

        game(Canvas.UP);
        game(Canvas.UP);
        command("Move");
        command("Paste");
        // Before this the list is a, b, stream. After Move and Paste it is b, stream, a.
        assertEquals("file:///c/Music/a.mp3", mine.getChild(2).path);
        // Row 0 is now b, so Remove leaves stream, a.
        command("Remove");
        assertEquals(2, mine.childCount());
        assertSame(stream, mine.getChild(0));

        slide(() -> command("Back"));
        assertSame(manager.getRoot(), get(lists(), "currentList"));
        command("Delete");
        assertEquals(1, manager.getRoot().childCount());
        assertFalse(manager.containsPlaylist(mine));

        command("Add Playlist");
        onEventThread(() -> {
            FieldEditorForm form = (FieldEditorForm) BaseCanvas.currentDialog();
            form.setFieldText(0, "New");
            form.refreshCommands();
        });
        command("Add");
        waitForText("Available in full version");
        command("Ok");
        // The demo refuses the new list, so the root still has one child.
        assertEquals(1, manager.getRoot().childCount());
    }
}
