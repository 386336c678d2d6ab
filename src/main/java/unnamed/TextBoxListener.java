/*
 * Handles a command from the TextBox used to edit one field of a FieldEditorForm. The box's title
 * picks the field: the first label equal to it gets the typed string, and the form refreshes its
 * commands. Whatever the command, the display then returns to the given canvas in full-screen
 * mode; a title that matches no label changes nothing.
 */
package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class TextBoxListener implements CommandListener {
    private final BaseCanvas returnScreen;
    private final FieldEditorForm form;

    TextBoxListener(final FieldEditorForm form, final BaseCanvas returnScreen)
    { this.form = form; this.returnScreen = returnScreen; }

    public final void commandAction(final Command cmd, final Displayable disp)
    { final TextBox tb = ((TextBox) disp);
      final String title = disp.getTitle();
      for (int i = 0; i < form.fields.length; i++) {
          if (form.labels[i].equals(title)) {
              form.fields[i].setText(tb.getString());
              form.refreshCommands();
              break; }
          }        
        Mp3Player.display.setCurrent(returnScreen);
        returnScreen.setFullScreenMode(true); // Restore fullscreen
      }
}
