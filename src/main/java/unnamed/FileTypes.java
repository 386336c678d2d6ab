package unnamed;

/**
 * File types by extension, case-insensitive: 0 unknown (also folders and ".."), 1 audio, 3 video,
 * 99 playlist file, 127 skin.
 */
public final class FileTypes {
    private static final String[] audioTypes = { "mp3", "wav", "wma", "aac", "amr", "mid" };
    private static final String[] videoTypes = { "3gp", "3gpp", "mp4", "mpg", "mpeg", "wmv" };
    private static final String[] playlistTypes = { "m3u", "pls" };

    private FileTypes() {
    }

    /**
     * With all false only what this demo edition accepts is named: mp3 is 1, playlists 99, skins
     * 127 and everything else 0. With all true the other audio and video formats are named too.
     */
    public static byte typeOf(String name, boolean all) {
        int dot = name.lastIndexOf('.');
        if (dot == -1) {
            return 0;
        }
        String extension = name.substring(dot + 1).toLowerCase();
        if (extension.equals("gsk")) {
            return 127;
        }
        if (contains(playlistTypes, extension)) {
            return 99;
        }
        if (!all) {
            return (byte) (extension.equals("mp3") ? 1 : 0);
        }
        if (contains(audioTypes, extension)) {
            return 1;
        }
        if (contains(videoTypes, extension)) {
            return 3;
        }
        return 0;
    }

    /**
     * Appends the audio, video and playlist extensions, comma-separated.
     */
    public static void appendSupportedList(StringBuffer sb) {
        append(sb, audioTypes);
        sb.append(", ");
        append(sb, videoTypes);
        sb.append(", ");
        append(sb, playlistTypes);
    }

    private static boolean contains(String[] types, String extension) {
        for (int i = 0; i < types.length; i++) {
            if (types[i].equals(extension)) {
                return true;
            }
        }
        return false;
    }

    private static void append(StringBuffer sb, String[] types) {
        for (int i = 0; i < types.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(types[i]);
        }
    }
}
