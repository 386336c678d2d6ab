package unnamed;

/**
 * Adds nothing to Playlist2.
 */
public interface PlaybackSource extends Playlist2 {
}
