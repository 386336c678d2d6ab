package unnamed;

/**
 * Runs the lookup off the calling thread; the artist is lowercased, the album passed as given.
 */
final class AlbumLookupTask implements Runnable{
	private final String artistName;
	private final String albumName;
	private final PlaylistScreen owner;
	
	AlbumLookupTask(PlaylistScreen owner, String artistName, String albumName) {
		this.owner = owner;
		this.artistName = artistName;			
		this.albumName = albumName;
	}
	
	public final void run() {
		PlaylistScreen.connect(this.owner, this.artistName.toLowerCase(), this.albumName);			
	}	
}
