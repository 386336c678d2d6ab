package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.amms.GlobalManager;
import javax.microedition.amms.control.audioeffect.EqualizerControl;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.StandInServer;

/**
 * Job 11: the Settings screen's switches, help popup, equalizer view and upgrade check (against the
 * stand-in server); Back saves and the settings survive a restart. Job 12: the equalizer is applied
 * at start when that setting is on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {
    static final EqualizerControl eq = (EqualizerControl) GlobalManager
            .getControl("javax.microedition.amms.control.audioeffect.EqualizerControl");
    static final int[] levels = {600, 120, 0, 0, -1200};

    @Test
    public void a_switchesHelpEqualizerAndUpgradeCheck() throws Exception {
        StandInServer server = new StandInServer(0, null, null, null, "http://vendor.example/new.jad",
                "Version 2 is out\r\nStreams start faster", null);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + server.getPort());
        startAgreed();
        waitForText("allow following permissions");
        command("Ok");
        command("Settings");
        assertTrue(current() instanceof SettingsScreen);
        // The six switches, each turned on with FIRE.
        for (int row = 0; row < 6; row++) {
            game(Canvas.FIRE);
            game(Canvas.DOWN);
        }
        assertTrue(Settings.shuffle && Settings.repeat && Settings.allowDuplicates && Settings.readTagsWhenAdding
                && Settings.isEnabled(4) && Settings.runEqualizer);
        // The row stays selected: its help pops up.
        waitForText("Sets the level of each equalizer band");
        command("Ok");

        // The phone's equalizer already has a level in band 0 when the view first reads it.
        eq.setBandLevel(600, 0);
        game(Canvas.FIRE);
        assertTrue(BaseCanvas.currentDialog() instanceof EqualizerView);
        // The bands are labelled from their centre frequencies (milliHertz): 60 Hz ... 14 kHz.
        Vector<String> labels = new Vector<>();
        ((EqualizerView) BaseCanvas.currentDialog()).drawContent(new Graphics() {
            public Font getFont() {
                return Font.getDefaultFont();
            }

            public void drawString(String text, int x, int y, int anchor) {
                labels.add(text);
            }

            // drawn, but not looked at here
            public void setColor(int rgb) { }
            public int getColor() { return 0; }
            public void drawLine(int x1, int y1, int x2, int y2) { }
            public void drawRect(int x, int y, int w, int h) { }
            public void drawImage(Image image, int x, int y, int anchor) { }
        });
        assertTrue(labels.toString(), labels.contains("60") && labels.contains("14k"));
        game(Canvas.RIGHT);
        game(Canvas.UP);
        assertEquals(120, eq.getBandLevel(1));
        // A tap in the strip under the last bar gives it its lowest level, not one below that.
        EqualizerView view = (EqualizerView) BaseCanvas.currentDialog();
        int x = (Integer) get(view, "firstBandX") + 4 * (Integer) get(view, "bandSpacing");
        int y = SkinManager.checkedIcon.getHeight() + 7 + (Integer) get(view, "barHeight") + 4;
        tap(view.frameX + view.margin + x, view.frameY + view.margin + y);
        assertEquals(-1200, Settings.bandLevels[4]);
        command("Ok");

        game(Canvas.DOWN);
        game(Canvas.DOWN);
        game(Canvas.FIRE);
        waitForText("Version 2 is out");
        // The message's CRLF is one line break.
        List<String> lines = Arrays.asList(((TextWrapper) get(BaseCanvas.currentDialog(), "wrappedText")).lines);
        assertEquals("Streams start faster", lines.get(lines.indexOf("Version 2 is out") + 1));
        command("No");
        command("Back");
        assertTrue(current() instanceof MainScreen);
        server.stop();
    }

    @Test
    public void b_restartKeepsSettingsAndAppliesTheEqualizer() {
        // Forget everything in memory, and let the phone's equalizer start flat and off.
        Settings.shuffle = Settings.repeat = Settings.allowDuplicates = Settings.readTagsWhenAdding = false;
        Settings.runEqualizer = false;
        Settings.setEnabled(4, false);
        Settings.bandLevels = new int[0];
        for (int band = 0; band < 5; band++) {
            eq.setBandLevel(0, band);
        }
        eq.setEnabled(false);

        restart();
        waitFor(() -> current() instanceof MainScreen);
        assertTrue(Settings.shuffle && Settings.repeat && Settings.allowDuplicates && Settings.readTagsWhenAdding
                && Settings.isEnabled(4) && Settings.runEqualizer);
        assertArrayEquals(levels, Settings.bandLevels);
        waitFor(() -> eq.isEnabled());
        for (int band = 0; band < 5; band++) {
            assertEquals(levels[band], eq.getBandLevel(band));
        }
    }
}
