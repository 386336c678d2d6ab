package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Full screen canvas with a title band, and the stack of dialogs drawn over whichever of these
 * canvases is current. While a dialog is up it gets the keys, the pointer and the commands.
 */
public abstract class BaseCanvas extends Canvas {
    /**
     * Height of the title band; a canvas without a title has none.
     */
    public static int canvasTop = Fonts.fontSmall.getHeight() + 2;
    public static int headerBackground = 0x7491B4;
    public static int headerText = 0xFFFFFF;
    public static int backgroundColor = 0x7491B4;
    public static int foregroundColor = 0xFFFFFF;

    // Shown dialogs, the top one last
    private static final Vector dialogs = new Vector();
    // The canvas that was shown last, used while the display shows something else
    private static BaseCanvas shown;

    // The screen's own commands and listener, and the commands now on the canvas
    private final Vector commands = new Vector();
    private Vector visible = new Vector();
    private CommandListener listener;
    private int pressX, pressY;
    private int paintedWidth, paintedHeight;

    public BaseCanvas() {
        super.setFullScreenMode(true);
        // Commands go to the top dialog's listener while one is up, else to the screen's.
        super.setCommandListener(new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                Dialog dialog = currentDialog();
                CommandListener target = dialog != null ? dialog.listener : listener;
                if (target != null) {
                    target.commandAction(c, d);
                }
                repaintAll();
            }
        });
    }

    protected abstract void paintContent(Graphics g);

    protected abstract void navigateKey(int keyCode);

    protected void sendKey(int keyCode) {
    }

    /**
     * Types: 1 press, 2 release, 4 drag. x and y are content coordinates; pressX and pressY are
     * the point where the press began, in the same coordinates.
     */
    public boolean handlePointer(byte type, int x, int y, int pressX, int pressY) {
        return false;
    }

    /**
     * Content y to canvas y.
     */
    public int getOffsetY(int y) {
        return y + contentTop();
    }

    private int contentTop() {
        return getTitle() != null ? canvasTop : 0;
    }

    /**
     * Title band, then the content below it, then the top dialog.
     */
    protected void paint(Graphics g) {
        int width = super.getWidth(), height = super.getHeight(), top = contentTop();
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        paintedWidth = width;
        paintedHeight = height;
        if (top > 0) {
            g.setColor(headerBackground);
            g.fillRect(0, 0, width, top);
            g.setColor(headerText);
            g.setFont(Fonts.fontSmall);
            g.drawString(getTitle(), width / 2, 1, Graphics.TOP | Graphics.HCENTER);
        }
        g.translate(0, top);
        g.clipRect(0, 0, width, height - top);
        paintContent(g);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(clipX, clipY, clipW, clipH);

        Dialog d = currentDialog();
        if (d == null) {
            return;
        }
        // The frame is centred with its title tab above it; it grows to contentHeight when that is
        // taller.
        int boxHeight = d.contentHeight > d.height ? d.contentHeight : d.height;
        int titleHeight = d.titleImage != null ? d.titleImage.getHeight()
                : (d.title != null ? Fonts.fontSmall.getHeight() + 3 : 0);
        d.frameX = (width - d.width) / 2;
        d.frameY = (height - boxHeight + titleHeight) / 2;
        if (d.titleImage != null) {
            g.drawImage(d.titleImage, d.frameX, d.frameY - titleHeight, Graphics.TOP | Graphics.LEFT);
        } else if (d.title != null) {
            g.setColor(backgroundColor);
            g.fillRect(d.frameX, d.frameY - titleHeight, Fonts.fontSmall.stringWidth(d.title) + 3, titleHeight);
        }
        if (d.title != null) {
            g.setColor(foregroundColor);
            g.setFont(Fonts.fontSmall);
            g.drawString(d.title, d.frameX + 2, d.frameY - titleHeight + 1, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(Dialog.fillColor);
        g.fillRect(d.frameX, d.frameY, d.width, boxHeight);
        g.setColor(Dialog.frameColor);
        g.drawRect(d.frameX, d.frameY, d.width - 1, boxHeight - 1);
        g.translate(d.frameX + d.margin, d.frameY + d.margin);
        g.clipRect(0, 0, d.width - 2 * d.margin, boxHeight - 2 * d.margin);
        d.drawContent(g);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(clipX, clipY, clipW, clipH);
    }

    protected void keyPressed(int keyCode) {
        Dialog d = currentDialog();
        if (d != null) {
            d.onKeyAction(keyCode, getGameAction(keyCode));
            repaintAll();
        } else {
            navigateKey(keyCode);
        }
    }

    protected void keyReleased(int keyCode) {
        if (currentDialog() == null) {
            sendKey(keyCode);
        }
    }

    protected void pointerPressed(int x, int y) {
        pressX = x;
        pressY = y;
        pointer((byte) 1, x, y);
    }

    protected void pointerReleased(int x, int y) {
        pointer((byte) 2, x, y);
    }

    protected void pointerDragged(int x, int y) {
        pointer((byte) 4, x, y);
    }

    private void pointer(byte type, int x, int y) {
        Dialog d = currentDialog();
        if (d != null) {
            d.onPointerEvent(type, x - d.frameX - d.margin, y - d.frameY - d.margin);
            repaintAll();
        } else {
            int top = contentTop();
            handlePointer(type, x, y - top, pressX, pressY - top);
        }
    }

    protected void showNotify() {
        // The dialogs now show on this canvas.
        shown = this;
        synchronized (dialogs) {
            for (int i = 0; i < dialogs.size(); i++) {
                ((Dialog) dialogs.elementAt(i)).canvas = this;
            }
        }
        updateCommands();
    }

    protected void sizeChanged(int w, int h) {
        // Dialogs keep their share of the canvas.
        if (isShown() && paintedWidth > 0 && paintedHeight > 0) {
            synchronized (dialogs) {
                for (int i = 0; i < dialogs.size(); i++) {
                    Dialog d = (Dialog) dialogs.elementAt(i);
                    d.onSizeChanged(d.width * w / paintedWidth, d.height * h / paintedHeight);
                }
            }
        }
    }

    public void repaintRegion(int x, int y, int w, int h) {
        repaint(x, y, w, h);
    }

    private void repaintAll() {
        repaint(0, 0, super.getWidth(), super.getHeight());
    }

    public void addCommand(Command c) {
        if (!commands.contains(c)) {
            commands.addElement(c);
        }
        updateCommands();
    }

    public void removeCommand(Command c) {
        commands.removeElement(c);
        updateCommands();
    }

    public void setCommandListener(CommandListener l) {
        listener = l;
    }

    /**
     * Puts the top dialog's commands on the canvas while one is up, else the screen's own. This
     * runs on the event thread, where the phone's own command updates run too.
     */
    private void updateCommands() {
        Mp3Player.display.callSerially(commandUpdate);
    }

    private final Runnable commandUpdate = new Runnable() {
        public void run() {
            updateVisibleCommands();
        }
    };

    private void updateVisibleCommands() {
        synchronized (commands) {
            Vector wanted = new Vector();
            Dialog d = currentDialog();
            if (d == null) {
                for (int i = 0; i < commands.size(); i++) {
                    wanted.addElement(commands.elementAt(i));
                }
            } else {
                if (d.left != null) {
                    wanted.addElement(d.left);
                }
                if (d.right != null && d.right != d.left) {
                    wanted.addElement(d.right);
                }
            }
            // They are put back in their own order, so a screen's commands keep their soft keys.
            if (!wanted.equals(visible)) {
                for (int i = 0; i < visible.size(); i++) {
                    super.removeCommand((Command) visible.elementAt(i));
                }
                for (int i = 0; i < wanted.size(); i++) {
                    super.addCommand((Command) wanted.elementAt(i));
                }
                visible = wanted;
            }
        }
    }

    // The BaseCanvas on the display, or the last one shown while the display has another screen
    private static BaseCanvas current() {
        Displayable d = Mp3Player.display != null ? Mp3Player.display.getCurrent() : null;
        return d instanceof BaseCanvas ? (BaseCanvas) d : shown;
    }

    // The stack changed: update the current canvas's commands and repaint it
    private static void changed() {
        BaseCanvas canvas = current();
        if (canvas != null) {
            canvas.updateCommands();
            canvas.repaintAll();
        }
    }

    /**
     * Called by Dialog when its commands change; only the top dialog's are on the canvas.
     */
    static void commandsChanged(Dialog d) {
        BaseCanvas canvas = current();
        if (canvas != null && currentDialog() == d) {
            canvas.updateCommands();
        }
    }

    public static void showDialog(Dialog d) {
        synchronized (dialogs) {
            dialogs.removeElement(d);
            dialogs.addElement(d);
            d.canvas = current();
        }
        changed();
    }

    public static boolean hasDialog() {
        return !dialogs.isEmpty();
    }

    public static Dialog currentDialog() {
        synchronized (dialogs) {
            return dialogs.isEmpty() ? null : (Dialog) dialogs.lastElement();
        }
    }

    public static void closeDialog() {
        closeDialog(currentDialog());
    }

    public static void closeDialog(Dialog d) {
        if (d == null) {
            return;
        }
        dialogs.removeElement(d);
        d.canvas = null;
        changed();
    }

    /**
     * Takes the dialog off the canvas; showDialog puts it back.
     */
    public static void hideDialog(Dialog d) {
        dialogs.removeElement(d);
        changed();
    }

    public static void clearDialogs() {
        synchronized (dialogs) {
            for (int i = 0; i < dialogs.size(); i++) {
                ((Dialog) dialogs.elementAt(i)).canvas = null;
            }
            dialogs.removeAllElements();
        }
        changed();
    }

    /**
     * MainScreen turns dialogs off while it is built. Nothing turns them on again and startApp
     * shows its dialogs on the main screen right after, so dialogs stay shown either way.
     */
    public static void setDialogsEnabled(boolean enabled) {
    }

    /**
     * Called once a track is open: closes the "Opening...." notice (its command is Hide) that
     * OpeningScreenTask leaves up, and repaints the current screen.
     */
    public static void refresh() {
        Dialog d = currentDialog();
        if (d != null && d.left == Commands.hideCommand) {
            closeDialog(d);
        } else {
            changed();
        }
    }

    /**
     * No login exists in this edition; nothing adds the login command.
     */
    public static void handleLogin() {
    }
}
