package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;

/** Job 16: text entry in a dialog: multi-tap, # case, the * character selector, the native text box on a tap. */
public class TextEntryTest {
    @Test
    public void keypadSelectorAndTextBoxEachLetTypingGoOnAtTheEnd() throws Exception {
        startAgreed();
        waitForText("allow following permissions");
        command("Ok");
        game(Canvas.RIGHT);
        command("Add URL");
        FieldEditorForm form = (FieldEditorForm) BaseCanvas.currentDialog();
        key(Canvas.KEY_NUM2);
        key(Canvas.KEY_NUM2);
        key(Canvas.KEY_POUND);
        key(Canvas.KEY_NUM3);
        assertEquals("bD", form.getFieldText(0));

        key(Canvas.KEY_STAR);
        assertTrue(current() instanceof CharacterSelector);
        game(Canvas.FIRE);
        assertSame(form, BaseCanvas.currentDialog());
        key(Canvas.KEY_NUM4);
        assertEquals("bD.G", form.getFieldText(0));

        // A tap on the field opens the phone's own text box; its text comes back into the field.
        tap(form.frameX + form.margin + form.getDialogWidth() / 2, form.frameY + form.margin + form.fields[0].getTop() + 2);
        ((TextBox) current()).setString("Radio");
        command("Ok");
        assertTrue(current() instanceof MainScreen);
        key(Canvas.KEY_NUM5);
        assertEquals("RadioJ", form.getFieldText(0));

        // Clear shows at once: the command repaints the screen, as a key does.
        int[] repaints = {0};
        ((EmulatorContext) get(MIDletBridge.getMicroEmulator(), "emulatorContext")).getDisplayComponent()
                .addDisplayRepaintListener(image -> repaints[0]++);
        command("Clear");
        assertEquals("Radio", form.getFieldText(0));
        assertTrue(repaints[0] > 0);
    }
}
