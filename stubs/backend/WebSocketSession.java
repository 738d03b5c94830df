// Part of the backend stand-in (see BackendStandIn): one web socket that the app opened (RFC 6455: the handshake, then
// text frames both ways; the app's frames are masked, the stand-in's are not). Each text message goes to the handler
// registered for the socket's path, which answers through send().
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebSocketSession {
    /** Answers the messages of the sockets opened on one path. */
    public interface Handler {
        void onMessage(WebSocketSession session, String text) throws Exception;
    }

    private static final Pattern KEY = Pattern.compile("(?im)^Sec-WebSocket-Key:\\s*(\\S+)");
    private final Socket socket;
    private final OutputStream out;
    /** The request head of the handshake (request line and headers), for handlers that read its query or token. */
    public final String head;

    WebSocketSession(Socket socket, String head) throws IOException {
        this.socket = socket;
        this.head = head;
        this.out = socket.getOutputStream();
    }

    /** Answers the handshake, then hands each text message to the handler until the app closes the socket. */
    void run(Handler handler) throws Exception {
        Matcher key = KEY.matcher(head);
        if (!key.find()) {
            throw new IOException("no Sec-WebSocket-Key");
        }
        byte[] digest = MessageDigest.getInstance("SHA-1")
                .digest((key.group(1) + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1));
        synchronized (out) {
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                    + Base64.getEncoder().encodeToString(digest) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        DataInputStream in = new DataInputStream(socket.getInputStream());
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (true) {
            int first = in.readUnsignedByte();
            int second = in.readUnsignedByte();
            long length = second & 0x7f;
            if (length == 126) {
                length = in.readUnsignedShort();
            } else if (length == 127) {
                length = in.readLong();
            }
            byte[] mask = new byte[4];
            if ((second & 0x80) != 0) {
                in.readFully(mask);
            }
            byte[] payload = new byte[(int) length];
            in.readFully(payload);
            for (int i = 0; i < payload.length; i++) {
                payload[i] ^= mask[i % 4];
            }
            int opcode = first & 0x0f;
            if (opcode == 8) {
                frame(8, payload);
                socket.close();
                return;
            } else if (opcode == 9) {
                frame(10, payload);
            } else if (opcode <= 2) {
                message.write(payload);
                if ((first & 0x80) != 0) {
                    String text = message.toString("UTF-8");
                    message.reset();
                    handler.onMessage(this, text);
                }
            }
        }
    }

    /** Sends a text message to the app. */
    public void send(String text) throws IOException {
        frame(1, text.getBytes(StandardCharsets.UTF_8));
    }

    private void frame(int opcode, byte[] payload) throws IOException {
        synchronized (out) {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xff);
            } else {
                out.write(127);
                for (int shift = 56; shift >= 0; shift -= 8) {
                    out.write((int) ((long) payload.length >> shift) & 0xff);
                }
            }
            out.write(payload);
            out.flush();
        }
    }
}
