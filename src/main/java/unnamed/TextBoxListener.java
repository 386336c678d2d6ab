package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class TextBoxListener implements CommandListener {
    private final BaseCanvas returnScreen;
    private final FieldEditorForm menu;

    TextBoxListener(final FieldEditorForm menu, final BaseCanvas nextScreen)
    { this.menu = menu; returnScreen = nextScreen; }

    public final void commandAction(final Command cmd, final Displayable disp)
    { final TextBox tb = ((TextBox) disp);
      final String title = disp.getTitle();
      // The box is matched to a field when its title equals that field's label, and the first
      // match wins. With no match, no field changes.
      for (int i = 0; i < menu.fields.length; i++) {
          if (menu.labels[i].equals(title)) {
              menu.fields[i].setText(tb.getString());
              menu.refreshCommands();
              break; }
          }        
        // Every command returns to the saved canvas, whether or not a field was updated.
        Mp3Player.display.setCurrent(returnScreen);
        returnScreen.setFullScreenMode(true); // Restore fullscreen
      }
}
