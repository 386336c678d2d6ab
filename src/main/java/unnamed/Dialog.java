package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Box that BaseCanvas draws over its content, with a left and a right command and a listener for
 * them. Its kind tells the listener which dialog a command came from.
 */
public abstract class Dialog {
    /**
     * Extra pixels a tap may fall left of a slider bar.
     */
    public static int pointerMargin = 7;
    public static int fillColor = 0xA7BFD4;
    public static int frameColor = 0x7491B4;

    int width;
    int height;
    /**
     * Frame height needed by the content, margins included, when it is taller than height.
     */
    int contentHeight = 0;
    int margin = 2;

    String title;
    Image titleImage;
    Command left;
    Command right;
    CommandListener listener;
    private int type;
    /**
     * Payload slot, e.g. the proposed file name of a rename prompt.
     */
    Object payload;
    // The canvas the dialog is shown on, and where its frame was last drawn
    BaseCanvas canvas;
    int frameX, frameY;

    public Dialog(String title, int width, int height) {
        this.title = title;
        this.width = width;
        this.height = height;
    }

    public void setTitleImage(Image image) {
        this.titleImage = image;
    }

    public int getDialogWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Either may be null. A shown dialog updates the canvas at once.
     */
    public void setCommands(Command left, Command right) {
        this.left = left;
        this.right = right;
        BaseCanvas.commandsChanged(this);
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }

    public final Object getPayload() {
        return payload;
    }

    public final Displayable getDisplayable() {
        return canvas;
    }

    protected abstract void drawContent(Graphics g);

    public abstract void onKeyAction(int keyCode, int gameAction);

    public abstract boolean onPointerEvent(byte type, int x, int y);

    protected void onSizeChanged(int width, int height) {
    }
}
