package unnamed;

import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

/** Job 15: on a Sony platform the Player tab also offers Minimize, which hands the display back. */
public class MinimizeTest {
    @Test
    public void sonyPlatformOffersMinimize() throws Exception {
        start();
        // The emulator's device sets the platform name as it starts; the app reads it once the
        // licence is agreed.
        System.setProperty("microedition.platform", "SonyEricssonK800i/R1KG001");
        command("Agree");
        waitFor(() -> current() instanceof MainScreen);
        waitForText("allow following permissions");
        command("Ok");
        command("Minimize");
        // The emulator ignores setCurrent(null); the app goes on as before.
        assertTrue(current() instanceof MainScreen);
        assertTrue(hasCommand("Settings"));
    }
}
