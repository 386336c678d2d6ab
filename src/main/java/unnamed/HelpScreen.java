/*
 * Shows a fixed help text as a scrollable page. The text is built once with <b> and </b> marking
 * headings, wrapped to the canvas width, and paged by how many small-font lines fit below
 * canvasTop. Up or 2 and down or 8 move one line, and taps on the upper or lower half do the same.
 * The commands either return to the main screen or send the log.
 */
package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends BaseCanvas implements CommandListener {

    private TextWrapper wrapped;
    private int scrollOffset;
    private int linesPerPage;

    public HelpScreen() {
        setTitle("Help");
        // A tag counts only at the start or end of a wrapped line. paintContent draws a tag that
        // lands in the middle of a line as plain text.
        StringBuffer text = new StringBuffer();
        text.append("<b>FastTrack:</b>\n");
        text.append(" FastTrack is a temporary list for queueing only\n");
        text.append("\n");
        text.append("<b>Playing problems:</b>\n");
        text.append(" 1. Check sounds are enabled for applications\n");
        text.append(" 2. Remove any special characters from your file and directory names\n");
        text.append(" 3. Check the integrity of the files\n");
        text.append("\n");
        text.append("<b>Streaming problems:</b>\n");
        text.append(" 1. Check your data connection is working\n");
        text.append(" 2. Exit other applications to free memory\n");
        text.append("\n");
        text.append("<b>Skins:</b>\n");
        text.append(" To get a new skin:\n");
        text.append(" 1. Go to http://www.player.example/skins to create/select a skin\n");
        text.append(" 2. In GlassPlayer, go to settings and select \"GetSkin\"");
        text.append("\n");
        text.append("\n");
        text.append("For further help, please contact\n");
        text.append("<b>support@player.example</b>\n");
        // Wrapped 10 px narrower than the canvas, matching the x = 10 indent of plain lines.
        wrapped = new TextWrapper(text.toString(), Fonts.fontSmall,
                getWidth() - 10);
        // Integer division drops a partial line: 280 px with a 14 px font gives 20 lines.
        linesPerPage = (getHeight() - canvasTop) / Fonts.fontSmall.getHeight();
        addCommand(Commands.backCommand);
        addCommand(Commands.sendLogsCommand);
        setCommandListener(this);
    }

    protected final void navigateKey(int keyCode) {
        if (getGameAction(keyCode) == UP || keyCode == KEY_NUM2) {
            if (scrollOffset > 0) {
                scrollOffset--;
                repaint();
            }
        } else if (getGameAction(keyCode) == DOWN || keyCode == KEY_NUM8) {
            // Stops once the last line is on the page: 30 lines at 20 per page stop at offset 10.
            if (wrapped.lines.length > scrollOffset + linesPerPage) {
                scrollOffset++;
                repaint();
            }
        }
    }

    protected final void paintContent(Graphics g) {
        g.setColor(SkinManager.colorBackground);
        g.setFont(Fonts.fontSmall);
        g.fillRect(0, 0, getWidth(), getHeight());
        int row = 0;
        int smallFontHeight = Fonts.fontSmall.getHeight();
        g.setColor(SkinManager.colorFocusText);
        // The font carries over between lines, so a heading wrapped onto two lines stays bold
        // until the line ending in </b>.
        for (int i = scrollOffset; i < wrapped.lines.length
                && i < scrollOffset + linesPerPage; i++) {
            String line = wrapped.lines[i];
            boolean ends = false;
            if (line.startsWith("<b>")) {
                g.setFont(Fonts.fontSmallBold);
                line = line.substring(3);
            }
            if (line.endsWith("</b>")) {
                ends = true;
                line = line.substring(0, line.length() - 4);
            }
            // Headings sit at x = 3 and body lines at x = 10. The check compares fonts by
            // identity.
            if (g.getFont() == Fonts.fontSmallBold) {
                g.drawString(line, 3, smallFontHeight * row,
                        Graphics.LEFT | Graphics.TOP);
            } else {
                g.drawString(line, 10, smallFontHeight * row,
                        Graphics.LEFT | Graphics.TOP);
            }
            if (ends) {
                g.setFont(Fonts.fontSmall);
            }
            row++;
        }
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == Commands.backCommand) {
            Mp3Player.instance.showMainScreen();
        } else if (c == Commands.sendLogsCommand) {
            Log.get("XMX50XMX").send();
        }
    }

    /**
     * Any press scrolls one line, up for the upper half and down for the lower half, and always
     * returns false.
     */
    public final boolean handlePointer(byte type, int x, int y, int pressX, int pressY) {
        if (y < getHeight() / 2) {
            navigateKey(KEY_NUM2);
        } else {
            navigateKey(KEY_NUM8);
        }
        return false;
    }
    
}
