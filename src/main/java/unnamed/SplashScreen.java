/*
 * Full-screen startup canvas that shows the player name just above the middle and a status line
 * just below it, in skin colours. setStatus replaces that line and asks for a repaint.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class SplashScreen
    extends Canvas {
    private String status = "Starting up...";

    public SplashScreen() {
        setFullScreenMode(true);
    }

    protected final void paint(final Graphics g) {
        g.setColor(SkinManager.colorBackground);
        g.fillRect(0,0, getWidth(), getHeight());
        g.setColor(SkinManager.colorFocusText);
        g.setFont(Fonts.fontMediumBold);
        // The bottom anchor one pixel above centre and the top anchor one below keep the two lines
        // two pixels apart.
        g.drawString("GlassPlayer", getWidth() / 2, (getHeight() /2) -1,
                     Graphics.BOTTOM | Graphics.HCENTER);
        g.setFont(Fonts.fontSmall);
        g.drawString(status, getWidth()/2, (getHeight()/2) + 1,
                     Graphics.TOP | Graphics.HCENTER);
    }

    public final void setStatus(String status)
    { this.status = status; repaint(); }
}
