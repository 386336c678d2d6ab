/*
 * Plays one MediaItem at a time and reports its state to the player screen. openTrack stops any
 * current playback, then builds either a file player through createFilePlayer or, for stream
 * types, an Mp3Buffer that feeds two players through createStreamPlayer. Both paths go through
 * initPlayer, which applies the stored volume and captures any VideoControl. Elapsed time is kept
 * outside the player as elapsedOffset plus the time since startMillis. Pause, resume and the seek
 * methods update these two fields, and the progress and time-left methods read them back.
 */
package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.MetaDataControl;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays local files with a single player and streams with two players
 * reading consecutive parts of a shared buffer.
 *
 */
public final class TrackPlayer {

    /**
     * Path or directory of the last art load, compared in openTrack so that folder art is loaded
     * once per directory.
     */
    private String lastArtKey;
    /**
     * Slot currentPlayer holds the file player; a stream fills slot 0 with the first buffer part
     * and slot 1 with the next.
     */
    public Player[] players = new Player[2];
    /**
     * Index of the player that pause, resume, seeking and the duration read use.
     */
    public byte currentPlayer = 0;
    /**
     * 0 is set once playback starts, 1 on stop and 2 after pause stops the player; 4 is only sent
     * to the player screen while a stream opens.
     */
    public byte playState;
    public MediaItem currentTrack;
    public PlaylistManager playlist;
    /**
     * Milliseconds of playback already banked. It is added to the time since startMillis to give
     * the elapsed time.
     */
    public long elapsedOffset = 0;
    /**
     * Wall-clock time in milliseconds when the current run began; 0 means the clock is not
     * running.
     */
    long startMillis = 0;
    private Mp3Buffer streamBuffer;
    /**
     * Counts createStreamPlayer calls; it appears only in the log message.
     */
    private int streamPartCount;
    /**
     * Set by initPlayer when a player offers video, and cleared by stopPlayback.
     */
    VideoControl videoControl;
    VideoCanvas videoCanvas;
    /**
     * Bar as wide as the player screen's text area and 15 pixels high, redrawn by
     * getProgressImage.
     */
    public ProgressBar progressBar = new ProgressBar(PlayerScreen.textAreaWidth, 15);

    public TrackPlayer(PlaylistManager playlist) {
        Log.info("");
        this.playlist = playlist;
        // Starts in the stopped state, so nothing is shown as playing before openTrack.
        playState = 1; // stopped
    }

    public final void setVideoVisible(boolean b) {
        if (videoControl != null) {
            videoControl.setVisible(b);
        }
    }

    /**
     * Requires currentTrack to be set. Stream types 2 and 5 show how much of the buffer is filled;
     * other types show elapsed time as mm:ss.
     */
    public final String getProgress() {
        if (currentTrack.dataType == 2 || currentTrack.dataType == 5) {
            if (streamBuffer != null) {
                return streamBuffer.getProgress() + "%";
            } else {
                return "0%";
            }
        } else {
            return formatTime(getElapsedSeconds());
        }
    }

    /**
     * For 125 seconds min is 2 and sec is 5, giving "02:05". Minutes are not capped, so 6000
     * seconds gives "100:00".
     */
    public static String formatTime(int dur) {
        int min = dur / 60;
        int sec = dur % 60;

        return (min < 10 ? "0" : "") + min + ":" + (sec < 10 ? "0" : "") + sec;
    }

    /**
     * For stream types the text is the size in Settings.totalBytes, not a time; other types give
     * the remaining mm:ss.
     */
    public final String getTimeLeft() {
        if (currentTrack.dataType == 2 || currentTrack.dataType == 5) {
            long size = Settings.totalBytes;

            int div = 0;
            long mod = 1;

            // Each step divides by 1024 once more. For 1,536,000 bytes div ends at 2 with mod
            // 1,048,576; the remainder 487,424 is 4 tenths of mod, so the result is "1.4 MB".
            for (int i = 0; i < 4 && size / mod > 1024; i++, mod *= 1024) {
                div = i + 1;
            }

            // First digit of the remainder in tenths of the unit. With div 0, mod is 1, so the
            // digit is 0 and the bytes case leaves it out.
            char decimal = Long.toString(size % mod * 10 / mod).charAt(0);

            switch (div) {
                case 0:
                    return Long.toString(size) + " " + "B";
                case 1:
                    return Long.toString(size / mod) + '.' + decimal + " " + "kB";
                case 2:
                    return Long.toString(size / mod) + '.' + decimal + " " + "MB";
                case 3:
                    return Long.toString(size / mod) + '.' + decimal + " " + "GB";
            }
            // Reached only when div is 4, meaning the size exceeds 1024 GB.
            return "REMAIN";
        } else {
            int duration = getDurationSeconds();
            int elapsed = getElapsedSeconds();

            int left = (duration - elapsed);

            // An unknown duration becomes 0 in getDurationSeconds, so left goes negative once any
            // time has elapsed.
            if (left < 0) {
                return "0:00";
            }

            // For 75 seconds left, min is 1 and sec is 15, giving "01:15".
            int sec = left % 60;
            int min = left / 60;

            return (min < 10 ? "0" : "") + min + ":" + (sec < 10 ? "0" : "") + sec;
        }
    }

