package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static unnamed.FilesTest.*;
import static unnamed.Phone.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 5: a .gsk skin chosen in the Files tab is stored in the record store and applied, now and at the next start. */
public class SkinImportTest {
    @Test
    public void anImportedSkinIsStoredAndApplied() throws Exception {
        startOnPlaylists();
        // SkinManager's format: tag 1 colour (slot, rgb), tag 2 image (slot, length, bytes), -1 ends.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(9, 9, BufferedImage.TYPE_INT_RGB), "png", png);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream gsk = new DataOutputStream(bytes);
        int[] colours = {1, 0x204060, 4, 0xFFFF00, 6, 0xC08020};
        for (int i = 0; i < colours.length; i += 2) {
            gsk.writeInt(1);
            gsk.writeInt(colours[i]);
            gsk.writeInt(colours[i + 1]);
        }
        gsk.writeInt(2);
        gsk.writeInt(10);
        gsk.writeInt(png.size());
        png.writeTo(gsk);
        gsk.writeInt(-1);
        Files.write(new File(root, "Dark Skin.gsk").toPath(), bytes.toByteArray());

        // A broken skin first: the next import still replaces it.
        Files.write(new File(root, "Broken.gsk").toPath(), "not a skin".getBytes());
        toFiles();
        pick("c/");
        pick("Broken.gsk");
        pick("Dark Skin.gsk");
        assertEquals(0x204060, SkinManager.colorBackground);
        assertEquals(0xFFFF00, SkinManager.colorFocusText);
        assertEquals(0xC08020, SkinManager.colorFrame);
        assertEquals(0x204060, Dialog.fillColor);
        assertEquals(9, SkinManager.folderIcon.getWidth());
        RecordStore store = RecordStore.openRecordStore("gpSkinStore", false);
        assertArrayEquals(bytes.toByteArray(), store.getRecord(1));
        store.closeRecordStore();

        SkinManager.colorBackground = 0;
        restart();
        waitFor(() -> current() instanceof MainScreen);
        assertEquals(0x204060, SkinManager.colorBackground);

        // Tabs and borders in the grey of the tab pieces: the tab edges run to the image's edges,
        // now and at the next start.
        bytes.reset();
        for (int slot = 1; slot <= 2; slot++) {
            gsk.writeInt(1);
            gsk.writeInt(slot);
            gsk.writeInt(0x666666);
        }
        gsk.writeInt(-1);
        Files.write(new File(root, "Grey.gsk").toPath(), bytes.toByteArray());
        ok("allow following permissions");
        game(Canvas.RIGHT);
        toFiles();
        pick("c/");
        pick("Grey.gsk");
        assertNull(BaseCanvas.currentDialog());
        assertEquals(0x666666, TabPainter.borderColor);
        restart();
        waitFor(() -> current() instanceof MainScreen);
        assertEquals(0x666666, SkinManager.colorBackground);
    }
}
