package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import javax.microedition.lcdui.Canvas;

final class OpeningScreenTask implements Runnable{
private final MediaItem playlist;
private final PlaylistScreen owner;
OpeningScreenTask(PlaylistScreen owner, MediaItem MediaItem){
	super();
	this.owner=owner;
	this.playlist=MediaItem;
}
/**
 * Shows an Opening.... dialog owned by the main instance and switches to display index 0 before
 * starting playback. The dialog is not closed here.
 */
public final void run() {
       final TextViewer textViewer = new TextViewer("Opening....", PlaylistScreen.getScreenWidth(owner) * 5 / 6, PlaylistScreen.getScreenHeight(owner) * 3 / 6);
	   textViewer.setCommand(Commands.hideCommand, null);
	   textViewer.setOwner(Mp3Player.instance);
	   PlaylistScreen.getDisplay(owner).setCurrentIndex(0);
       BaseCanvas.showDialog(textViewer);
	   ((Canvas)PlaylistScreen.getCanvas(owner)).repaint();
	   Mp3Player.playback.play(playlist);
    }
}
