package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.FilesTest.*;
import static unnamed.Phone.*;

import java.io.File;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import standin.StandInServer;

/**
 * The Playlist tab's selected row: an open list that was empty selects its first row, with its
 * commands, once it holds an entry (added from the Files tab, or by Add URL), and a tap on the icon
 * column acts on the tapped row: a list's selection for playback toggles, a track row is selected.
 */
public class PlaylistRowsTest {
    static int row() {
        return (Integer) get(lists(), "selectedRow");
    }

    /** FIRE on the selected list, or a command, and the slide that follows. */
    static void slide(Runnable action) {
        action.run();
        waitFor(() -> {
            settle();
            return (Integer) get(lists(), "slideOffset") == -1;
        });
    }

    /** Add URL into the open list, which then holds count entries. */
    static void addUrl(String name, String url, Playlist list, int count) {
        command("Add URL");
        onEventThread(() -> {
            FieldEditorForm form = (FieldEditorForm) BaseCanvas.currentDialog();
            form.setFieldText(0, name);
            form.setFieldText(1, url);
            form.refreshCommands();
        });
        command("Add");
        waitFor(() -> list.childCount() == count && BaseCanvas.currentDialog() == null);
    }

    static void tapIcon(int row) {
        tap(2, ((TabbedScreen) current()).getOffsetY(row * (Integer) get(lists(), "rowHeight") + 2));
    }

    @Test
    public void rowsFollowTheListAndIconTapsActOnTheTappedRow() throws Exception {
        startOnPlaylists();
        File song = mp3("Music/a.mp3", 40, null, null);
        StandInServer server = new StandInServer(0, null, song, "Radio", null, null, null);
        String station = "http://localhost:" + server.getPort();
        PlaylistManager manager = midlet().playlists;
        Playlist queue = (Playlist) manager.getRoot().getChild(0);
        Playlist def = (Playlist) manager.getRoot().getChild(1);

        slide(() -> game(Canvas.FIRE));
        addUrl("Radio", station + "/stream.mp3", queue, 1);
        assertEquals(0, row());
        assertTrue(hasCommand("Remove"));
        slide(() -> command("Back"));

        game(Canvas.DOWN);
        slide(() -> game(Canvas.FIRE));
        assertEquals(-1, row());
        toFiles();
        pick("c/");
        pick("Music/");
        pick("a.mp3");
        ok("Added one file to Default");
        game(Canvas.LEFT);
        assertEquals(0, row());

        addUrl("Radio", station + "/radio.pls", def, 2);
        server.stop();
        Playlist radio = (Playlist) def.getChild(0);
        assertTrue(manager.containsPlaylist(radio));
        tapIcon(1);
        assertEquals(1, row());
        assertTrue(manager.containsPlaylist(radio));
        tapIcon(0);
        assertFalse(manager.containsPlaylist(radio));
        tapIcon(0);
        assertTrue(manager.containsPlaylist(radio));

        // A list longer than the screen, scrolled to its end: a tap below its last row selects
        // nothing.
        toFiles();
        for (char c = 'b'; c <= 'k'; c++) {
            mp3("Music/" + c + ".mp3", 2, null, null);
        }
        pick("..");
        pick("Music/");
        for (char c = 'b'; c <= 'k'; c++) {
            pick(c + ".mp3");
            ok("Added one file to Default");
        }
        game(Canvas.LEFT);
        game(Canvas.UP);
        int rows = (Integer) get(lists(), "visibleRows");
        int below = rows * (Integer) get(lists(), "rowHeight");
        assertEquals(def.childCount() - rows, get(lists(), "scrollOffset"));
        assertTrue(below < Panel.getScreenHeight());
        tap(Panel.getScreenWidth() / 2, ((TabbedScreen) current()).getOffsetY(below));
        assertEquals(rows - 1, row());
    }
}
