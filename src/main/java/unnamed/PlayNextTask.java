/*
 * Runnable that starts playback. With no current track it plays the next one, otherwise it reopens
 * the current track. A non-zero result from either call is shown as an error message.
 */
package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

final class PlayNextTask
implements Runnable {
    private final PlayerScreen owner;
    PlayNextTask (final PlayerScreen parent) {
        this.owner = parent;
    }

    public final void run () { int err = 0;
                               final TrackPlayer pnt = Mp3Player.playback;
                               if (pnt.currentTrack == null) err = Mp3Player.playback.playNext(true);
                               else err = Mp3Player.playback.openTrack(pnt.currentTrack);
                               if (err != 0) Mp3Player.showErrorMessage(err);
                             }
}
