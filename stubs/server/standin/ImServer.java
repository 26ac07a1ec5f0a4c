package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * STAND-IN for the IM server (the real one can't be had): a WebSocket endpoint on loopback (OkHttp's
 * own test server), speaking the app's JSON frames (cmd, msgId, content). A user goes online (cmd
 * 2) with a login the backend knows and offline (1); pings (11) are answered; a pull of the unread
 * count (18) is answered from the peer's messages not read yet; any other request is acknowledged
 * with its own cmd and msgId. The passenger's side sends messages through {@link #send}.
 */
public class ImServer {

    /** A chat message: who sent it to whom, its text, and whether it was read. */
    public static class Message {
        public final String msgId;
        public final String from;
        public final String to;
        public final String text;
        public volatile boolean read;

        Message(String msgId, String from, String to, String text) {
            this.msgId = msgId;
            this.from = from;
            this.to = to;
            this.text = text;
        }
    }

    /** Users online: uid to their socket. */
    public final Map<String, WebSocket> online = new ConcurrentHashMap<>();
    public final List<Message> messages = new CopyOnWriteArrayList<>();

    private final MockWebServer server = new MockWebServer();
    private final List<WebSocket> sockets = new CopyOnWriteArrayList<>();
    private final Map<Long, String> tokens;
    private final AtomicLong nextId = new AtomicLong(1);

    /** Listens on the port, checking logins against the backend's. */
    public ImServer(int port, Backend backend) throws IOException {
        tokens = backend.tokens;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new Session());
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    public void stop() throws IOException {
        for (WebSocket socket : sockets) {
            socket.close(1001, "server stopping");
        }
        server.shutdown();
    }

    /** The passenger (or anyone) sends a text to a user; it reaches him at once when he is online. */
    public void send(String from, String to, String text) {
        Message message = new Message("im-" + nextId.incrementAndGet(), from, to, text);
        messages.add(message);
        WebSocket socket = online.get(to);
        if (socket != null) {
            JSONObject frame = frame(0, message.msgId);
            JSONObject content = new JSONObject(true);
            content.put("fuid", from);
            content.put("msg", text);
            content.put("text", text);
            frame.put("content", content);
            socket.send(frame.toJSONString());
        }
    }

    private static JSONObject frame(int cmd, String msgId) {
        JSONObject frame = new JSONObject(true);
        frame.put("cmd", cmd);
        frame.put("msgId", msgId);
        frame.put("timestamp", System.currentTimeMillis());
        return frame;
    }

    private final class Session extends WebSocketListener {
        private String uid;

        @Override
        public void onOpen(WebSocket socket, Response response) {
            sockets.add(socket);
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            JSONObject request = JSON.parseObject(text);
            int cmd = request.getIntValue("cmd");
            JSONObject content = request.getJSONObject("content");
            JSONObject reply = frame(cmd, request.getString("msgId"));
            if (cmd == 2) {
                String user = content.getString("uid");
                if (user == null || !String.valueOf(content.getString("token")).equals(tokens.get(Long.parseLong(user)))) {
                    socket.close(4001, "invalid token");
                    return;
                }
                uid = user;
                online.put(uid, socket);
            } else if (cmd == 1 && uid != null) {
                online.remove(uid, socket);
            } else if (cmd == 18) {
                String peer = content == null ? null : content.getString("fuid");
                int count = 0;
                for (Message message : messages) {
                    if (message.from.equals(peer) && message.to.equals(uid) && !message.read) {
                        count++;
                    }
                }
                JSONObject answer = new JSONObject();
                answer.put("count", String.valueOf(count));
                reply.put("content", answer);
            }
            socket.send(reply.toJSONString());
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            if (uid != null) {
                online.remove(uid, socket);
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            if (uid != null) {
                online.remove(uid, socket);
            }
        }
    }
}
