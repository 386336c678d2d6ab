package unnamed;

import java.util.TimerTask;

/**
 * Timer callback. Each run calls BaseCanvas.refresh on the timer's thread.
 */
final class RefreshTask extends TimerTask
{ public RefreshTask ()
  { }

  public final void run ()
  { BaseCanvas.refresh (); }
}
