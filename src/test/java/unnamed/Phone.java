package unnamed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fi.bridarex.j2me.mp3player.Mp3Player;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test harness: starts the real MIDlet in MicroEmulator headless inside the test JVM, with an
 * in-memory record store and a temporary folder as the phone's file system (root "c/"), and drives
 * it through the display's own key, pointer and command events. Each test class runs in a JVM of
 * its own (see the pom), so every class starts with a first start.
 */
public final class Phone {
    /** The phone's file system root c/, as a folder of this machine. */
    public static File root;

    private Phone() {
    }

    /** First start: the licence screen shows. Extra emulator arguments (e.g. --device) go first. */
    public static void start(String... emulatorArgs) throws Exception {
        File home = Files.createTempDirectory("phone").toFile();
        root = new File(home, ".microemulator/filesystem/c");
        assertTrue(root.mkdirs());
        System.setProperty("user.home", home.getPath());
        String[] args = {"--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem",
                "--propertiesjad", "Mp3Player.jad", "fi.bridarex.j2me.mp3player.Mp3Player"};
        String[] all = new String[emulatorArgs.length + args.length];
        System.arraycopy(emulatorArgs, 0, all, 0, emulatorArgs.length);
        System.arraycopy(args, 0, all, emulatorArgs.length, args.length);
        Headless.main(all);
        settle();
    }

    /** First start, then Agree on the licence screen: the main screen. */
    public static void startAgreed() throws Exception {
        start();
        command("Agree");
        waitFor(() -> current() instanceof MainScreen);
    }

    /** Starts the MIDlet again in the same emulator; the record stores are kept. */
    public static void restart() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        settle();
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return access().getCurrent();
    }

    /** Runs the code on the event thread and waits for it, so every event put before has run. */
    public static void onEventThread(Runnable code) {
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        Display display = access().getDisplay();
        display.callSerially(() -> {
            try {
                code.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
            done.countDown();
        });
        try {
            if (!done.await(20, TimeUnit.SECONDS)) {
                fail("the event thread does not answer");
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    /** Lets queued events run, then paints the current screen as the phone would. */
    public static void settle() {
        onEventThread(() -> { });
        onEventThread(() -> {
            Displayable d = current();
            if (d != null) {
                Image screen = Image.createImage(d.getWidth(), d.getHeight());
                access().paint(screen.getGraphics());
            }
        });
    }

    public static void key(int keyCode) {
        access().keyPressed(keyCode);
        access().keyReleased(keyCode);
        settle();
    }

    /** Presses the key of a game action (Canvas.UP, FIRE ...). */
    public static void game(int action) {
        key(((Canvas) current()).getKeyCode(action));
    }

    /** Presses and releases at x, y of the current screen. */
    public static void tap(int x, int y) {
        access().pointerPressed(x, y);
        access().pointerReleased(x, y);
        settle();
    }

    /** The commands the phone shows for the current screen, once queued events have run. */
    public static Vector commands() {
        settle();
        try {
            Method m = Displayable.class.getDeclaredMethod("getCommands");
            m.setAccessible(true);
            Vector shown = (Vector) m.invoke(current());
            Vector commands = new Vector();
            for (Object c : shown.toArray()) {
                commands.addElement(c instanceof Command ? c : get(c, "command"));
            }
            return commands;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean hasCommand(String label) {
        return find(label) != null;
    }

    /** Chooses the shown command with this label, as its soft key or menu would. */
    public static void command(String label) {
        final Command c = find(label);
        if (c == null) {
            fail("no command " + label + " on " + current());
        }
        final Displayable d = current();
        onEventThread(() -> access().commandAction(c, d));
        settle();
    }

    private static Command find(String label) {
        for (Object c : commands()) {
            if (((Command) c).getLabel().equals(label)) {
                return (Command) c;
            }
        }
        return null;
    }

    /** Text of the top dialog when it is a TextViewer, else null. */
    public static String dialogText() {
        Dialog d = BaseCanvas.currentDialog();
        return d instanceof TextViewer ? (String) get(d, "text") : null;
    }

    /** Waits until the dialog on top shows text containing the part. */
    public static void waitForText(String part) {
        waitFor(() -> String.valueOf(dialogText()).indexOf(part) >= 0); // read once: the dialog may close meanwhile
    }

    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out; screen " + current() + ", dialog text " + dialogText());
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        settle();
    }

    public static Mp3Player midlet() {
        return Mp3Player.instance;
    }

    /** Reads a field of any class, private ones too. */
    public static Object get(Object owner, String name) {
        try {
            for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return f.get(owner);
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * Writes an MP3 file in the phone's folder: an optional ID3v2.3 tag with the given text frames
     * (id, value pairs), the MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, silent), and an
     * optional ID3v1 tag.
     */
    public static File mp3(String path, int frames, String[] id3v2, String[] id3v1) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (id3v2 != null) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int i = 0; i < id3v2.length; i += 2) {
                byte[] value = id3v2[i + 1].getBytes("ISO-8859-1");
                body.write(id3v2[i].getBytes("ISO-8859-1"));
                int size = value.length + 1;
                body.write(new byte[] {(byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size, 0, 0, 0});
                body.write(value);
            }
            int size = body.size();
            out.write(new byte[] {'I', 'D', '3', 3, 0, 0,
                    (byte) (size >> 21 & 127), (byte) (size >> 14 & 127), (byte) (size >> 7 & 127), (byte) (size & 127)});
            body.writeTo(out);
        }
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x64;
        for (int i = 0; i < frames; i++) {
            out.write(frame);
        }
        if (id3v1 != null) {
            byte[] tag = new byte[128];
            tag[0] = 'T';
            tag[1] = 'A';
            tag[2] = 'G';
            for (int i = 0; i < id3v1.length; i++) {
                byte[] value = id3v1[i].getBytes("ISO-8859-1");
                System.arraycopy(value, 0, tag, 3 + 30 * i, Math.min(value.length, i == 3 ? 4 : 30));
            }
            tag[127] = (byte) 255;
            out.write(tag);
        }
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(file)) {
            out.writeTo(f);
        }
        return file;
    }
}
