/*
 * Converts navigation data between the comma- and semicolon-delimited strings, JSON objects and
 * typed objects that the routing code exchanges, and holds geometry, time and map helpers used
 * alongside them. Paths travel as "lng,lat;lng,lat" text, and traffic as "endIndex-status"
 * segments whose start indexes are rebuilt by chaining. Upload parsing starts in
 * parseNaviUploadInfo, which hands nested fields to parseUserInfos, parseWayPointsJson and
 * parseNaviPathList. The serializers wayPointsToJson and routePathsToJson produce
 * backslash-escaped JSON for embedding in another JSON string. The three yyyyMMddHHmmss helpers
 * share one static formatter and lock on it.
 */
package com.amap.api.col.route;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.GL3DModelOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.sctx.NaviPathInfo;
import com.amap.sctx.UserInfo;
import com.amap.sctx.trace.SCTXTraceLocation;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NaviDataUtil {
    /**
     * Shared by getCurrentTimeString, formatTime and parseTimestamp, which each lock on it because
     * SimpleDateFormat keeps mutable state; it uses the default locale and time zone.
     */
    static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Entries are "lng,lat" pairs separated by ';', so "116.4,39.9;bad" yields one point at
     * latitude 39.9, longitude 116.4. Entries without exactly two comma parts are skipped, a
     * non-numeric part throws NumberFormatException to the caller, and null input throws.
     */
    public static List<LatLng> parseLatLngList(String points) {
        List<LatLng> result = new ArrayList<LatLng>();
        String[] tmpArray = points.split(";");
        for (String tmp : tmpArray) {
            String[] pArray = tmp.split(",");
            if (pArray.length == 2) {
                // The text is longitude first, but LatLng takes latitude first, hence the swapped
                // indexes.
                LatLng point = new LatLng(Double.valueOf(pArray[1]), Double.valueOf(pArray[0]));
                result.add(point);
            }
        }
        return result;
    }
    
    /**
     * 字符串转为LatLng对象
     * @param value 格式为lng,lat
     */
    public static LatLng parseLatLng(String value) {
        // Returns null unless there are exactly two parts; non-numeric parts throw
        // NumberFormatException.
        String[] pArray = value.split(",");
        if (pArray.length == 2) {
            return new LatLng(Double.valueOf(pArray[1]), Double.valueOf(pArray[0]));
        }
        return null;
    }

    public static String latLngListToString(List<LatLng> points) {
        return latLngListToString(points, ";");
    }
    
    /**
     * Each non-null point is written as truncated "lng,lat" followed by the separator, so the
     * output is the inverse of parseLatLngList for the default ';'. Null or empty input gives "".
     */
    public static String latLngListToString(List<LatLng> points, String split) {
        String result = "";
        if (points != null && points.size() != 0) {
            StringBuffer sbPoints = new StringBuffer();
            for (int i = 0; i < points.size(); i++) {
                LatLng loc = points.get(i);
                if (loc != null) {
                    sbPoints.append(
                            truncateCoordinate(loc.longitude)).append(",").append(
                            truncateCoordinate(loc.latitude));
                    sbPoints.append(split);
                }
            }
            // Removes one character, which is the whole trailing separator when the separator is a
            // single character such as ';'.
            sbPoints.deleteCharAt(sbPoints.length() - 1);
            result = sbPoints.toString();
        }
        return result;
    }
    
    /**
     * 保留6位小数
     */
    public static double truncateCoordinate(double coordinate) {
        // Truncates toward zero rather than rounding: 116.1234567 becomes 116123456.7, casts to
        // 116123456, and divides back to 116.123456; -1.9999999 becomes -1.999999.
        return ((int) (coordinate * 1e6)) / 1e6;
    }
    
    public static String latLngToString(LatLng latLng) {
        String result = "";
        if (latLng != null) {
            // Unlike latLngListToString, the coordinates are written at full double precision
            // without truncation.
            return latLng.longitude + "," + latLng.latitude;
        }
        return result;
    }

    /**
     * Returns null if formatting throws; the null check recreates the shared formatter if it was
     * ever cleared.
     */
    public static String getCurrentTimeString() {
        String result = null;
        try {
            if (timeFormat == null) {
                timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            }
            // Locking on the shared instance keeps concurrent callers from corrupting its internal
            // calendar.
            synchronized (timeFormat) {
                result = timeFormat.format(new Date());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public static String formatTime(long timestamp) {
        String result = null;
        try {
            if (timeFormat == null) {
                timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            }
            synchronized (timeFormat) {
                result = timeFormat.format(new Date(timestamp));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Parses yyyyMMddHHmmss in the default time zone; any failure, including null or malformed
     * text, is printed and returns -1.
     */
    public static long parseTimestamp(String time) {
        long result = -1;
        try {
            if (timeFormat == null) {
                timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            }
            synchronized (timeFormat) {
                Date date = timeFormat.parse(time);
                result = date.getTime();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes each segment as "endIndex-status;" and drops the final ';', so segments (0,3,1) and
     * (3,5,2) become "3-1;5-2". Start indexes are omitted because parseTrafficSegments rebuilds
     * each one from the previous end.
     */
    public static String trafficSegmentsToString(List<TrafficSegment> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (TrafficSegment segment : list) {
            sb.append(segment.endIndex + "-" + segment.status).append(";");
        }
        String json = sb.toString();
        json = json.substring(0, json.length() - 1);

        return json;
    }

    /**
     * 计算两点之间的方向
     * @param from 起始位置
     * @param to 终止位置
     * @return 方向角（-180至180度）
     */
    public static float calcBearing(LatLng from, LatLng to) {
        float bearing = 0;
        if (from != null && to != null) {
            double lat2 = to.latitude;
            double lat1 = from.latitude;
            double deltaLon = to.longitude - from.longitude;

            // Treats degrees as plane coordinates: atan2 of longitude delta over latitude delta
            // gives 0 for north and positive values clockwise, so from (0,0) to (0,1) gives
            // atan2(1,0) = π/2, returned as 90.
            double value = Math.atan2(deltaLon, lat2 - lat1);
            bearing = (float) (value / Math.PI * 180);
        }

        return bearing;
    }

    /**
     * 判断两个经纬度是否相等（完全相等）
     */
    public static boolean isSameLatLng(LatLng p1, LatLng p2) {
        if (p1 == null && p2 == null) {
            return true;
        }
        if (p1 != null && p2 != null) { // null检查
            return p1.latitude == p2.latitude && p1.longitude == p2.longitude;
        }
        return false;
    }

    /**
     * 判断两个经纬度是否相等（比较接近）
     */
    public static boolean isNearlyEqualLatLng(LatLng p1, LatLng p2) {
        if (p1 == null && p2 == null) {
            return true;
        }
        if (p1 != null && p2 != null) {
            // Each axis must differ by strictly less than 1e-6 degrees, the same resolution that
            // truncateCoordinate keeps.
            return Math.abs(p1.latitude - p2.latitude) < 1e-6
                    && Math.abs(p1.longitude - p2.longitude) < 1e-6;
        }
        return false;
    }

    /**
     * Returns null, not an empty list, for null or empty input; each trace item's location is
     * copied in order.
     */
    public static List<LatLng> extractLocations(List<SCTXTraceLocation> traceData) {
        List<LatLng> result = null;
        if (traceData != null && traceData.size() != 0) {
            result = new ArrayList<LatLng>();
            int size = traceData.size();
            for (int i = 0; i < size; i++) {
                SCTXTraceLocation item = traceData.get(i);
                result.add(item.getLocation());
            }
        }
        return result;
    }

    /**
     * Each ';'-separated entry is "user-orderStatus-startIndex-endIndex-distance-duration". For
     * example, "u1-1-0-2-1500-300;u2-3-1-4-800-120" with userId "u2" gives two UserInfo objects
     * and sets the upload's distance to 800 and duration to 120. Returns null and leaves
     * naviUploadData untouched when either string is empty.
     */
    public static List<UserInfo> parseUserInfos(NaviUploadData naviUploadData,
                                                  String jsonUserInfo, String userId) {
        List<UserInfo> list = null;
        if (TextUtils.isEmpty(jsonUserInfo)
                || TextUtils.isEmpty(userId)) {
            return list;
        }
        String[] split = jsonUserInfo.split(";");
        int length = split.length;
        if (length > 0) {
            list = new ArrayList<UserInfo>();
            boolean containMine = false;
            for (int i = 0; i < length; i++) {
                String infoStr = split[i];
                if (TextUtils.isEmpty(infoStr)) {
                    continue;
                }
                String[] infoArr = infoStr.split("-");
                // An entry needs exactly six '-' parts, so an id that itself contains '-' causes
                // that entry to be skipped.
                if (infoArr.length != 6) {
                    continue;
                }
                UserInfo userInfo = new UserInfo();

                String user = infoArr[0];
                if (TextUtils.isEmpty(user) || "null".equals(user)) {
                    continue;
                }
                // If several entries match userId, the last one that parses fully supplies
                // distance and duration.
                boolean isMine = user.equals(userId);
                try {
                    userInfo.setUserId(infoArr[0]);
                    userInfo.setOrderStatus(Integer.parseInt(infoArr[1]));
                    userInfo.setStartWayPointIndex(Integer.parseInt(infoArr[2]));
                    userInfo.setEndWayPointIndex(Integer.parseInt(infoArr[3]));

                    // Added only after the four UserInfo fields parse; a bad number in the first
                    // four skips the entry, while a bad distance or duration still keeps the entry
                    // but leaves containMine false for it.
                    list.add(userInfo);

                    if (isMine) {
                        naviUploadData.distance = Integer.parseInt(infoArr[4]);
                        naviUploadData.duration = Integer.parseInt(infoArr[5]);
                        containMine = true;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // Without a fully parsed entry for userId, the top-level distance and duration set by
            // parseNaviUploadInfo are reset to zero instead of being kept.
            if (!containMine) {
                naviUploadData.distance = 0;
                naviUploadData.duration = 0;
            }
        }
        return list;
    }

    /**
     * Order status 1 cuts the path at the user's start way point and 3 at the end way point; any
     * other status, null user, or empty path gives null.
     */
    public static List<LatLng> getSubPathForUser(List<LatLng> path, UserInfo userInfo, int orderStatus) {
        List<LatLng> result = null;
        if (path != null && path.size() != 0 && userInfo != null) {
            switch (orderStatus) {
                case 1:
                    result = subPathToIndex(path, userInfo.getStartWayPointIndex(), userInfo.getStartPoint());
                    break;
                case 3:
                    result = subPathToIndex(path, userInfo.getEndWayPointIndex(), userInfo.getEndPoint());
                    break;
            }
        }
        return result;
    }

    /**
     * 根据下标截取路径
     * @param wpIndex 途经点下标
     * @param wayPoint 用户的途经点/终点（用于下标无效时，临时计算下标）
     */
    private static List<LatLng> subPathToIndex(List<LatLng> path, int wpIndex, LatLng wayPoint) {
        List<LatLng> result = null;
        // Index 0 is treated as unknown, so the cut point is found as the path point closest to
        // wayPoint; if that is null too, the result is null.
        if (wpIndex != 0) {
            int end = Math.min(wpIndex + 1, path.size());
            // The result is a subList view of path covering indexes 0 to wpIndex inclusive,
            // clamped to the path size, so wpIndex 5 on a three-point path returns all three
            // points.
            result = path.subList(0, end);
        } else if (wayPoint != null) {
            Pair<Integer, LatLng> checkResult = SpatialRelationUtil.calShortestDistancePoint(path, wayPoint);
            if (checkResult != null) {
                int end = Math.min(checkResult.first + 1, path.size());
                result = path.subList(0, end);
            }
        }
        return result;
    }

    /**
     * Each user becomes "userId-dataType-startSpan-endSpan-dt-time;", where a span is endValue
     * minus startValue of that way point, and the trailing ';' is kept. Returns null for null or
     * empty input.
     */
    public static String userRoutesToString(List<UserRouteInfo> userRoutesInfo) {
        String userRoutesJson = null;
        if (userRoutesInfo != null && userRoutesInfo.size() > 0) {
            StringBuilder userRoutes = new StringBuilder();
            for (int i = 0; i < userRoutesInfo.size(); i++) {
                UserRouteInfo userRouteInfo = userRoutesInfo.get(i);
                userRoutes.append(userRouteInfo.getUserId()).append("-");

                int dataType = 1;
                int dt = 0;
                int timestamp = 0;
                // Point type 0 reads dt and time from the start way point and writes data type 1;
                // any other type uses the end way point and writes 3. The chosen way point must be
                // non-null.
                if (userRouteInfo.getPointType() == 0) {
                    dt = userRouteInfo.getStartWayPoint().getDt();
                    timestamp = userRouteInfo.getStartWayPoint().getTime();
                } else {
                    dataType = 3;
                    dt = userRouteInfo.getEndWayPoint().getDt();
                    timestamp = userRouteInfo.getEndWayPoint().getTime();
                }
                userRoutes.append(dataType).append("-");

                WayPoint wayPoint = userRouteInfo.getStartWayPoint();
                if (wayPoint == null) {
                    userRoutes.append(0).append("-");
                } else {
                    userRoutes.append((wayPoint.getEndValue()
                            - wayPoint.getStartValue())).append("-");
                }
                // A missing start way point writes a 0 span, but a missing end way point writes
                // nothing, so such entries have one field fewer.
                wayPoint = userRouteInfo.getEndWayPoint();
                if (wayPoint != null) {
                    userRoutes.append((wayPoint.getEndValue()
                            - wayPoint.getStartValue())).append("-");
                }
                userRoutes.append(dt).append("-");
                userRoutes.append(timestamp);
                userRoutes.append(";");
            }
            userRoutesJson = userRoutes.toString();
        }
        return userRoutesJson;
    }

    public static boolean isValidBitmap(BitmapDescriptor bitmap) {
        return bitmap != null && bitmap.getBitmap() != null
                && !bitmap.getBitmap().isRecycled();
    }

    /**
     * Animates the camera to fit every point of path within the given pixel padding; a null, empty
     * or unbuildable bounds leaves the camera unchanged.
     */
    public static void moveCameraToBounds(final AMap map, List<LatLng> path, int left,
                                           int top, int right, int bottom) {
        LatLngBounds bounds = calcLatLngBounds(path);
        if (bounds == null) {
            return;
        }
        // Padding is passed as left, right, top, bottom, the order this factory method takes.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBoundsRect(bounds, left,
                right, top, bottom);
        map.animateCamera(cu);
    }

    /**
     * Returns null for null or empty input, and also when the builder throws, for example on a
     * null point.
     */
    private static LatLngBounds calcLatLngBounds(List<LatLng> path) {
        LatLngBounds bounds = null;
        if (path != null && path.size() != 0) {
            try {
                LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
                for (LatLng loc : path) {
                    boundBuilder.include(loc);
                }
                bounds = boundBuilder.build();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return bounds;
    }

    /**
     * Texture comes from the car_model.jpg asset and geometry from car_model.obj, which
     * ModelLoader parses into the vertex and index lists; the model is given a fixed length of 80.
     */
    public static GL3DModelOptions createCarModel(Context context) {
        GL3DModelOptions modelOptions = new GL3DModelOptions();
        modelOptions.textureDrawable(BitmapDescriptorFactory
                .fromAsset("car_model.jpg"));

        ArrayList<Float> verts = new ArrayList<Float>();
        ArrayList<Float> indexs = new ArrayList<Float>();
        // A failed asset read is printed and the options are still returned with whatever the
        // lists hold.
        try (InputStream input = context.getAssets().open("car_model.obj")) {
            ModelLoader.load(input, verts, indexs);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        modelOptions.vertexData(verts, indexs).setModelFixedLength(80);
        return modelOptions;
    }

    /**
     * 判断某个字符串是否为空
     */
    public static boolean isNullOrEmpty(String value) {
        // Also treats the literal text "null" as empty, which is what org.json's optString returns
        // for a JSON null value.
        return "null".equals(value) || TextUtils.isEmpty(value);
    }

    /**
     * 计算给定位置在路径中最接近的点的下标，如果无法找到，则返回首尾
     */
    public static ClosestPointResult findClosestPoint(List<LatLng> path, LocationPoint2 location, boolean retFirst, boolean retEnd) {
        try {
            if (path != null && path.size() != 0) {
                // Asks SpatialRelationUtil for the path point nearest the location, passing the
                // secondary location and 20 as well. A match is returned as closed; the branches
                // below only run when it finds none.
                Pair<Integer, LatLng> result = SpatialRelationUtil.calShortestDistancePoint(path, location.getLocation(), location.getSecondaryLocation(), 20);
                if (result == null) {
                    int index;
                    LatLng pointAt;
                    boolean isClosed = true;
                    // When both flags are set, retEnd wins and retFirst is ignored; with neither
                    // set, no match returns null.
                    if (retEnd) {
                        index = path.size() - 1;
                        pointAt = location.getLocation();
                        // 相距大于50米时判定为非结束点
                        isClosed = AMapUtils.calculateLineDistance(pointAt, path.get(index)) <= 50;
                        if (isClosed) {
                            pointAt = path.get(index);
                        }
                    } else {
                        if (retFirst) {
                            index = 0;
                            pointAt = path.get(index);
                        } else {
                            return null;
                        }
                    }
                    return new ClosestPointResult(index, pointAt, isClosed);
                }
                return new ClosestPointResult(result.first, result.second, true);
            } else {
                // A null or empty path reports index 0 at the raw location, not closed.
                return new ClosestPointResult(0, location.getLocation(), false);
            }
        } catch (Throwable ignore) {
        }
        // Any exception, such as a null location, ends in null.
        return null;
    }

    /**
     * Maps four fixed traffic descriptions to codes 1 to 4 in the order checked; any other text,
     * including null, gives 0, matching the default in expandTrafficStatus.
     */
    public static int parseTrafficStatus(String statusDesc) {
        int status = 0;
        if ("畅通".equals(statusDesc)) {
            status = 1;
        } else if ("缓行".equals(statusDesc)) {
            status = 2;
        } else if ("拥堵".equals(statusDesc)) {
            status = 3;
        } else if ("严重拥堵".equals(statusDesc)) {
            status = 4;
        }
        return status;
    }

    /**
     * Each character is one random value 0 to 15 in hexadecimal, so a length of 16 gives 16
     * uppercase characters; zero or negative lengths give "" and failures give null.
     */
    public static String randomHexString(int len) {
        try {
            StringBuffer result = new StringBuffer();
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < len; i++) {
                result.append(Integer.toHexString(random.nextInt(16)));
            }
            return result.toString().toUpperCase();
        } catch (Exception e) {
            ErrorLogger.record(e, "VehicleInfoUploadHandler", "randomHexString");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encrypts with AES/CBC/PKCS5Padding under a fresh random key and IV, then packs header
     * fields, key, IV and ciphertext into one buffer. If any step throws, the unmodified input is
     * returned.
     */
    public static byte[] encryptData(byte[] srcData) {
        byte[] retData = srcData;
        try {
            // Sixteen hex characters become sixteen ASCII bytes, so the key is 128-bit and the IV
            // has the 16 bytes that CBC requires.
            byte[] password = randomHexString(16).getBytes();
            byte[] iv = randomHexString(16).getBytes();

            IvParameterSpec zeroIV = new IvParameterSpec(iv);
            SecretKeySpec key = new SecretKeySpec(password, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, zeroIV);
            byte[] enc = cipher.doFinal(srcData);

            // Written in order: "1.00", StringCodec's encoding of the ciphertext, the current time
            // in seconds (10 digits), the key, the IV and the ciphertext. If these exceed
            // enc.length + 78 bytes, put throws and the catch returns the input unchanged.
            ByteBuffer byteBuffer = ByteBuffer.allocate(enc.length + 78);
            byteBuffer.put("1.00".getBytes());
            byteBuffer.put(StringCodec.encode(new String(enc)).getBytes());
            byteBuffer.put(String.valueOf(System.currentTimeMillis() / 1000).getBytes());
            byteBuffer.put(password);
            byteBuffer.put(iv);
            byteBuffer.put(enc);
            byte[] data = byteBuffer.array();
            // Every byte of the backing array, including any unused tail, is XORed with 0x6c;
            // applying the same XOR again restores the packed bytes.
            for (int i = 0; i < data.length; i++) {
                data[i] ^= (byte) 0x6c;
            }
            retData = data;
        } catch (Throwable e) {
            // The logger tag here differs from the one used in randomHexString.
            ErrorLogger.record(e, "SCTXUtil", "encryptData");
            e.printStackTrace();
        }
        return retData;
    }

    /**
     * Null and empty count as equal; otherwise sizes must match and each pair of points must match
     * within 1e-6 degrees, in order.
     */
    public static boolean isSamePath(List<LatLng> p1, List<LatLng> p2) {
        boolean empty1 = isListEmpty(p1);
        boolean empty2 = isListEmpty(p2);
        if (empty1 && empty2) {
            return true;
        }
        if (empty1 || empty2) {
            return false;
        }
        if (p1.size() != p2.size()) {
            return false;
        }
        for (int i = 0, size = p1.size(); i < size; i++) {
            if (!isNearlyEqualLatLng(p1.get(i), p2.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * Positions must be equal by LatLng.equals at each index, and any null element makes the lists
     * differ; way point times are not compared.
     */
    public static boolean isSameWayPoints(List<WayPoint> wp1, List<WayPoint> wp2) {
        boolean empty1 = isListEmpty(wp1);
        boolean empty2 = isListEmpty(wp2);
        if (empty1 && empty2) {
            return true;
        }
        if (empty1 || empty2) {
            return false;
        }
        if (wp1.size() != wp2.size()) {
            return false;
        }
        for (int i = 0, size = wp1.size(); i < size; i++) {
            WayPoint pt1 = wp1.get(i);
            WayPoint pt2 = wp2.get(i);
            if (pt1 == null || pt2 == null) {
                return false;
            }
            if (!pt1.getPosition().equals(pt2.getPosition())) {
                return false;
            }
            // A dt difference counts only when one side is 0: 0 against 5 differs, 3 against 5
            // does not, and 0 against 0 does not.
            boolean hasChange = (pt1.getDt() == 0 || pt2.getDt() == 0) && pt2.getDt() != pt1.getDt();
            if (hasChange) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null when the group is invalid or serialization throws.
     */
    public static String wayPointsToJson(WayPointGroup wayPointGroup) {
        try {
            if (wayPointGroup.isValid()) {
                StringBuilder builder = new StringBuilder();
                // Quotes are written as backslash-quote so the text can sit inside another JSON
                // string; once that outer string is parsed it becomes plain JSON of the form
                // {"b0":{"wayPoints":[...],"start":{...},"end":{...}}}, which is what
                // parseWayPointsJson reads.
                builder.append("{").append("\\\"b0\\\":{");

                List<WayPoint> wayPoints = wayPointGroup.getWayPoints();
                boolean hasWayPoints = wayPoints != null && wayPoints.size() > 0;
                if (hasWayPoints) {
                    builder.append("\\\"wayPoints\\\":[");
                    for (WayPoint wayPoint : wayPoints) {
                        builder.append("{\\\"pos\\\":\\\"").append(latLngToString(wayPoint.getPosition()))
                                .append("\\\",");
                        builder.append("\\\"dt\\\":").append(wayPoint.getDt()).append(",");
                        builder.append("\\\"tm\\\":").append(wayPoint.getTime());
                        builder.append("},");
                    }
                    // Drops the comma after the last way point object before closing the array.
                    builder.deleteCharAt(builder.length() - 1).append("]");
                }

                LatLng start = wayPointGroup.getStart();
                LatLng end = wayPointGroup.getEnd();
                boolean noStart = start == null;
                boolean noEnd = end == null;
                // A comma is written before start or end only when the way point array was
                // written, and between start and end only when both exist.
                if (!noStart || !noEnd) {
                    if (hasWayPoints) {
                        builder.append(",");
                    }

                    if (!noStart) {
                        builder.append("\\\"start\\\":{\\\"pos\\\":\\\"").append(latLngToString(start)).append("\\\"}");
                    }
                    if (!noEnd) {
                        if (!noStart) {
                            builder.append(",");
                        }
                        builder.append("\\\"end\\\":{\\\"pos\\\":\\\"").append(latLngToString(end)).append("\\\"}");
                    }
                }
                builder.append("}}");
                return builder.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 解析包含途经点及起终点的JSON字段
     */
    public static WayPointGroup parseWayPointsJson(String wbField) {
        try {
            // Malformed JSON, a missing "b0" or other failures are printed and give null.
            JSONObject obj = new JSONObject(wbField);
            if (obj.has("b0")) {
                obj = obj.getJSONObject("b0");
                if (obj != null) {
                    // wayPoints 解析
                    List<WayPoint> wayPoints = null;
                    if (obj.has("wayPoints")) {
                        JSONArray wayPointArray = obj.getJSONArray("wayPoints");
                        if (wayPointArray != null && wayPointArray.length() > 0) {
                            wayPoints = new ArrayList<WayPoint>();
                            for (int i = 0; i < wayPointArray.length(); i++) {
                                JSONObject point = wayPointArray.getJSONObject(i);
                                if (point.has("pos")) {
                                    String posValue = point.getString("pos");
                                    int dt = point.optInt("dt", 0);
                                    int tm = point.optInt("tm", 0);
                                    LatLng wayPoint = NaviDataUtil.parseLatLng(posValue);
                                    if (wayPoint != null) {
                                        // Ids use the JSON array index, so skipped entries leave
                                        // gaps; dt and tm default to 0 when absent.
                                        WayPoint wayPointTemp = new WayPoint(
                                                2, "index_" + i, wayPoint, i);
                                        wayPointTemp.setDt(dt);
                                        wayPointTemp.setTime(tm);
                                        wayPoints.add(wayPointTemp);
                                    }
                                }
                            }
                        }
                    }
                    // 起点解析
                    LatLng start = null;
                    JSONObject startObject = obj.optJSONObject("start");
                    if (startObject != null) {
                        String startPos = startObject.optString("pos");
                        if (!TextUtils.isEmpty(startPos)) {
                            start = NaviDataUtil.parseLatLng(startPos);
                        }
                    }
                    // 终点解析
                    LatLng end = null;
                    JSONObject endObject = obj.optJSONObject("end");
                    if (endObject != null) {
                        String endPos = endObject.optString("pos");
                        if (!TextUtils.isEmpty(endPos)) {
                            end = NaviDataUtil.parseLatLng(endPos);
                        }
                    }
                    // A group is returned only if it has at least one way point, a start or an
                    // end.
                    if ((wayPoints != null && wayPoints.size() > 0) || end != null || start != null) {
                        WayPointGroup group = new WayPointGroup();
                        group.setWayPoints(wayPoints);
                        group.setStart(start);
                        group.setEnd(end);
                        return group;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces the contents of wayPoints, which must be non-null, with at most the first 16 path
     * points.
     */
    public static void fillWayPoints(List<LatLng> path, List<WayPoint> wayPoints) {
        if (path != null && path.size() > 0) {
            wayPoints.clear();
            int count = Math.min(path.size(), 16);
            for (int i = 0; i < count; i++) {
                WayPoint wayPoint = new WayPoint(2, "index_" + i, path.get(i), i);
                wayPoints.add(wayPoint);
            }
        } else {
            wayPoints.clear();
        }
    }

    public static void fillWayPointsFromPoi(List<Poi> path, List<WayPoint> wayPoints) {
        if (path != null && path.size() > 0) {
            wayPoints.clear();
            int count = Math.min(path.size(), 16);
            for (int i = 0; i < count; i++) {
                Poi poi = path.get(i);
                // Null POIs are skipped but keep their slot in the index, so ids and sequence
                // numbers can have gaps.
                if (poi != null) {
                    WayPoint wayPoint = new WayPoint(2, "index_" + i, poi.getCoordinate(), i);
                    wayPoint.setPoiId(poi.getPoiId());
                    wayPoints.add(wayPoint);
                }
            }
        } else {
            wayPoints.clear();
        }
    }

    /**
     * Expands segments into one status per point, defaulting to 0. For example, segments (0,3,1)
     * and (3,5,2) with size 6 give [1,1,1,2,2,0]; later segments overwrite earlier ones where they
     * overlap.
     */
    public static List<Integer> expandTrafficStatus(List<TrafficSegment> segments, int size) {
        List<Integer> result = new ArrayList<Integer>(size);
        for (int i = 0; i < size; i++) {
            result.add(0);
        }
        if (segments == null || segments.size() == 0) {
            return result;
        }

        for (TrafficSegment segment : segments) {
            if (segment == null) {
                continue;
            }
            // Each segment covers startIndex inclusive to endIndex exclusive, and indexes at or
            // beyond size are ignored.
            for (int j = segment.startIndex; j < segment.endIndex; j++) {
                if (j < size) {
                    result.set(j, segment.status);
                }
            }
        }
        return result;
    }

    /**
     * Reads one upload record; getInt on a non-numeric "orderstatus" throws JSONException to the
     * caller. Type 1 reads "userinfos" as the delimited user list, and any other type reads it as
     * way point JSON.
     */
    public static NaviUploadData parseNaviUploadInfo(JSONObject navi, int type, String mainUserId) throws JSONException {
        String jsonPosition = navi.optString("position");
        // optDouble yields NaN when "direction" is missing, so the stored direction is NaN in that
        // case.
        double jsonDirection = navi.optDouble("direction");
        String jsonPoints = navi.optString("points");
        String jsonLinks = navi.optString("links");
        String jsonUserInfo = navi.optString("userinfos");

        String dataVersion = navi.optString("dataversion");
        String jsonPathList = navi.optString("navipaths");
        int distance = navi.optInt("distance");
        int duration = navi.optInt("duration");
        int tollCost = navi.optInt("tollCost"); // 收费
        int lightCount = navi.optInt("trafficLightCount"); // 红绿灯数量

        final NaviUploadData naviUploadData = new NaviUploadData();
        naviUploadData.position = NaviDataUtil.parseLatLng(jsonPosition);
        naviUploadData.direction = (float) jsonDirection;
        naviUploadData.points = NaviDataUtil.parseLatLngList(jsonPoints);
        // pathId is kept only when at least one point parsed.
        if (naviUploadData.points != null && naviUploadData.points.size() > 0) {
            naviUploadData.pathId = navi.optString("pathId");
        }
        naviUploadData.tollCost = tollCost;
        naviUploadData.trafficLightCount = lightCount;

        naviUploadData.dataVersion = dataVersion;
        // Set before parseUserInfos runs, so per-user values from "userinfos" override these, or
        // zero them if the main user is not listed.
        naviUploadData.distance = distance;
        naviUploadData.duration = duration;
        naviUploadData.dataType = 20001;

        if (!NaviDataUtil.isNullOrEmpty(jsonUserInfo)) {
            // An empty string or the literal "null" skips this block, leaving userInfos and
            // wayPointGroup unset.
            if (type == 1) {
                List<UserInfo> userInfos = NaviDataUtil.parseUserInfos(naviUploadData,
                        jsonUserInfo, mainUserId);
                if (userInfos != null && userInfos.size() > 0) {
                    naviUploadData.userInfos = userInfos;
                }
            } else {
                // 解析wayPoints
                WayPointGroup wayPointGroup = parseWayPointsJson(jsonUserInfo);
                naviUploadData.wayPointGroup = wayPointGroup;
            }
        }

        if (navi.has("yawtime")) {
            naviUploadData.yawTime = navi.getString("yawtime");
        }
        if (navi.has("trafficstatus")) {
            naviUploadData.trafficStatus = navi.getString("trafficstatus");
        }
        if (navi.has("tstime")) {
            naviUploadData.tsTime = navi.getString("tstime");
        }
        // "uploadtime" takes priority; "timestamp" is used only when it is absent.
        if (navi.has("uploadtime")) {
            naviUploadData.uploadTime = navi.getString("uploadtime");
        } else if (navi.has("timestamp")) {
            naviUploadData.uploadTime = navi.getString("timestamp");
        }
        if (navi.has("orderstatus")) {
            naviUploadData.orderStatus = navi.getInt("orderstatus");
        }
        if (navi.has("orderChangeTime")) {
            naviUploadData.orderChangeTime = navi.getString("orderChangeTime");
        }

        // 解析 pathList
        naviUploadData.naviPaths = NaviDataUtil.parseNaviPathList(jsonPathList);
        // parseNaviPathList returns an empty, non-null list for any non-empty "navipaths" text, so
        // the update time is read whenever that field was present.
        if (naviUploadData.naviPaths != null) {
            naviUploadData.naviPathUpdateTime = navi.optString("naviPathUpdateTime");
        }

        return naviUploadData;
    }

    /**
     * Missing fields get optString's "" or optInt's 0; start and end points stay unset unless
     * their "location" text is present.
     */
    public static RouteSummary parseRouteSummary(JSONObject json) throws JSONException {
        RouteSummary result = new RouteSummary();
        result.routeId = json.optString("routeID");
        result.orderStatus = json.optInt("orderStatus");
        result.strategy = json.optInt("strategy");
        result.type = json.optInt("type");
        String bin = json.optString("bin");
        if (!NaviDataUtil.isNullOrEmpty(bin)) {
            // Base64.decode throws IllegalArgumentException on malformed input, and that is not
            // caught here.
            result.bin = android.util.Base64.decode(bin.getBytes(), android.util.Base64.DEFAULT);
        }
        JSONObject start = json.optJSONObject("startPoint");
        if (start != null) {
            String loc = start.optString("location");
            if (!NaviDataUtil.isNullOrEmpty(loc)) {
                result.startPoint = NaviDataUtil.parseLatLng(loc);
            }
        }
        JSONObject end = json.optJSONObject("endPoint");
        if (end != null) {
            String loc = end.optString("location");
            if (!NaviDataUtil.isNullOrEmpty(loc)) {
                result.endPoint = NaviDataUtil.parseLatLng(loc);
            }
        }
        return result;
    }

    public static RoutePathResult parseRoutePaths(JSONObject json) throws JSONException {
        // A missing "paths" defaults to "[]", which parsePathList turns into null routes rather
        // than an empty list.
        String paths = json.optString("paths", "[]");
        RoutePathResult result = new RoutePathResult();
        result.routes = parsePathList(paths);
        return result;
    }

    /**
     * Reads the route-plan keys (routeID, costTime, tolls, lights, traffic); null or empty input,
     * malformed JSON or an empty array gives null. A bad traffic number throws
     * NumberFormatException to the caller.
     */
    private static List<RouteData> parsePathList(String stringArray) {
        List<RouteData> result = null;
        try {
            if (!NaviDataUtil.isNullOrEmpty(stringArray)) {
                JSONArray array = new JSONArray(stringArray);
                if (array != null && array.length() > 0) {
                    result = new ArrayList<RouteData>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        if (item != null) {
                            RouteData data = new RouteData();
                            data.setRouteId(item.optString("routeID"));
                            data.setDistance(item.optInt("distance"));
                            data.setEstimatedTime(item.optInt("costTime"));
                            data.setTollCost(item.optInt("tolls"));
                            data.setLabel(item.optString("label"));
                            data.setTrafficLightCount(item.optInt("lights"));
                            data.setPoints(NaviDataUtil.parseLatLngList(item.optString("points")));
                            data.setLabel(item.optString("label"));
                            data.setTrafficSegments(parseTrafficSegments(item.optString("traffic")));
                            // Primary means array position 0, so if the first element is not an
                            // object, no route is marked primary.
                            if (i == 0) {
                                data.setPrimary(true);
                            } else {
                                data.setPrimary(false);
                            }
                            result.add(data);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the upload keys (pathId, estimatedTime, tollCost, trafficLightCount, trafficStatus),
     * the same names routePathToJson writes, so that output reads back here once unescaped.
     */
    private static List<RouteData> parseNaviPathList(String stringArray) {
        List<RouteData> result = null;
        try {
            if (!NaviDataUtil.isNullOrEmpty(stringArray)) {
                // The list is created before parsing, so malformed JSON or an empty array gives an
                // empty list, not null.
                result = new ArrayList<RouteData>();
                JSONArray array = new JSONArray(stringArray);
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        if (item != null) {
                            RouteData data = new RouteData();
                            data.setRouteId(item.optString("pathId"));
                            data.setDistance(item.optInt("distance"));
                            data.setEstimatedTime(item.optInt("estimatedTime"));
                            data.setTollCost(item.optInt("tollCost"));
                            data.setLabel(item.optString("label"));
                            data.setTrafficLightCount(item.optInt("trafficLightCount"));
                            data.setPoints(NaviDataUtil.parseLatLngList(item.optString("points")));
                            data.setTrafficSegments(parseTrafficSegments(item.optString("trafficStatus")));
                            if (i == 0) {
                                data.setPrimary(true);
                            } else {
                                data.setPrimary(false);
                            }
                            result.add(data);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 解析字符串，获取路况集合
     * 每段格式为“结束下标-路况”，段以分号分隔，每段的起始下标为上一段的结束下标（首段从0开始）
     */
    public static List<TrafficSegment> parseTrafficSegments(String str) {
        // For example, "3-1;5-2" gives (0,3,1) then (3,5,2). Pieces without exactly two '-' parts
        // are skipped without moving start, and a non-numeric part throws NumberFormatException.
        // Null or empty input gives null.
        List<TrafficSegment> result = null;
        if (!TextUtils.isEmpty(str)) {
            String[] trafficCodeArray = str.split(";");
            result = new ArrayList<TrafficSegment>();
            for (int j = 0, start = 0; j < trafficCodeArray.length; j++) {
                String trafficSegment = trafficCodeArray[j];
                String[] segmentArray = trafficSegment.split("-");
                if (segmentArray.length == 2) {
                    int end = Integer.valueOf(segmentArray[0]);
                    TrafficSegment segment = new TrafficSegment(start, Integer.valueOf(segmentArray[0]),
                            Integer.valueOf(segmentArray[1]));
                    result.add(segment);
                    start = end;
                }
            }
        }
        return result;
    }

    /**
     * Both point lists use the "lng,lat;..." format; dataType is always set to 20004, and absent
     * keys leave their fields unset.
     */
    public static ViaPointsInfo parseViaPointsInfo(JSONObject json) throws JSONException {
        ViaPointsInfo viaPointsInfo = new ViaPointsInfo();
        if (json.has("viaPoints")) {
            String viaPoints = json.getString("viaPoints");
            viaPointsInfo.viaPoints = NaviDataUtil.parseLatLngList(viaPoints);
        }
        if (json.has("startEnd")) {
            String jsonStartEnd = json.getString("startEnd");
            viaPointsInfo.startEnd = NaviDataUtil.parseLatLngList(jsonStartEnd);
        }
        viaPointsInfo.dataType = 20004;
        if (json.has("viaPointsTime")) {
            viaPointsInfo.viaPointsTime = json.getString("viaPointsTime");
        }
        if (json.has("startEndTime")) {
            viaPointsInfo.startEndTime = json.getString("startEndTime");
        }
        return viaPointsInfo;
    }

    /**
     * Joins each route's JSON with commas inside brackets; null or empty input gives "[]".
     */
    public static String routePathsToJson(List<RouteData> routePaths) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        if (routePaths != null && routePaths.size() > 0) {
            for (RouteData path : routePaths) {
                builder.append(routePathToJson(path)).append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append("]");
        return builder.toString();
    }

    private static String routePathToJson(RouteData routePath) {
        if (routePath == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Quotes are backslash-escaped like wayPointsToJson, and the points and traffic fields are
        // embedded as delimited strings, not as arrays.
        sb.append("{\\\"pathId\\\":\\\"").append(routePath.getRouteId()).append("\\\",");
        sb.append("\\\"label\\\":\\\"").append(routePath.getLabel()).append("\\\",");
        sb.append("\\\"distance\\\":").append(routePath.getDistance()).append(",");
        sb.append("\\\"estimatedTime\\\":").append(routePath.getEstimatedTime()).append(",");
        sb.append("\\\"tollCost\\\":").append(routePath.getTollCost()).append(",");
        sb.append("\\\"trafficLightCount\\\":").append(routePath.getTrafficLightCount()).append(",");
        sb.append("\\\"points\\\":\\\"").append(NaviDataUtil.latLngListToString(routePath.getPoints())).append("\\\",");
        sb.append("\\\"trafficStatus\\\": \\\"").append(NaviDataUtil.trafficSegmentsToString(routePath.getTrafficSegments())).append("\\\"}");
        return sb.toString();
    }


    /**
     * 转换为NaviPathInfo列表
     */
    public static List<NaviPathInfo> toNaviPathInfos(List<RouteData> pathList) {
        // Copies only the summary fields; points, traffic segments and the primary flag are not
        // carried over. Null or empty input gives null, and null elements are skipped.
        List<NaviPathInfo> tempPathList = null;
        if (pathList != null && pathList.size() != 0) {
            tempPathList = new ArrayList<NaviPathInfo>();
            for (RouteData routeData : pathList) {
                if (routeData != null) {
                    NaviPathInfo naviPathInfo = new NaviPathInfo();
                    naviPathInfo.setRouteId(routeData.getRouteId());
                    naviPathInfo.setTrafficLightCount(routeData.getTrafficLightCount());
                    naviPathInfo.setTollCost(routeData.getTollCost());
                    naviPathInfo.setDistance(routeData.getDistance());
                    naviPathInfo.setEstimatedTime(routeData.getEstimatedTime());
                    naviPathInfo.setLabel(routeData.getLabel());
                    tempPathList.add(naviPathInfo);
                }
            }
        }
        return tempPathList;
    }

    /**
     * Concatenates the user id, timestamp and app key with no separators before encoding, so the
     * order of the three values matters.
     */
    public static String encodeSign(String userId, int timestamp, String appKey) {
        StringBuilder sb = new StringBuilder();
        sb.append(userId).append(timestamp).append(appKey);
        return StringCodec.encode(sb.toString());
    }

    /**
     * Returns null without a request when sessionId or token is empty. A RequestException becomes
     * a CalcResult carrying its code and message, and any other failure is printed and gives null.
     */
    public static CalcResult requestCalc(Context context, String sessionId, String token,
                                          long startTime, long endTime) {
        CalcResult result = null;
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(token)) {
            RequestParams requestParams = new RequestParams();
            requestParams.startTime = startTime;
            // An endTime of 0 means the query runs up to the current time.
            requestParams.endTime = endTime == 0 ? System.currentTimeMillis() : endTime;
            requestParams.type = 1;
            requestParams.sessionId = sessionId;
            requestParams.deviceId = DeviceUtil2.getDeviceId(context);
            requestParams.token = token;

            try {
                result = executeRequest(context, requestParams);
                if (result != null) {
                    int code = result.code;
                }
            } catch (RequestException e) {
                // result is still null here whenever executeRequest threw, so this always builds
                // the error result.
                if (result == null) {
                    result = new CalcResult();
                    result.code = e.getCode();
                    result.message = e.getErrorMessage();
                }
            } catch (Throwable e) { // 保护主流程，捕获未知异常
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The task's result is cast to CalcResult, so the task must return that type or null.
     */
    private static CalcResult executeRequest(Context context, RequestParams requestParams) throws RequestException {
        if (requestParams == null) {
            throw new RequestException("无效的参数 - IllegalArgumentException");
        }
        return (CalcResult) new RequestTask(context, requestParams).execute();
    }

    /**
     * Missing location leaves it unset and missing accuracy leaves its default; a non-numeric
     * accuracy throws NumberFormatException to the caller.
     */
    public static LocationInfo2 parseLocationInfo(JSONObject json) {
        LocationInfo2 locationInfo = new LocationInfo2();
        String value = json.optString("location");
        if (!TextUtils.isEmpty(value)) {
            locationInfo.location = NaviDataUtil.parseLatLng(value);
        }
        locationInfo.time = json.optString("time");
        value = json.optString("accuracy");
        if (!TextUtils.isEmpty(value)) {
            locationInfo.accuracy = Double.parseDouble(value);
        }
        return locationInfo;
    }

    /**
     * 根据指定pattern将时间戳转为字符串
     *
     * @param time    时间戳（单位：毫秒），不大于0时使用当前时间
     * @param pattern 指定pattern（如：yyyy-MM-dd HH:mm:ss）
     * @return 返回格式化后的时间，pattern无效时返回"NULL"
     */
    public static String formatTimeWithPattern(long time, String pattern) {
        // A new formatter is built per call, so no shared state or locking is needed, unlike the
        // yyyyMMddHHmmss helpers.
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat dateFormat = null;
        try {
            // An invalid pattern makes the constructor throw IllegalArgumentException, which
            // leaves dateFormat null and makes the method return "NULL".
            dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
            dateFormat.applyPattern(pattern);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if(time <= 0){
            time = System.currentTimeMillis();
        }
        return dateFormat == null ? "NULL" : dateFormat.format(time);
    }

}
