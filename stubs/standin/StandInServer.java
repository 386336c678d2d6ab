/*
 * Stand-in for the servers that can't be had here, on one local port (loopback only):
 * - the vendor's skin service (SkinManager.fetchSkin, POST to a path ending in /skin on skins.example):
 *   int status, long length, then the bytes of the .gsk file (status 1), or status 3 and length 0
 *   when no skin file was given;
 * - the vendor's upgrade check (ResponseReader, POST http://vendor.example/upgrade?v=1): two
 *   writeUTF strings, the upgrade address and the message;
 * - the vendor's log upload (Log, POST http://vendor.example/logs?v=1): each posted body is stored
 *   in a new file log-N.txt in the logs folder, answer 200;
 * - an internet radio station (StreamOpener, TrackPlayer, Mp3Buffer):
 *   /stream.mp3  HTTP 200, audio/mpeg with icy-name and icy-br, the MP3 file looping until the
 *                client closes;
 *   /icy         the same station for ICY clients only: a request carrying Icy-MetaData (the raw
 *                socket request of StreamOpener.openSocketStream) gets "ICY 200 OK", the ICY
 *                headers and the looping MP3; any other request (an HTTP client) is hung up on
 *                without a reply, so the app's HTTP attempt fails with an IOException and it falls
 *                back to the raw socket. /stream.mp3 answers ICY clients the same way;
 *   /radio.pls   audio/x-scpls list, /radio.m3u audio/x-mpegurl list, naming
 *                http://HOST/stream.mp3 (HOST from the request's Host header, else this server);
 *   any other path: 404.
 * Requests may be origin-form (GET /path HTTP/1.1) or proxy-form (GET http://host/path HTTP/1.1);
 * they are routed by path. An HTTP/1.1 request without a Host header gets 400. The app's fixed vendor hosts reach this server through the JVM proxy
 * setting -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT (loopback addresses stay direct, so the
 * radio is addressed as http://localhost:PORT/...).
 *
 * Start: java -cp target/classes standin.StandInServer --port 8088 [--skin FILE.gsk]
 *   [--mp3 FILE.mp3] [--name STATION] [--upgrade-url ADDRESS] [--upgrade-message TEXT] [--logs DIR]
 * (port 0 picks a free port; the station name defaults to the MP3 file name; logs default to the
 * folder "logs"). From a test: new StandInServer(...), getPort(), stop().
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StandInServer
{
    private final ServerSocket server;
    private final File skin, mp3, logs;
    private final String stationName, upgradeUrl, upgradeMessage;
    private final Set<Socket> open = Collections.synchronizedSet(new HashSet<Socket>());
    private final Thread acceptor;
    private int logCount;

    /** Binds to 127.0.0.1:port (0 = any free port) and starts serving. Null files mean none given. */
    public StandInServer(int port, File skin, File mp3, String stationName, String upgradeUrl,
            String upgradeMessage, File logs) throws IOException
    {
        this.skin = skin;
        this.mp3 = mp3;
        this.stationName = stationName != null ? stationName
                : mp3 != null ? mp3.getName().replaceFirst("\\.[^.]*$", "") : null;
        this.upgradeUrl = upgradeUrl != null ? upgradeUrl : "";
        this.upgradeMessage = upgradeMessage != null ? upgradeMessage : "";
        this.logs = logs;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        acceptor = new Thread(this::acceptLoop, "standin-accept");
        acceptor.start();
    }

    public int getPort()
    {
        return server.getLocalPort();
    }

    /** Closes the listening socket and every open connection. */
    public void stop()
    {
        try {
            server.close();
            acceptor.join();
        } catch (IOException | InterruptedException e) {
        }
        synchronized (open) {
            for (Socket s : open) {
                try {
                    s.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void acceptLoop()
    {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                open.add(s);
                Thread t = new Thread(() -> serve(s), "standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket s)
    {
        try {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String head = readHead(in);
            String[] lines = head.split("\r?\n");
            String[] request = lines[0].trim().split(" ");
            if (request.length < 2) return;
            Map<String, String> headers = new HashMap<String, String>();
            // a line that begins with white space is no header field (RFC 7230 3.2.4): skipped
            for (int i = 1; i < lines.length; i++) {
                if (lines[i].startsWith(" ") || lines[i].startsWith("\t")) continue;
                int colon = lines[i].indexOf(':');
                if (colon > 0) headers.put(lines[i].substring(0, colon).trim().toLowerCase(),
                        lines[i].substring(colon + 1).trim());
            }
            String method = request[0], target = request[1];
            if (target.startsWith("http://")) {
                int slash = target.indexOf('/', 7);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            String path = target.indexOf('?') < 0 ? target : target.substring(0, target.indexOf('?'));
            byte[] body = readBody(in, headers.get("content-length"));
            boolean icyClient = headers.containsKey("icy-metadata");
            String host = headers.containsKey("host") ? headers.get("host") : "127.0.0.1:" + getPort();
            System.out.println("standin: " + method + " " + request[1] + (icyClient ? " (ICY)" : ""));
            if (request.length > 2 && request[2].equals("HTTP/1.1") && !headers.containsKey("host")) {
                reply(out, "400 Bad Request", "text/plain", new byte[0]); // HTTP/1.1 requires Host
                return;
            }

            if (path.endsWith("/skin") || path.equals("/upgrade") || path.equals("/logs")) {
                if (!method.equals("POST")) {
                    reply(out, "405 Method Not Allowed", "text/plain", new byte[0]);
                    return;
                }
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                DataOutputStream data = new DataOutputStream(buf);
                if (path.endsWith("/skin")) {
                    byte[] gsk = skin != null ? Files.readAllBytes(skin.toPath()) : null;
                    data.writeInt(gsk != null ? 1 : 3);
                    data.writeLong(gsk != null ? gsk.length : 0);
                    if (gsk != null) data.write(gsk);
                } else if (path.equals("/upgrade")) {
                    data.writeUTF(upgradeUrl);
                    data.writeUTF(upgradeMessage);
                } else {
                    storeLog(body);
                }
                reply(out, "200 OK", "application/octet-stream", buf.toByteArray());
            } else if (path.equals("/radio.pls")) {
                String pls = "[playlist]\nNumberOfEntries=1\nFile1=http://" + host + "/stream.mp3\nTitle1="
                        + stationName + "\nLength1=-1\nVersion=2\n";
                reply(out, "200 OK", "audio/x-scpls", pls.getBytes(StandardCharsets.ISO_8859_1));
            } else if (path.equals("/radio.m3u")) {
                String m3u = "#EXTM3U\n#EXTINF:-1," + stationName + "\nhttp://" + host + "/stream.mp3\n";
                reply(out, "200 OK", "audio/x-mpegurl", m3u.getBytes(StandardCharsets.ISO_8859_1));
            } else if ((path.equals("/stream.mp3") || path.equals("/icy")) && mp3 != null) {
                byte[] audio = audioFrames(Files.readAllBytes(mp3.toPath()));
                if (icyClient) {
                    // lower-case keys without a space after the colon, as IcyHeader reads them
                    out.write(("ICY 200 OK\r\nicy-name:" + stationName + "\r\ncontent-type:audio/mpeg\r\n"
                            + "icy-br:" + bitrate(audio) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                } else if (path.equals("/stream.mp3")) {
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/mpeg\r\nicy-name: " + stationName
                            + "\r\nicy-br: " + bitrate(audio) + "\r\nConnection: close\r\n\r\n")
                            .getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    return; // /icy hangs up on HTTP clients
                }
                // loops until the client closes (the write then fails)
                while (audio.length > 0) {
                    out.write(audio);
                    out.flush();
                }
            } else {
                reply(out, "404 Not Found", "text/plain", ("Nothing at " + path + "\n").getBytes(StandardCharsets.ISO_8859_1));
            }
        } catch (IOException e) {
            // client went away
        } finally {
            try {
                s.close();
            } catch (IOException e) {
            }
            open.remove(s);
        }
    }

    /** Reads the request line and headers, up to the blank line. */
    private static String readHead(InputStream in) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            sb.append((char) c);
            if (sb.length() >= 4 && sb.lastIndexOf("\r\n\r\n") == sb.length() - 4
                    || sb.length() >= 2 && sb.lastIndexOf("\n\n") == sb.length() - 2) break;
        }
        return sb.toString();
    }

    private static byte[] readBody(InputStream in, String length) throws IOException
    {
        byte[] body = new byte[length != null ? Integer.parseInt(length) : 0];
        for (int n = 0, r; n < body.length; n += r) {
            if ((r = in.read(body, n, body.length - n)) < 0) throw new IOException("short body");
        }
        return body;
    }

    private static void reply(OutputStream out, String status, String type, byte[] body)
            throws IOException
    {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private synchronized void storeLog(byte[] body) throws IOException
    {
        logs.mkdirs();
        File f;
        do {
            f = new File(logs, "log-" + (++logCount) + ".txt");
        } while (f.exists());
        Files.write(f.toPath(), body);
        System.out.println("standin: log stored in " + f);
    }

    /** The MP3 without a leading ID3v2 tag and a trailing ID3v1 tag, as a station sends it. */
    private static byte[] audioFrames(byte[] mp3)
    {
        int start = 0, end = mp3.length;
        if (end >= 10 && mp3[0] == 'I' && mp3[1] == 'D' && mp3[2] == '3') {
            start = 10 + ((mp3[6] & 0x7f) << 21 | (mp3[7] & 0x7f) << 14 | (mp3[8] & 0x7f) << 7 | mp3[9] & 0x7f);
        }
        if (end - start >= 128 && mp3[end - 128] == 'T' && mp3[end - 127] == 'A' && mp3[end - 126] == 'G') end -= 128;
        byte[] audio = new byte[Math.max(0, end - start)];
        System.arraycopy(mp3, Math.min(start, end), audio, 0, audio.length);
        return audio;
    }

    private static final int[] MPEG1_L3 = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
    private static final int[] MPEG2_L3 = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };

    /** Bit rate in kbit/s from the first Layer III frame header, 0 when none is found. */
    private static int bitrate(byte[] audio)
    {
        for (int i = 0; i + 2 < audio.length; i++) {
            int b1 = audio[i + 1] & 0xff, index = (audio[i + 2] & 0xff) >> 4;
            if ((audio[i] & 0xff) == 0xff && (b1 & 0xe0) == 0xe0 && (b1 & 0x06) == 0x02 && index > 0 && index < 15) {
                return ((b1 >> 3) & 3) == 3 ? MPEG1_L3[index] : MPEG2_L3[index];
            }
        }
        return 0;
    }

    public static void main(String[] args) throws IOException
    {
        Map<String, String> opt = new HashMap<String, String>();
        for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i], args[i + 1]);
        StandInServer s = new StandInServer(Integer.parseInt(opt.getOrDefault("--port", "8088")),
                opt.containsKey("--skin") ? new File(opt.get("--skin")) : null,
                opt.containsKey("--mp3") ? new File(opt.get("--mp3")) : null,
                opt.get("--name"), opt.get("--upgrade-url"), opt.get("--upgrade-message"),
                new File(opt.getOrDefault("--logs", "logs")));
        System.out.println("standin: listening on 127.0.0.1:" + s.getPort()
                + " (start the app with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=" + s.getPort() + ")");
    }
}
