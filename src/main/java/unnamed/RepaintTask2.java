package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

/**
 * Self-rescheduling timer job. Mode UP calls moveUp, mode DOWN calls moveDown, and other modes only
 * repaint.
 */
final class RepaintTask2 extends TimerTask
{
    private final MainScreen screen;
    private PlaylistListener target;
    private int mode;
    
    RepaintTask2(MainScreen screen, int mode, PlaylistListener target) {
        this.screen = screen;
        this.target = target;
        this.mode = mode;
    }

    public void run() {
        // A TimerTask cannot be scheduled again after running, so a new copy is queued every 200
        // ms on scrollTimer.
        switch(mode)
        {
        case Canvas.UP:
            target.moveUp();
            break;
        case Canvas.DOWN:
            target.moveDown();
            break;
        default:
            break;
        }

        screen.repaint();

        // reschedule itself
        screen.scrollTimer.schedule(new RepaintTask2(screen, mode, target), 
                200L);
    }
}
