/*
 * Part of the backend stand-in (see BackendServer): the listener on its public port. The JDK's
 * HttpServer answers 400 to a request whose target java.net.URI refuses, such as the raw "|" of
 * Tencent's weather query (weather_type=observe|forecast_1h|...), which OkHttp sends as it is and
 * real servers take. This front percent-encodes such characters in each request line and hands
 * every byte else on, both ways, to the HttpServer listening on an inner loopback port.
 */
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

class Front {

    private static final String REFUSED = "|^`{}[]\\\"<> ";

    private final ServerSocket listener;
    private final int inner;
    private final ExecutorService executor;

    /** Listens on port (0: any free port) of the loopback address; inner is the HttpServer's port. */
    Front(int port, int inner, ExecutorService executor) throws IOException {
        this.listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.inner = inner;
        this.executor = executor;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        });
    }

    int port() {
        return listener.getLocalPort();
    }

    void close() {
        try {
            listener.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                final Socket client = listener.accept();
                final Socket server = new Socket(InetAddress.getLoopbackAddress(), inner);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        pass(client, server, true);
                    }
                });
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        pass(server, client, false);
                    }
                });
            } catch (IOException e) {
                // the listener was closed, or one connection failed
            }
        }
    }

    /** Copies one direction; requests are read one head and Content-Length body at a time. */
    private static void pass(Socket from, Socket to, boolean requests) {
        try {
            InputStream in = new BufferedInputStream(from.getInputStream());
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            if (!requests) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return;
            }
            for (String line; (line = readLine(in)) != null; ) {
                StringBuilder head = new StringBuilder(requestLine(line)).append("\r\n");
                long length = 0;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                        length = Long.parseLong(line.substring(15).trim());
                    }
                    head.append(line).append("\r\n");
                }
                out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
                for (int n; length > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, length))) > 0; ) {
                    out.write(buffer, 0, n);
                    length -= n;
                }
                out.flush();
            }
        } catch (IOException | RuntimeException e) {
            // the connection ended
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
                // closed
            }
        }
    }

    /** "GET /a?b=c|d HTTP/1.1" -> "GET /a?b=c%7Cd HTTP/1.1". */
    static String requestLine(String line) {
        int first = line.indexOf(' ');
        int last = line.lastIndexOf(' ');
        if (first < 0 || last <= first) {
            return line;
        }
        StringBuilder target = new StringBuilder();
        for (char c : line.substring(first + 1, last).toCharArray()) {
            if (REFUSED.indexOf(c) >= 0 || c < 0x20 || c > 0x7e) {
                target.append(String.format(Locale.ROOT, "%%%02X", (int) c & 0xff));
            } else {
                target.append(c);
            }
        }
        return line.substring(0, first + 1) + target + line.substring(last);
    }

    /** One line of ISO-8859-1 bytes without its CR LF, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) {
                return line.size() == 0 ? null : line.toString("ISO-8859-1");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("ISO-8859-1");
    }
}
