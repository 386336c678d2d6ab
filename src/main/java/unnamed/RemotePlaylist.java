package unnamed;

/**
 * A playlist at a URL: it gets no record in the store and opens on a thread of its own. Otherwise
 * it adds nothing to Playlist.
 */
public final class RemotePlaylist extends Playlist {}
