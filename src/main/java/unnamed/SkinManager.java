/*
 * Keeps the skin's colors and images in static fields and pushes them into other UI classes. The
 * static initializer installs the bundled images and default colors. loadSkin parses a tagged byte
 * stream from record 1 of the gpSkinStore record store; if that fails, it copies the bundled
 * /skin.gsk into the store. importSkinFile, fetchSkin and the bundled path all end in saveSkin,
 * which replaces the store, restores the defaults and calls loadSkin(null) to parse the new data.
 * Each load or reset finishes with applySkin, so changed colors reach the panels, dialogs, tabs
 * and player screen.
 */
package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class SkinManager {
    /**
     * Status codes sent by the skin server and returned by fetchSkin; fetchSkin returns -1 instead
     * when a download is cancelled.
     */
    public static int statusOk=1;
    public static int statusCancel=2;
    public static int statusError=3;

    /**
     * Cleared at the start of each loadSkin and set only once the stored stream has parsed up to
     * its end marker.
     */
    public static boolean skinLoaded=false;

    // Colors
    public static int colorHighlight=0xDDDDDD,
                      colorMuted=0xAAAAAA,
                      colorBackground=0xA7BFD4;
    /**
     * Set by stored color slot 3; applySkin uses it as the BaseCanvas background.
     */
    private static int colorDefault=0x7491B4;
    public static int colorAccent=0x7491B4,
                      colorText=0x000000,
                      colorWhite=0xFFFFFF,
                      colorFocusText=0xFFFFFF,
                      colorDisabled=0x999999,
                      colorShadow=0x111111,
                      colorFrame=0x7491B4;

    // Images
    public static Sprite buttonSprite;
    public static Image darkShadeImage;
    public static Image volumeIcon;
    public static Image folderIcon;
    public static Image noteIcon;
    public static Image noteIconSelected;
    public static Image movieIcon;
    public static Image playlistIcon;
    public static Image playlistIconSelected;
    public static Image cloudIcon;
    public static Image cloudIconSelected;
    public static Image checkedIcon, uncheckedIcon;
    public static Image parentIcon;
    public static Image feedIcon;


    static {
        // Runs at class load, so defaults are in place before any loadSkin.
        loadImages();
    }

    // Load default theme
    private static void loadImages() {
        try{
            Image resourceImage=null;

            resourceImage = Image.createImage("/buttons.png");
            // The button image holds ten frames stacked vertically: a 40x200 image gives ten 40x20
            // frames.
            buttonSprite = new Sprite(resourceImage, resourceImage.getWidth(), resourceImage.getHeight() / 10);
            volumeIcon = Image.createImage("/volume.png");
            darkShadeImage = Image.createImage("/darkshade32x32.png");
            folderIcon = Image.createImage("/folder_icon.png");
            noteIcon = Image.createImage("/note_icon.png");
            noteIconSelected = Image.createImage("/note_icon_selected.png");
            movieIcon = Image.createImage("/movie_icon.png");
            Image.createImage("/movie_icon.png");
            playlistIcon = Image.createImage("/playlist_icon.png");
            playlistIconSelected = Image.createImage("/playlist_icon_selected.png");
            cloudIcon = Image.createImage("/cloud_icon.png");
            cloudIconSelected = Image.createImage("/cloud_icon_selected.png");
            parentIcon = Image.createImage("/parent_icon.png");
            checkedIcon = Image.createImage("/checked.png");
            uncheckedIcon = Image.createImage("/unchecked.png");
            feedIcon = Image.createImage("/feed-icon-14x14.png");
        }
        catch(Exception e)
        {
            Log.error(e.getClass().getName()+"XMX200XMX"+e.getMessage());
            e.printStackTrace();
        }
        colorHighlight = 0xDDDDDD;
        colorMuted = 0xAAAAAA;
        colorBackground = 0xA7BFD4;
        colorDefault = 0x7491B4;
        colorAccent = 0x7491B4;
        colorText = 0x000000;
        colorWhite = 0xFFFFFF;
        colorFocusText = 0xFFFFFF;
        colorDisabled = 0x999999;
        colorShadow = 0x111111;
        colorFrame = 0x7491B4;
        Log.debug("XMX201XMX");
    }

    // Propagate the skin colors to all components that use them
    private static void applySkin() {
        // Reads the static colors at the moment it runs, so it must follow any change to them.
        // buttonSprite must be set, because the player's icon height is taken from it.
        Panel.scrollBarColor = colorAccent;
        Panel.scrollTrackColor = colorText;
        BaseCanvas.backgroundColor = colorDefault;
        BaseCanvas.foregroundColor = colorFocusText;
        TabbedScreen.highlightColor = colorFocusText;

        UiComponent.setPaletteColor(0, SkinManager.colorFrame);
        UiComponent.setPaletteColor(2, SkinManager.colorBackground);
        Dialog.fillColor = SkinManager.colorDefault;
        TabPainter.tabColor = SkinManager.colorBackground;
        TabPainter.borderColor = SkinManager.colorDisabled;
        Dialog.frameColor = SkinManager.colorDefault;
        Dialog.fillColor = SkinManager.colorBackground;

        // Sprite.getHeight gives the frame height, a tenth of the button image's height.
        PlayerScreen.iconHeight=buttonSprite.getHeight();
        PlayerScreen.updateLayout();

        // Redraw the main screen and the progress bar with the new colors
        if(Mp3Player.instance!=null&&Mp3Player.instance.mainScreen!=null)
        {
            // Tab images are painted once, so they are rebuilt here to pick up the new colors.
            Mp3Player.instance.mainScreen.createTabImages();
        }
        if(Mp3Player.playback!=null)
            Mp3Player.playback.progressBar.reset();
    }

    /**
     * Load skin from record store or load the bundled skin, then apply it.
     */
    public static void loadSkin(MIDlet startMIDlet) {
        RecordStore recordstore = null;
        try {
            skinLoaded = false;
            // Passing false does not create the store; a missing store throws
            // RecordStoreNotFoundException, and loading falls through to the bundled skin.
            recordstore = RecordStore.openRecordStore("gpSkinStore", false);
            // Only record 1 is read; saveSkin recreates the store before adding, so the skin data
            // is its first record.
            byte[] data = recordstore.getRecord(1);

            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));

            int key = 0;
            int color = 0;
            // read entries until -1
            while ((key = in.readInt()) != -1)
            {
                // Tag 1 is followed by a color slot and an RGB value, and tag 2 by an image slot,
                // a byte count and the image bytes. Any other tag reads nothing more, so the next
                // int is taken as the following tag.
                switch(key) {

                    case 1:
                        key = in.readInt();
                        color = in.readInt();
                        Log.debug("XMX207XMX"+key+"XMX208XMX"+color);
                        // Color slots outside 1-9 are read and ignored.
                        switch(key) {
                            case 1:
                                colorBackground = color;
                                break;
                            case 2:
                                colorDisabled = color;
                                break;
                            case 3:
                                colorDefault = color;
                                break;
                            case 4:
                                // Slot 4 sets three colors at once.
                                colorFocusText = colorWhite = colorShadow = color;
                                break;
                            case 5:
                                colorAccent = color;
                                break;
                            case 6:
                                colorFrame = color;
                                break;
                            case 7:
                                colorText = color;
                                break;
                            case 8:
                                colorHighlight = color;
                                break;
                            case 9:
                                colorMuted = color;
                                break;
                        }
                        break;

                    case 2:
                        key = in.readInt();
                        int size = in.readInt();
                        // For a ByteArrayInputStream, available() is the number of unread bytes. A
                        // negative size, or one larger than what is left, is therefore rejected
                        // before the array is allocated, and the exception ends parsing.
                        if (size < 0 || size > in.available())
                            throw new IOException("Invalid image size " + size);
                        data = new byte[size];
                        in.readFully(data);
                        // Image slots with no case below, such as 7, are decoded and then dropped.
                        Image image = Image.createImage(data, 0, data.length);
                        Log.debug("XMX209XMX"+key);
                        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
                        switch(key) {
                            case 0:
                                // Same ten-frame layout as the bundled button image.
                                buttonSprite = new Sprite(image, image.getWidth(), image.getHeight() / 10);
                                break;
                            case 1:
                                volumeIcon = image;
                                break;
                            case 2:
                                playlistIcon=image;
                                break;
                            case 3:
                                playlistIconSelected=image;
                                break;
                            case 4:
                                noteIcon=image;
                                break;
                            case 5:
                                noteIconSelected=image;
                                break;
                            case 6:
                                movieIcon=image;
                                break;
                            case 8:
                                cloudIcon=image;
                                break;
                            case 9:
                                cloudIconSelected=image;
                                break;
                            case 10:
                                folderIcon=image;
                                break;
                            case 11:
                                checkedIcon=image;
                                break;
                            case 12:
                                uncheckedIcon=image;
                                break;
                        }
                        break;
                }
            }
            Log.debug("XMX202XMX");
            recordstore.closeRecordStore();

            // Reached only when the whole stream parsed. On any exception skinLoaded stays false,
            // while colors and images assigned before the failure stay in effect.
            skinLoaded = true;
        }
        catch (RecordStoreFullException _ex) {

        } catch (RecordStoreNotFoundException _ex) {
            Log.debug("XMX203XMX");
        } catch (RecordStoreException _ex) {
        } catch (Throwable _ex) { }
        // Closed on a failure too, so that saveSkin and resetSkin can delete the store.
        if (!skinLoaded && recordstore != null) {
            try {
                recordstore.closeRecordStore();
            } catch (RecordStoreException _ex) { }
        }

        // If unable to read the store, load the bundled skin
        if(!skinLoaded&&startMIDlet!=null)
        {
            // startMIDlet is null when saveSkin calls back, so a stored skin that cannot be parsed
            // does not load the bundled skin again, and the recursion stops. When the bundled skin
            // is used, applySkin runs inside the nested loadSkin and again below.
            try {
                loadBundledSkin(startMIDlet);
            } catch(IOException e) {
                Log.debug("XMX204XMX");
                e.printStackTrace();
            }
        }

        // Runs whether or not a skin was read, so plain defaults are pushed out too.
        applySkin();
    }

    /**
     * Import a skin file
     */
    public static void importSkinFile(String fileUrl) {
        // Reads the whole file into memory, stores it and reloads the skin. Any failure, checked
        // or not, propagates unchanged, once the file is closed.
        FileConnection fileInput=null;
        InputStream fileReader=null;
        try{
            Log.debug("XMX205XMX"+fileUrl);
            fileInput= (FileConnection) Connector.open(fileUrl, Connector.READ);
            fileReader=fileInput.openInputStream();

            ByteArrayOutputStream bufferOut=new ByteArrayOutputStream();

            int c=0;
            while((c=fileReader.read())!=-1) bufferOut.write(c);
            
            fileReader.close();

            // saveSkin handles record store errors itself and does not throw them, so failures
            // that reach the caller come from opening or reading the file.
            saveSkin(bufferOut.toByteArray());

            bufferOut.close();

            fileInput.close();
        }catch(Throwable t)
        {
            try {
                if(fileReader!=null) fileReader.close();
                if(fileInput!=null) fileInput.close();
            } catch(IOException e) { }
            // rethrow passes t on unchanged and unwrapped, including checked exceptions that this
            // method does not declare.
            throw rethrow(t);
        }
    }

    /**
     * Load bundled skin
     */
    private static void loadBundledSkin(MIDlet startMIDlet)throws IOException {
        // Resolved against the MIDlet's class, so it reads the resource packaged with the
        // application.
        InputStream istream = startMIDlet.getClass().getResourceAsStream("/skin.gsk");
        // Without the resource nothing is saved and the current values stay.
        if(istream==null) return;

        ByteArrayOutputStream bufferOut=new ByteArrayOutputStream();

        int c=0;
        while((c=istream.read())!=-1) bufferOut.write(c);

        istream.close();

        saveSkin(bufferOut.toByteArray());
        bufferOut.close();
        
    }

    /**
     * Save the skin data to the record store and reload it
     */
    static private void saveSkin(byte[] data) {
        try {
            // The old store is deleted first so the new data becomes record 1 of a fresh store,
            // the record loadSkin reads; a missing store is only printed.
            RecordStore.deleteRecordStore("gpSkinStore");
        } catch(RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        RecordStore recordstore = null;
        try {
            recordstore = RecordStore.openRecordStore("gpSkinStore", true);
            recordstore.addRecord(data, 0, data.length);
            recordstore.closeRecordStore();
            Log.debug("XMX206XMX");
        } catch(RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
            // A failed add leaves the store closed, so loadSkin and the next save can open it.
            try {
                if (recordstore != null) recordstore.closeRecordStore();
            } catch (RecordStoreException ex) { }
        }
        // Reload colors and images from store
        loadImages();
        // null stops loadSkin from falling back to the bundled skin, which would call saveSkin
        // again.
        loadSkin(null);
    }

    /**
     * Delete the stored skin data. Used to reset to default skin
     */
    public static void resetSkin()
    {
        // With the store gone, the next loadSkin that is given a MIDlet falls back to the bundled
        // skin; here only the defaults are loaded and applied.
        try {
            RecordStore.deleteRecordStore("gpSkinStore");
        } catch(RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        loadImages();
        applySkin();
    }

     /**
      * Cleared from outside fetchSkin to cancel a download in progress; volatile so the read loop
      * sees the change. fetchSkin sets it back to true on entry and after a cancel.
      */
     static volatile boolean fetching=true;
    /**
     * Fetch skin from server and return the status
     */
    public synchronized static int fetchSkin(final TextViewer viewer) {
        String fetchUrl = "http://skins.example/glassplayer/skin?"+Mp3Player.instance.dataLoader.query;
        Log.debug("XMX210XMX"+fetchUrl);
        BaseCanvas canvas=null;
        // Progress text is shown only when the viewer's displayable is a BaseCanvas, since repaint
        // is called on that canvas.
        if(viewer.getDisplayable() instanceof BaseCanvas) canvas=(BaseCanvas)viewer.getDisplayable();
        HttpConnection serverConnection=null;
        DataInputStream inputStream=null;
        try
        {
            fetching=true;
            serverConnection=(HttpConnection)Connector.open(fetchUrl,Connector.READ);
            serverConnection.setRequestMethod("POST");
            inputStream=serverConnection.openDataInputStream();

            // The response starts with an int status and a long byte count; the count is used only
            // in the progress text. The skin bytes follow and are read until the stream ends.
            int status=inputStream.readInt();
            long len=inputStream.readLong();
            if(status==statusOk)
            {
                ByteArrayOutputStream bufferOut=new ByteArrayOutputStream();

                int c=0;long total=0;
                while(fetching&&(c=inputStream.read())!=-1)
                {
                    total++;
                    bufferOut.write(c);
                    // Progress refreshes every 128 bytes: after 384 of 1000 bytes the text shows
                    // 384/1000B.
                    if(total%128==0)
                    {
                        // Update progress
                        if(canvas!=null)
                        {
                            viewer.setText("Fetcing skin...\n"+total+"/"+len+"B");
                            canvas.repaint();
                        }
                    }
                }
                // A cancel discards the partial data, rearms the flag and returns -1, which
                // matches none of the three status codes.
                if(!fetching)
                {
                    fetching=true;
                    Log.debug("XMX211XMX");
                    return -1;
                }
                else
                    Log.debug("XMX212XMX"+total);
                // Stores the downloaded skin, then reloads and applies it.
                saveSkin(bufferOut.toByteArray());
                bufferOut.close();
                inputStream.close();
                return status;
            }
            else
            if(status==statusError)
            {
                inputStream.close();
                return status;
            }
            else
            if(status==statusCancel)
            {
                inputStream.close();
                return status;
            }
        }
        catch(Exception e)
        {
            // Any exception deletes the stored skin and applies the defaults before statusError is
            // returned.
            SkinManager.resetSkin();
            e.printStackTrace();
            return statusError;
        }
        finally
        {
            // The stream and the connection are closed on every path, a cancel included.
            try {
                if(inputStream!=null) inputStream.close();
                if(serverConnection!=null) serverConnection.close();
            } catch(IOException e) { }
        }
        // Reached only when the status is not 1, 2 or 3.
        return statusError;
    }

    /**
     * T is inferred as RuntimeException at the call site, and a cast to a type variable is
     * unchecked, so any Throwable, checked or not, is thrown as it is. The return type only lets
     * callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
