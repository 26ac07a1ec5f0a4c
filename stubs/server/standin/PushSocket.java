package standin;

import cn.belvivo.driver_common.socket.androidsocket.lib_socket.utils.EncryptUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * STAND-IN for the push server the driver app keeps a long connection to: plain-JDK TCP on
 * loopback, the app's framing (int64 length, int64 id, int32 cmd, int64 timestamp, int8
 * needConfirm, then the payload through the app's own EncryptUtil). It answers bind 11001 with the same id
 * and {"code":"25000"} for a driver the backend has logged in (25001 otherwise), heartbeat 11002
 * with -11002, and every other frame that asks for it with its id; it keeps each driver's last
 * location (11003, 11023), and push() sends a server command to an online driver.
 */
public class PushSocket {

    /** A frame as it crossed the wire. */
    public static class Frame {
        public final long id;
        public final int cmd;
        public final boolean needConfirm;
        public final String content;

        Frame(long id, int cmd, boolean needConfirm, String content) {
            this.id = id;
            this.cmd = cmd;
            this.needConfirm = needConfirm;
            this.content = content;
        }
    }

    /** Drivers whose login is valid: driver number to token (the backend's). */
    public final Map<Long, String> loggedIn;
    /** Online drivers' last positions: driver number to "lng,lat". */
    public final Map<Long, String> locations = new ConcurrentHashMap<>();
    /** Every frame received, in order. */
    public final java.util.List<Frame> received = new CopyOnWriteArrayList<>();

    private final ServerSocket server;
    private final Map<Long, Connection> online = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1_000_000);

    /** The backend whose orders get the trip locations (11023), or null. */
    private final Backend backend;

    public PushSocket(int port, Map<Long, String> loggedIn) throws IOException {
        this(port, loggedIn, null);
    }

    /** Shares the backend's logins and records the trip locations on its orders. */
    public PushSocket(int port, Backend backend) throws IOException {
        this(port, backend.tokens, backend);
        backend.pushSocket = this;
    }

    private PushSocket(int port, Map<Long, String> loggedIn, Backend backend) throws IOException {
        this.loggedIn = loggedIn;
        this.backend = backend;
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(new Connection(socket), "push-socket-connection").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-socket-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() throws IOException {
        server.close();
        for (Connection connection : online.values()) {
            connection.close();
        }
    }

    public boolean isOnline(long driverNo) {
        return online.containsKey(driverNo);
    }

    /** Sends a server command to the driver; false when the driver isn't connected. */
    public boolean push(long driverNo, int cmd, String content, boolean needConfirm) {
        Connection connection = online.get(driverNo);
        return connection != null && connection.write(nextId.incrementAndGet(), cmd, needConfirm, content);
    }

    /** Drops the driver's connection, as a network break would. */
    public void drop(long driverNo) {
        Connection connection = online.remove(driverNo);
        if (connection != null) {
            connection.close();
        }
    }

    private class Connection implements Runnable {
        private final Socket socket;
        private long driverNo = -1;

        Connection(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    long length = in.readLong();
                    long id = in.readLong();
                    int cmd = in.readInt();
                    in.readLong();
                    boolean needConfirm = in.readByte() == 1;
                    byte[] data = new byte[(int) length];
                    in.readFully(data);
                    EncryptUtil.encrypt(data);
                    Frame frame = new Frame(id, cmd, needConfirm, new String(data, StandardCharsets.UTF_8));
                    received.add(frame);
                    handle(frame);
                }
            } catch (IOException e) {
                if (driverNo >= 0) {
                    online.remove(driverNo, this);
                }
            }
        }

        private void handle(Frame frame) {
            switch (frame.cmd) {
                case 11001: {
                    long no = Long.parseLong(frame.content.split(",")[0]);
                    boolean valid = loggedIn.containsKey(no);
                    if (valid) {
                        driverNo = no;
                        online.put(no, this);
                    }
                    write(frame.id, -11001, false, "{\"code\":\"" + (valid ? "25000" : "25001") + "\"}");
                    return;
                }
                case 11002:
                    write(frame.id, -11002, false, "");
                    return;
                case 11003:
                    // driverNo:lng,lat,bearing,accuracy,altitude,speed:cityCode:deviceId:type:orderNo
                    String[] parts = frame.content.split(":");
                    String[] position = parts[1].split(",");
                    locations.put(Long.parseLong(parts[0]), position[0] + "," + position[1]);
                    break;
                case 11023:
                    // orderNo,lng,lat,accuracy,speed,0,deviceId,driverNo,...
                    String[] fields = frame.content.split(",");
                    locations.put(Long.parseLong(fields[7]), fields[1] + "," + fields[2]);
                    Backend.Order order = backend == null ? null : backend.orders.get(Long.parseLong(fields[0]));
                    if (order != null) {
                        order.track.add(new double[]{Double.parseDouble(fields[2]), Double.parseDouble(fields[1]), System.currentTimeMillis()});
                        if (frame.needConfirm && order.billStart != 0) {
                            // Once billing started, the reply carries the fare (running, or as stopped): fen, minutes, kilometres.
                            double[] fare = order.fare();
                            write(frame.id, -frame.cmd, false, String.format("{\"totalFee\":%d,\"travelTime\":%d,\"travelKm\":\"%.1f\"}",
                                    Math.round(fare[2] * 100), (long) fare[1], fare[0]));
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }
            if (frame.needConfirm) {
                write(frame.id, -frame.cmd, false, "{\"code\":\"25000\"}");
            }
        }

        synchronized boolean write(long id, int cmd, boolean needConfirm, String content) {
            byte[] data = content.getBytes(StandardCharsets.UTF_8);
            EncryptUtil.encrypt(data);
            try {
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeLong(data.length);
                out.writeLong(id);
                out.writeInt(cmd);
                out.writeLong(System.currentTimeMillis());
                out.writeByte(needConfirm ? 1 : 0);
                out.write(data);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
