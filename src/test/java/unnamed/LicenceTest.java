package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 1: the licence screen until Agree; the permission recommendation from the JAD. */
public class LicenceTest {
    @Test
    public void agreeSavesSettingsAndTheNextStartSkipsTheLicence() throws Exception {
        start();
        assertTrue(current() instanceof LicenseScreen);
        command("Agree");
        waitFor(() -> current() instanceof MainScreen);
        // The JAD asks for permissions the emulator leaves undecided: the recommendation shows.
        waitForText("allow following permissions");
        game(Canvas.FIRE);
        command("Ok");
        assertNull(BaseCanvas.currentDialog());

        restart();
        waitFor(() -> current() instanceof MainScreen);
        assertFalse(current() instanceof LicenseScreen);
        // "Don't show again" was ticked: the recommendation stays away.
        assertNull(dialogText());
    }
}
