/*
 * Runs a small HTTP server for tests. A daemon thread accepts connections and hands each to its
 * own thread, which reads the request line, headers and body, queues "path body" for the test and
 * writes an answer built from the public fields. Tests set answer, status, gzip, cookie and hold
 * before or between requests, and read requests and lastToken afterwards. await drives the
 * Robolectric main looper while the code under test works.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;

/**
 * An HTTP/1.1 server on 127.0.0.1 for tests: records "path body" of each request and answers as
 * the test sets it, with header names exactly as given (Set-Cookie).
 */
public final class Loopback {
    /**
     * Each request is queued as its path, a space and its body; tests take or poll it.
     */
    public final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();
    /**
     * Value of the last X-Token header seen.
     */
    public volatile String lastToken;
    public volatile int status = 200;
    public volatile String answer = "{\"retCode\":0}";
    public volatile boolean gzip;
    public volatile String cookie;
    /**
     * When set, each later request waits for this latch to open before it is answered.
     */
    public volatile CountDownLatch hold;
    private final ServerSocket socket;

    public Loopback(int port) throws IOException {
        // Binds to loopback only, with a backlog of 50; a port already taken makes this throw.
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            try {
                // Accepting ends when stop closes the socket: accept throws and the loop exits
                // quietly.
                while (true) {
                    Socket client = socket.accept();
                    // One thread per connection, so a held request does not block others.
                    new Thread(() -> serve(client)).start();
                }
            } catch (IOException closed) {
            }
        });
        // A daemon thread does not keep the JVM alive after the tests.
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** A server on the port of the given address, so that the code's own URL reaches it. */
    public static Loopback at(String url) throws IOException {
        // The code under test builds its own URLs, so the server takes the port of that URL; its
        // host is not used.
        return new Loopback(new URL(url).getPort());
    }

    public String url(String path) {
        // getLocalPort gives the bound port, even when 0 was asked for.
        return "http://127.0.0.1:" + socket.getLocalPort() + path;
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // A failed close fails the test.
            throw new AssertionError(e);
        }
    }

    /**
     * Reads up to a line feed or end of stream and drops carriage returns, so CRLF and LF lines
     * read the same.
     */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n' && c != -1; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            // The path is the second word of the request line, e.g. "/config" from "POST /config
            // HTTP/1.1"; a query string stays part of it.
            String path = line(in).split(" ")[1];
            int length = 0;
            // Headers end at the first empty line or end of stream; a missing Content-Length
            // leaves the body empty.
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                String name = header.substring(0, header.indexOf(':'));
                String value = header.substring(header.indexOf(':') + 1).trim();
                if (name.equalsIgnoreCase("Content-Length")) {
                    length = Integer.parseInt(value);
                } else if (name.equalsIgnoreCase("X-Token")) {
                    lastToken = value;
                }
            }
            // Taken before the request shows, so a latch that a test sets after seeing it holds
            // only later requests.
            CountDownLatch latch = hold;
            // readNBytes waits for Content-Length bytes, or fewer if the stream ends first.
            requests.add(path + " " + new String(in.readNBytes(length), StandardCharsets.UTF_8));
            if (latch != null) {
                // The request is already queued, so a test can see it while its answer is held.
                latch.await();
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // Connection: close and a Content-Length let the client read the whole answer on this
            // single-use socket.
            String headers = "HTTP/1.1 " + status + " Answer\r\nConnection: close\r\n";
            if (gzip) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                // Closing the gzip stream writes its trailer, so the bytes are taken only after
                // the try block.
                try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                    out.write(body);
                }
                body = zipped.toByteArray();
                headers += "Content-Encoding: gzip\r\n";
            }
            if (cookie != null) {
                headers += "Set-Cookie: " + cookie + "\r\n";
            }
            OutputStream out = s.getOutputStream();
            // Content-Length counts the body as sent, gzipped or not.
            out.write((headers + "Content-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(body);
            out.flush();
        } catch (Exception e) {
            // Failures here are printed, not thrown, because this thread has no caller to report
            // to.
            e.printStackTrace();
        }
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    public static void await(BooleanSupplier done) {
        // 500 rounds with a 10 ms sleep give the five seconds; each round idles the main looper
        // before testing the condition, so posted work runs first.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
