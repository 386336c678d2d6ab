/*
 * Runnable that, when run, opens its stored item, cast to Playlist, as a sublist of the owning
 * PlaylistScreen.
 */
package unnamed;

final class EnterListTask implements Runnable{
private final MediaItem playlist;
private final PlaylistScreen owner;
EnterListTask(PlaylistScreen owner, MediaItem mediaItem){
	this.owner=owner;
	this.playlist=mediaItem;
}
public final void run() {
    PlaylistScreen.enterSubList(owner, true, true, (Playlist)playlist);
}
}
