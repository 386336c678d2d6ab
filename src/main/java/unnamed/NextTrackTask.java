/*
 * Runnable that moves Mp3Player.playback on to the next track with playNext(true), printing any
 * exception thrown.
 */
package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

final class NextTrackTask
implements Runnable {
        NextTrackTask (final PlayerScreen parent) {
    }
    
    public final void run ()
    { try { Mp3Player.playback.playNext(true); }
      catch (Exception e) { e.printStackTrace(); }
    }
}
