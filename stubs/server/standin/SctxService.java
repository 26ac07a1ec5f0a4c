package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the route-sharing service (a server that can't be had), on the backend stand-in under "sctx/": it
 * keeps what the driver's side uploads per order (the order with its status, start and end; each track upload and
 * car position, with their times) and answers queries from it: the driven trace between two times, the latest
 * upload as the passenger's route query, the route bound to the order, pushes waiting for a side.
 */
public class SctxService {

    /** The orders as the driver's side last reported them. */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** Every track upload of an order, in order. */
    public final Map<String, List<JSONObject>> uploads = new ConcurrentHashMap<>();
    /** The car's positions of an order: {lng, lat, time}. */
    public final Map<String, List<double[]>> trace = new ConcurrentHashMap<>();
    /** Pushes waiting for an order's side (orderId + ":" + userType). */
    public final Map<String, List<JSONObject>> pushes = new ConcurrentHashMap<>();

    public SctxService(Backend backend) {
        backend.route("sctx/v1/traffic/track/uploadOrder", request -> {
            JSONObject order = JSON.parseObject(decrypt(request.body));
            orders.put(order.getString("orderId"), order);
            return new Backend.Raw(ok().toJSONString());
        });
        backend.route("sctx/v1/traffic/track/upload", request -> {
            JSONObject upload = JSON.parseObject(decrypt(request.body));
            String orderId = upload.getString("orderId");
            uploads.computeIfAbsent(orderId, id -> new CopyOnWriteArrayList<>()).add(upload);
            addPosition(orderId, upload.getString("position"), System.currentTimeMillis());
            return new Backend.Raw(ok().toJSONString());
        });
        backend.route("sctx/v1/traffic/vehicle/upload", request -> {
            JSONObject report = JSON.parseObject(decrypt(request.body));
            for (Object item : report.getJSONArray(report.getString("dataType"))) {
                JSONObject vehicle = (JSONObject) item;
                addPosition(vehicle.getString("orderId"), vehicle.getString("location"), vehicle.getLongValue("time"));
            }
            return new Backend.Raw(ok().toJSONString());
        });
        backend.route("sctx/v1/trace/query", request -> {
            long start = Long.parseLong(request.param("startTime"));
            long end = Long.parseLong(request.param("endTime"));
            StringBuilder points = new StringBuilder();
            for (double[] point : trace.getOrDefault(request.param("sessionId"), new CopyOnWriteArrayList<>())) {
                if (point[2] >= start && point[2] <= end) {
                    points.append(point[0]).append(',').append(point[1]).append(',').append((long) point[2]).append(';');
                }
            }
            JSONObject answer = ok();
            answer.put("tracks", points.length() == 0 ? new JSONArray() : new JSONArray(Arrays.asList((Object) points.toString())));
            return new Backend.Raw(answer.toJSONString());
        });
        backend.route("sctx/v1/traffic/track/query", request -> {
            JSONObject answer = ok();
            List<JSONObject> list = uploads.get(request.param("orderId"));
            if (list != null && !list.isEmpty()) {
                answer.put("navi", list.get(list.size() - 1));
            }
            return new Backend.Raw(answer.toJSONString());
        });
        backend.route("sctx/v1/traffic/route/version", request -> {
            request.param("orderId");
            return new Backend.Raw(ok().toJSONString());
        });
        backend.route("sctx/v1/traffic/route/status", request -> new Backend.Raw(ok().toJSONString()));
        backend.route("sctx/v1/traffic/user/location", request -> {
            request.param("orderId");
            return new Backend.Raw(ok().toJSONString());
        });
        backend.route("sctx/v1/push/poll", request -> {
            List<JSONObject> waiting = pushes.remove(request.param("orderId") + ":" + request.param("userType"));
            return new Backend.Raw(JSON.toJSONString(waiting == null ? new JSONArray() : waiting));
        });
    }

    private void addPosition(String orderId, String position, long time) {
        if (orderId != null && position != null && position.contains(",")) {
            String[] lngLat = position.split(",");
            trace.computeIfAbsent(orderId, id -> new CopyOnWriteArrayList<>())
                    .add(new double[]{Double.parseDouble(lngLat[0]), Double.parseDouble(lngLat[1]), time});
        }
    }

    private static JSONObject ok() {
        JSONObject answer = new JSONObject(true);
        answer.put("errcode", 0);
        answer.put("errmsg", "ok");
        return answer;
    }

    /** The SDK's body: "1.00", an MD5, a time, the AES key and IV, the cipher text; all XOR 0x6c. */
    static String decrypt(byte[] body) throws Backend.Failure {
        try {
            byte[] data = body.clone();
            for (int i = 0; i < data.length; i++) {
                data[i] ^= 0x6c;
            }
            int at = 4 + 32 + 10;
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(data, at, at + 16), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(data, at + 16, at + 32)));
            return new String(cipher.doFinal(data, at + 32, data.length - at - 32), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Backend.Failure(400, "bad body");
        }
    }
}
