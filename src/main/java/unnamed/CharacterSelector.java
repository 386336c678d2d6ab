package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * Grid of the characters the keypad lacks, opened with * from a FieldEditorForm. URL mode is for a
 * URL field; every other mode gives punctuation. FIRE or a tap picks a character.
 */
public final class CharacterSelector extends BaseCanvas {

    static Command selectCommand = new Command("Select", Command.OK, 0);

    private static final String urlChars = ":/.?=&-_%";
    private static final String punctuation = ".,?!'\"-()@/:;&_+=%#*$";

    private String chars;
    private Displayable previous;
    private FieldEditorForm form;
    private int fieldIndex;
    private int selected;
    private int columns;
    private int cellSize;

    public CharacterSelector(int mode, Displayable previous, FieldEditorForm form) {
        setTitle("Characters");
        this.previous = previous;
        this.form = form;
        chars = mode == TextField.URL ? urlChars : punctuation;
        // The form opens URL mode for its field 1 and ANY for the others; its dialogs have at
        // most two fields.
        fieldIndex = mode == TextField.URL ? 1 : 0;
        cellSize = Fonts.fontSmallBold.getHeight() + 10;
        columns = getWidth() / cellSize;
        addCommand(selectCommand);
        addCommand(Commands.backCommand);
    }

    /**
     * The field's text with the chosen character added at its end.
     */
    public final String getSelection() {
        return form.getFieldText(fieldIndex) + chars.charAt(selected);
    }

    /**
     * Shows the screen the selector was opened from.
     */
    public final void close() {
        Mp3Player.display.setCurrent(previous);
    }

    protected final void navigateKey(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == LEFT && selected > 0) {
            selected--;
        } else if (action == RIGHT && selected < chars.length() - 1) {
            selected++;
        } else if (action == UP && selected >= columns) {
            selected -= columns;
        } else if (action == DOWN && selected + columns < chars.length()) {
            selected += columns;
        } else if (action == FIRE) {
            form.commandAction(selectCommand, this);
            return;
        }
        repaint();
    }

    protected final void paintContent(Graphics g) {
        g.setColor(SkinManager.colorBackground);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(Fonts.fontSmallBold);
        for (int i = 0; i < chars.length(); i++) {
            int x = (i % columns) * cellSize;
            int y = (i / columns) * cellSize;
            if (i == selected) {
                g.setColor(SkinManager.colorAccent);
                g.fillRect(x + 1, y + 1, cellSize - 2, cellSize - 2);
            }
            g.setColor(SkinManager.colorFocusText);
            g.drawRect(x + 1, y + 1, cellSize - 2, cellSize - 2);
            g.drawChar(chars.charAt(i), x + cellSize / 2, y + 5, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * A press on a cell picks its character.
     */
    public final boolean handlePointer(byte type, int x, int y, int pressX, int pressY) {
        int i = (y / cellSize) * columns + x / cellSize;
        if (type == 1 && y >= 0 && x < columns * cellSize && i < chars.length()) {
            selected = i;
            form.commandAction(selectCommand, this);
            return true;
        }
        return false;
    }
}
