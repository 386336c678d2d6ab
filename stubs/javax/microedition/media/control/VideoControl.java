/*
 * Stand-in for JSR-135 javax.microedition.media.control.VideoControl, which MicroEmulator 2.0.4
 * lacks. Only the members the application calls are declared.
 */
package javax.microedition.media.control;

public interface VideoControl extends GUIControl {

    int USE_DIRECT_VIDEO = 1;

    void setDisplayLocation(int x, int y);

    int getDisplayX();

    int getDisplayY();

    void setVisible(boolean visible);

    int getSourceWidth();

    int getSourceHeight();

    int getDisplayWidth();

    int getDisplayHeight();
}
