/*
 * Handles events from the two stream players that TrackPlayer keeps in its players array, so that
 * one can follow the other. At the end of media the finished player's slot is torn down and
 * refilled with a new stream player. If the other slot holds a player, that player is started and
 * becomes current. The play state is kept in both TrackPlayer.playState and the player screen.
 * When both slots end up empty, the display returns to the main screen, video state is cleared and
 * playNext moves on. Losing the device stops the current player; getting it back restarts that
 * player only when playState is 0.
 */
package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import java.io.IOException;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

final class StreamPlayerListener implements PlayerListener {
   private final TrackPlayer trackPlayer;

   StreamPlayerListener(TrackPlayer trackPlayer) {
      this.trackPlayer = trackPlayer;
   }

   public final void playerUpdate(Player player, String event, Object eventData) {
      Log.log("SP Event:" + event + " " + eventData);
      // Events whose data is a VolumeControl are ignored.
      if(!(eventData instanceof VolumeControl)) {
         if(event.equals("deviceUnavailable")) {
            try {
               this.trackPlayer.players[this.trackPlayer.currentPlayer].stop();
               return;
            } catch (MediaException e) {
               System.out.println("playerUpdate():" + e.getMessage());
               return;
            }
         }

         if(event.equals("deviceAvailable")) {
            // The player restarts only if playState is 0, the value set here whenever a player is
            // started.
            if(this.trackPlayer.playState == 0) {
               try {
                  this.trackPlayer.players[this.trackPlayer.currentPlayer].start();
                  return;
               } catch (MediaException e) {
                  e.printStackTrace();
                  return;
               }
            }
         } else {
            if(event.equals("endOfMedia")) {
               // Two players alternate: start the other one and prepare the next stream in this slot
               try {
                  // The branch depends on which slot sent the event; the two branches mirror each
                  // other with slots 0 and 1 swapped.
                  if(player == this.trackPlayer.players[0]) {
                     if(this.trackPlayer.players[1] != null) {
                        this.trackPlayer.players[1].start();
                        Mp3Player.instance.playerScreen.setPlayState((byte)0);
                        this.trackPlayer.playState = 0;
                        this.trackPlayer.currentPlayer = 1;
                        System.out.println("Starting player2");
                     } else {
                        // With no other player ready, state 3 is set on both the screen and the
                        // TrackPlayer.
                        Mp3Player.instance.playerScreen.setPlayState((byte)3);
                        this.trackPlayer.playState = 3;
                     }

                     // The finished player is stopped, deallocated and closed before its slot is
                     // refilled, so its resources are released before a new stream is created.
                     this.trackPlayer.players[0].stop();
                     this.trackPlayer.players[0].deallocate();
                     this.trackPlayer.players[0].close();
                     this.trackPlayer.players[0] = null;
                     // createStreamPlayer can leave the slot null, which the next check allows
                     // for.
                     this.trackPlayer.players[0] = this.trackPlayer.createStreamPlayer();
                     // The new player starts only when the other slot is empty or not in
                     // Player.STARTED, so two streams never play at once.
                     if(this.trackPlayer.players[0] != null && (this.trackPlayer.players[1] == null || this.trackPlayer.players[1].getState() != Player.STARTED)) {
                        this.trackPlayer.players[0].start();
                        Mp3Player.instance.playerScreen.setPlayState((byte)0);
                        this.trackPlayer.playState = 0;
                     }
                  } else {
                     if(this.trackPlayer.players[0] != null) {
                        this.trackPlayer.players[0].start();
                        Mp3Player.instance.playerScreen.setPlayState((byte)0);
                        this.trackPlayer.playState = 0;
                        this.trackPlayer.currentPlayer = 0;
                        System.out.println("Starting player1");
                     } else {
                        Mp3Player.instance.playerScreen.setPlayState((byte)3);
                        this.trackPlayer.playState = 3;
                     }

                     this.trackPlayer.players[1].stop();
                     this.trackPlayer.players[1].deallocate();
                     this.trackPlayer.players[1].close();
                     this.trackPlayer.players[1] = null;
                     this.trackPlayer.players[1] = this.trackPlayer.createStreamPlayer();
                     if(this.trackPlayer.players[1] != null && (this.trackPlayer.players[0] == null || this.trackPlayer.players[0].getState() != Player.STARTED)) {
                        this.trackPlayer.players[1].start();
                        Mp3Player.instance.playerScreen.setPlayState((byte)0);
                        this.trackPlayer.playState = 0;
                     }
                  }

                  // Both slots empty means there is neither a following player nor a new stream,
                  // so video is cleared and the next track is requested.
                  if(this.trackPlayer.players[1] == null && this.trackPlayer.players[0] == null) {
                     Mp3Player.display.setCurrent(Mp3Player.instance.mainScreen);
                     if(this.trackPlayer.videoControl != null) {
                        this.trackPlayer.videoControl.setVisible(false);
                        this.trackPlayer.videoControl = null;
                     }

                     this.trackPlayer.videoCanvas = null;
                     this.trackPlayer.playNext(false);
                  }

                  return;
               } catch (IOException e) {
                  // IOException and MediaException are only printed; the slots stay as they were
                  // when the failure happened.
                  e.printStackTrace();
                  return;
               } catch (NullPointerException e) {
                  // A NullPointerException anywhere in the handover still moves on to the next
                  // track through playNext(false).
                  this.trackPlayer.playNext(false);
                  e.printStackTrace();
                  return;
               } catch (MediaException e) {
                  e.printStackTrace();
                  return;
               }
            }

            // Only the first "started" event is timed; once startMillis is nonzero it is left
            // unchanged.
            if(!event.equals("stopped") && event.equals("started") && this.trackPlayer.startMillis == 0L) {
               this.trackPlayer.startMillis = System.currentTimeMillis();
            }
         }
      }

   }
}
