/*
 * Repaints the main screen and schedules a fresh copy of itself 200 ms later on the screen's
 * repaint timer, looping for as long as that timer runs.
 */
package unnamed;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {
	private final MainScreen screen;
	
	RepaintTask(final MainScreen s) {
		this.screen = s;
	}

	public final void run() {
		screen.repaint();
		// reschedule itself to keep repainting
		screen.repaintTimer.schedule(new RepaintTask(this.screen), 200);
	}
}
