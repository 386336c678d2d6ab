/*
 * Draws the player tab: a column of four sprite buttons, a volume slider, a progress bar with an
 * optional seek marker, and a blinking state line over the track text and album art. Key and
 * pointer input move a focus index over these six controls and drive the shared Mp3Player.playback
 * object. Buttons work in two steps: a press records activeIndex and the release runs the action.
 * The constructor computes static layout values from the screen and sprite sizes, and the first
 * paint fills in the slider position. Track text, art and play state are pushed in from outside
 * through the setters, and each takes effect on the next paint.
 */
package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Both the menu commands and the dialogs opened here report back to this object, because every
 * dialog is given it with setListener, so commandAction handles both.
 */
public final class PlayerScreen extends Panel implements CommandListener, Commands {

    /**
     * Ranges over 0..5. Values 0 to 3 are the buttons (next, play/pause, stop, previous in
     * onKeyReleased), 4 is the volume slider and 5 is the progress bar.
     */
    private int selectedIndex = 0;
    private Image albumArt;
    private Command aboutCommand = new Command("About", Command.SCREEN, 0);
    private Command cancelCommand = new Command("Cancel", Command.CANCEL, 0);
    private Command settingsCommand = new Command("Settings", Command.SCREEN, 0);
    private Command sleepCommand = new Command("Sleep", Command.SCREEN, 0);
    private Command artCommand = new Command("View Art", Command.SCREEN, 0);
    /**
     * Yes and No appear only on the exit confirmation dialog.
     */
    private Command noCommand = new Command("No", Command.BACK, 0);
    private Command yesCommand = new Command("Yes", Command.SCREEN, 0);
    private Command minimizeCommand = new Command("Minimize", Command.SCREEN, 0);
    private Command getFullCommand = new Command("Get Full", Command.SCREEN, 0);

    /**
     *  Track name/description, possibly wrapped to multiple lines
     */
    private TextWrapper wrappedText;
    /**
     * Holds one horizontal pixel offset per wrapped line. paintContent advances an offset by 3 on
     * each paint while its line is wider than the clip.
     */
    private int[] scrollOffsets;
    /**
     * Values as the code reads them: 0 shows "Playing" and lets FIRE pause; 2 blinks the text and
     * lets FIRE resume; 3 is "Buffering"; 4 is "Opening". Any state other than 0 and 2, including
     * the initial 1, makes play/pause start the next track.
     */
    private byte playState = 1;
    private boolean seeking = false;
    /**
     * Marker offset in pixels from the left edge of the progress image. The key handler keeps it
     * between 0 and the image width.
     */
    private int seekX;
    /**
     * Static and set by each constructor. It is true when four button rows plus 50 px fit the
     * screen height.
     */
    private static boolean compactLayout = false;

    /**
     * -1 means no button is pressed. onKeyReleased runs a button only while this equals
     * selectedIndex, and then resets it to -1.
     */
    private int activeIndex;

    public static int iconHeight;
    public static int textClipWidth = 0;
    /**
     * Set on the first paint as volumeY - textX.
     */
    public static int artHeight = 0;

    private static int iconX;
    private static int margin;
    public static int textAreaWidth;
    private static int textX;

    /**
     * Stays 128 until a constructor runs, so an earlier call to updateLayout would use that width.
     */
    private static int screenWidth = 128;

