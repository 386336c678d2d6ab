/*
 * Reads an MP3 stream on a background thread into large byte-array chunks and passes them one at a
 * time to the player. run() keeps at most two chunks queued in buffers, then waits on lock until
 * nextBuffer takes one and notifies it. nextBuffer waits on the buffers monitor while the queue is
 * empty and reading continues. close clears running and wakes both monitors so that neither side
 * stays blocked, then closes the source. progress gives a 0–100 fill estimate for display.
 */
package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class Mp3Buffer extends Thread
{
    static
    {
        int[] bRates = { 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 192, 224, 256, 320 };
    }
    
    private DataInputStream input;
    private StreamHandle source;
    private int progress;
    private Vector buffers;
    /**
     * Chunk size in kilobytes; each chunk is 1024 × memoryUnits bytes.
     */
    private int memoryUnits;
    /**
     * Monitor the reader thread waits on when two chunks are already queued.
     */
    private Object lock;
    /**
     * Cleared at end of stream, on a read error, or by close; both loops and hasData check it.
     */
    private boolean running;
    
    public Mp3Buffer(final StreamHandle input) {
        this.memoryUnits = 30;
        this.lock = new Object();
        this.running = true;
        this.input = new DataInputStream(input.stream);
        this.source = input;
        this.buffers = new Vector();
        // A quarter of free memory, in kilobytes. For example, 2 MB free gives 512, so each chunk
        // is 512 KB and each read asks for 8 KB.
        this.memoryUnits = (int)Runtime.getRuntime().freeMemory() / 1024 / 4;
        Log.debug("XMX213XMX" + this.memoryUnits);
    }
    
    @Override
    public final void run() {
        Log.debug("XMX214XMX");
        Mp3Player.instance.playerScreen.setPlayState((byte)3);
        int filled = 0;
        try {
            while (this.running) {
                // keep up to two filled buffers ahead of the player
                while (this.buffers.size() < 2) {
                    // A fresh chunk is allocated for each fill, because handed-out chunks still
                    // back the player's streams.
                    final byte[] array = new byte[1024 * this.memoryUnits];
                    int n2 = 0;
                    int n = 0;
                    final byte[] array2 = new byte[16 * this.memoryUnits];
                    try {
                        // Filling stops while one more full read could still fit, so a chunk is
                        // usually not filled to the last read block. It also stops at end of
                        // stream or when running is cleared.
                        while (n2 + array2.length < array.length && this.running && n != -1) {
                            if ((n = this.input.read(array2)) != -1) {
                                System.arraycopy(array2, 0, array, n2, n);
                                n2 += n;
                                Settings.totalBytes += n;
                            }
                            // Each queued chunk counts 50 and the chunk being filled adds its
                            // share. For example, one queued chunk plus a half-filled one gives
                            // 75.
                            this.progress = this.buffers.size() * 50 + n2 * 50 / array.length;
                        }
                    }
                    catch (IOException ex3) {
                        this.running = false;
                        Log.debug("XMX215XMX");
                        ex3.printStackTrace();
                    }
                    catch (ArrayIndexOutOfBoundsException ex2) {
                        this.running = false;
                        Log.debug("XMX216XMX" + n2 + "XMX217XMX" + n + "XMX218XMX" + array2.length + "XMX219XMX" + array.length);
                        ex2.printStackTrace();
                    }
                    catch (OutOfMemoryError pang) {
                        // After an out-of-memory error the partly filled chunk is still queued
                        // below and reading goes on.
                        Log.error("XMX220XMX");
                        System.gc();
                    }
                    synchronized (this.buffers) {
                        Log.debug("XMX221XMX");
                        // The chunk is queued even if a read failed part way, so the bytes already
                        // read still reach the player.
                        this.buffers.addElement(array);
                        // A read of -1 ended the stream, so this part is the last one.
                        if (n == -1) {
                            this.running = false;
                        }
                        this.buffers.notifyAll();
                        // After the fifth chunk, and only when the source type is not 0, the task
                        // runs. run() executes it on this thread, so reading pauses until it
                        // returns.
                        if (++filled == 5 && this.source.type != 0) {
                            new Thread(new DemoNoticeTask(this)).run();
                        }
                    }
                    System.gc();
                    if (!this.running) {
                        break;
                    }
                }
                if (!this.running) {
                    break;
                }
                synchronized (this.lock) {
                    try {
                        Log.debug("XMX222XMX");
                        System.gc();
                        // Woken by nextBuffer after it takes a chunk, or by close.
                        this.lock.wait();
                        Log.debug("XMX223XMX" + this.buffers.size());
                    }
                    catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        catch (Throwable ex) {
            Log.error("XMX224XMX" + ex);
            ex.printStackTrace();
        }
        Log.debug("XMX225XMX");
    }
    
    /**
     * Clearing running before the notifies means that woken threads see the stop: nextBuffer
     * returns null, and run leaves its loop.
     */
    public final void close() {
        this.running = false;
        if (this.buffers != null) {
            synchronized (this.buffers) {
                this.buffers.notifyAll();
            }
            synchronized (this.lock) {
                this.lock.notifyAll();
            }
            try {
                Log.debug("XMX226XMX");
                // Closing the source can make a blocked read in run throw, which ends the reader
                // thread.
                this.source.close();
                Log.debug("XMX227XMX");
                this.buffers.removeAllElements();
                this.buffers = null;
                Log.debug("XMX228XMX");
                this.source = null;
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        this.progress = 0;
    }
    
    /**
     * Waits at most once. If it is woken while the queue is still empty, for example by close or
     * end of stream, it returns null.
     */
    public final synchronized InputStream nextBuffer() {
        InputStream inputStream = null;
        synchronized (this.buffers) {
            if (this.buffers.isEmpty() && this.running) {
                Log.debug("XMX232XMX");
                try {
                    this.buffers.wait();
                }
                catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                Log.debug("XMX233XMX");
            }
            if (!this.buffers.isEmpty()) {
                inputStream = new ByteArrayInputStream((byte[])this.buffers.firstElement());
                this.buffers.removeElementAt(0);
                try {
                    Log.debug("XMX234XMX" + inputStream.available());
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // After a removal only whole queued chunks count, so progress drops to 0 or 50.
            this.progress = this.buffers.size() * 50;
        }
        synchronized (this.lock) {
            Log.debug("XMX235XMX");
            // Tells the reader there is room for another chunk.
            this.lock.notifyAll();
        }
        Log.debug("XMX236XMX");
        return inputStream;
    }
    
    /**
     * True while reading continues or any chunk is still queued.
     */
    public final boolean hasData() {
        return this.running || this.buffers.size() != 0;
    }
    
    public final int getProgress() {
        return this.progress;
    }
}
