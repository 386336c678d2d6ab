package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.control.VideoControl;

/**
 * Canvas that direct video is shown on, below its title band. TrackPlayer places the video at
 * displayX, displayY; the area around it is painted black. A key or a tap returns to the main
 * screen.
 */
public final class VideoCanvas extends BaseCanvas {

    VideoControl control;
    int displayX;
    int displayY;
    private MainScreen mainScreen;

    public VideoCanvas(MainScreen mainScreen, VideoControl control) {
        setTitle("Video");
        this.mainScreen = mainScreen;
        this.control = control;
    }

    /**
     * Direct video stays hidden until it is made visible.
     */
    protected final void showNotify() {
        super.showNotify();
        control.setVisible(true);
    }

    protected final void hideNotify() {
        control.setVisible(false);
    }

    protected final void navigateKey(int keyCode) {
        Mp3Player.display.setCurrent(mainScreen);
    }

    public final boolean handlePointer(byte type, int x, int y, int pressX, int pressY) {
        if (type == 1) {
            Mp3Player.display.setCurrent(mainScreen);
            return true;
        }
        return false;
    }

    protected final void paintContent(Graphics g) {
        // The video's place in content coordinates
        int top = displayY - getOffsetY(0);
        int width = control.getDisplayWidth();
        int height = control.getDisplayHeight();
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), top);
        g.fillRect(0, top + height, getWidth(), getHeight());
        g.fillRect(0, top, displayX, height);
        g.fillRect(displayX + width, top, getWidth(), height);
    }
}
