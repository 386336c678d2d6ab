/*
 * Acts as the MIDlet entry point: the constructor loads the skin and stored settings and attaches
 * logging, and startApp then shows either a license screen or a splash screen while the playlist
 * manager, main screen and track player are built. The static display, playback and instance
 * fields let other classes reach this shared state, so showErrorMessage depends on startApp having
 * created mainScreen first. Dialogs shown through BaseCanvas send their commands back to
 * commandAction, which closes them, records the "Don't show again" checkbox, opens help or logs,
 * and on license agreement saves settings and reruns startApp.
 */
package fi.bridarex.j2me.mp3player;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStoreException;

import unnamed.BaseCanvas;
import unnamed.Commands;
import unnamed.DataLoader;
import unnamed.EqualizerSetup;
import unnamed.HelpScreen;
import unnamed.LicenseScreen;
import unnamed.Log;
import unnamed.MainScreen;
import unnamed.PlayerScreen;
import unnamed.PlaylistManager;
import unnamed.Settings;
import unnamed.SkinManager;
import unnamed.SplashScreen;
import unnamed.StartupScreen;
import unnamed.StringSplitter;
import unnamed.TextViewer;
import unnamed.TrackPlayer;

public class Mp3Player extends MIDlet implements CommandListener
{

	public static Display display;
	public MainScreen mainScreen;
	public PlayerScreen playerScreen;
	/**
	 * Null until startApp builds it, which is why pauseApp and destroyApp check it before use.
	 */
	public static TrackPlayer playback;
	public PlaylistManager playlists;
	/**
	 * Set in the constructor so that the static showErrorMessage can reach mainScreen and use this
	 * MIDlet as the dialog listener.
	 */
	public static Mp3Player instance;
	

	
	private Command logsCommand;
	public DataLoader dataLoader;
	/**
	 * True sends startApp to the license screen; it is cleared only when Settings.load returns
	 * normally or the user agrees to the license.
	 */
	private boolean storageFailed;
	private SplashScreen splash;