    /**
     * Raises the volume in steps of 5, capped at 100; 97 becomes 100. At 100 nothing is saved or
     * applied.
     */
    public final void increaseVolume() {
        if (Settings.volume < 100) {
            Settings.volume = Math.min(100, Settings.volume + 5);
            applyVolume();
        }
    }

    /**
     * Lowers the volume in steps of 5, floored at 0; 3 becomes 0.
     */
    public final void decreaseVolume() {
        if (Settings.volume > 0) {
            Settings.volume = Math.max(0, Settings.volume - 5);
            applyVolume();
        }
    }

    /**
     * Saves the setting, then sets the level on every VolumeControl of each non-null player, so
     * both stream parts stay at the same volume.
     */
    public final void applyVolume() {
        Settings.save();

        for (int i = 0; i < players.length; i++) {
            if (players[i] == null) {
                continue;
            }

            Control[] controls = players[i].getControls();
            if (controls == null) {
                continue;
            }

            for (int k = 0; k < controls.length; k++) {
                if (controls[k] instanceof VolumeControl) {
                    VolumeControl vol = (VolumeControl) controls[k];
                    vol.setLevel(Settings.volume);
                }
            }
        }
    }

    /**
     * Releases everything the last openTrack built and resets the clock to zero. Passing true
     * keeps the playlist's shuffle history, as openTrack does between tracks.
     */
    public final void stopPlayback(boolean keepShuffleHistory) {
        Log.info("STOP");

        if (!keepShuffleHistory) {
            playlist.clearShuffleHistory();
        }

        startMillis = 0;
        elapsedOffset = 0;

        playState = 1;
        Mp3Player.instance.playerScreen.setPlayState(playState);

        if (streamBuffer != null) {
            // The buffer is closed before the players are stopped; the field is cleared only after
            // the loop.
            streamBuffer.close();
        }

        if (videoControl != null) {
            videoControl.setVisible(false);
            videoControl = null;
        }

        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                try {
                    // If stop or deallocate throws, that slot keeps its player and the loop goes
                    // on to the next slot.
                    players[i].stop();
                    players[i].deallocate();
                    players[i] = null;
                } catch (MediaException ex) {
                    Log.error("stop():" + ex.getMessage());
                }
            }
        }

        if (streamBuffer != null) {
            streamBuffer = null;
        }

        System.gc();
        Log.info("STOPPED");
    }

    /**
     * StreamItem tracks are fully stopped and lose their shuffle history; other tracks bank the
     * running time into elapsedOffset, which freezes the displayed time.
     */
    public final void pause() {
        if (currentTrack instanceof StreamItem) {
            stopPlayback(false);
        } else {
            Log.info("PAUSE");

            // With startMillis 10,000 and a pause at 25,000, the offset grows by 15,000 ms. A
            // clock that is not running adds nothing.
            elapsedOffset += (startMillis == 0) ? 0 : System.currentTimeMillis() - startMillis;
            startMillis = 0;

            if (players[currentPlayer] != null) {
                try {
                    players[currentPlayer].stop();

                    // The paused state is reported only if stop succeeded.
                    playState = 2;
                    Mp3Player.instance.playerScreen.setPlayState(playState);
                } catch (MediaException ex) {
                    Log.error("pause():" + ex.getMessage());
                }
            }
        }

        System.gc();
    }

    /**
     * Restarts the clock and restarts the current player, then reports the playing state.
     */
    public final void resume() {
        Log.info("RESUME currentPlayer:" + currentPlayer);

        startMillis = System.currentTimeMillis();
        elapsedOffset += System.currentTimeMillis() - startMillis;

        if (players[currentPlayer] != null) {
            try {
                // Only a prefetched player, which is the state a stopped player falls back to, is
                // started again.
                if (players[currentPlayer].getState() == Player.PREFETCHED) {
                    players[currentPlayer].start();
                }

                // When the track has video, the video canvas is shown again.
                if (videoCanvas != null && videoControl != null) {
                    Mp3Player.display.setCurrent(videoCanvas);
                }

                playState = 0;
                Mp3Player.instance.playerScreen.setPlayState(playState);
            } catch (MediaException ex) {
                Log.error("pause():" + ex.getMessage());
            }
        }
    }

    public final int getDurationSeconds() {
        if (players[currentPlayer] == null) {
            return 0;
        }

        // getDuration is in microseconds, so 215,000,000 becomes 215 seconds.
        int duration = (int) (players[currentPlayer].getDuration() / (1000 * 1000));
        return duration;
    }

    private int getElapsedSeconds() {
        // With an offset of 30,000 ms and 4,500 ms since start, the sum 34,500 gives 34 seconds.
        int currentMillis = (startMillis == 0) ? 0 : (int) (System.currentTimeMillis() - startMillis);
        int realTime = (int) (elapsedOffset + currentMillis) / 1000;
        return realTime;
    }

    public final void fastForward() {
        try {
            long oldMtime = players[currentPlayer].getMediaTime();
            // Moves ahead 5 seconds, given in microseconds.
            players[currentPlayer].setMediaTime(players[currentPlayer].getMediaTime() + (5 * 1000 * 1000));
            // The distance is read back from the player, so if the player moves less than 5
            // seconds only the actual move is added. Dividing by 1000 turns microseconds into the
            // milliseconds of elapsedOffset.
            long diff = players[currentPlayer].getMediaTime() - oldMtime;
            elapsedOffset += diff / 1000;
        } catch (MediaException ex) {
            Log.error("ff():" + ex.getMessage());
        }
    }

    public final void rewind() {
        try {
            long oldMtime = players[currentPlayer].getMediaTime();
            // Moves back 5 seconds. The measured diff is negative and lowers elapsedOffset by the
            // distance actually moved.
            players[currentPlayer].setMediaTime(players[currentPlayer].getMediaTime() - (5 * 1000 * 1000));
            long diff = players[currentPlayer].getMediaTime() - oldMtime;
            elapsedOffset += diff / 1000;

        } catch (MediaException ex) {
            Log.error("rew():" + ex.getMessage());
        }
    }

    /**
     * Jumps to the given second. As in fastForward, the offset is corrected by the distance the
     * player actually moved.
     */
    public final void setCurrentTime(int seconds) {
        try {
            long oldMtime = players[currentPlayer].getMediaTime();
            // The long literals keep the microsecond product from overflowing an int for positions
            // beyond about 2147 seconds.
            players[currentPlayer].setMediaTime(seconds * 1000L * 1000L);
            long diff = players[currentPlayer].getMediaTime() - oldMtime;
            elapsedOffset += diff / 1000;
        } catch (MediaException ex) {
            Log.error("seek():" + ex.getMessage());
        }
    }

    /**
     * Returns 1 without touching playback when there is no next track and skip is true. Otherwise
     * openTrack runs, which for a null track stops playback and also returns 1.
     */
    public final int playNext(boolean skip) {
        MediaItem next = playlist.nextTrack(currentTrack);
        Log.info("Next:" + next);

        if (null == next && skip) {
            return 1;
        }

        return openTrack(next);
    }

    /**
     * Returns 0 on success, 1 for a null track, 4 when the media cannot be opened and 5 on a
     * SecurityException. It is synchronized because it rebuilds the shared player, buffer and
     * video fields.
     */
    public final synchronized int openTrack(MediaItem track) {
        boolean error = false;
        try {
            // Passing true keeps the shuffle history while switching tracks; elapsedOffset is then
            // cleared again explicitly.
            stopPlayback(true);
            elapsedOffset = 0;

            if (track == null) {
                Log.info("No file");
                return 1;
            }
            currentTrack = track;
            if (Mp3Player.instance.playerScreen != null) {
                Mp3Player.instance.playerScreen.setTrackText(track.getFileName());
            }
            switch (currentTrack.dataType) {
                case 1:
                case 3: {
                    // Keeps the original data type so it can be written back after the file player
                    // succeeds.
                    byte tmp = currentTrack.dataType;
                    boolean mediaFailed = false;
                    try {
                        try {
                            // Tracks with art load embedded art keyed by their path. Other tracks
                            // load folder art only when the directory differs from lastArtKey, so
                            // a folder's art is loaded once. Art failures never stop playback.
                            if (Settings.isEnabled(4)) {
                                Image img = null;
                                boolean sendIt = false;
                                if (track.hasAlbumArt) {
                                    if (track.path != null) {
                                        img = ArtLoader.loadEmbedded(track.path);
                                        lastArtKey = track.path;
                                        sendIt = true;
                                    }
                                } else if (!track.getDirectory().equals(lastArtKey)) {
                                    img = ArtLoader.loadFromFile(track.getDirectory());
                                    lastArtKey = track.getDirectory();
                                    sendIt = true;
                                }
                                if (sendIt) {
                                    Mp3Player.instance.playerScreen.setAlbumArt(img);
                                }
                            } else {
                                Mp3Player.instance.playerScreen.setAlbumArt(null);
                            }
                        } catch (Throwable ex) {
                            Log.error("Art failed");
                        }
                        // The file player goes into the current slot. A MediaException falls
                        // through to the stream case below, while an IOException sets error and
                        // leaves the switch.
                        players[currentPlayer] = createFilePlayer(currentTrack);
                        players[currentPlayer].start();

                        playState = 0;
                        Mp3Player.instance.playerScreen.setPlayState(playState);
                    } catch (MediaException ex) {
                        mediaFailed = true;
                        ex.printStackTrace();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        error = true;
                    }
                    if (!mediaFailed) {
                        currentTrack.dataType = tmp;
                        break;
                    }
                }
                // a file the file player could not handle is retried as a stream
                case 2:
                case 5: {
                    try {
                        // State 4 shows an opening stream on the screen until the first part
                        // starts.
                        Mp3Player.instance.playerScreen.setPlayState((byte) 4);

                        Log.info("Initializing new streamPlayer content:" + currentTrack.contentType);

                        StreamHandle sh = null;

                        String url = track.path;
                        // Local file URLs are opened directly; other URLs try HTTP first.
                        if (track.path.startsWith("file:")) {
                            sh = StreamOpener.openFile(url);
                        } else {
                            try {
                                sh = StreamOpener.openHttpStream(url, null);
                            } catch (HttpResponseException ex) {
                                // The HTTP error carries the URL without its scheme, and that URL
                                // is retried over a raw socket, reading the tag from the new
                                // stream.
                                String lastUrl = ex.getUrlWithoutScheme();
                                try {
                                    
                                    Log.info("retrying with new url:" + lastUrl);
                                    sh = StreamOpener.openSocketStream(lastUrl, (byte) 0);
                                    currentTrack.readTag(sh, -1L);
                                } catch (IOException ex2) {

                                    ex2.printStackTrace();
                                }

                            } catch (IOException ex) {
                                try {
                                    // Any other HTTP IOException retries the original URL over a
                                    // socket. A second failure leaves sh null.
                                    sh = StreamOpener.openSocketStream(url, (byte) 0);
                                    currentTrack.readTag(sh, -1L);
                                } catch (IOException ex2) {
                                    ex2.printStackTrace();
                                }
                            }
                        }

                        // Every open attempt failed, so this is handled below as error result 4.
                        if (sh == null) {
                            throw new IOException("Could not open media");
                        }


                        // The buffer is filled in its own run before any player is created, since
                        // createStreamPlayer reads parts from it.
                        streamBuffer = new Mp3Buffer(sh);
                        streamBuffer.start();


                        Log.info("Initialized stream player");

                        // The first part starts playing at once.
                        players[0] = createStreamPlayer();
                        players[0].start();

                        Mp3Player.instance.playerScreen.setPlayState((byte) 0);
                        playState = 0;

                        // The second part is prepared but not started here; createStreamPlayer
                        // returns null when the buffer has no data yet.
                        players[1] = createStreamPlayer();

                        break;
                    } catch (IOException ex) {
                        Log.error("Failed with IOEx:" + ex.getMessage());

                        error = true;
                        break;
                    } catch (MediaException ex) {
                        Log.error("Failed with MediaEx:" + ex.getMessage());

                        error = true;
                        break;
                    }
                }
            }

            // The buffer was started before the failure, so it is closed here, and a stream part
            // that already plays is stopped with it.
            if (error) {
                if (streamBuffer != null) {
                    try {
                        streamBuffer.close();
                    } catch (Exception ex) {
                    }
                }
                stopPlayback(true);

                Mp3Player.instance.playerScreen.setPlayState((byte) 1);
                playState = 1;

                Mp3Player.showErrorMessage(4);
                return 4;
            }

            // Starts the clock once a player has started. stopPlayback at the top of the method
            // has already reset startMillis to 0.
            if (startMillis == 0) {
                startMillis = System.currentTimeMillis();
            }

            // A VideoControl exists only if initPlayer found one on the new player; audio tracks
            // skip the canvas setup.
            if (videoControl != null) {
                try {
                    videoCanvas = new VideoCanvas(Mp3Player.instance.mainScreen, videoControl);
                    videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, videoCanvas);

                    try {
                        if (videoCanvas.control == null) {
                            throw new MediaException("No video control");
                        }

                        int h = videoCanvas.control.getSourceHeight();
                        int w = videoCanvas.control.getSourceWidth();

                        Log.info("XMX246XMX" + w + "XMX247XMX" + h);
                        Log.info("XMX248XMX" + videoCanvas.control.getDisplayWidth() + "XMX249XMX" + videoCanvas.control.getDisplayHeight());
                        Log.info("XMX250XMX" + videoCanvas.control.getDisplayX() + "XMX251XMX" + videoCanvas.control.getDisplayY());

                        // center horizontally
                        videoCanvas.displayX = 0;
                        // For a canvas 240 pixels wide and a 176-pixel source, displayX is 32;
                        // wider sources stay at 0.
                        if (w < videoCanvas.getWidth()) {
                            videoCanvas.displayX = (videoCanvas.getWidth() - w) / 2;
                        }

                        // The top of the video matches the top of the canvas content area.
                        videoCanvas.displayY = BaseCanvas.canvasTop;


                        videoCanvas.control.setDisplayLocation(videoCanvas.displayX, videoCanvas.displayY);
                        Log.info("XMX252XMX" + videoCanvas.control.getDisplayX() + "XMX253XMX" + videoCanvas.control.getDisplayY());
                    } catch (MediaException ex) {
                    }

                    // The canvas is shown even if reading the video size failed; any other error
                    // here is only logged and playback continues.
                    Mp3Player.display.setCurrent(videoCanvas);
                } catch (Throwable ex) {
                    Log.error("Error initializing video player " + ex.getClass().getName() + " " + ex.getMessage());
                }
            }
        } catch (SecurityException se) {
            Mp3Player.instance.playerScreen.setPlayState((byte) 1);
            playState = 1;
            Mp3Player.showErrorMessage(5);
            return 5;

        } catch (Exception ex) {
            Log.error(ex.getClass().getName());
            Log.error(ex.getMessage());
            Mp3Player.showErrorMessage(4);
            return 4;
        }

        BaseCanvas.refresh();
        return 0;
    }

    /**
     * Realizes and prefetches the player, sets the stored volume and keeps any VideoControl in the
     * field. Only a MediaException reaches the caller; other exceptions are logged and swallowed.
     */
    private void initPlayer(Player p) throws MediaException {
        Log.info("Realize/Prefetch  " + p);

        try {
            p.realize();
            p.prefetch();

            Controllable c = p;
            Control[] controls = c.getControls();

            if (controls != null) {
                for (int i = 0; i < controls.length; i++) {
                    Log.info("Control:" + controls[i].getClass().getName());
                }
            }

            // A control name without a package is looked up in javax.microedition.media.control.
            Control vol = c.getControl("VolumeControl");
            if (vol != null) {
                ((VolumeControl) vol).setLevel(Settings.volume);
                System.out.println("volume set...");
            }

            Control videoCtrl = c.getControl("VideoControl");
            if (videoCtrl != null) {
                // The field is only replaced when the player offers video.
                videoControl = (VideoControl) videoCtrl;
            }

            Control metadata = c.getControl("MetaDataControl");
            if (metadata != null) {
                try {
                    MetaDataControl mc = (MetaDataControl) metadata;

                    String[] keys = mc.getKeys();
                    for (int i = 0; i < keys.length; i++) {
                        Log.info("MetaData " + keys[i] + " " + mc.getKeyValue(keys[i]));
                    }
                } catch (Throwable th) {
                    // metadata is optional, failures are ignored
                }

            }
        } catch (Exception ex) {
            Log.error(ex.getClass().getName() + ex.getMessage() + " player:" + p);
            ex.printStackTrace();

            if (ex instanceof MediaException) {
                throw (MediaException) ex;
            }
        }

    }

    private Player createFilePlayer(MediaItem track) throws IOException, MediaException {
        Log.info("Initializing filePlayer w/" + track.path);
        Player tmp = null;
        String path = track.path;
        String contentType;
        if (path.startsWith("file:///")) {
            contentType = "file:///";
            path = path.substring(8);
        } else if (path.startsWith("file://")) {
            contentType = "file://";
            path = path.substring(7);
        } else { // Not sure if these are supported..
            contentType = "file://";
        }
        try {
            tmp = Manager.createPlayer(contentType + path);
            Log.info("Successfully created with :" + contentType + path);
        } catch (IOException ex) {
            Log.error("IO failed to create with:" + ex.getMessage() + " " + contentType + path);
            try {
                tmp = Manager.createPlayer(contentType + PathCodec.encode(path));
                Log.info("Successfully created after IOException : " + contentType + PathCodec.encode(path));
            } catch (IOException exx) {
                Log.error("IO failed to create with:" + exx.getMessage() + " " + contentType + PathCodec.encode(path));
                tmp = Manager.createPlayer(contentType + PathCodec.unescapePath(path));
                Log.info("Successfully created after IO+MediaException : " + contentType + PathCodec.unescapePath(path));
            }
        } catch (MediaException ex) {
            Log.error("failed to create with:" + ex.getMessage() + " " + contentType + path);
            try {
                tmp = Manager.createPlayer(contentType + PathCodec.unescapePath(path));
            } catch (MediaException ex2) {
                Log.error("failed to create with:" + ex2.getMessage() + " " + contentType + path);
                if (System.getProperty("microedition.platform").toLowerCase().indexOf("nokia") != -1) {
                    Log.info("Nokia, not trying to play direct stream from file");
                    throw ex2;
                }

                try {
                    // Fall back to reading the file through the FileConnection API
                    FileConnection fc = (FileConnection) Connector.open(contentType + path, Connector.READ);
                    InputStream in = fc.openInputStream();
                    tmp = Manager.createPlayer(in, track.contentType);
                } catch (Exception fcEx) {
                    Log.error("Failed to open with fileconnection " + contentType + path);
                    Log.error("Content " + track.contentType);
                    try {
                        FileConnection fc = (FileConnection) Connector.open(contentType + PathCodec.unescapePath(path), Connector.READ);
                        InputStream in = fc.openInputStream();
                        tmp = Manager.createPlayer(in, track.contentType);

                    } catch (Exception fcEx2) {
                        Log.error("Failed to open with fileconnection " + contentType + PathCodec.unescapePath(path));
                        Log.error("Content " + track.contentType);
                        // When every fallback fails, the second MediaException is rethrown, so
                        // openTrack retries the track as a stream.
                        throw ex2;
                    }
                }
            }
            Log.info("Successfully created with :" + path);
        }
        // The listener is registered before initPlayer realizes and prefetches the player.
        tmp.addPlayerListener(new PlayerEventListener(this));
        initPlayer(tmp);
        return tmp;
    }

    /**
     * Creates a player for the next part of the buffered stream
     */
    Player createStreamPlayer() throws IOException, MediaException {
        // The counter grows even when no player is created.
        streamPartCount++;
        Log.info("Getting newStream part " + streamPartCount
                + " contentType='" + currentTrack.contentType + "'");

        // Callers get null instead of an exception when the buffer holds no data.
        if (!streamBuffer.hasData()) {
            return null;
        }

        // Each call takes the buffer's next part as a new input stream, and the trimmed content
        // type of the current track is used.
        Player tmp = Manager.createPlayer(streamBuffer.nextBuffer(),
                currentTrack.contentType.trim());
        initPlayer(tmp);
        tmp.addPlayerListener(new StreamPlayerListener(this));
        Log.info("Partial Stream initialized");
        return tmp;
    }

    public final Image getProgressImage() { // get normalized progress
        // Stream types show the buffer percentage out of 100, and the bar is left unchanged while
        // no buffer exists. Other tracks show elapsed seconds against the duration.
        if (currentTrack != null && (currentTrack.dataType == 2 || currentTrack.dataType == 5)) {
            if (streamBuffer != null) {
                progressBar.setProgress(streamBuffer.getProgress(), 100);
            }
        } else {
            progressBar.setProgress(getElapsedSeconds(), getDurationSeconds());
        }
        return progressBar.image;
    }
}
