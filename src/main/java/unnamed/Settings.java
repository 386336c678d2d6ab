package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The player's settings, kept in record 1 of their own record store. The store exists only after
 * the first save, so a failed load means the licence has not been agreed yet.
 */
public final class Settings {
    private static final String storeName = "mp3playerSettings";

    public static int volume = 50;
    public static boolean shuffle, repeat, allowDuplicates, readTagsWhenAdding, showStartupScreen,
            runEqualizer, upgradeAvailable;
    public static int[] bandLevels = new int[0];
    public static int[] bandCenters = new int[0];
    /**
     * Bytes received from streams in this run; not stored.
     */
    public static long totalBytes;

    /**
     * Dialog flags that were switched off (1 = "Added ..." confirmation, 2 = permission
     * recommendation); every flag is on until its bit is set here.
     */
    private static int disabledFlags;
    /**
     * Options that are switched on (1 = rename unsafe file names without asking, 4 = album art).
     */
    private static int options;
    /**
     * Ids of the active playlists, as Integers.
     */
    private static Vector playlistIds = new Vector();

    private Settings() {
    }

    /**
     * Opens the store without creating it, so a missing store throws RecordStoreException.
     */
    public static void load() throws RecordStoreException, IOException {
        RecordStore rs = RecordStore.openRecordStore(storeName, false);
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
            volume = in.readInt();
            shuffle = in.readBoolean();
            repeat = in.readBoolean();
            allowDuplicates = in.readBoolean();
            readTagsWhenAdding = in.readBoolean();
            showStartupScreen = in.readBoolean();
            runEqualizer = in.readBoolean();
            upgradeAvailable = in.readBoolean();
            disabledFlags = in.readInt();
            options = in.readInt();
            bandLevels = readInts(in);
            bandCenters = readInts(in);
            int[] ids = readInts(in);
            playlistIds.removeAllElements();
            for (int i = 0; i < ids.length; i++) {
                playlistIds.addElement(new Integer(ids[i]));
            }
        } finally {
            rs.closeRecordStore();
        }
    }

    /**
     * Writes every stored value, creating the store if needed. Failures are only printed.
     */
    public static void save() {
        try {
            write();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the store, so the next start shows the licence again.
     */
    public static void discard() {
        try {
            RecordStore.deleteRecordStore(storeName);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public static boolean isFlagSet(int flag) {
        return (disabledFlags & flag) == 0;
    }

    /**
     * Switches the dialog flag off and stores it at once.
     */
    public static void saveFlag(int flag) {
        disable(flag);
        save();
    }

    public static void disable(int flag) {
        disabledFlags |= flag;
    }

    public static boolean isEnabled(int option) {
        return (options & option) != 0;
    }

    public static void setEnabled(int option, boolean enabled) {
        if (enabled) {
            options |= option;
        } else {
            options &= ~option;
        }
    }

    public static void addPlaylistId(int id) throws RecordStoreException, IOException {
        playlistIds.addElement(new Integer(id));
        write();
    }

    /**
     * Removes one occurrence of the id.
     */
    public static void removePlaylistId(int id) throws RecordStoreException, IOException {
        playlistIds.removeElement(new Integer(id));
        write();
    }

    /**
     * Record 1 holds, in DataOutputStream form: volume, the seven booleans in field order, the
     * disabled dialog flags, the options, then bandLevels, bandCenters and the active playlist ids,
     * each as a count followed by that many ints.
     */
    private static synchronized void write() throws RecordStoreException, IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(volume);
        out.writeBoolean(shuffle);
        out.writeBoolean(repeat);
        out.writeBoolean(allowDuplicates);
        out.writeBoolean(readTagsWhenAdding);
        out.writeBoolean(showStartupScreen);
        out.writeBoolean(runEqualizer);
        out.writeBoolean(upgradeAvailable);
        out.writeInt(disabledFlags);
        out.writeInt(options);
        writeInts(out, bandLevels);
        writeInts(out, bandCenters);
        out.writeInt(playlistIds.size());
        for (int i = 0; i < playlistIds.size(); i++) {
            out.writeInt(((Integer) playlistIds.elementAt(i)).intValue());
        }
        out.close();
        byte[] data = bytes.toByteArray();
        RecordStore rs = RecordStore.openRecordStore(storeName, true);
        try {
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
        } finally {
            rs.closeRecordStore();
        }
    }

    private static int[] readInts(DataInputStream in) throws IOException {
        int[] values = new int[in.readInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readInt();
        }
        return values;
    }

    private static void writeInts(DataOutputStream out, int[] values) throws IOException {
        out.writeInt(values.length);
        for (int i = 0; i < values.length; i++) {
            out.writeInt(values[i]);
        }
    }
}
