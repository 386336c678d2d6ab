/*
 * Runnable that steps Mp3Player.playback back one track. It asks the player's playlist for the
 * track before the current one, logs what it got, and opens that track if there is one.
 */
package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

final class PrevTrackTask
implements Runnable {
                     PrevTrackTask (final PlayerScreen parent) {
                     }

                     /**
                      * pnt.playlist must be non-null, since previousTrack is called on it
                      * directly.
                      */
                     public final void run () { final TrackPlayer pnt = Mp3Player.playback;
                                                // The neighbour comes from playlist.previousTrack for
                                                // the current track. A null result means nothing is
                                                // opened.
                                                final MediaItem prevt = pnt.playlist.previousTrack(pnt.currentTrack);
                                                Log.log("Prev:"+prevt);
                                                if (prevt != null) {
                                                    pnt.openTrack(prevt);
                                                }
                                              }
}
