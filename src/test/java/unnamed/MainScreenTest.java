/*
 * Checks the main screen's tab switching and key repeat: LEFT and RIGHT step currentTab, taps in
 * the top row pick a tab, and a held DOWN moves through the Files tab until release stops
 * keyRepeatTimer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 2: the tabs switch with LEFT/RIGHT and taps; a held UP/DOWN repeats until the key is let go. */
public class MainScreenTest {
    @Test
    public void tabsSwitchAndAHeldKeyRepeatsUntilReleased() throws Exception {
        startAgreed();
        for (int i = 1; i <= 4; i++) {
            mp3("t" + i + ".mp3", 5, null, null);
        }
        waitForText("allow following permissions");
        command("Ok");
        MainScreen main = (MainScreen) current();
        assertEquals(0, get(main, "currentTab"));
        game(Canvas.RIGHT);
        assertEquals(1, get(main, "currentTab"));
        game(Canvas.LEFT);
        assertEquals(0, get(main, "currentTab"));
        // y 2 is the tab row; five sixths of the width selects tab 2, and half the width selects
        // tab 1.
        tap(main.getWidth() * 5 / 6, 2);
        assertEquals(2, get(main, "currentTab"));
        tap(main.getWidth() / 2, 2);
        assertEquals(1, get(main, "currentTab"));
        game(Canvas.RIGHT);
        assertEquals(2, get(main, "currentTab"));

        // Files: open c/ (".." and four files), then hold DOWN.
        FileBrowser files = (FileBrowser) ((Panel[]) get(main, "tabs"))[2];
        // Before opening, the Files tab lists one entry, c/; once opened it lists five: ".." and
        // the four files.
        waitFor(() -> !files.loading && files.entries.size() == 1);
        game(Canvas.FIRE);
        waitFor(() -> !files.loading && files.entries.size() == 5);
        int down = main.getKeyCode(Canvas.DOWN);
        // Pressed without release, so only the repeat timer can move the selection down to row 3
        // or beyond.
        access().keyPressed(down);
        waitFor(() -> files.selectedIndex + files.topIndex >= 3);
        access().keyReleased(down);
        settle();
        assertNull(main.keyRepeatTimer);
    }
}
