package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Listens to TrackPlayer's file player, and goes on to the next track when a file ends.
 */
final class PlayerEventListener implements PlayerListener, Runnable {
   private final TrackPlayer trackPlayer;

   PlayerEventListener(TrackPlayer trackPlayer) {
      this.trackPlayer = trackPlayer;
   }

   public final void playerUpdate(Player player, String event, Object eventData) {
      Log.log("FP Event:" + event + " " + eventData);
      // Events that carry a VolumeControl are volume changes and are ignored.
      if(!(eventData instanceof VolumeControl)) {
         // Losing the audio device stops the current player. It is restarted on regaining the
         // device only when playState is 0.
         if(event.equals("deviceUnavailable")) {
            try {
               this.trackPlayer.players[this.trackPlayer.currentPlayer].stop();
            } catch (MediaException e) {
               System.out.println("playerUpdate():" + e.getMessage());
            }
         } else if(event.equals("deviceAvailable")) {
            if(this.trackPlayer.playState == 0) {
               try {
                  this.trackPlayer.players[this.trackPlayer.currentPlayer].start();
               } catch (MediaException e) {
                  e.printStackTrace();
               }
            }
         } else if(event.equals("endOfMedia")) {
            // A video leaves its canvas for the main screen. The next track is opened on a
            // thread of its own, because opening stops and deallocates the player that sent
            // this event.
            if(this.trackPlayer.videoCanvas != null) {
               Mp3Player.display.setCurrent(Mp3Player.instance.mainScreen);
            }

            if(this.trackPlayer.videoControl != null) {
               this.trackPlayer.videoControl.setVisible(false);
               this.trackPlayer.videoControl = null;
            }

            this.trackPlayer.videoCanvas = null;
            new Thread(this).start();
         } else if(event.equals("started") && this.trackPlayer.startMillis == 0L) {
            // The clock is set from the first "started" event, and only while it is still 0.
            this.trackPlayer.startMillis = System.currentTimeMillis();
         }
      }
   }

   public final void run() {
      this.trackPlayer.playNext(false);
   }
}