    /**
     * Create a new instance
     * @param host
     */
    public PlayerScreen(TabbedScreen host) {
        super(host, "Player");

        screenWidth = getScreenWidth();
        Log.debug("XMX127XMX");

        activeIndex = -1;

        // On a 128 px wide screen iconX is 5 and margin starts at 10. The test below asks whether
        // four button rows (pitch iconHeight + 5, from y 10) plus 50 px fit the height. With a 20
        // px sprite that is 160 px.
        iconX = getScreenWidth() / 24;
        iconHeight = SkinManager.buttonSprite.getHeight();
        margin = getScreenWidth() / 12;

        // determine good values
        if (4 * (iconHeight + 5) + 10 + 50 > getScreenHeight()) {
            // The rows do not fit, so the text goes to the right of the button column. With width
            // 128 and a 20 px sprite, textAreaWidth is 128 - 25 - 10 = 93 and margin becomes 5 +
            // 20 + 5 = 30.
            Log.debug("XMX128XMX");
            textAreaWidth = getScreenWidth() - (iconX + SkinManager.buttonSprite.getWidth()) - margin;
            margin = iconX + SkinManager.buttonSprite.getWidth() + margin / 2;
            compactLayout = false;
        }
        else {
            // The rows fit, so the text spans the width minus a margin on each side: 128 - 20 =
            // 108.
            textAreaWidth = getScreenWidth() - (margin << 1);
            compactLayout = true;
        }

        // Must follow the margin change above. This gives 40 in the example's non-compact case and
        // 20 in the compact one.
        volumeX = margin + 10;

        this.addCommand2(exitCommand);
        this.addCommand2(settingsCommand);
        this.addCommand2(sleepCommand);
        this.addCommand2(helpCommand);
        this.addCommand2(aboutCommand);
        // Minimize is offered only when UiUtils.isSonyPlatform is set.
        if (UiUtils.isSonyPlatform) {
            this.addCommand2(minimizeCommand);
        }

        this.setCommandListener(this);

        // Must run after iconX has been set, because updateLayout reads it.
        updateLayout();
    }

    /**
     * Static, so it can be rerun when the sprite changes. With iconX 5 and a 20 px sprite, textX =
     * 30 and textClipWidth = 128 - 30 - 3 = 95.
     */
    public static void updateLayout()
    {
        textX =  2 * iconX + SkinManager.buttonSprite.getWidth();
        textClipWidth = (screenWidth - textX) - 3;
    }

    /**
     * Set the track name text
     * @param trackText
     */
    public void setTrackText(String trackText)
    {
        // Lines that end up wider than the clip are not cut; paintContent scrolls them.
        wrappedText = new TextWrapper(trackText, TabbedScreen.tabFont, 1000000000);
        for (int i = 0; i < wrappedText.lines.length; i++) {
            Log.debug("XMX129XMX" + wrappedText.lines[i] + "XMX130XMX");
        }
        // A fresh array sizes the offsets to the new lines and starts every line unscrolled.
        scrollOffsets = new int[wrappedText.lines.length];
    }

    /**
     * Set the album art image
     * @param image image to set
     */
    public void setAlbumArt(Image image)
    {
        this.albumArt = image;
    }

    /**
     * Set the current play state. This affects the button frames
     * and the state text.
     * @param state new play state
     */
    public void setPlayState(byte state)
    {
        // The stored state is not repainted here; the next paint shows it.
        this.playState = state;
        Log.debug("XMX131XMX" + getStateText());
    }

