/*
 * Stand-in for MicroEmulator's javax.microedition.lcdui.Canvas. A phone keeps its soft-key command
 * bar when a canvas with commands asks for full screen mode; MicroEmulator 2.0.4 hides the
 * commands of a full screen canvas and sends its soft keys as raw key codes, so no command could
 * be chosen. Here setFullScreenMode changes nothing and the command bar stays, so the
 * emulator shows the canvas's commands (and its Menu when there are more than two). repaint()
 * repaints the entire canvas, as a phone does, even where a subclass's getHeight reports less. The
 * rest is the MIDP 2.0 Canvas, wired to the emulator as its own Canvas is.
 */
package javax.microedition.lcdui;

import org.microemu.device.DeviceFactory;

public abstract class Canvas extends Displayable {
    public static final int UP = 1;
    public static final int DOWN = 6;
    public static final int LEFT = 2;
    public static final int RIGHT = 5;
    public static final int FIRE = 8;
    public static final int GAME_A = 9;
    public static final int GAME_B = 10;
    public static final int GAME_C = 11;
    public static final int GAME_D = 12;
    public static final int KEY_NUM0 = 48;
    public static final int KEY_NUM1 = 49;
    public static final int KEY_NUM2 = 50;
    public static final int KEY_NUM3 = 51;
    public static final int KEY_NUM4 = 52;
    public static final int KEY_NUM5 = 53;
    public static final int KEY_NUM6 = 54;
    public static final int KEY_NUM7 = 55;
    public static final int KEY_NUM8 = 56;
    public static final int KEY_NUM9 = 57;
    public static final int KEY_STAR = 42;
    public static final int KEY_POUND = 35;

    protected Canvas() {
        super(null);
        setUI(DeviceFactory.getDevice().getUIFactory().createCanvasUI(this));
    }

    public int getGameAction(int keyCode) {
        return Display.getGameAction(keyCode);
    }

    public int getKeyCode(int gameAction) {
        return Display.getKeyCode(gameAction);
    }

    public String getKeyName(int keyCode) {
        return Display.getKeyName(keyCode);
    }

    public boolean hasPointerEvents() {
        return device.hasPointerEvents();
    }

    public boolean hasPointerMotionEvents() {
        return device.hasPointerMotionEvents();
    }

    public boolean hasRepeatEvents() {
        return device.hasRepeatEvents();
    }

    public boolean isDoubleBuffered() {
        return true;
    }

    /**
     * The command bar stays, so the canvas keeps the size the phone gives a canvas with commands.
     */
    public void setFullScreenMode(boolean mode) {
    }

    protected void showNotify() {
    }

    protected void hideNotify() {
    }

    protected void keyPressed(int keyCode) {
    }

    protected void keyRepeated(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }

    protected abstract void paint(Graphics g);

    /**
     * The entire canvas, also when a subclass reports a smaller height through getHeight.
     */
    public final void repaint() {
        super.repaint(0, 0, super.getWidth(), super.getHeight());
    }

    public final void repaint(int x, int y, int width, int height) {
        super.repaint(x, y, width, height);
    }

    public final void serviceRepaints() {
        if (currentDisplay != null) {
            currentDisplay.serviceRepaints();
        }
    }

    protected void sizeChanged(int w, int h) {
    }
}
