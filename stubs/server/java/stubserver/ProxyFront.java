// Part of the server stand-in for the tests (see StubServer): the port the JVM's http proxy settings
// name. The app's 106 SMS code puts raw text (Chinese, spaces) into its URLs, which the JDK sends as
// is and com.sun.net.httpserver refuses (400). This front door %-encodes such bytes in each request
// line and passes the request, unchanged otherwise, to the StubServer's HttpServer.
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

class ProxyFront {
    private final ServerSocket socket;
    private final int target;

    ProxyFront(int target) throws IOException {
        this.target = target;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    daemon(() -> relay(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void relay(Socket client) {
        // Every client connection is relayed to the one local target port, whatever host the
        // request line names, and a CONNECT request is passed on like any other request instead of
        // being tunnelled, unlike an ordinary HTTP proxy.
        try (Socket c = client; Socket up = new Socket(InetAddress.getLoopbackAddress(), target)) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = up.getOutputStream();
            daemon(() -> {
                try {
                    up.getInputStream().transferTo(c.getOutputStream());
                } catch (IOException ignored) {
                }
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            });
            byte[] line;
            while ((line = readLine(in)) != null && !socket.isClosed()) {
                out.write(fixRequestLine(line));
                long length = 0;
                boolean chunked = false;
                while ((line = need(readLine(in))).length > 2) {
                    String h = new String(line, StandardCharsets.ISO_8859_1).trim().toLowerCase();
                    if (h.startsWith("content-length:")) {
                        length = Long.parseLong(h.substring(15).trim());
                    } else if (h.startsWith("transfer-encoding:") && h.contains("chunked")) {
                        chunked = true;
                    }
                    out.write(line);
                }
                out.write(line);
                if (chunked) {
                    while (true) {
                        line = need(readLine(in));
                        out.write(line);
                        int n = Integer.parseInt(new String(line, StandardCharsets.ISO_8859_1).split(";")[0].trim(), 16);
                        if (n == 0) {
                            do {
                                line = need(readLine(in));
                                out.write(line);
                            } while (line.length > 2);
                            break;
                        }
                        copy(in, out, n + 2);
                    }
                } else {
                    copy(in, out, length);
                }
                out.flush();
            }
        } catch (IOException | RuntimeException ignored) {
        }
    }

    /** %-encodes, inside the request target, the bytes a URI may not hold. */
    static byte[] fixRequestLine(byte[] l) {
        int end = l.length;
        while (end > 0 && (l[end - 1] == '\r' || l[end - 1] == '\n')) {
            end--;
        }
        int a = -1;
        int b = -1;
        for (int i = 0; i < end; i++) {
            if (l[i] == ' ') {
                a = a < 0 ? i : a;
                b = i;
            }
        }
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        if (b <= a) {
            o.write(l, 0, end);
        } else {
            o.write(l, 0, a + 1);
            for (int i = a + 1; i < b; i++) {
                int c = l[i] & 0xff;
                boolean escape = c == '%' ? !(i + 2 < b && hex(l[i + 1]) && hex(l[i + 2]))
                        : c <= 0x20 || c >= 0x7f || "\"<>[\\]^`{|}".indexOf(c) >= 0;
                if (escape) {
                    o.writeBytes(String.format("%%%02X", c).getBytes(StandardCharsets.US_ASCII));
                } else {
                    o.write(c);
                }
            }
            o.write(l, b, end - b);
        }
        o.write('\r');
        o.write('\n');
        return o.toByteArray();
    }

    private static boolean hex(byte c) {
        return Character.digit(c, 16) >= 0;
    }

    private static byte[] readLine(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            o.write(c);
            if (c == '\n') {
                break;
            }
        }
        return o.size() == 0 ? null : o.toByteArray();
    }

    private static byte[] need(byte[] line) throws IOException {
        if (line == null) {
            throw new IOException("connection closed mid-request");
        }
        return line;
    }

    private static void copy(InputStream in, OutputStream out, long n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int r = in.read(buf, 0, (int) Math.min(buf.length, n));
            if (r < 0) {
                throw new IOException("connection closed mid-body");
            }
            out.write(buf, 0, r);
            n -= r;
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stubserver-front");
        t.setDaemon(true);
        t.start();
    }
}
