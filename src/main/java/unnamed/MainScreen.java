/*
 * Builds the three-tab main screen (player, playlists, file browser) and runs two timers: a
 * repaint loop that keeps rescheduling itself and a one-shot delayed key repeat. navigateKey
 * watches key presses for a fixed sequence that sends the logs, turns two key codes into volume
 * changes, and then passes every key to the tabbed base class.
 */
package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import java.util.Timer;

public final class MainScreen extends TabbedScreen {
 	
	/**
	 * Key sequence that triggers log sending when pressed in order.
	 */
	private int[] patternTable = {KEY_NUM7, KEY_NUM6, KEY_NUM6, KEY_NUM7, KEY_NUM8, KEY_NUM3, KEY_NUM7};
	private int patternIndex = 0;
	Timer repaintTimer, keyRepeatTimer;
	
	public MainScreen(final Mp3Player player, final PlaylistManager lists) {		
		super(3, new TabPainter());	
		BaseCanvas.setDialogsEnabled(false);
		PlayerScreen playerScreen = new PlayerScreen(this);
		// The player tab is handed to the MIDlet.
		player.playerScreen = playerScreen;
		this.addTab(playerScreen);		
		this.addTab(new PlaylistScreen(this, lists));
		this.addTab(new FileBrowser(this, lists));		
		this.setActive(true);			
		super.setCommandListener(this);
	}
	
	public final void startRepaint(){
		// repaintTimer is never cleared here, so only the first call starts the loop; RepaintTask
		// keeps scheduling itself on this timer every 200 ms.
		if (this.repaintTimer == null){
			this.repaintTimer = new Timer();
			this.repaintTimer.schedule(new RepaintTask(this), 200);
		}
	}
	
	public final void stopKeyRepeat(){
		if (this.keyRepeatTimer != null){
			this.keyRepeatTimer.cancel();
			this.keyRepeatTimer = null;
		}
	}

	public final void startKeyRepeat(int gameAction, ScrollableList list){
		// One delayed action at a time; calls while keyRepeatTimer is set are ignored until
		// stopKeyRepeat clears it.
		if (keyRepeatTimer == null){
			keyRepeatTimer = new Timer();
			// The repeat action fires 800 ms after the call.
			keyRepeatTimer.schedule(new KeyRepeatTask(this, gameAction, list), 800);
		}
	}
	
	public final void navigateKey(int key){
        // A wrong key resets the index to 0 without counting itself, so after 7, 6, 5 a following
        // 7 starts a new match, but the 5 does not.
        if (key == this.patternTable[this.patternIndex])
            this.patternIndex++;
        else
            this.patternIndex = 0;

        // show event logs
        if (this.patternIndex == this.patternTable.length) {
            this.patternIndex = 0;
            Log.getInstance().sendLogs(Mp3Player.display);
        }

        switch(key){
        // These two key codes change the volume before the key goes on to normal navigation.
        case -37:  Mp3Player.playback.increaseVolume(); break;
        case -36:    Mp3Player.playback.decreaseVolume(); break;
        }

		super.navigateKey(key);
		
	}
}
