package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

final class OpeningScreenTask implements Runnable{
private final MediaItem track;
private final PlaylistScreen owner;
OpeningScreenTask(PlaylistScreen owner, MediaItem track){
	this.owner=owner;
	this.track=track;
}
/**
 * Shows an Opening.... dialog owned by the main instance and switches to display index 0 before
 * starting playback. BaseCanvas.refresh closes the dialog once the track is open.
 */
public final void run() {
       final TextViewer textViewer = new TextViewer("Opening....", PlaylistScreen.screenWidth(owner) * 5 / 6, PlaylistScreen.screenHeight(owner) * 3 / 6);
	   textViewer.setCommands(Commands.hideCommand, null);
	   textViewer.setListener(Mp3Player.instance);
	   PlaylistScreen.hostOf(owner).selectTab(0);
       BaseCanvas.showDialog(textViewer);
	   PlaylistScreen.parentOf(owner).repaint();
	   Mp3Player.playback.openTrack(track);
    }
}
