/*
 * Registers four routes on the backend at construction and, for the event, startup and upload
 * routes, unseals the request's key with its own key pair and opens the payload into the events
 * and starts lists; uploads first collect every slice of a uid before opening the joined file line
 * by line.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

/**
 * STAND-IN for the event-tracking collector, on the backend stand-in's server: hands out a public
 * key of its own (/app/getKey/v2), and opens what the app sends with the private key
 * (RSA for the sealed key, then XXTEA, Base64 and GZip): event batches (/app/event/v2), app
 * starts (/app/startup/v2) and spooled files sent in slices (/app/upload/v2). What it received
 * is kept in events and starts. Answers are {"code":"10000","data":...}.
 */
public class Collector {

    private static final String OK = "10000";

    /** Every tracked event received, as the app sent it. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** Every app start record received. */
    public final List<JSONObject> starts = new CopyOnWriteArrayList<>();

    private final SealKey keys = new SealKey();
    private final Map<String, byte[][]> uploads = new ConcurrentHashMap<>();

    public Collector(Backend backend) throws Exception {
        backend.route("app/getKey/v2", request -> answer(OK, status(keys.publicKey())));
        backend.route("app/event/v2", request -> {
            JSONObject batch = JSON.parseObject(open(request.param("app_service_event"), unseal(request.param("key"))));
            for (Object event : batch.getJSONArray("app_event")) {
                events.add((JSONObject) event);
            }
            return answer(OK, status("ok"));
        });
        backend.route("app/startup/v2", request -> {
            starts.add(JSON.parseObject(open(request.param("app_service_logic"), unseal(request.param("key")))));
            return answer(OK, status("ok"));
        });
        backend.route("app/upload/v2", this::upload);
    }

    /** One slice of a spooled file; the last one opens the file's batches. */
    private Object upload(Backend.Request request) throws Backend.Failure {
        Map<String, Object> parts = Multipart.parse(request.body, request.contentType);
        String uid = (String) parts.get("uid");
        int index = Integer.parseInt((String) parts.get("index"));
        int count = Integer.parseInt((String) parts.get("count"));
        byte[][] slices = uploads.computeIfAbsent(uid, k -> new byte[count][]);
        slices[index] = (byte[]) parts.get("file");
        for (byte[] slice : slices) {
            if (slice == null) {
                return answer(OK, status(String.valueOf(index)));
            }
        }
        uploads.remove(uid);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        for (byte[] slice : slices) {
            file.write(slice, 0, slice.length);
        }
        String psd = unseal((String) parts.get("key"));
        for (String line : new String(file.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
            if (!line.isEmpty()) {
                JSONObject batch = JSON.parseObject(open(line, psd));
                for (Object event : batch.getJSONArray("app_event")) {
                    events.add((JSONObject) event);
                }
            }
        }
        return answer(OK, status(String.valueOf(index)));
    }

    private String unseal(String sealed) throws Backend.Failure {
        try {
            return keys.unseal(sealed);
        } catch (Exception e) {
            throw new Backend.Failure(10003, "bad key");
        }
    }

    /** XXTEA with the key, then Base64, then GZip: the batch's JSON. */
    private static String open(String payload, String key) throws Backend.Failure {
        try {
            byte[] base64 = XXTea.decrypt(Base64.getMimeDecoder().decode(payload), key.getBytes(StandardCharsets.UTF_8));
            byte[] zipped = Base64.getMimeDecoder().decode(new String(base64, StandardCharsets.UTF_8));
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
                return new String(Backend.read(in), StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException e) {
            throw new Backend.Failure(10001, "bad data");
        }
    }

    private static JSONObject status(String status) {
        JSONObject data = new JSONObject();
        data.put("status", status);
        return data;
    }

    private static Backend.Raw answer(String code, Object data) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("data", data);
        return new Backend.Raw(answer.toJSONString());
    }

    /** Standard XXTEA decryption (the data's length in its last word). */
    static final class XXTea {
        private static final int DELTA = 0x9E3779B9;

        static byte[] decrypt(byte[] data, byte[] key) {
            byte[] fixed = new byte[16];
            System.arraycopy(key, 0, fixed, 0, Math.min(16, key.length));
            int[] v = toInts(data);
            int[] k = toInts(fixed);
            int n = v.length - 1;
            int z, y = v[0], sum, e, p, q = 6 + 52 / (n + 1);
            sum = q * DELTA;
            while (sum != 0) {
                e = sum >>> 2 & 3;
                for (p = n; p > 0; p--) {
                    z = v[p - 1];
                    y = v[p] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
                }
                z = v[n];
                y = v[0] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
                sum = sum - DELTA;
            }
            // The length word is not checked against the data's size, as common XXTEA libraries do
            // before returning null; here a negative length or one past the words' end throws,
            // which open turns into bad data, and a shorter one just cuts the output.
            int length = v[n];
            byte[] out = new byte[length];
            for (int i = 0; i < length; i++) {
                out[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
            }
            return out;
        }

        private static int[] toInts(byte[] data) {
            int[] result = new int[(data.length + 3) >>> 2];
            for (int i = 0; i < data.length; i++) {
                result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
            }
            return result;
        }
    }

    /** The fields and file of a multipart/form-data body. */
    static final class Multipart {
        static Map<String, Object> parse(byte[] body, String contentType) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            Map<String, Object> parts = new ConcurrentHashMap<>();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) {
                    continue;
                }
                String value = part.substring(split + 4, part.length() - 2);
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                parts.put(name.group(1), head.contains("filename=") ? bytes : new String(bytes, StandardCharsets.UTF_8));
            }
            return parts;
        }
    }
}
