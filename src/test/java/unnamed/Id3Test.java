package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static unnamed.FilesTest.*;
import static unnamed.Phone.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * "Read tags when adding" on: an ID3v2.3 tag longer than 127 bytes, an ID3v1 tag alone (read from
 * the end of the file, Latin-1 text) and no tag give the entry's title, artist, album and year.
 */
public class Id3Test {
    /** From the Player tab: Settings, "Read tags when adding" on, Back. */
    static void readTagsWhenAdding() {
        command("Settings");
        for (int i = 0; i < 3; i++) {
            game(Canvas.DOWN);
        }
        game(Canvas.FIRE);
        command("Back");
        waitFor(() -> current() instanceof MainScreen);
        assertEquals(true, Settings.readTagsWhenAdding);
    }

    @Test
    public void tagsAreReadWhenAdding() throws Exception {
        startAgreed();
        waitForText("allow following permissions");
        command("Ok");
        readTagsWhenAdding();

        mp3("Music/Both Tags.mp3", 2, new String[] {"TIT2", "Title Of The Song", "TPE1", "The Artist",
            "TALB", "An Album Whose Name Is Long Enough To Make The Tag Big", "TYER", "2004"}, null);
        mp3("Music/Old Tag.mp3", 2, null, new String[] {"Café", "Señor", "Álbum", "1999"});
        mp3("Music/No Tags.mp3", 2, null, null);
        // A UTF-16 artist frame holding only its encoding byte, then a title.
        byte[] tag = {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 27, 'T', 'P', 'E', '1', 0, 0, 0, 1, 0, 0, 1,
            'T', 'I', 'T', '2', 0, 0, 0, 6, 0, 0, 0, 'S', 'h', 'o', 'r', 't'};
        File shortFrame = mp3("Music/Short.mp3", 2, null, null);
        byte[] audio = Files.readAllBytes(shortFrame.toPath());
        try (FileOutputStream out = new FileOutputStream(shortFrame)) {
            out.write(tag);
            out.write(audio);
        }
        game(Canvas.RIGHT);
        toFiles();
        pick("c/");
        pick("Music/");
        Playlist queue = (Playlist) midlet().playlists.getRoot().getChild(0);
        String[] names = {"Both Tags.mp3", "Old Tag.mp3", "No Tags.mp3", "Short.mp3"};
        for (int i = 0; i < names.length; i++) {
            pick(names[i]);
            ok("Added one file");
        }

        MediaItem both = queue.getChild(0);
        assertEquals("The Artist - Title Of The Song", both.getTitle());
        assertEquals("An Album Whose Name Is Long Enough To Make The Tag Big", both.header.getString("TALB"));
        assertEquals("2004", both.header.getString("TYER"));
        MediaItem old = queue.getChild(1);
        assertEquals("Señor - Café", old.getTitle());
        assertEquals("Álbum", old.header.getString("TALB"));
        assertEquals("1999", old.header.getString("TYER"));
        MediaItem none = queue.getChild(2);
        assertEquals("No Tags", none.getTitle());
        assertNull(none.header);
        assertEquals("Short", queue.getChild(3).getTitle());
    }
}