    /**
     * Responsible for drawing the whole screen
     */
    protected void paintContent(Graphics g)
    {
        g.setColor(SkinManager.colorBackground);
        g.fillRect(0, 0, getScreenWidth(), getScreenHeight());

        g.setColor(SkinManager.colorFrame);
        // Each button uses two frames, normal and pressed, and every pass advances two frames.
        // Button i therefore starts at frame 2i. The pressed look is the frame after that.
        SkinManager.buttonSprite.setFrame(0);
        for (int i = 0; i < 4; i++) {
            // With iconHeight 20, the buttons sit at y 10, 35, 60 and 85.
            SkinManager.buttonSprite.setRefPixelPosition(iconX, i * (iconHeight + 5) + 10);

            if (i == selectedIndex) {
                g.drawRect(iconX - 1, SkinManager.buttonSprite.getY() - 1,
                        SkinManager.buttonSprite.getWidth() + 2, SkinManager.buttonSprite.getHeight() + 2);
            }
            // the second button uses another frame outside states 1 and 2
            boolean selectedPaint = false;
            // Button 1 then paints frames 8 and 9. Resetting to frame 4 afterwards lets button 2
            // continue with frames 4 and 5.
            if (i == 1 && playState != 1 &&
                    playState != 2)
            {
                SkinManager.buttonSprite.setFrame(8);
                selectedPaint = true;
            }
            if (i == activeIndex) {
                SkinManager.buttonSprite.nextFrame();
                SkinManager.buttonSprite.paint(g);
                SkinManager.buttonSprite.nextFrame();
            }
            else {
                SkinManager.buttonSprite.paint(g);
                SkinManager.buttonSprite.nextFrame();
                SkinManager.buttonSprite.nextFrame();
            }
            if (selectedPaint)
                SkinManager.buttonSprite.setFrame(4);
        }

        // A volumeY of 0 means the slider is not laid out yet, so this runs once, on the first
        // paint. With width 128, non-compact gives length 106 - 40 = 66 and compact gives 64 - 20
        // = 44.
        if (volumeY == 0) {
            if (!compactLayout) {              
                volumeY = getScreenHeight() - 38;
                volumeLength = getScreenWidth() * 5 / 6 - volumeX;
            }
            else {              
                volumeY = getScreenHeight() - 60;
                volumeLength = getScreenWidth() / 2 - volumeX;
            }
            artHeight = volumeY - textX;
        }

        // The slider is drawn highlighted while it has focus (index 4).
        UiUtils.drawSlider(g, volumeX, volumeY, volumeLength, 
                selectedIndex == 4);

        int startY = compactLayout ? 20 : 8;
        if (albumArt != null) {
            g.drawImage(albumArt, textX, startY, Graphics.TOP | Graphics.LEFT);
        }

        g.setColor(SkinManager.colorFocusText);
        // text blinks while paused
        if (wrappedText != null && (playState != 2 ||
                System.currentTimeMillis() % 2000 > 700))
        {
            // Row 0 is the state text, and rows 1 and up are the wrapped lines, each lineH px
            // below the last.
            int lineH = g.getFont().getHeight() + 2;
            String line;

            // The clip is saved here because each row below replaces it, and it is restored before
            // the bottom strings.
            int clip2H = g.getClipHeight();
            int clip2W = g.getClipWidth();
            int clip2X = g.getClipX();
            int clip2Y = g.getClipY();

            for (int i = 0; i < wrappedText.lines.length + 1; i++) {
                int lineIndex = i - 1;
                int drawX;

                if (i == 0) {
                    line = getStateText();
                    drawX = textX;
                }
                else {
                    // Row 0 always runs the setClip below, so every wrapped line is measured
                    // against textClipWidth. A line of width 150 steps its offset 0, 3 … 150, then
                    // returns to 0.
                    if (g.getFont().stringWidth(wrappedText.lines[lineIndex]) > g.getClipWidth()) {
                        if (g.getFont().stringWidth(wrappedText.lines[lineIndex]) > scrollOffsets[lineIndex])
                            scrollOffsets[lineIndex] += 3;
                        else
                            scrollOffsets[lineIndex] = 0;

                        // The line is drawn twice with a space between, so its start follows its
                        // scrolled-off tail.
                        line = wrappedText.lines[lineIndex] + " " + wrappedText.lines[lineIndex];
                        drawX = textX - scrollOffsets[lineIndex];
                    }
                    else {
                        line = wrappedText.lines[lineIndex];
                        drawX = textX;
                    }
                }

                // Draw shaded text over album art
                if (albumArt != null) {
                    // A strip of darkShadeImage tiles, as wide as the string, keeps the text
                    // readable over the art.
                    g.setClip(textX, startY + lineH * i, 
                            g.getFont().stringWidth(line), lineH);
                    for (int x = 0; x < g.getClipWidth(); x += SkinManager.darkShadeImage.getWidth())
                        g.drawImage(SkinManager.darkShadeImage, textX + x, startY + lineH * i, Graphics.TOP | Graphics.LEFT);
                }

                // Limits the text to the column right of the buttons and above the time strings.
                g.setClip(textX, startY, textClipWidth, getScreenHeight() * 15 / 16 - 15);
                g.drawString(line, drawX, startY + lineH * i, Graphics.TOP | Graphics.LEFT);

            }

            g.setClip(clip2X, clip2Y, clip2W, clip2H);

            // The elapsed and remaining times sit inside the blink test, so they blink too and are
            // not drawn before setTrackText.
            g.drawString(
                    Mp3Player.playback.getProgress(), margin, getScreenHeight() * 15 / 16 - 15,
                    Graphics.BOTTOM | Graphics.LEFT);

            String str = Mp3Player.playback.getTimeLeft();
            if (compactLayout)
                g.drawString(str, getScreenWidth() - margin, getScreenHeight() * 15 / 16 - 15, 
                        Graphics.BOTTOM | Graphics.RIGHT);
            else
                g.drawString(str, getScreenWidth() - iconX, getScreenHeight() * 15 / 16 - 15, 
                        Graphics.BOTTOM | Graphics.RIGHT);
        }
        
        // time progress
        Image header = Mp3Player.playback.getProgressImage();
        // Its bottom edge is at 15/16 of the height. headY below is derived from that edge.
        g.drawImage(header, margin, getScreenHeight() * 15 / 16, Graphics.BOTTOM | Graphics.LEFT);
        
        if (selectedIndex == 5) {
            int headY = getScreenHeight() * 15 / 16 - header.getHeight();

            if (seeking) {
                // Scales the marker to a time. With getDurationSeconds() 240, width 80, seekX 40,
                // this gives 120.
                int sec = (Mp3Player.playback.getDurationSeconds() * seekX) / header.getWidth();
                String str = TrackPlayer.formatTime(sec);
                int strW = g.getFont().stringWidth(str) + 4;
                
                g.setColor(SkinManager.colorFrame);
                // A labelled box centred on the marker, with a triangle pointing down to the bar.
                g.fillRect(margin + seekX - strW / 2, headY - g.getFont().getHeight() - 5, 
                        strW, g.getFont().getHeight());
                g.fillTriangle(margin + seekX, headY,
                        margin + seekX + 4, headY - 5,
                        margin + seekX - 4, headY - 5);
                
                g.setColor(SkinManager.colorFocusText);
                g.drawString(str, margin + seekX - strW / 2 + 2, headY - g.getFont().getHeight() - 5, 
                        Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(SkinManager.colorFrame);
            g.drawRect(margin - 1, headY, header.getWidth() + 1, header.getHeight());
        }
    }

    public int getContentHeight() { return getScreenHeight(); }

    public int getScrollPosition() { return 0; }

    /**
     * Returns 0 when the focus ends on the volume or progress row, and -1 otherwise.
     */
    protected int onKeyPressed(int keyCode)
    {
        switch (getHost().getGameAction(keyCode))
        {
        case Canvas.UP:
            if (selectedIndex > 0)
                selectedIndex--;
            // Leaving the bar ends seek mode, so the marker does not stay active off focus.
            seeking = false;
            break;

        case Canvas.DOWN:
            if (selectedIndex < 5)
                selectedIndex++;
            break;

        case Canvas.FIRE:
            // Only marks the button; onKeyReleased runs it on release.
            activeIndex = selectedIndex;
            break;
        default:
            break;
        }

        // Focus has already moved for this key, so LEFT and RIGHT act on the row that now has
        // focus.
        if (selectedIndex == 4) {
            if (getHost().getGameAction(keyCode) == Canvas.RIGHT) {
                Mp3Player.playback.increaseVolume();
            }
            else if (getHost().getGameAction(keyCode) == Canvas.LEFT) {
                Mp3Player.playback.decreaseVolume();
            }

            return 0;
        }
        else if (selectedIndex == 5) {
            // Seeking and skipping work only while playing and for data types 1 and 3. Other cases
            // swallow the key with 0.
            if (playState == 0 &&
                    (Mp3Player.playback.currentTrack.dataType == 1 || 
                    Mp3Player.playback.currentTrack.dataType == 3 ))
            {
                int width = Mp3Player.playback.getProgressImage().getWidth();

                // On index 5, FIRE also set activeIndex to 5, which onKeyReleased has no case for.
                // The first FIRE centres the marker; the second seeks to the scaled time and
                // leaves seek mode.
                if (getHost().getGameAction(keyCode) == Canvas.FIRE) {
                    if (seeking) {
                        int sec = (Mp3Player.playback.getDurationSeconds() * seekX) / width;
                        
                        Mp3Player.playback.setCurrentTime(sec);
                    }
                    else
                        seekX = width / 2;

                    seeking = !seeking;
                }
                else if (getHost().getGameAction(keyCode) == Canvas.RIGHT) {
                    if (seeking) {
                        if (seekX < width) {
                            // Moves 2 px and clamps to the width, so with width 81 a seekX of 80
                            // becomes 81.
                            seekX += 2;
                            if (seekX > width)
                                seekX = width;
                        }
                    }
                    else
                        Mp3Player.playback.fastForward();

                }
                else if (getHost().getGameAction(keyCode) == Canvas.LEFT) {
                    if (seeking) {
                        if (seekX > 0) {
                            seekX -= 2;
                            if (seekX < 0)
                                seekX = 0;
                        }
                    }
                    else
                        Mp3Player.playback.rewind();
                }
            }
            return 0;
        }

        return -1;
    }

    /**
     * Runs the focused button only when the press marked it. Otherwise the numeric shortcuts
     * apply: 0 toggles, 1 and 3 change volume, 7 goes back and 9 skips. It always clears
     * activeIndex.
     */
    protected int onKeyReleased(int keyCode)
    {
        try {
            if (selectedIndex == activeIndex) {
                switch (selectedIndex)
                {
                case 0:
                    nextTrack();
                    break;
                case 1:
                    togglePlayback();
                    break;
                case 2:
                    Mp3Player.playback.stopPlayback(false);
                    // Stopping cancels the host's repaint timer. togglePlayback and the track
                    // tasks restart it with startRepaint.
                    if (getHost() instanceof MainScreen) {
                        MainScreen ms = (MainScreen)getHost();
                        if (ms.repaintTimer != null) {
                            ms.repaintTimer.cancel();
                            ms.repaintTimer = null;
                        }
                    }
                    break;
                case 3:
                    previousTrack();
                    break;
                }
            }
            else {
                switch (keyCode)
                {
                case Canvas.KEY_NUM0:
                    togglePlayback();
                    break;
                case Canvas.KEY_NUM1:
                    Mp3Player.playback.decreaseVolume();
                    break;
                case Canvas.KEY_NUM3:
                    Mp3Player.playback.increaseVolume();
                    break;
                case Canvas.KEY_NUM7:
                    previousTrack();
                    break;
                case Canvas.KEY_NUM9:
                    nextTrack();
                    break;
                }
            }
        }
        catch (Exception e) {
            Log.error("XMX132XMX" + e.getClass().getName() + "XMX133XMX" + e.getMessage());
        }
        activeIndex = -1;
        return -1;
    }

    /**
     * Pauses when playing and resumes when paused. In any other state, PlayNextTask runs on its
     * own thread, so this returns before it finishes. The host's tab images are rebuilt either
     * way.
     */
    private void togglePlayback()
    {
        if (playState == 0) {
            Mp3Player.playback.pause();
        }
        else if (playState == 2) {
            Mp3Player.playback.resume();
        }
        else {
            new Thread(new PlayNextTask(this)).start();
        }

        if (getHost() instanceof MainScreen) {
            ((MainScreen)getHost()).createTabImages();
            ((MainScreen)getHost()).startRepaint();
        }
    }

    private void previousTrack()
    { 
        new Thread(new PrevTrackTask(this)).start();
        if (getHost() instanceof MainScreen) {
            ((MainScreen)getHost()).createTabImages();
            ((MainScreen)getHost()).startRepaint();
        }
    }

    private void nextTrack()
    { 
        new Thread(new NextTrackTask(this)).start();
        if (getHost() instanceof MainScreen) {
            ((MainScreen)getHost()).createTabImages();
            ((MainScreen)getHost()).startRepaint();
        }
    }

    /**
     * Handle commands sent to this form
     * @param c command to be handled
     * @param s sender form
     */
    public void commandAction(Command c, Displayable s)
    {
        // Exit asks first. No closes the dialog and shows the video again, and Yes quits.
        if (c == exitCommand) {
            TextViewer textViewer = new TextViewer("Sure you want to exit?", 
                    getScreenWidth() * 5 / 6, getScreenHeight() * 3 / 6);
            textViewer.setCommands(yesCommand, noCommand);
            textViewer.setListener(this);
            BaseCanvas.showDialog(textViewer);
        }
        else if (c == noCommand) {
            BaseCanvas.closeDialog();
            resumePlayer();
        }
        else if (c == yesCommand) {
            Mp3Player.instance.quit();
        }
        else if (c == helpCommand) {
            HelpScreen helpScreen = new HelpScreen();
            Mp3Player.display.setCurrent(helpScreen);
        }
        else if (c == aboutCommand) {
            AboutDialog dialog = new AboutDialog(getScreenWidth() * 5 / 6, 
                    getScreenHeight() * 3 / 6);
            dialog.setCommands(getFullCommand, backCommand);
            dialog.setListener(this);
            BaseCanvas.showDialog(dialog);
        }
        else if (c == getFullCommand) {
            TextViewer textViewer = new TextViewer(
                    "Go to www.vendor.example to get your full version", 
                    getScreenWidth() * 5 / 6, getScreenHeight() * 3 / 6);
            textViewer.setCommands(null, backCommand);
            textViewer.setListener(this);
            BaseCanvas.showDialog(textViewer); 
        }
        else if (c == settingsCommand) {
            SettingsScreen settingsScreen = new SettingsScreen();
            Mp3Player.display.setCurrent(settingsScreen);
        }
        else if (c == sleepCommand) {
            SleepDialog sleepDialog = new SleepDialog(getScreenWidth() * 5 / 6, 
                    getScreenHeight() * 3 / 6);
            sleepDialog.setCommands(confirmCommand, cancelCommand);
            sleepDialog.setListener(this);
            BaseCanvas.showDialog(sleepDialog); 
        }
        else if (c == cancelCommand) {
            BaseCanvas.closeDialog();
            resumePlayer();
        }
        else if (c == minimizeCommand) {
            // With a null displayable, MIDP asks the device to put the MIDlet in the background.
            Mp3Player.display.setCurrent(null);
        }
        else if (c == confirmCommand) {
            // confirmCommand serves two dialogs. Confirming the sleep dialog replaces it with a
            // notice, and confirming that notice only closes it.
            if (BaseCanvas.hasDialog()) {
                if (BaseCanvas.currentDialog() instanceof SleepDialog) {
                    BaseCanvas.closeDialog();
                    TextViewer textViewer = new TextViewer(
                            "Available in full version, go to www.vendor.example/app to get yourself a copy.", 
                            getScreenWidth() * 5 / 6, getScreenHeight() * 3 / 6);
                    textViewer.setCommands(confirmCommand, null);
                    textViewer.setListener(this);
                    BaseCanvas.showDialog(textViewer); 
                }
                else {
                    BaseCanvas.closeDialog();
                }
            }
            resumePlayer();
        }
        else if (c == backCommand) {
            BaseCanvas.closeDialog();
            resumePlayer();
        }
    }

    /**
     * Suspend the video player visibility when the form is 
     * shown
     */
    public void suspendPlayer()
    {
        // This does nothing when no playback object exists yet.
        if (Mp3Player.playback != null) {
            Mp3Player.playback.setVideoVisible(false);
        }
    }

    /**
     * Resume the video player visibility
     */
    public void resumePlayer()
    {
        if (Mp3Player.playback != null) {
            Mp3Player.playback.setVideoVisible(true);
        }
    }

    /**
     * States 1, 2 and any unknown value give an empty row 0.
     */
    private String getStateText()
    {
        switch (playState)
        {
        case 0:
            return "Playing";
        case 3:
            return "Buffering";
        case 4:
            return "Opening";
        default:
            return "";
        }
    }
    private int volumeX;
    /**
     * Stays 0 until the first paint, so slider hit tests fail until then, and no division by a
     * zero volumeLength can happen.
     */
    private int volumeY = 0;
    private int volumeLength = 0;
    /**
     * Set while the volume is changed by dragging, so the release can apply it once.
     */
    private boolean draggingVolume = false;

    /**
     * Event type 1 is handled as a press, 2 as a release and 4 as a drag. Returns true when the
     * event hit a control.
     */
    public boolean onPointerEvent(byte eventType, int x, int y)
    {
        if (eventType == 1) {
            // A press on a button sets both indexes, so the matching release runs that button.
            if (x> iconX && x < iconX + SkinManager.buttonSprite.getWidth() &&
                    y < 4 * (iconHeight + 5) + 10)
            {
                for (int i = 0; i < 4; i++) {
                    int posY = i * (iconHeight + 5) + 10;
                    if (y >= posY && y <= posY + SkinManager.buttonSprite.getHeight()) {
                        activeIndex = i;
                        selectedIndex = i;
                        getHost().repaint();
                        return true;
                    }
                }
            }
            else if (y > volumeY && y < volumeY + 10 && 
                    x > volumeX && x < volumeX + volumeLength)
            {
                // The x offset maps to 0..100; with volumeX 40 and length 66, x 73 gives 33 * 100
                // / 66 = 50.
                Settings.volume = ((x - volumeX) * 100) / volumeLength;
                Mp3Player.playback.applyVolume();
                getHost().repaint();
                return true;
            }
        }
        else if (eventType == 2) {
            // A release after dragging applies the volume once.
            if (draggingVolume) {
                draggingVolume = false;
                Mp3Player.playback.applyVolume();
                getHost().repaint();
            }
            if (x> iconX && x < iconX + SkinManager.buttonSprite.getWidth())
            {
                for (int i = 0; i < 4; i++) {
                    int posY = i * (iconHeight + 5) + 10;
                    // The button runs only if the release lands on the button that is selected.
                    if (y >= posY && y <= posY + SkinManager.buttonSprite.getHeight() &&
                            selectedIndex == i) {
                        // KEY_NUM5 matches no shortcut. Since the press set activeIndex equal to
                        // selectedIndex, onKeyReleased runs the button.
                        onKeyReleased(Canvas.KEY_NUM5);
                        activeIndex = -1;
                        getHost().repaint();
                        return true;
                    }
                }
            }
        }
        else if (eventType == 4) {
            if (y > volumeY && y < volumeY + 10 &&
                    x > volumeX && x < volumeX + volumeLength)
            {
                // Dragging only stores the volume and repaints the slider strip. toHostY turns the
                // slider's y into host coordinates.
                Settings.volume = ((x - volumeX) * 100) / volumeLength;
                getHost().repaintRegion(volumeX - 5, 
                        super.toHostY(volumeY) - 5, volumeLength + 10, 10);
                draggingVolume = true;
                return true;
            }
        }
        // Events that hit nothing are reported as unhandled.
        return false;
    }
}
