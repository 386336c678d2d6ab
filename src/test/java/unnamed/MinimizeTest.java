package unnamed;

import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

/** Job 15: on a Sony platform the Player tab also offers Minimize, which hands the display back. */
public class MinimizeTest {
    @Test
    public void sonyPlatformOffersMinimize() throws Exception {
        // The device, as in the README's start command, gives the Sony platform name.
        start("--device", "org/microemu/device/default/sony.xml");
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
