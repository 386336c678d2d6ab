/*
 * Shows nine rows that share their index across the label and help arrays. Rows 0 to 5 flip values
 * held in Settings and show SkinManager's checked or unchecked icon. Rows 6 to 8 open the
 * equalizer dialog, the startup screen's dialog, or an upgrade check on a new thread. Toggles
 * change only the in-memory fields until Back writes them.
 */
package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Settings opened from the Player tab: switches for the settings nothing else changes, and rows
 * opening the equalizer, the skin download and the upgrade check. Back saves the settings.
 */
public final class SettingsScreen extends AppCanvas {

    public SettingsScreen() {
        // Labels and help texts pair by index, and this row order must match the row cases in
        // getRowIcon and selectRow.
        super("Settings", new String[] {
            "Shuffle", "Repeat", "Allow duplicates", "Read tags when adding", "Album art",
            "Equalizer at start", "Equalizer", "GetSkin", "Check for upgrade"
        }, new String[] {
            "Plays the tracks of the open lists in random order",
            "Starts again from the first track after the last one",
            "Lets a list hold the same file more than once",
            "Reads the title, artist and album of a file when it is added to a list",
            "Shows the album art of the playing track",
            "Applies the equalizer settings when the player starts",
            "Sets the level of each equalizer band",
            "Downloads the skin you made at the skin site",
            "Checks for a new version of the player"
        });
        addCommand(Commands.backCommand);
    }

    /**
     * Rows 6 to 8 fall to default and get no icon. Row 4 reads option bit 4 (album art) instead of
     * a boolean field.
     */
    protected final Image getRowIcon(int row) {
        boolean on;
        switch (row) {
        case 0: on = Settings.shuffle; break;
        case 1: on = Settings.repeat; break;
        case 2: on = Settings.allowDuplicates; break;
        case 3: on = Settings.readTagsWhenAdding; break;
        case 4: on = Settings.isEnabled(4); break;
        case 5: on = Settings.runEqualizer; break;
        default: return null;
        }
        return on ? SkinManager.checkedIcon : SkinManager.uncheckedIcon;
    }

    /**
     * Each toggle row flips its value in memory only. For example, selecting row 0 with shuffle
     * false makes it true, and it reaches the record store only when Back runs Settings.save.
     */
    protected final void selectRow(int row) {
        switch (row) {
        case 0: Settings.shuffle = !Settings.shuffle; break;
        case 1: Settings.repeat = !Settings.repeat; break;
        case 2: Settings.allowDuplicates = !Settings.allowDuplicates; break;
        case 3: Settings.readTagsWhenAdding = !Settings.readTagsWhenAdding; break;
        case 4: Settings.setEnabled(4, !Settings.isEnabled(4)); break;
        case 5: Settings.runEqualizer = !Settings.runEqualizer; break;
        case 6:
            // The view changes the device's levels and the saved ones as they are set.
            EqualizerView equalizer = new EqualizerView("Equalizer", getWidth() * 5 / 6,
                    getHeight() * 2 / 3, this);
            equalizer.setCommands(Commands.okCommand, null);
            equalizer.setListener(this);
            BaseCanvas.showDialog(equalizer);
            break;
        case 7:
            StartupScreen startupScreen = new StartupScreen();
            Mp3Player.display.setCurrent(startupScreen);
            BaseCanvas.showDialog(startupScreen.getDialog());
            break;
        case 8:
            // The check runs off the calling thread, so selectRow returns at once.
            new Thread(new UpgradeCheckTask(this)).start();
            break;
        }
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == Commands.backCommand) {
            cancelHelp();
            // Settings.save only prints its failures, so the main screen is shown even when
            // writing fails.
            Settings.save();
            Mp3Player.instance.showMainScreen();
        } else {
            // Every command other than Back is left to AppCanvas.
            super.commandAction(c, d);
        }
    }
}
