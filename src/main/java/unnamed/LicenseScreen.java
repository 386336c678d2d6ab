/*
 * Shows the license text on a canvas one page at a time. The text is wrapped once in the
 * constructor, paintContent draws the lines from scrollOffset onward, and keys or screen taps move
 * that offset by one line. Simple bold markers in the lines switch the font.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LicenseScreen extends BaseCanvas {

    public LicenseScreen() {
        super.setTitle("License Agreement");
        StringBuffer tmp = new StringBuffer();
        tmp.append("<b>End user license agreement</b>\n");
        tmp.append("\n");
        tmp.append("This license is non-exclusive, non-transferable license for GlassPlayer, ");
        tmp.append("this license grants you to install the application to one(1) device. ");
        tmp.append("Licensee has no right to redistribute, resell or reassign the license.\n");
        tmp.append("For any redistribution or maluse of the software, the offender can be prosecuted to the fullest extent of applicable law. ");
        tmp.append("By Agreeing this license agreenment you confirm that you have read and understood the license ");
        tmp.append("To view full license agreement, go to\n");
        tmp.append("http://www.vendor.example/gplicense.html\n");
        // Ten pixels narrower than the screen, matching the left indent used for normal lines.
        text = new TextWrapper(tmp.toString(), Fonts.fontSmall, getWidth() - 10);
        // Integer division drops partial rows, and the title band is left out. For example, a 320
        // px screen with a 15 px band and a 13 px font gives 23 lines.
        linesPerPage = (getHeight() - canvasTop) / Fonts.fontSmall.getHeight();
    }

    protected final void navigateKey(int keyCode) {
        // Game action 1 and key code 50 are UP and the 2 key; 6 and 56 are DOWN and the 8 key.
        // Scrolling down stops once the last line is shown, so 30 lines at 23 per page allow
        // offsets 0 to 7.
        if ((getGameAction(keyCode) == 1 || keyCode == 50) && scrollOffset > 0) {
            scrollOffset--;
            repaint();
        } else if ((getGameAction(keyCode) == 6 || keyCode == 56) && text.lines.length > scrollOffset + linesPerPage) {
            scrollOffset++;
            repaint();
        }
    }

    protected final void paintContent(Graphics g) {
        g.setColor(SkinManager.colorBackground);
        g.setFont(Fonts.fontSmall);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(SkinManager.colorFocusText);
        int dy = 0;
        for (int i = scrollOffset; i < text.lines.length && i < scrollOffset + linesPerPage; i++) {
            String s = text.lines[i];
            boolean bold;
            int padding;
            // Bold starts on a line beginning with the opening tag and stays on for the following
            // lines until one ends with the closing tag, after which the font returns to normal.
            if (s.startsWith("<b>")) {
                g.setFont(Fonts.fontSmallBold);
                s = s.substring(3);
            }
            bold = false;
            if (s.endsWith("</b>")) {
                bold = true;
                s = s.substring(0, s.length() - 4);
            }
            padding = 0;
            if (g.getFont() == Fonts.fontSmallBold) {
                padding = 3;
            } else {
                padding = 10;
            }
            // Anchor 20 is TOP|LEFT. Rows are spaced by the normal font height even when bold is
            // drawn.
            g.drawString(s, padding, Fonts.fontSmall.getHeight() * dy, 20);
            if (bold) {
                g.setFont(Fonts.fontSmall);
            }
            dy++;
        }
    }

    public final boolean handlePointer(byte type, int x, int y, int count, int modifiers) {
        // A tap in the upper half acts as key 2 and a tap in the lower half acts as key 8.
        if (y < getHeight() / 2) {
            navigateKey(50);
        } else {
            navigateKey(56);
        }
        return false;
    }

    private TextWrapper text;
    private int scrollOffset;
    private int linesPerPage;
}
