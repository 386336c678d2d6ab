package unnamed;

import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Keeps the most recent log lines in memory, exactly as they were given, from the first call on.
 * Once attached it can show them and send them, with a note, to the log address.
 */
public final class Log {
    /**
     * Lines beyond this many drop the oldest.
     */
    private static final int maxLines = 200;
    private static final Vector lines = new Vector();
    private static final Log instance = new Log();

    Display display;
    private String url;

    private Log() {
    }

    public static Log getInstance() {
        return instance;
    }

    public static void log(Object message) {
        String line = String.valueOf(message);
        System.out.println(line);
        synchronized (lines) {
            if (lines.size() >= maxLines) {
                lines.removeElementAt(0);
            }
            lines.addElement(line);
        }
    }

    public static void debug(String message) {
        log(message);
    }

    public static void info(String message) {
        log(message);
    }

    public static void warn(String message) {
        log(message);
    }

    public static void error(String message) {
        log(message);
    }

    public static void error(Throwable t) {
        log(t);
    }

    public static void clear() {
        lines.removeAllElements();
    }

    /**
     * Adds the line to the log; send() then sends the log without asking for a note.
     */
    public static Log get(String line) {
        log(line);
        return instance;
    }

    public static Log getLogScreen() {
        return instance;
    }

    /**
     * url is the address the logs are posted to; it may be null.
     */
    public void attach(String url, Display d) {
        this.url = url;
        this.display = d;
    }

    public void send() {
        onTextInput(null);
    }

    /**
     * Shows the log lines on a screen whose Back returns to the current one.
     */
    public void showIn(Display d) {
        Form screen = new Form("Log");
        screen.append(getText());
        screen.addCommand(Commands.backCommand);
        screen.setCommandListener(new TextInputListener(this, null, null, d.getCurrent()));
        d.setCurrent(screen);
    }

    /**
     * Asks for a note to send with the logs; Ok sends, Cancel returns.
     */
    public void sendLogs(Display d) {
        Form screen = new Form("Send logs");
        TextField note = new TextField("Note", "", 256, TextField.ANY);
        screen.append(note);
        screen.addCommand(Commands.okCommand);
        screen.addCommand(Commands.cancelCommand);
        screen.setCommandListener(new TextInputListener(this, Commands.okCommand, note, d.getCurrent()));
        d.setCurrent(screen);
    }

    /**
     * Posts the log lines, then the note (if any) as the last line, to the attached address on a
     * thread of its own. The outcome is shown through showText.
     */
    public void onTextInput(String note) {
        final String body = getText() + (note != null && note.length() > 0 ? note + "\n" : "");
        new Thread() {
            public void run() {
                display.callSerially(new DeferredCallback(Log.this, post(body)));
            }
        }.start();
    }

    public void showText(String text) {
        display.setCurrent(new Alert("Logs", text, null, AlertType.INFO));
    }

    /**
     * Returns the text to show for the outcome.
     */
    private String post(String body) {
        HttpConnection conn = null;
        try {
            byte[] data = body.getBytes("UTF-8");
            conn = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
            conn.setRequestMethod(HttpConnection.POST);
            conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            OutputStream out = conn.openOutputStream();
            out.write(data);
            out.close();
            int status = conn.getResponseCode();
            if (status == HttpConnection.HTTP_OK) {
                return "Logs sent";
            }
            return "Sending logs failed: " + status;
        } catch (Exception e) {
            return "Sending logs failed: " + e.toString();
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The log lines, each followed by a newline.
     */
    private static String getText() {
        StringBuffer text = new StringBuffer();
        synchronized (lines) {
            for (int i = 0; i < lines.size(); i++) {
                text.append(lines.elementAt(i)).append('\n');
            }
        }
        return text.toString();
    }
}
