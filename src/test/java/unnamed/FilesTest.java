package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.io.File;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 3: the Files tab lists the roots, enters folders, goes up by ".." and Back, and says "Can't open directory". */
public class FilesTest {
    static Panel tab(int i) {
        return ((Panel[]) get(midlet().mainScreen, "tabs"))[i];
    }

    static FileBrowser files() {
        return (FileBrowser) tab(2);
    }

    static PlaylistScreen lists() {
        return (PlaylistScreen) tab(1);
    }

    /** Starts behind the licence, puts the permission advice away and shows the Playlist tab. */
    static void startOnPlaylists() throws Exception {
        startAgreed();
        waitForText("allow following permissions");
        command("Ok");
        game(Canvas.RIGHT);
    }

    /** From the Playlist tab to the Files tab, once its listing is loaded. */
    static FileBrowser toFiles() {
        game(Canvas.RIGHT);
        waitFor(() -> !files().loading);
        return files();
    }

    /** Moves the selection to the entry and presses FIRE; waits for the listing or the dialog it brings. */
    static void pick(String name) {
        FileBrowser fb = files();
        for (int i = 0; i < fb.entries.size() && !name.equals(fb.entries.elementAt(fb.selectedIndex + fb.topIndex)); i++) {
            game(Canvas.DOWN);
        }
        assertEquals(name, fb.entries.elementAt(fb.selectedIndex + fb.topIndex));
        game(Canvas.FIRE);
        waitFor(() -> !fb.loading || BaseCanvas.currentDialog() != null);
    }

    /**
     * Waits for a dialog with the text that another thread shows, and its Ok, then chooses Ok; and
     * for the "Adding..." notice under it, which the adding thread closes after showing its result.
     */
    static void ok(String text) {
        waitForText(text);
        waitFor(() -> hasCommand("Ok"));
        command("Ok");
        waitFor(() -> !"Adding...".equals(dialogText()));
    }

    static void assertListing(String... names) {
        assertEquals(Arrays.asList(names), files().entries);
    }

    @Test
    public void browsesFoldersAndReturnsFromOneThatCannotBeOpened() throws Exception {
        startOnPlaylists();
        mp3("Music/b.mp3", 2, null, null);
        mp3("Music/A.mp3", 2, null, null);
        assertTrue(new File(root, "Music/Sub").mkdir());
        File gone = new File(root, "Gone");
        assertTrue(gone.mkdir());
        toFiles();
        assertListing("c/");
        assertFalse(hasCommand("Back"));

        pick("c/");
        assertListing("..", "Gone/", "Music/");
        pick("Music/");
        assertListing("..", "Sub/", "A.mp3", "b.mp3");
        assertTrue(files().currentPath.endsWith("/c/Music/"));
        pick("..");
        assertListing("..", "Gone/", "Music/");

        // The folder goes away after it was listed: opening it fails, and Ok goes back up.
        assertTrue(gone.delete());
        pick("Gone/");
        ok("Can't open directory");
        waitFor(() -> !files().loading);
        assertListing("..", "Music/");

        command("Back");
        waitFor(() -> !files().loading);
        assertListing("c/");
        assertFalse(hasCommand("Back"));

        // A long folder scrolled to its end: taps below its last entry select nothing.
        for (int i = 0; i < 12; i++) {
            mp3("Long/" + i + ".mp3", 2, null, null);
        }
        pick("c/");
        pick("Long/");
        game(Canvas.UP);
        assertEquals("9.mp3", files().entries.elementAt(files().selectedIndex + files().topIndex));
        int below = (Integer) get(files(), "visibleRows") * (Integer) get(files(), "rowHeight");
        assertTrue(below < Panel.getScreenHeight());
        tap(2, ((TabbedScreen) current()).getOffsetY(below));
        tap(2, ((TabbedScreen) current()).getOffsetY(below));
        assertEquals("9.mp3", files().entries.elementAt(files().selectedIndex + files().topIndex));
    }
}
