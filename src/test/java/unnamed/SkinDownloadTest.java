package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import standin.StandInServer;

/**
 * Job 13: GetSkin in Settings fetches the skin from the stand-in server, stores and applies it;
 * Cancel while connecting drops it; the startup screen offers the download when that setting is on.
 */
public class SkinDownloadTest {
    @Test
    public void getSkinDownloadsStoresAndAppliesItAndCancelDropsIt() throws Exception {
        // A skin in SkinManager's format: colour entry (key 1) for slot 1, the background; then -1.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream gsk = new DataOutputStream(bytes);
        gsk.writeInt(1);
        gsk.writeInt(1);
        gsk.writeInt(0x336633);
        gsk.writeInt(-1);
        File skin = File.createTempFile("skin", ".gsk");
        Files.write(skin.toPath(), bytes.toByteArray());
        StandInServer server = new StandInServer(0, skin, null, null, null, null, null);

        // A relay in front of the server holds the connection until the test lets it through.
        ServerSocket gate = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        CountDownLatch accepted = new CountDownLatch(1), through = new CountDownLatch(1);
        new Thread(() -> {
            try (Socket app = gate.accept(); Socket srv = new Socket(InetAddress.getLoopbackAddress(), server.getPort())) {
                accepted.countDown();
                through.await();
                new Thread(() -> copy(app, srv)).start();
                copy(srv, app);
            } catch (Exception e) {
                // the test fails on its own checks
            }
        }).start();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + gate.getLocalPort());

        startAgreed();
        waitForText("allow following permissions");
        command("Ok");
        int background = SkinManager.colorBackground;
        openGetSkin();
        command("Yes");
        accepted.await();
        command("Cancel");
        assertTrue(current() instanceof MainScreen);
        through.countDown();
        // The fetch holds SkinManager's lock until it ends.
        synchronized (SkinManager.class) {
            assertEquals(background, SkinManager.colorBackground);
        }

        System.setProperty("http.proxyPort", "" + server.getPort());
        openGetSkin();
        command("Yes");
        waitForText("New skin downloaded");
        assertEquals(0x336633, SkinManager.colorBackground);
        RecordStore store = RecordStore.openRecordStore("gpSkinStore", false);
        assertArrayEquals(bytes.toByteArray(), store.getRecord(1));
        store.closeRecordStore();
        command("Ok");
        assertTrue(current() instanceof MainScreen);
        assertFalse(Settings.showStartupScreen);

        // With the setting on, the next start offers the download; No leads to the main screen.
        Settings.showStartupScreen = true;
        Settings.save();
        restart();
        waitFor(() -> current() instanceof StartupScreen);
        waitForText("Download your new skin now?");
        command("No");
        assertTrue(current() instanceof MainScreen);
        server.stop();
    }

    private static void openGetSkin() {
        command("Settings");
        for (int row = 0; row < 7; row++) {
            game(Canvas.DOWN);
        }
        game(Canvas.FIRE);
        assertTrue(current() instanceof StartupScreen);
        waitForText("Download your new skin now?");
    }

    private static void copy(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            to.shutdownOutput();
        } catch (Exception e) {
            // closed
        }
    }
}
