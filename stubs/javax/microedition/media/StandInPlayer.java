/*
 * Stand-in for a JSR-135 Player of the phone's media engine, made by the stand-in Manager. It makes
 * no sound and draws no picture.
 * - States UNREALIZED, REALIZED, PREFETCHED, STARTED and CLOSED as MMAPI gives them; start()
 *   realizes and prefetches first, deallocate() stops first.
 * - PlayerListener events STARTED, STOPPED, END_OF_MEDIA (media time as Long), CLOSED and
 *   VOLUME_CHANGED (the VolumeControl) go out in order on one event thread, never on the caller's.
 * - realize() reads the data once: the duration is the sum of the lengths of the MP3 frames that
 *   jlayer finds in it (video content too, so a test clip made of MP3 frames ends), counted from
 *   the first frame that a second one follows. Data with no frame, or a part with only one, has
 *   duration TIME_UNKNOWN: its media time runs on and it never reaches
 *   END_OF_MEDIA.
 * - Media time runs by the wall clock while STARTED. setMediaTime is clamped to 0..duration. A timer
 *   sends END_OF_MEDIA when media time reaches the duration (the player is then PREFETCHED, and a
 *   new start() plays from 0).
 * - Controls: a VolumeControl (level 0..100, mute) and, for "video/..." content, a VideoControl
 *   that keeps its display mode, location and visibility (a fixed 176x144 size).
 * - setLoopCount is ignored: every start plays the media once.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;

import org.microemu.MIDletBridge;

final class StandInPlayer implements Player {

    private static final Timer timer = new Timer("media-end", true);
    private static final Vector<Object[]> events = new Vector<Object[]>();
    private static Thread eventThread;

    private final String contentType;
    private final Vector<PlayerListener> listeners = new Vector<PlayerListener>();
    private final Volume volume = new Volume();
    private final Video video;
    private InputStream data;
    private volatile int state = UNREALIZED;
    private long duration = TIME_UNKNOWN;
    /** Media time in microseconds; while STARTED, the time at startedAt. */
    private long mediaTime;
    private long startedAt;
    private TimerTask endTask;

    StandInPlayer(InputStream data, String contentType) {
        this.data = data;
        this.contentType = contentType;
        video = contentType.startsWith("video/") ? new Video() : null;
    }

    public synchronized void realize() throws MediaException {
        checkNotClosed();
        if (state != UNREALIZED) {
            return;
        }
        duration = readDuration();
        closeData();
        state = REALIZED;
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public synchronized void start() throws MediaException {
        prefetch();
        if (state == STARTED) {
            return;
        }
        if (duration != TIME_UNKNOWN && mediaTime >= duration) {
            mediaTime = 0;
        }
        state = STARTED;
        startedAt = System.currentTimeMillis();
        scheduleEnd();
        post(PlayerListener.STARTED, Long.valueOf(mediaTime));
    }

    public synchronized void stop() throws MediaException {
        checkNotClosed();
        halt();
    }

    public synchronized void deallocate() {
        checkNotClosed();
        halt();
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public synchronized void close() {
        if (state == CLOSED) {
            return;
        }
        cancelEnd();
        closeData();
        state = CLOSED;
        MIDletBridge.removeMediaPlayer(this);
        post(PlayerListener.CLOSED, null);
    }

    public synchronized long setMediaTime(long now) throws MediaException {
        checkRealized();
        mediaTime = Math.max(0, now);
        if (duration != TIME_UNKNOWN && mediaTime > duration) {
            mediaTime = duration;
        }
        if (state == STARTED) {
            startedAt = System.currentTimeMillis();
            cancelEnd();
            scheduleEnd();
        }
        return mediaTime;
    }

    public synchronized long getMediaTime() {
        checkNotClosed();
        if (state != STARTED) {
            return mediaTime;
        }
        long now = mediaTime + (System.currentTimeMillis() - startedAt) * 1000;
        return duration != TIME_UNKNOWN && now > duration ? duration : now;
    }

    public int getState() {
        return state;
    }

    public synchronized long getDuration() {
        checkNotClosed();
        return duration;
    }

    public synchronized String getContentType() {
        checkRealized();
        return contentType;
    }

    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
        checkNotClosed();
        if (listener != null && !listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void removePlayerListener(PlayerListener listener) {
        checkNotClosed();
        listeners.removeElement(listener);
    }

    public synchronized Control[] getControls() {
        checkRealized();
        return video == null ? new Control[] { volume } : new Control[] { volume, video };
    }

    public synchronized Control getControl(String controlType) {
        checkRealized();
        String name = controlType;
        if (name.startsWith("javax.microedition.media.control.")) {
            name = name.substring("javax.microedition.media.control.".length());
        }
        if (name.equals("VolumeControl")) {
            return volume;
        }
        if (name.equals("VideoControl")) {
            return video;
        }
        return null;
    }

    /** Sums the length of each MP3 frame jlayer reads; stops at the end or at data it cannot read. */
    private long readDuration() {
        // A part of a stream may begin inside a frame, where a false sync word can stand: a lone
        // first frame is tried again from the next 0xFF byte of the head, until a second frame
        // follows the first. Only data that can be read again (a stream part) is tried again.
        byte[] head = new byte[1500];
        int length = 0;
        if (data.markSupported()) {
            data.mark(Integer.MAX_VALUE);
            try {
                for (int n; length < head.length && (n = data.read(head, length, head.length - length)) > 0;) {
                    length += n;
                }
            } catch (IOException ex) {
            }
        }
        for (int start = 0; start < Math.max(length, 1); start++) {
            if (start == 0 || (head[start] & 0xFF) == 0xFF) {
                try {
                    if (length > 0) {
                        data.reset();
                        data.skip(start);
                    }
                } catch (IOException ex) {
                    break;
                }
                Bitstream bits = new Bitstream(data);
                double ms = 0;
                int frames = 0;
                try {
                    for (Header header; (header = bits.readFrame()) != null; frames++) {
                        ms += header.ms_per_frame();
                        bits.closeFrame();
                    }
                } catch (BitstreamException ex) {
                }
                if (frames != 1) {
                    return ms > 0 ? (long) (ms * 1000) : TIME_UNKNOWN;
                }
            }
        }
        return TIME_UNKNOWN;
    }

    private void closeData() {
        if (data != null) {
            try {
                data.close();
            } catch (IOException ex) {
            }
            data = null;
        }
    }

    /** STARTED to PREFETCHED, keeping the media time reached. */
    private void halt() {
        if (state == STARTED) {
            mediaTime = getMediaTime();
            state = PREFETCHED;
            cancelEnd();
            post(PlayerListener.STOPPED, Long.valueOf(mediaTime));
        }
    }

    private void scheduleEnd() {
        if (duration == TIME_UNKNOWN) {
            return;
        }
        endTask = new TimerTask() {
            public void run() {
                endOfMedia(this);
            }
        };
        timer.schedule(endTask, (duration - mediaTime + 999) / 1000);
    }

    private void cancelEnd() {
        if (endTask != null) {
            endTask.cancel();
            endTask = null;
        }
    }

    private synchronized void endOfMedia(TimerTask task) {
        // A task cancelled while it was already waiting for this lock is no longer endTask.
        if (task != endTask) {
            return;
        }
        endTask = null;
        mediaTime = duration;
        state = PREFETCHED;
        post(PlayerListener.END_OF_MEDIA, Long.valueOf(duration));
    }

    private void checkNotClosed() {
        if (state == CLOSED) {
            throw new IllegalStateException("Player is closed");
        }
    }

    private void checkRealized() {
        checkNotClosed();
        if (state == UNREALIZED) {
            throw new IllegalStateException("Player is not realized");
        }
    }

    private void post(String event, Object eventData) {
        synchronized (events) {
            events.addElement(new Object[] { this, event, eventData });
            if (eventThread == null) {
                eventThread = new Thread(new Runnable() {
                    public void run() {
                        deliverEvents();
                    }
                }, "media-events");
                eventThread.setDaemon(true);
                eventThread.start();
            }
            events.notify();
        }
    }

    private static void deliverEvents() {
        while (true) {
            Object[] event;
            synchronized (events) {
                while (events.isEmpty()) {
                    try {
                        events.wait();
                    } catch (InterruptedException ex) {
                    }
                }
                event = events.elementAt(0);
                events.removeElementAt(0);
            }
            StandInPlayer player = (StandInPlayer) event[0];
            PlayerListener[] targets;
            synchronized (player.listeners) {
                targets = new PlayerListener[player.listeners.size()];
                player.listeners.copyInto(targets);
            }
            for (int i = 0; i < targets.length; i++) {
                try {
                    targets[i].playerUpdate(player, (String) event[1], event[2]);
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private final class Volume implements VolumeControl {
        private int level = 100;
        private boolean muted;

        public int setLevel(int newLevel) {
            int set = Math.max(0, Math.min(100, newLevel));
            if (set != level) {
                level = set;
                post(PlayerListener.VOLUME_CHANGED, this);
            }
            return set;
        }

        public int getLevel() {
            return level;
        }

        public void setMute(boolean mute) {
            if (mute != muted) {
                muted = mute;
                post(PlayerListener.VOLUME_CHANGED, this);
            }
        }

        public boolean isMuted() {
            return muted;
        }
    }

    private static final class Video implements VideoControl {
        private static final int WIDTH = 176;
        private static final int HEIGHT = 144;

        private int mode = -1;
        private int x;
        private int y;
        private boolean visible;

        public Object initDisplayMode(int displayMode, Object arg) {
            mode = displayMode;
            return null;
        }

        public void setDisplayLocation(int newX, int newY) {
            x = newX;
            y = newY;
        }

        public int getDisplayX() {
            return x;
        }

        public int getDisplayY() {
            return y;
        }

        public void setVisible(boolean show) {
            visible = show;
        }

        public int getSourceWidth() {
            return WIDTH;
        }

        public int getSourceHeight() {
            return HEIGHT;
        }

        public int getDisplayWidth() {
            return WIDTH;
        }

        public int getDisplayHeight() {
            return HEIGHT;
        }
    }
}
