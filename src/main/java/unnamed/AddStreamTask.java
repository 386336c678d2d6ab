package unnamed;

/**
 * Connects off the calling thread; the URL is lowercased, the name passed as given.
 */
final class AddStreamTask  implements Runnable {
	private final String url;
	private final String name;
	private final PlaylistScreen owner;
	
	AddStreamTask(PlaylistScreen owner, String url, String name) {
		this.owner = owner;
		this.url = url;			
		this.name = name;
	}
	
	public final void run() {
		PlaylistScreen.connect(this.owner, this.url.toLowerCase(), this.name);			
	}
}
