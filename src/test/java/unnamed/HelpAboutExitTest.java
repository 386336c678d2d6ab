package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Job 15: an error dialog's Help, the Help screen, About with Get Full, Sleep's full-version text,
 * and Exit with its confirmation. Minimize is for Sony platforms only (MinimizeTest).
 */
public class HelpAboutExitTest {
    @Test
    public void helpAboutSleepAndExit() throws Exception {
        startAgreed();
        waitForText("allow following permissions");
        command("Ok");
        assertFalse(hasCommand("Minimize"));

        // Play with nothing in the lists: the error dialog, whose Help opens the Help screen.
        key(Canvas.KEY_NUM0);
        waitForText("No files in the open lists");
        command("Help");
        assertTrue(current() instanceof HelpScreen);
        assertNull(BaseCanvas.currentDialog());
        command("Back");
        assertTrue(current() instanceof MainScreen);

        command("About");
        assertTrue(BaseCanvas.currentDialog() instanceof AboutDialog);
        command("Get Full");
        waitForText("get your full version");
        command("Back");
        assertTrue(BaseCanvas.currentDialog() instanceof AboutDialog);
        command("Back");
        assertNull(BaseCanvas.currentDialog());

        command("Sleep");
        assertTrue(BaseCanvas.currentDialog() instanceof SleepDialog);
        command("Ok");
        waitForText("Available in full version");
        command("Ok");
        assertNull(BaseCanvas.currentDialog());

        command("Exit");
        waitForText("Sure you want to exit?");
        command("No");
        assertNull(BaseCanvas.currentDialog());
        command("Exit");
        command("Yes");
        waitFor(() -> !(current() instanceof BaseCanvas));
    }
}