	public Mp3Player()
	{
        this.logsCommand = new Command("Logs", Command.SCREEN, 0);
        // Starting at true means a load failure of any kind, not just RecordStoreException, leads
        // to the license screen.
        this.storageFailed = true;

		// attach the skin resource
		SkinManager.loadSkin(this);

		// state variables
		display = Display.getDisplay(this);
		instance = this;

		// load settings from persistent storage
		try {
			Settings.load();
			storageFailed = false;
		}
		catch (RecordStoreException ex) {
			storageFailed = true;
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
        catch (Throwable e) {
            // Any other failure is shown in an error alert that carries the Logs command, so the
            // logs can be sent from it.
            Alert alert = new Alert("Error", e.getClass().getName() + " " + e.getMessage(), null, AlertType.ERROR);
            alert.setCommandListener(this);
            alert.addCommand(logsCommand);
            System.out.println("Constructor failed");
            display.setCurrent(alert);
            e.printStackTrace();
        }

		// attach the logging backend
		this.dataLoader = new DataLoader(this);
		// The logging backend is attached after settings are loaded, using the log URL held by the
		// DataLoader.
		Log.getInstance().attach(this.dataLoader.logUrl, display);

	}

	// signals the start of this MIDlet.
	protected void startApp() throws MIDletStateChangeException
	{
		// show the license screen until the user agrees
		if (this.storageFailed)
		{
            // This MIDlet listens to the license screen; Agree clears storageFailed and calls
            // startApp again through commandAction.
            BaseCanvas licenseScreen = new LicenseScreen();
            licenseScreen.addCommand(Commands.agreeCommand);
            licenseScreen.addCommand(Commands.disagreeCommand);
            licenseScreen.setCommandListener(this);
			display.setCurrent(licenseScreen);
			// Nothing else starts until the license is accepted.
			return;
		}

		// mainScreen is null only on the first start; on a later startApp, such as a resume after
		// pauseApp, the existing screen is shown again.
		if (mainScreen == null)
		{
			try
			{
				// Create a splash screen
				this.splash = new SplashScreen();
				display.setCurrent(splash);
				
				// Waits 200 ms after showing the splash screen, before the heavy components are
				// built.
				try {Thread.sleep(200);} catch (InterruptedException iex) {iex.printStackTrace();}
	
			    Log.log("XMX118XMX");
				
				// Create the components
	
				splash.setStatus("Initializing playlists... 0%");
				this.playlists = new PlaylistManager();

				
				splash.setStatus("Playlists initialized");
				splash.setStatus("Initializing user interface...");
				this.mainScreen = new MainScreen(this, playlists);

				
				Log.log("XMX120XMX");

	
				// create the playback support
				playback = new TrackPlayer(playlists);

	
				Log.log("XMX121XMX");

	
				// attach the tabbed interface, drop the splash screen
				display.setCurrent(mainScreen);
				// The splash screen is only needed during construction, so its reference is
				// dropped once the main screen is current.
				splash = null;

				// Each permission in the comma-separated list is checked: 0 (denied) goes into the
				// "You need to allow" message and -1 (not yet decided) into the recommendation; 1
				// (allowed) is left out.
				String permissions = this.getAppProperty("MIDlet-Permissions");
				if (permissions != null){
					StringSplitter tokenizer = new StringSplitter(permissions, ",");
					StringBuffer permMessage1 = new StringBuffer();
					StringBuffer permMessage2 = new StringBuffer();
					boolean show1 = false, show2 = false;
					permMessage1.append("You need to allow\n");
					permMessage2.append("It is strongly recommended you go to your phone's application settings and allow following permissions for GlassPlayer:\n");
					while (tokenizer.hasMore()){
						String next = tokenizer.next().trim();
						int access = this.checkPermission(next);
						Log.log(next + "XMX122XMX" + access);
						if (access == 0){
							show1 = true; permMessage1.append(permissionDescription(next) + "\n");
						}
						else if (access == -1){
							show2 = true; permMessage2.append(permissionDescription(next) + "\n");
						}
					}
					if (show2){
						// The recommendation is shown only while settings flag 2 is set. Its
						// checkbox is handled in commandAction, which passes type 2 to
						// Settings.saveFlag.
						if (Settings.isFlagSet(2)){
							// Dialogs take five sixths of the screen in each direction, e.g. a 240
							// x 320 screen gives a 200 x 266 dialog.
							TextViewer dialog = new TextViewer(permMessage2.toString(), mainScreen.getWidth() * 5 / 6,
									mainScreen.getHeight() * 5 / 6, true, "Don't show again");
							dialog.setCommands(Commands.confirmCommand, null);
							dialog.setListener(this);
							dialog.setType(2);
							BaseCanvas.showDialog(dialog);
						}
					}
					// The required-permission dialog is shown after the recommendation, so both
					// can be pending at once.
					if (show1){
						TextViewer dialog = new TextViewer(permMessage1.toString(), mainScreen.getWidth() * 5 / 6,
								mainScreen.getHeight() * 5 / 6);
						dialog.setCommands(Commands.confirmCommand, null);
						dialog.setListener(this);
						BaseCanvas.showDialog(dialog);
					}
					mainScreen.repaint();
				}
			}
			catch (Throwable e) {
                // Any failure while building the UI replaces the display with an error alert;
                // startApp still goes on to the startup screen and equalizer checks below.
                Alert alert = new Alert("Error", e.getClass().getName() + " " + e.getMessage(), null, AlertType.ERROR);
                alert.setCommandListener(this);
                alert.addCommand(logsCommand);
                display.setCurrent(alert);
                e.printStackTrace();
            }
		}
		else
		{
			// just attach the MainScreen to display
			display.setCurrent(mainScreen);
		}

		// The startup screen replaces whatever was made current above, and its own dialog is shown
		// on top.
		if (Settings.showStartupScreen){
			// show the startup screen with its dialog
			StartupScreen ss = new StartupScreen();
			display.setCurrent(ss);
			BaseCanvas.showDialog(ss.getDialog());
		}

		if (Settings.runEqualizer){
			// Equalizer setup runs on its own thread so startApp can return.
			new Thread(new EqualizerSetup(this)).start();
		}

	}
	
	/**
	 * Logs the code and clears all dialogs before choosing a message, so an unknown code such as 3
	 * removes open dialogs and shows nothing. Codes 2 and 5 share the permission text. The dialog
	 * is five sixths wide and half as tall, e.g. 200 x 160 on a 240 x 320 screen.
	 */
	public static void showErrorMessage(int error){
		StringBuffer perms = new StringBuffer();
		Log.log("XMX119XMX" + error);
		BaseCanvas.clearDialogs();
		switch(error){
		case 2: // perm.
		case 5:
			perms.append("You need to allow access to file system and multimedia");
			break;
		case 1: // no files in selected lists
			perms.append("No files in the open lists");
			break;
		case 4:
			perms.append("Couldn't open file, it can be a problem with the file name or a device error, select 'Help' for further instructions");
			break;
		default:
			return;
		}
		TextViewer dialog = new TextViewer(perms.toString(), instance.mainScreen.getWidth() * 5 / 6,
				instance.mainScreen.getHeight() * 3 / 6);
		dialog.setCommands(Commands.confirmCommand, Commands.helpCommand);
		dialog.setListener(instance);
		BaseCanvas.showDialog(dialog);
		instance.mainScreen.repaint();
	}
	
	/**
	 * Maps a permission name to the text shown to the user; unmatched names give an empty string,
	 * which still adds a bare line to the message.
	 */
	private static String permissionDescription(String permName){
		String perm = "";
		if (permName.equals("javax.microedition.io.Connector.http") || permName.equals("javax.microedition.io.Connector.socket")) perm = "Network connections: to listen to network media";
		else if (permName.equals("javax.microedition.io.Connector.file.read")) perm = "File access to play files from memory card etc.";
		else if (permName.equals("javax.microedition.media.control.VideoControl.getSnapshot")) perm = "Multimedia to enable full video experience";
		return perm;
	}

	/**
	 * Saves settings before stopping playback and exiting; expects startApp to have created
	 * playback.
	 */
	public final void quit()
	{
		Settings.save();
		playback.stopPlayback(false);
		destroyApp(true);
	}

	protected void pauseApp()
	{
		if (playback != null) playback.pause();
	}

	/**
	 * A failure while stopping playback is only logged, so notifyDestroyed still runs.
	 */
	protected void destroyApp(boolean unconditional)
	{
        try {
    		if (playback != null) {
    			playback.stopPlayback(false);
            }
        } catch (Exception e) {
            Log.log("XMX123XMX" + e.getMessage());
            e.printStackTrace();
        }
		this.notifyDestroyed();
	}

	public final void showMainScreen()
	{
		// select the first tab and attach the MainScreen to display
		mainScreen.selectTab(0);
		
		// setCurrent is skipped when the main screen is already showing.
		if (display.getCurrent() != mainScreen)
			display.setCurrent(mainScreen);
	}

	/**
	 * okCommand and checkValuesCommand are accepted but do nothing here.
	 */
	public void commandAction(Command cmd, Displayable source) {
		if (cmd == Commands.okCommand){
		}
		else if (cmd == Commands.checkValuesCommand){
		}
		else if (cmd == Commands.confirmCommand){
			// Confirm and No behave alike: only TextViewer dialogs are dismissed, and only type
			// 2 records its checkbox.
			if (BaseCanvas.hasDialog()){
				if (BaseCanvas.currentDialog() instanceof TextViewer){
					TextViewer dialog = (TextViewer) BaseCanvas.currentDialog();
					switch(dialog.getType()){
					case 2:
						if (dialog.isChecked()) Settings.saveFlag(dialog.getType());
					}
					BaseCanvas.closeDialog();
				}
			}
		}
		else if (cmd == Commands.noCommand){
			if (BaseCanvas.hasDialog()){
				if (BaseCanvas.currentDialog() instanceof TextViewer){
					TextViewer tv = (TextViewer) BaseCanvas.currentDialog();
					switch(tv.getType()){
					case 2:
						if (tv.isChecked()) Settings.saveFlag(tv.getType());
					}
					BaseCanvas.closeDialog();
				}
			}
		} else if (cmd == this.logsCommand) {
            Log.getInstance().sendLogs(display);
		} else if (cmd == Commands.helpCommand){
			// All dialogs are cleared before the help screen is shown, so none stays on top of it.
			BaseCanvas.clearDialogs();
            display.setCurrent(new HelpScreen());
        } else if (cmd == Commands.hideCommand){
            BaseCanvas.closeDialog();
		} else if (cmd == Commands.agreeCommand && source instanceof LicenseScreen){
		    try {
		        this.storageFailed = false;
		        Settings.save();
                startApp();
            } catch (MIDletStateChangeException e) {
                e.printStackTrace();
            }
        } else if (cmd == Commands.disagreeCommand && source instanceof LicenseScreen){
            // On disagreement, settings are discarded and the MIDlet exits.
            Settings.discard();
            destroyApp(true);
        }
	}
}
