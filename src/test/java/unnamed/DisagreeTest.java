package unnamed;

import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

/** Job 1: Disagree discards the settings and exits; the next start shows the licence again. */
public class DisagreeTest {
    @Test
    public void disagreeExitsAndTheLicenceComesBack() throws Exception {
        start();
        command("Disagree");
        waitFor(() -> !(current() instanceof BaseCanvas));
        restart();
        waitFor(() -> current() instanceof LicenseScreen);
        assertTrue(hasCommand("Agree"));
    }
}
