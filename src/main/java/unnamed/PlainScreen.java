package unnamed;

/**
 * Adds nothing to Playlist; only the type differs.
 */
public final class PlainScreen extends Playlist {}
