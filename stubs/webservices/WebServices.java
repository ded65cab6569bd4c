/*
 * Stand-in for the two web services the app talks to, which can't be reached here: the feedback
 * server (Utils.openFeedbackDialog posts "feedback-text=...\nfrom: <where>") and the web speech
 * service (VerseFlipper.loadSoundFromWeb asks for audio of "q" in language "tl"). The app keeps
 * their addresses; the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=<port> send those
 * requests here, in proxy form ("POST http://host/path HTTP/1.1").
 * It keeps each feedback it receives and answers with what it stored; it answers a speech request
 * with WAV audio that espeak-ng (a Debian package) speaks from q in language tl.
 *
 * Run: java stubs/webservices/WebServices.java [port]    (port 8099 unless given)
 */
package webservices;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WebServices implements Runnable {

    private final ServerSocket server;
    private final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
    private volatile int speechRequests;

    public WebServices(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public static void main(String[] args) throws IOException {
        WebServices services = new WebServices(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Feedback and speech services on 127.0.0.1:" + services.port());
        services.run();
    }

    public WebServices start() {
        Thread thread = new Thread(this, "web-services");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Each feedback stored so far, as "text (from: where)". */
    public List<String> feedback() {
        return feedback;
    }

    public int speechRequests() {
        return speechRequests;
    }

    public void close() throws IOException {
        server.close();
    }

    /**
     * Serves one connection at a time on this thread and closes it after a single answer, unlike a
     * general HTTP server, which can handle several clients at once and keep a connection open.
     */
    public void run() {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                serve(client);
            } catch (IOException e) {
                if (!server.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void serve(Socket client) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
        String[] request = readLine(in).split(" ");
        int length = 0;
        // Only Content-Length sets the body size, so a chunked request body is read as empty here,
        // while a general HTTP server decodes it.
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        byte[] body = new byte[length];
        in.readFully(body);

        URI uri = URI.create(request[1]);
        String status = "200 OK";
        String type = "text/plain; charset=utf-8";
        byte[] answer;
        if (request[0].equals("POST") && "/bible/index.php".equals(uri.getPath())) {
            answer = storeFeedback(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        } else if (request[0].equals("GET") && "/translate_tts".equals(uri.getPath())) {
            speechRequests++;
            Map<String, String> query = query(uri.getRawQuery());
            answer = speak(query.get("tl"), query.get("q"));
            if (answer != null) {
                type = "audio/wav";
            } else {
                status = "500 Internal Server Error";
                answer = "espeak-ng could not speak that\n".getBytes(StandardCharsets.UTF_8);
            }
        } else {
            status = "404 Not Found";
            answer = ("No service at " + request[1] + "\n").getBytes(StandardCharsets.UTF_8);
        }
        // Head and body go out in one write, so the answer arrives whole.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + answer.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(answer);
        client.getOutputStream().write(out.toByteArray());
        client.getOutputStream().flush();
    }

    private String storeFeedback(String body) throws IOException {
        int end = body.indexOf("\nfrom: ");
        String field = end < 0 ? body : body.substring(0, end);
        String text = URLDecoder.decode(field.substring(field.indexOf('=') + 1), "UTF-8");
        String stored = text + " (from: " + (end < 0 ? "" : body.substring(end + 7)) + ")";
        feedback.add(stored);
        return "Stored feedback " + feedback.size() + ": " + stored + "\n";
    }

    private static byte[] speak(String language, String text) throws IOException {
        if (language == null || text == null) {
            return null;
        }
        Process espeak = new ProcessBuilder("espeak-ng", "-v", language, "--stdout", text).start();
        byte[] audio = readAll(espeak.getInputStream());
        try {
            return espeak.waitFor() == 0 && audio.length > 0 ? audio : null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
