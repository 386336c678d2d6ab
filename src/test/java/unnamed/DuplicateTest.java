/*
 * Adds a.mp3 and b.mp3 to the first playlist through the Files tab, then picks a.mp3 again and
 * checks that the list still holds two rows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static unnamed.FilesTest.*;
import static unnamed.Phone.*;

import org.junit.Test;

/** With "Allow duplicates" off a file already in the list is not added again, nor reported added. */
public class DuplicateTest {
    @Test
    public void aFileIsNotAddedTwice() throws Exception {
        startOnPlaylists();
        mp3("Music/a.mp3", 2, null, null);
        mp3("Music/b.mp3", 2, null, null);
        Playlist queue = (Playlist) midlet().playlists.getRoot().getChild(0);
        toFiles();
        pick("c/");
        pick("Music/");
        for (String name : new String[] {"a.mp3", "b.mp3"}) {
            pick(name);
            ok("Added one file");
        }
        pick("a.mp3");
        // Ends on either outcome, so an "Added" confirmation makes the next assert fail at once
        // instead of timing out.
        waitFor(() -> BaseCanvas.currentDialog() == null || dialogText().startsWith("Added"));
        assertNull(dialogText());
        assertEquals(2, queue.childCount());
    }
}
