package cn.belvivo.driver_ordercenter;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.Backend;

/** The backend's other sides (passenger, dispatch desk, customer service), and the screens the app starts. */
public final class OtherSides {

    /** A call on the backend from its other sides (passenger, dispatch desk, customer service). */
    /** A form posted to the backend stand-in; headers in pairs of name and value (a driver's uid and token). */
    public static com.alibaba.fastjson.JSONObject post(String path, String form, String... headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + path).openConnection();
        for (int i = 0; i < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return com.alibaba.fastjson.JSON.parseObject(new String(Backend.read(connection.getInputStream()), StandardCharsets.UTF_8));
    }

    /** A passenger places an order on the backend, which dispatches it. */
    static long placeOrder(int orderType, String start, String end) throws Exception {
        return post("passenger/placeOrder/1.0", "orderType=" + orderType + "&start=" + java.net.URLEncoder.encode(start, "UTF-8")
                + "&startLt=39.9&startLg=116.4&end=" + java.net.URLEncoder.encode(end, "UTF-8") + "&endLt=40.05&endLg=116.6")
                .getJSONObject("data").getLongValue("orderNo");
    }

    public static Intent nextStarted(Class<?> screen) {
        Intent next;
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }
}
