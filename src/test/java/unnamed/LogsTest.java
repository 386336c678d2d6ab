package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

/** Job 14: sending the log to the vendor's log service (the stand-in server), and the log screen. */
public class LogsTest {
    /**
     * Pressed one key at a time by keySequence(); key() settles after each press, so the keys
     * reach the app in this order.
     */
    static final int[] SEQUENCE = {Canvas.KEY_NUM7, Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM7,
            Canvas.KEY_NUM8, Canvas.KEY_NUM3, Canvas.KEY_NUM7};
    static StandInServer server;
    static File logs;
    /**
     * Uploads read so far, shared by both tests, so received() knows which numbered file comes
     * next.
     */
    static int sent;

    @BeforeClass
    public static void startServerAndPhone() throws Exception {
        logs = Files.createTempDirectory("logs").toFile();
        server = new StandInServer(0, null, null, null, null, null, logs);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        startAgreed();
        waitForText("allow following permissions");
        command("Ok");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static void keySequence() {
        for (int key : SEQUENCE) {
            key(key);
        }
    }

    /** Waits for the outcome alert and closes it; returns the body the server stored last. */
    static String received() throws Exception {
        waitFor(() -> current() instanceof Alert && "Logs sent".equals(((Alert) current()).getString()));
        command("OK");
        // Pre-increment: the first call reads log-1.txt, the second log-2.txt, whichever test runs
        // first.
        File log = new File(logs, "log-" + ++sent + ".txt");
        // The alert can show before the file exists on disk, so this polls until it does.
        waitFor(log::exists);
        return new String(Files.readAllBytes(log.toPath()), "UTF-8");
    }

    static String logLines() {
        StringBuffer text = new StringBuffer();
        // Reads the private lines field of the Log instance, one line per element, ending each
        // with '\n' as in the uploaded body.
        for (Object line : ((Vector) get(Log.getInstance(), "lines")).toArray()) {
            text.append(line).append('\n');
        }
        return text.toString();
    }

    @Test
    public void theKeySequenceOnTheMainScreenSendsTheLogAsWrittenWithANote() throws Exception {
        keySequence();
        Form form = (Form) current();
        assertEquals("Send logs", form.getTitle());
        ((TextField) form.get(0)).setString("no sound from the radio");
        command("Ok");
        String body = received();
        assertTrue(body, body.endsWith("\nno sound from the radio\n"));
        // The lines as the program wrote them, codes and all, in their order.
        String lines = body.substring(0, body.length() - "no sound from the radio\n".length());
        assertTrue(body, lines.indexOf("\nXMX118XMX\n") >= 0 && logLines().startsWith(lines));
    }

    @Test
    public void sendLogsOnHelpAndTheLogScreenFromATextDialog() throws Exception {
        command("Help");
        command("Send Logs");
        assertTrue(received().endsWith("\nXMX50XMX\n"));
        assertTrue(current() instanceof HelpScreen);
        command("Back");

        command("Exit");
        assertEquals("Sure you want to exit?", dialogText());
        // The sequence still works with the exit dialog on top; Back returns to the main screen
        // with that dialog still open, which No then closes.
        keySequence();
        Form screen = (Form) current();
        assertEquals("Log", screen.getTitle());
        assertTrue(((StringItem) screen.get(0)).getText().indexOf("\nXMX118XMX\n") >= 0);
        command("Back");
        assertTrue(current() instanceof MainScreen);
        command("No");
        assertEquals(null, BaseCanvas.currentDialog());
    }
}
