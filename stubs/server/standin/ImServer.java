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
 * count (18) is answered from the peer's messages not read yet. Chat: a session between two users
 * (8), pages of its messages (10 older, 13 newer), a message sent (0, taken with 5 and pushed to
 * the peer online; one resent names only its session, whose other user is the peer), messages
 * read (7, acknowledged with 12 and told to the sender), the unread count emptied (19). Any other
 * request is acknowledged with its own cmd and msgId. The passenger's side sends and reads through
 * {@link #send} and {@link #read}.
 */
public class ImServer {

    /** A chat message: who sent it to whom, its text, and whether it was read. */
    public static class Message {
        public final String msgId;
        public final String from;
        public final String to;
        public final String text;
        public volatile boolean read;
        final long time = nextTime();
        int dataType;
        String extra;

        Message(String msgId, String from, String to, String text) {
            this.msgId = msgId;
            this.from = from;
            this.to = to;
            this.text = text;
        }

        String session() {
            return ImServer.session(from, to);
        }

        JSONObject json() {
            JSONObject json = new JSONObject(true);
            json.put("uid", from);
            json.put("msgId", msgId);
            json.put("content", text);
            json.put("timestamp", time);
            json.put("dataType", String.valueOf(dataType));
            json.put("extra", extra);
            json.put("isRead", read ? "1" : "0");
            return json;
        }
    }

    /** Customer service's agent, as a chat peer. */
    public static final String AGENT = "cs";

    /** Users waiting for customer service before the next one who applies; 0: the agent is free. */
    public volatile int queue;

    private static long lastTime;

    /** Each message its own time, later than the one before: pages are cut by time. */
    private static synchronized long nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    /** The one session of two users. */
    static String session(String a, String b) {
        return a.compareTo(b) < 0 ? "s-" + a + "-" + b : "s-" + b + "-" + a;
    }

    /** The user of a session who is not the given one. */
    static String other(String sessionId, String uid) {
        String[] users = sessionId.substring("s-".length()).split("-");
        return users[0].equals(uid) ? users[1] : users[0];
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
        send(from, to, text, null);
    }

    /** As above, with the extra the sender's app puts on the message (its order, as JSON). */
    public void send(String from, String to, String text, String extra) {
        Message message = new Message("im-" + nextId.incrementAndGet(), from, to, text);
        message.extra = extra;
        deliver(message);
    }

    /** The passenger sends a voice message: a file he uploaded to the voice server, its seconds. */
    public void sendVoice(String from, String to, String file, int seconds) {
        Message message = new Message("im-" + nextId.incrementAndGet(), from, to, file);
        message.dataType = 2;
        message.extra = "{\"voiceLength\":" + seconds + "}";
        deliver(message);
    }

    private void deliver(Message message) {
        messages.add(message);
        WebSocket socket = online.get(message.to);
        if (socket != null) {
            JSONObject frame = frame(0, message.msgId);
            frame.put("dataType", message.dataType);
            frame.put("extra", message.extra);
            JSONObject content = new JSONObject(true);
            content.put("fuid", message.from);
            content.put("sessionId", message.session());
            content.put("msg", message.text);
            content.put("text", message.text);
            frame.put("content", content);
            socket.send(frame.toJSONString());
        }
    }

    /** Customer service's agent answers a user in his customer-service session (cmd 30). */
    public void agentSend(String to, String text) {
        agentSend(to, text, 0, null);
    }

    /** As above, any data type (1 a picture, 2 a voice file on the file server) with its extra. */
    public void agentSend(String to, String text, int dataType, String extra) {
        Message message = new Message("im-" + nextId.incrementAndGet(), AGENT, to, text);
        message.dataType = dataType;
        message.extra = extra;
        messages.add(message);
        WebSocket socket = online.get(to);
        if (socket != null) {
            JSONObject frame = frame(30, message.msgId);
            frame.put("dataType", dataType);
            frame.put("extra", extra);
            JSONObject content = new JSONObject(true);
            content.put("fuid", AGENT);
            content.put("sessionId", message.session());
            content.put("msg", text);
            content.put("category", 1);
            frame.put("content", content);
            socket.send(frame.toJSONString());
        }
    }

    /** The agent takes the waiting user (cmd 3 with no one waiting). */
    public void agentTake(String to) {
        WebSocket socket = online.get(to);
        if (socket != null) {
            JSONObject frame = frame(3, "im-" + nextId.incrementAndGet());
            frame.put("content", assignment(to, 0));
            socket.send(frame.toJSONString());
        }
    }

    private static JSONObject assignment(String uid, int waiting) {
        JSONObject answer = new JSONObject(true);
        answer.put("sessionId", session(uid, AGENT));
        answer.put("waitePeople", waiting);
        answer.put("timestamp", String.valueOf(System.currentTimeMillis()));
        answer.put("msg", "客服 01 号为您服务");
        return answer;
    }

    /** Customer service ends the user's chat (cmd 9, end type 1: the agent closed it). */
    public void agentEnd(String to) {
        WebSocket socket = online.get(to);
        if (socket != null) {
            JSONObject frame = frame(9, "im-" + nextId.incrementAndGet());
            JSONObject content = new JSONObject(true);
            content.put("sessionId", session(to, AGENT));
            content.put("endType", "1");
            frame.put("content", content);
            socket.send(frame.toJSONString());
        }
    }

    /** The reader reads what the peer sent him; the peer hears it (cmd 7) when online. */
    public void read(String reader, String peer) {
        java.util.ArrayList<String> ids = new java.util.ArrayList<>();
        for (Message message : messages) {
            if (message.to.equals(reader) && message.from.equals(peer) && !message.read) {
                message.read = true;
                ids.add(message.msgId);
            }
        }
        WebSocket socket = online.get(peer);
        if (socket != null && !ids.isEmpty()) {
            JSONObject frame = frame(7, "im-" + nextId.incrementAndGet());
            JSONObject content = new JSONObject(true);
            content.put("sessionId", session(reader, peer));
            content.put("msgIds", ids);
            frame.put("content", content);
            socket.send(frame.toJSONString());
        }
    }

    /** A session's messages before (older) or after a time, newest first, at most size. */
    private java.util.List<JSONObject> page(String sessionId, long time, boolean older, int size) {
        java.util.List<JSONObject> page = new java.util.ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && page.size() < size; i--) {
            Message message = messages.get(i);
            boolean inRange = older ? (time == 0 || message.time < time) : message.time > time;
            if (message.session().equals(sessionId) && inRange) {
                page.add(message.json());
            }
        }
        return page;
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
            String msgId = request.getString("msgId");
            JSONObject reply = frame(cmd, msgId != null ? msgId : "im-" + nextId.incrementAndGet());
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
            } else if (cmd == 8) {
                JSONObject answer = new JSONObject();
                answer.put("sessionId", session(uid, content.getString("uid")));
                reply.put("content", answer);
            } else if (cmd == 10 || cmd == 13) {
                reply.put("content", page(content.getString("sessionId"), content.getLongValue("timestamp"), cmd == 10,
                        content.containsKey("size") ? content.getIntValue("size") : Integer.MAX_VALUE));
            } else if (cmd == 3) {
                reply.put("content", assignment(uid, queue));
            } else if (cmd == 20) {
                reply.put("content", page(session(uid, AGENT), content.getLongValue("timestamp"), true, content.getIntValue("size")));
            } else if (cmd == 0) {
                String to = content.getIntValue("category") == 1 ? AGENT : content.getString("toUid");
                if (to == null) {
                    // A resent message names only its session: it goes to the session's other user.
                    to = other(content.getString("sessionId"), uid);
                }
                Message message = new Message(request.getString("msgId"), uid, to, content.getString("msg"));
                message.dataType = request.getIntValue("dataType");
                message.extra = request.getString("extra");
                deliver(message);
                reply = frame(5, message.msgId);
            } else if (cmd == 7) {
                for (Object id : content.getJSONArray("msgIds")) {
                    for (Message message : messages) {
                        if (message.msgId.equals(id) && message.to.equals(uid)) {
                            message.read = true;
                            WebSocket sender = online.get(message.from);
                            if (sender != null) {
                                JSONObject told = frame(7, "im-" + nextId.incrementAndGet());
                                JSONObject readContent = new JSONObject(true);
                                readContent.put("sessionId", content.getString("sessionId"));
                                readContent.put("msgIds", java.util.Collections.singletonList(message.msgId));
                                told.put("content", readContent);
                                sender.send(told.toJSONString());
                            }
                        }
                    }
                }
                reply = frame(12, request.getString("msgId"));
            } else if (cmd == 19) {
                for (Message message : messages) {
                    if (message.from.equals(content.getString("fuid")) && message.to.equals(uid)) {
                        message.read = true;
                    }
                }
            } else if (cmd == 5) {
                return;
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
