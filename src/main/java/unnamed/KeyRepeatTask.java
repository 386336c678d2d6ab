package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

/**
 * Self-rescheduling timer job. Game action UP calls moveUp, DOWN calls moveDown, and other actions
 * only repaint.
 */
final class KeyRepeatTask extends TimerTask
{
    private final MainScreen screen;
    private ScrollableList target;
    private int gameAction;
    
    KeyRepeatTask(MainScreen screen, int gameAction, ScrollableList target) {
        this.screen = screen;
        this.target = target;
        this.gameAction = gameAction;
    }

    public void run() {
        // A TimerTask cannot be scheduled again after running, so a new copy is queued every 200
        // ms on keyRepeatTimer.
        switch(gameAction)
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
        screen.keyRepeatTimer.schedule(new KeyRepeatTask(screen, gameAction, target), 
                200L);
    }
}
