package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the app's backend (the real one can't be had): a plain-JDK HTTP server on
 * loopback that answers the gateway paths the app calls, as BaseEntity JSON
 * ({"code":0,"message":..,"data":..}), from the in-memory state of this class. Its clock may run
 * ahead of the machine's (clockSkew), as a real server's does; every answer carries its time in
 * the "cap-time" header. Started by the start command (StartApp) and by the tests.
 */
public class Backend {

    /** A timestamp farther than this from the server's clock is refused. */
    public static final long TIMESTAMP_WINDOW = 60_000;

    /** Region codes the backend knows: code to name. */
    public final Map<String, String> regions = new LinkedHashMap<>();

    /** A registered driver, as the backend keeps it. */
    public static class Driver {
        public final long driverNo;
        public final String phone;
        public final String name;
        public final String cityCode;
        public int driverStatus = 12;
        public long carId;
        public String carNumber;
        public int serviceType = 1;
        /** The car's insurance policy number, or null for none. */
        public String insurance;
        /** 1 online, 5 offline, 3 taken offline by the server. */
        public volatile int online = 5;
        public String photo = "";
        /** 1 when reservation orders are taken during a trip. */
        public volatile int bookOrderReceived = 1;

        public Driver(long driverNo, String phone, String name, String cityCode) {
            this.driverNo = driverNo;
            this.phone = phone;
            this.name = name;
            this.cityCode = cityCode;
        }
    }

    /** Registered drivers by phone. */
    public final Map<String, Driver> drivers = new ConcurrentHashMap<>();
    /** Verify codes sent by SMS and not used yet: phone to code. */
    public final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    /** Valid logins: driver number to token (the push server checks them too). */
    public final Map<Long, String> tokens = new ConcurrentHashMap<>();
    /** The newest app version, and whether it must be installed. */
    public volatile String latestVersion = "1.0.0";
    public volatile boolean forceUpdate = false;

    private final java.security.SecureRandom random = new java.security.SecureRandom();

    /** Passenger info the drivers collected: order number to {useType, behaviorType, driverNo}. */
    public final Map<Long, Map<String, String>> userInfo = new ConcurrentHashMap<>();

    /** SOS reports: each as its fields (callPoliceType 3 police, 4 ambulance, 5 the company). */
    public final java.util.List<Map<String, String>> policeCalls = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** An order, as the backend keeps it (the fields the app reads, under the app's names). */
    public static class Order {
        public final long orderNo;
        public volatile long driverNo;
        public long customerNo = 9001;
        public String customerName = "王女士";
        public String customerMobile = "13900000009";
        public int bizType = 1;
        /** 1 real-time, 2 reservation. */
        public int orderType = 1;
        /** 1 waiting, 2 reserved and taken (waiting for its start), 9 accepted (on the way), 12 arrived, 3 in service, 8 billing stopped, 6 paid, 4 cancelled. */
        public volatile int orderStatus = 1;
        public String startLocation;
        public double startLt, startLg;
        public String endLocation;
        public double endLt, endLg;
        /** The trip's city (AMap's city code and name), the passenger's when he names it. */
        public String cityCode = "010", cityName = "北京市";
        public String totalFee = "0.00";
        public long useTime = System.currentTimeMillis();
        /** The group (nanny) order this one belongs to, 0 for none; its days as spoken. */
        public long groupNo;
        public String nannyOrderDateBroadcast;
        /** The district of the start, as spoken with a pushed order. */
        public String startDistrict = "";
        /** The passenger's rating of the trip (1 to 5), 0 while not rated. */
        public volatile int rating;
        /** Locations the driver reported during the trip: {lat, lng, time}. */
        public final java.util.List<double[]> track = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** When billing started and stopped (0 while not yet). */
        public volatile long billStart, billStop;
        /** The number the passenger sees for the driver while the trip runs, once bound. */
        public volatile String coverPhone;
        /** The passenger's remark and tags, when he gave them with the order. */
        public String remark;
        public java.util.List<String> customerTag;
        /** 1 once another driver's reassignment gave the order to this one, with that driver's note. */
        public volatile int isChangeOrder;
        public volatile String changeDispatchUrged;

        /**
         * The fare of the billed part of the trip, from the track between the start and stop of billing: 13 yuan,
         * 2.3 a kilometre driven and 0.5 a minute. Returns {kilometres, minutes, yuan}.
         */
        public double[] fare() {
            long end = billStop == 0 ? System.currentTimeMillis() : billStop;
            double km = 0;
            double[] last = null;
            for (double[] point : track) {
                if (point[2] >= billStart && point[2] <= end) {
                    if (last != null) {
                        km += distanceKm(last[0], last[1], point[0], point[1]);
                    }
                    last = point;
                }
            }
            double minutes = Math.floor((end - billStart) / 60000.0);
            return new double[]{km, minutes, Math.round((13 + 2.3 * km + 0.5 * minutes) * 100) / 100.0};
        }

        public Order(long orderNo) {
            this.orderNo = orderNo;
        }

        /** The fare the passenger was quoted: 13 yuan, and 2.3 a kilometre of the straight line. */
        public double estimatePrice() {
            return Math.round((13 + 2.3 * distanceKm(startLt, startLg, endLt, endLg)) * 100) / 100.0;
        }

        static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
            double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                    + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject(true);
            json.put("orderNo", orderNo);
            json.put("driverNo", driverNo);
            json.put("customerNo", customerNo);
            json.put("customerName", customerName);
            json.put("customerMobile", customerMobile);
            json.put("bizType", bizType);
            json.put("orderType", orderType);
            json.put("orderStatus", orderStatus);
            json.put("startLocation", startLocation);
            json.put("startLt", startLt);
            json.put("startLg", startLg);
            json.put("endLocation", endLocation);
            json.put("endLt", endLt);
            json.put("endLg", endLg);
            JSONObject destination = new JSONObject(true);
            destination.put("endLocation", endLocation);
            destination.put("endLt", endLt);
            destination.put("endLg", endLg);
            destination.put("endLocationDetail", endLocation);
            destination.put("cityCode", cityCode);
            destination.put("cityName", cityName);
            json.put("destinationList", java.util.Collections.singletonList(destination));
            json.put("originDestinationList", java.util.Collections.singletonList(destination.clone()));
            json.put("totalFee", totalFee);
            json.put("groupNo", groupNo);
            json.put("startDistrict", startDistrict);
            json.put("nannyOrderDateBroadcast", nannyOrderDateBroadcast);
            json.put("remark", remark);
            json.put("customerTag", customerTag);
            json.put("isChangeOrder", isChangeOrder);
            json.put("changeDispatchUrged", changeDispatchUrged);
            json.put("tips", java.util.Collections.singletonList(orderType == 2 ? "预约" : "实时"));
            json.put("estimatePrice", estimatePrice());
            json.put("formatDate", new java.text.SimpleDateFormat("MM月dd日 HH:mm").format(new java.util.Date(useTime)));
            json.put("waitTime", 1);
            json.put("useTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(useTime)));
            return json;
        }
    }

    /** Orders the drivers reported. */
    public final java.util.Set<Long> reported = ConcurrentHashMap.newKeySet();

    /** Orders by number. */
    public final Map<Long, Order> orders = new ConcurrentHashMap<>();

    /** An application of the application center, and the drivers who have read its message. */
    public static class App {
        public final long appId;
        public final String name;
        public final String url;
        public final java.util.Set<Long> readBy = ConcurrentHashMap.newKeySet();

        public App(long appId, String name, String url) {
            this.appId = appId;
            this.name = name;
            this.url = url;
        }
    }

    public final java.util.List<App> apps = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Maintenance notices: {title, content, createTime}; and the drivers who have read them all. */
    public final java.util.List<Map<String, String>> maintains = new java.util.concurrent.CopyOnWriteArrayList<>();
    public final java.util.Set<Long> maintainRead = ConcurrentHashMap.newKeySet();

    /** The push server sharing this backend's logins, once one is started. */
    public volatile PushSocket pushSocket;

    /** Service stations by city code: {name, address, lat, lng}. */
    public final Map<String, java.util.List<JSONObject>> stations = new ConcurrentHashMap<>();

    /** Files served as they are (photos, downloads): path to content. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Requests served: path to count. */
    public final Map<String, Integer> hits = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private volatile long clockSkew;

    public interface Route {
        /** The data of a success, or throws Failure for a business error. */
        Object answer(Request request) throws Failure;
    }

    public static class Failure extends Exception {
        final int code;
        final Object data;

        public Failure(int code, String message) {
            this(code, message, null);
        }

        public Failure(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** An answer written as it is, not wrapped in a BaseEntity. */
    public static class Raw {
        final String text;

        public Raw(String text) {
            this.text = text;
        }
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        /** The body, when it was neither a form nor empty. */
        public byte[] body;
        public String contentType;

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) throws Failure {
            String value = params.get(name);
            if (value == null) {
                throw new Failure(400, "缺少参数 " + name);
            }
            return value;
        }
    }

    public Backend(int port) throws IOException {
        Driver first = new Driver(1001, "13800000001", "张建国", "110000");
        first.carId = 501;
        first.carNumber = "京A12345";
        first.insurance = "PICC-2026-0001";
        drivers.put(first.phone, first);
        Driver second = new Driver(1002, "13800000002", "李志强", "110000");
        second.carId = 502;
        second.carNumber = "京B67890";
        second.serviceType = 2;
        drivers.put(second.phone, second);
        apps.add(new App(1, "加油优惠", "/m-driver/app/fuel"));
        apps.add(new App(2, "车辆年检", "/m-driver/app/inspection"));
        Map<String, String> notice = new LinkedHashMap<>();
        notice.put("title", "系统维护通知");
        notice.put("content", "12月20日 02:00-04:00 系统维护，期间暂停派单");
        notice.put("createTime", "2026-12-17 10:00");
        maintains.add(notice);
        pages.put("common-problems", "常见问题");
        pages.put("results", "我的业绩");
        pages.put("salary/salary", "收入查询");
        pages.put("about", "关于我们");
        pages.put("help/center", "帮助中心");
        pages.put("driverFare", "费用明细");
        pages.put("preparation/reason", "举报");
        pages.put("app/fuel", "加油优惠");
        pages.put("app/inspection", "车辆年检");
        java.util.List<JSONObject> beijing = new java.util.ArrayList<>();
        beijing.add(JSON.parseObject("{\"name\":\"东单服务站\",\"address\":\"东城区东单北大街\",\"lat\":39.913,\"lng\":116.418}"));
        beijing.add(JSON.parseObject("{\"name\":\"西单服务站\",\"address\":\"西城区西单北大街\",\"lat\":39.912,\"lng\":116.374}"));
        stations.put("110000", beijing);
        regions.put("110000", "北京市");
        regions.put("310000", "上海市");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        // The gateway's public key (X.509, Base64), for the app's encrypted requests.
        route("cap/rsaKey/1.0", request -> gatewayKey.publicKey());
        route("cap/syncTime/1.0", this::syncTime);
        route("map/regionCodeList/1.0", this::regionCodeList);
        route("dc/collectUserInfo/1.0", this::collectUserInfo);
        route("numen/getVerifyCode/1.0", this::getVerifyCode);
        route("numen/getCarInfoAndTypeByDriverNo/1.0", request -> {
            Driver driver = loggedIn(request);
            JSONObject car = new JSONObject();
            car.put("carId", driver.carId);
            car.put("carNumber", driver.carNumber);
            car.put("serviceType", driver.serviceType);
            return car;
        });
        route("car-ins/getCarInsuranceByCarNumber/1.0", request -> {
            String plate = request.param("carNumber");
            for (Driver driver : drivers.values()) {
                if (plate.equals(driver.carNumber) && driver.insurance != null) {
                    return driver.insurance;
                }
            }
            throw new Failure(130001, "未查询到保险信息");
        });
        route("remote-csc/callPolice/1.0", request -> {
            request.param("callPoliceType");
            policeCalls.add(new LinkedHashMap<>(request.params));
            return null;
        });
        route("support/imQuickReplyList/1.0", request -> {
            java.util.List<JSONObject> replies = new java.util.ArrayList<>();
            for (String text : new String[]{"您好，我已到达上车点", "请稍等，我马上到"}) {
                JSONObject reply = new JSONObject(true);
                reply.put("replyId", "q" + (replies.size() + 1));
                reply.put("content", text);
                reply.put("replyType", 1);
                replies.add(reply);
            }
            for (Map.Entry<String, String> own : quickReplies.getOrDefault(request.param("uid"), new LinkedHashMap<>()).entrySet()) {
                JSONObject reply = new JSONObject(true);
                reply.put("replyId", own.getKey());
                reply.put("content", own.getValue());
                reply.put("replyType", 2);
                replies.add(reply);
            }
            return replies;
        });
        route("support/imAddQuickReply/1.0", request -> {
            String id = "u" + (++quickReplyIds);
            quickReplies.computeIfAbsent(request.param("uid"), uid -> new LinkedHashMap<>()).put(id, request.param("content"));
            JSONObject reply = new JSONObject(true);
            reply.put("replyId", id);
            reply.put("content", request.param("content"));
            reply.put("replyType", 2);
            return reply;
        });
        route("support/imDelQuickReply/1.0", request -> {
            if (quickReplies.getOrDefault(request.param("uid"), new LinkedHashMap<>()).remove(request.param("replyId")) == null) {
                throw new Failure(404, "快捷回复不存在");
            }
            return null;
        });
        route("im-file/1/upload", request -> {
            byte[] content = multipartFile(request);
            // A picture keeps its kind; everything else is a voice recording.
            boolean picture = new String(request.body, StandardCharsets.ISO_8859_1).split("\r\n\r\n", 2)[0].matches("(?s).*filename=\"[^\"]*\\.(jpg|jpeg|png)\".*");
            String name = picture ? "image/" + (files.size() + 1) + ".jpg" : "voice/" + (files.size() + 1) + ".m4a";
            files.put("im-file/" + name, content);
            JSONObject file = new JSONObject(true);
            file.put("file", name);
            return file;
        });
        route("support/imPhotoList/1.0", request -> {
            java.util.List<JSONObject> people = new java.util.ArrayList<>();
            for (Order order : orders.values()) {
                if (String.valueOf(order.customerNo).equals(request.param("photoUidList")) && people.isEmpty()) {
                    JSONObject person = new JSONObject(true);
                    person.put("name", order.customerName);
                    person.put("phone", order.customerMobile);
                    person.put("photo", "");
                    people.add(person);
                }
            }
            return people;
        });
        route("center-csc/getLastSession/1.0", request -> {
            JSONObject status = new JSONObject(true);
            status.put("uid", Long.parseLong(request.param("uid")));
            status.put("sessionStatus", 0);
            status.put("sessionId", 0);
            status.put("waitCount", 0);
            status.put("cancelType", 0);
            return status;
        });
        route("center-csc/findGroupByCode/1.0", request -> {
            request.param("code");
            JSONObject group = new JSONObject(true);
            group.put("id", 1);
            group.put("groupName", "司机服务");
            return java.util.Collections.singletonList(group);
        });
        route("im-file/domain", request -> "http://127.0.0.1:" + server.getAddress().getPort() + "/im-file/");
        route("pay/recharge", request -> payment(request, "R"));
        route("pay/bindAndPay", request -> payment(request, "T"));
        route("numen/driverLogin/1.0", this::driverLogin);
        route("config-service/checkAppVersion/1.0", this::checkAppVersion);
        route("numen/driverLoginOut/1.0", request -> {
            Driver driver = loggedIn(request);
            driver.online = 5;
            tokens.remove(driver.driverNo);
            return null;
        });
        route("dc/updateDriverReceiveConfig/1.0", request -> {
            loggedIn(request).bookOrderReceived = Integer.parseInt(request.param("bookOrderReceived"));
            return "";
        });
        route("numen/queryDriverInfo/1.0", request -> {
            Driver driver = loggedIn(request);
            JSONObject info = new JSONObject();
            info.put("name", driver.name);
            info.put("cityName", regions.get(driver.cityCode));
            info.put("photo", driver.photo);
            info.put("carNumber", driver.carNumber);
            info.put("serviceType", driver.serviceType);
            return info;
        });
        route("statistics/queryDriverDayKpi/1.0", request -> kpi(loggedIn(request)));
        route("numen/queryAppConfig/1.0", request -> {
            loggedIn(request);
            JSONObject configs = new JSONObject();
            configs.put("imOpen", 1);
            configs.put("imDialogShowTime", 5);
            configs.put("showFirstAide", 1);
            configs.put("showCollectUserInfo", 1);
            configs.put("bookOrderReceived", loggedIn(request).bookOrderReceived);
            configs.put("showSync", new java.util.ArrayList<>());
            // The trip-step prompts the drivers of the special-car line (bizType 1) hear: arrived, billing started, stopped.
            java.util.List<JSONObject> speeches = new java.util.ArrayList<>();
            String[] prompts = {"已到达上车点，请耐心等待乘客上车", "开始计费，请提醒乘客系好安全带", "结束计费，请提醒乘客带好随身物品"};
            for (int step = 1; step <= prompts.length; step++) {
                JSONObject speech = new JSONObject(true);
                speech.put("bizType", 1);
                speech.put("processCode", step);
                speech.put("speech", prompts[step - 1]);
                speeches.add(speech);
            }
            configs.put("speechList", speeches);
            return configs;
        });
        Route onlineState = request -> {
            JSONObject state = new JSONObject();
            state.put("online", loggedIn(request).online);
            return state;
        };
        route("dc/queryDriverOnline/1.0", onlineState);
        route("numen/queryDriverOnline/1.0", onlineState);
        route("numen/queryUncompletedOrder/1.0", request -> {
            Order order = unfinished(loggedIn(request));
            JSONObject data = new JSONObject();
            if (order != null) {
                data.put("orderDetailDTO", order.toJson());
                data.put("orderStatus", order.orderStatus);
                data.put("bizType", order.bizType);
            }
            return data;
        });
        route("numen/cheatSoftCheck/1.0", request -> {
            loggedIn(request);
            JSONObject data = new JSONObject();
            data.put("isOpen", 1);
            return data;
        });
        route("dc/driverOnline/1.0", request -> {
            Driver driver = loggedIn(request);
            Order order = unfinished(driver);
            if (order != null) {
                JSONObject data = new JSONObject();
                data.put("orderNo", order.orderNo);
                data.put("orderStatus", order.orderStatus);
                data.put("bizType", order.bizType);
                throw new Failure(121002, "您有未完成的订单", data);
            }
            driver.online = 1;
            JSONObject data = new JSONObject();
            data.put("routeConfig", 0);
            return data;
        });
        route("numen/driverOffline/1.0", request -> {
            loggedIn(request).online = 5;
            return new JSONObject();
        });
        route("numen/applicationCenter/1.0", request -> {
            Driver driver = loggedIn(request);
            java.util.List<JSONObject> list = new java.util.ArrayList<>();
            for (App app : apps) {
                JSONObject item = new JSONObject(true);
                item.put("appId", app.appId);
                item.put("name", app.name);
                item.put("url", app.url);
                item.put("unread", !app.readBy.contains(driver.driverNo));
                list.add(item);
            }
            JSONObject data = new JSONObject();
            data.put("applications", list);
            return data;
        });
        route("numen/readApplicationMsg/1.0", request -> {
            Driver driver = loggedIn(request);
            long appId = Long.parseLong(request.param("appId"));
            for (App app : apps) {
                if (app.appId == appId) {
                    app.readBy.add(driver.driverNo);
                }
            }
            return new JSONObject();
        });
        route("numen/maintainNew/1.0", request -> !maintains.isEmpty() && !maintainRead.contains(loggedIn(request).driverNo));
        route("numen/maintainList/1.0", request -> {
            loggedIn(request);
            return maintains;
        });
        route("numen/maintainNewRead/1.0", request -> {
            maintainRead.add(loggedIn(request).driverNo);
            return "";
        });
        route("numen/orderListV2/1.0", this::orderList);
        route("numen/queryOrderDetailV2/1.0", request -> mine(request).toJson());
        route("numen/orderTrack/1.0", request -> {
            Order order = mine(request);
            java.util.List<JSONObject> points = new java.util.ArrayList<>();
            for (double[] point : order.track) {
                JSONObject midPoint = new JSONObject(true);
                midPoint.put("orderNo", order.orderNo);
                midPoint.put("lt", point[0]);
                midPoint.put("lg", point[1]);
                midPoint.put("createtime", (long) point[2]);
                points.add(midPoint);
            }
            JSONObject data = new JSONObject();
            data.put("midPoints", points);
            return data;
        });
        route("passenger/placeOrder/1.0", this::placeOrder);
        // The passenger's app: pays an order that waits for online payment (5 to 6), rates a trip (1 to 5 stars).
        route("passenger/payOrder/1.0", request -> {
            Order order = orders.get(Long.parseLong(request.param("orderNo")));
            if (order == null || order.orderStatus != 5) {
                throw new Failure(121005, "订单状态已变更");
            }
            order.orderStatus = 6;
            return null;
        });
        route("passenger/rateOrder/1.0", request -> {
            Order order = orders.get(Long.parseLong(request.param("orderNo")));
            if (order == null || !finished(order)) {
                throw new Failure(121005, "订单状态已变更");
            }
            order.rating = Math.max(1, Math.min(5, Integer.parseInt(request.param("rating"))));
            return null;
        });
        // A taken reservation order is started from the driver's order list (2 to 9, on the way).
        route("dc/startService/1.0", request -> step(request, 2, 9).toJson());
        // The trip: arrived (9 to 12), billing started (12 to 3) and stopped (3 to 8, the fare from the track), paid.
        route("dc/driverArrived/1.0", request -> step(request, 9, 12));
        route("dc/startBill/1.0", request -> {
            Order order = step(request, 12, 3);
            order.billStart = System.currentTimeMillis();
            return new JSONObject();
        });
        route("dc/stopBill/1.0", request -> {
            Order order = mine(request);
            step(request, 3, 8);
            order.billStop = System.currentTimeMillis();
            double[] fare = order.fare();
            order.totalFee = String.format("%.2f", fare[2]);
            JSONObject detail = new JSONObject(true);
            detail.put("orderNo", order.orderNo);
            detail.put("driverNo", order.driverNo);
            detail.put("bizType", order.bizType);
            detail.put("totalFee", order.totalFee);
            detail.put("needPayCash", order.totalFee);
            detail.put("canPayCash", 1);
            java.util.List<JSONObject> items = new java.util.ArrayList<>();
            items.add(feeItem("起步价", 13));
            items.add(feeItem(String.format("里程费(%.1f公里)", fare[0]), 2.3 * fare[0]));
            items.add(feeItem(String.format("时长费(%d分钟)", (long) fare[1]), 0.5 * fare[1]));
            detail.put("feeList", items);
            return detail;
        });
        // Cash ends the order (6 paid); online, it waits for the passenger to pay in his app (5).
        route("dc/payCash/1.0", request -> pay(request, 6));
        route("dc/payOnline/1.0", request -> pay(request, 5));
        route("numen/isOrderRevoke/1.0", request -> {
            JSONObject revoke = new JSONObject();
            revoke.put("isRevoke", mine(request).orderStatus == 4);
            return revoke;
        });
        route("numen/updateOrderDestination/1.0", request -> {
            Order order = mine(request);
            order.endLocation = request.param("endLocation");
            order.endLt = Double.parseDouble(request.param("endLt"));
            order.endLg = Double.parseDouble(request.param("endLg"));
            return new JSONObject();
        });
        route("mesh/trackQuery/1.0", request -> {
            JSONObject position = new JSONObject();
            for (Order order : orders.values()) {
                if (String.valueOf(order.customerNo).equals(request.param("customerNo")) && !finished(order)) {
                    position.put("lat", order.startLt);
                    position.put("lng", order.startLg);
                }
            }
            return position;
        });
        route("vss/polyline/1.0", request -> {
            Order order = mine(request);
            JSONObject step = new JSONObject(true);
            step.put("polyline", order.startLg + "," + order.startLt + ";" + order.endLg + "," + order.endLt);
            JSONObject path = new JSONObject();
            path.put("steps", java.util.Collections.singletonList(step));
            return path;
        });
        route("vss/addTrace/1.0", request -> "");
        route("vss/getTrace/1.0", request -> {
            java.util.List<JSONObject> points = new java.util.ArrayList<>();
            for (double[] point : mine(request).track) {
                JSONObject trace = new JSONObject(true);
                trace.put("lt", point[0]);
                trace.put("lg", point[1]);
                points.add(trace);
            }
            return points;
        });
        route("numen/bindPhone/1.0", request -> {
            Order order = mine(request);
            order.coverPhone = "1700000" + String.format("%04d", order.orderNo % 10000);
            JSONObject bound = new JSONObject();
            bound.put("covertPhone", order.coverPhone);
            return bound;
        });
        route("remote-csc/reportOrderCheck/1.0", request -> {
            Order order = mine(request);
            if (order.billStop == 0) {
                throw new Failure(130002, "行程结束后才能举报");
            }
            if (!reported.add(order.orderNo)) {
                throw new Failure(130003, "该订单已举报");
            }
            return new JSONObject();
        });
        route("dc/queryCollectUserInfo/1.0", request -> userInfo.get(mine(request).orderNo));
        route("numen/queryStationByCityCode/1.0", request -> {
            loggedIn(request);
            JSONObject data = new JSONObject();
            // A city under its area code (110000) or AMap's city code (010).
            String city = request.param("cityCode");
            data.put("list", stations.getOrDefault(AMAP_CITY_CODES.getOrDefault(city, city), new java.util.ArrayList<>()));
            return data;
        });
        // An accepted order not yet billing may be reassigned, a few times a month (ASSIGNS_A_MONTH).
        route("dc/assignmentOrderBefore/1.0", request -> {
            Order order = mine(request);
            if (order.orderStatus != 2 && order.orderStatus != 9 && order.orderStatus != 12) {
                throw new Failure(121005, "订单当前状态不可改派");
            }
            int left = assignsLeft.getOrDefault(order.driverNo, ASSIGNS_A_MONTH);
            if (left == 0) {
                throw new Failure(121021, "本月改派次数已用完");
            }
            JSONObject check = new JSONObject();
            check.put("assignTimeout", ASSIGN_TIMEOUT);
            check.put("assignCount", left);
            return check;
        });
        route("dc/assignmentOrder/1.0", request -> {
            Order order = mine(request);
            if (request.param("reason").trim().isEmpty()) {
                throw new Failure(400, "请填写改派原因");
            }
            assignsLeft.merge(order.driverNo, ASSIGNS_A_MONTH - 1, (left, one) -> left - 1);
            String urged = request.params.get("urged");
            reassigning.put(order.orderNo, scheduler.schedule(() -> reassign(order, urged), 2, java.util.concurrent.TimeUnit.SECONDS));
            JSONObject check = new JSONObject();
            check.put("assignTimeout", ASSIGN_TIMEOUT);
            return check;
        });
        route("dc/cancelAssignmentOrder/1.0", request -> {
            java.util.concurrent.Future<?> pending = reassigning.remove(mine(request).orderNo);
            if (pending != null) {
                pending.cancel(false);
            }
            return new JSONObject();
        });
        // The passenger cancels: the order's driver is told (-11013).
        route("passenger/cancelOrder/1.0", request -> {
            Order order = orders.get(Long.parseLong(request.param("orderNo")));
            order.orderStatus = 4;
            if (order.driverNo != 0) {
                JSONObject cancel = order.toJson();
                cancel.put("driverId", order.driverNo);
                pushSocket.push(order.driverNo, -11013, cancel.toJSONString(), true);
            } else {
                // Not taken yet: it is withdrawn from every online driver's list.
                for (Driver driver : drivers.values()) {
                    if (driver.online == 1) {
                        pushSocket.push(driver.driverNo, -11013, order.toJson().toJSONString(), true);
                    }
                }
            }
            return null;
        });
        // The passenger's side: a new destination during the trip (-12122).
        route("passenger/changeDestination/1.0", request -> {
            Order order = orders.get(Long.parseLong(request.param("orderNo")));
            order.endLocation = request.param("endLocation");
            order.endLt = Double.parseDouble(request.param("endLt"));
            order.endLg = Double.parseDouble(request.param("endLg"));
            JSONObject change = new JSONObject(true);
            change.put("orderNo", order.orderNo);
            change.put("endLoc", order.endLocation);
            change.put("orderEndLt", order.endLt);
            change.put("orderEndLg", order.endLg);
            pushSocket.push(order.driverNo, -12122, change.toJSONString(), true);
            return null;
        });
        // The dispatch desk's side: an order assigned to a driver (-16001).
        route("dispatch/assignOrder/1.0", request -> {
            Order order = orders.get(Long.parseLong(request.param("orderNo")));
            order.driverNo = Long.parseLong(request.param("driverNo"));
            order.orderStatus = 9;
            pushSocket.push(order.driverNo, -16001, order.toJson().toJSONString(), true);
            return null;
        });
        // Customer service's side: the billing of a trip stopped (-11047).
        route("csc/stopBilling/1.0", request -> {
            Order order = orders.get(Long.parseLong(request.param("orderNo")));
            order.orderStatus = 8;
            pushSocket.push(order.driverNo, -11047, order.toJson().toJSONString(), true);
            return null;
        });
        route("dc/orderConfirm/1.0", request -> {
            Driver driver = loggedIn(request);
            Order order = orders.get(Long.parseLong(request.param("orderNo")));
            if (order == null || order.orderStatus == 4) {
                throw new Failure(121010, "订单已取消");
            }
            if (order.driverNo != 0 && order.driverNo != driver.driverNo) {
                throw new Failure(121011, "订单已被抢");
            }
            order.driverNo = driver.driverNo;
            order.orderStatus = 9;
            return order.toJson();
        });
        route("dc/bookOrderConfirm/1.0", request -> grab(loggedIn(request), group(request.param("orderNo"), false)));
        route("numen/robNannyOrder/1.0", request -> grab(loggedIn(request), group(request.param("groupNo"), true)));
        route("numen/isRobBookOrderSuccess/1.0", request -> grabbed(loggedIn(request), group(request.param("orderNo"), false)));
        route("numen/isRobNannySuccess/1.0", request -> grabbed(loggedIn(request), group(request.param("groupNo"), true)));
        route("dc/bookOrderClick/1.0", request -> {
            loggedIn(request);
            bookOrderClicks.add(Long.parseLong(request.param("orderNo")));
            return "";
        });
        route("bss-ins/holidaySubtitle/1.0", request -> {
            loggedIn(request);
            JSONObject data = new JSONObject();
            data.put("click", false);
            data.put("message", "");
            return data;
        });
        // The payroll's side: a driver's new salary statement, marked on his My tab until he opens 收入查询.
        route("payroll/issueStatement/1.0", request -> newStatements.add(Long.parseLong(request.param("driverNo"))));
        route("numen/appNew/1.0", request -> {
            JSONObject data = new JSONObject();
            data.put("salaryFlag", newStatements.contains(loggedIn(request).driverNo));
            return data;
        });
    }

    private final java.util.concurrent.atomic.AtomicLong nextOrderNo = new java.util.concurrent.atomic.AtomicLong(8000);

    /** How long a reassignment may look for another driver, in seconds. */
    static final int ASSIGN_TIMEOUT = 180;
    /** How many reassignments a driver has a month, and how many each has left. */
    static final int ASSIGNS_A_MONTH = 3;
    private final Map<Long, Integer> assignsLeft = new ConcurrentHashMap<>();
    private final java.util.concurrent.ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final Map<Long, java.util.concurrent.Future<?>> reassigning = new ConcurrentHashMap<>();

    /**
     * A reassignment's outcome: the order goes to another online driver (-11060), marked reassigned
     * with the first driver's note (urged), and he is told of it as of an assigned order (-16001);
     * or it stays (-11061).
     */
    private void reassign(Order order, String urged) {
        reassigning.remove(order.orderNo);
        long from = order.driverNo;
        for (Driver driver : drivers.values()) {
            if (driver.driverNo != from && driver.online == 1 && unfinished(driver) == null) {
                order.driverNo = driver.driverNo;
                order.isChangeOrder = 1;
                order.changeDispatchUrged = urged;
                JSONObject done = new JSONObject();
                done.put("orderNo", order.orderNo);
                pushSocket.push(from, -11060, done.toJSONString(), true);
                pushSocket.push(driver.driverNo, -16001, order.toJson().toJSONString(), true);
                return;
            }
        }
        JSONObject failed = new JSONObject();
        failed.put("orderNo", order.orderNo);
        failed.put("msg", "当前暂无可派司机");
        pushSocket.push(from, -11061, failed.toJSONString(), true);
    }

    /** Forced-dispatch notices the drivers answered: order numbers. */
    public final java.util.List<Long> bookOrderClicks = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The orders a grab names: one order by its number, or every order of a group. */
    private java.util.List<Order> group(String number, boolean isGroup) throws Failure {
        java.util.List<Order> list = new java.util.ArrayList<>();
        for (Order order : orders.values()) {
            if (isGroup ? order.groupNo == Long.parseLong(number) : order.orderNo == Long.parseLong(number)) {
                list.add(order);
            }
        }
        if (list.isEmpty()) {
            throw new Failure(121003, "订单不存在");
        }
        return list;
    }

    /**
     * A driver grabs reservation orders: free ones become his, taken and waiting for their start (2),
     * and the online drivers hear who took them (-11020); one cancelled (121010) or already taken
     * (121011) refuses the grab.
     */
    private Object grab(Driver driver, java.util.List<Order> grabbed) throws Failure {
        synchronized (orders) {
            for (Order order : grabbed) {
                if (order.orderStatus == 4) {
                    throw new Failure(121010, "订单已取消");
                }
                if (order.driverNo != 0 && order.driverNo != driver.driverNo) {
                    throw new Failure(121011, "订单已被抢");
                }
            }
            for (Order order : grabbed) {
                order.driverNo = driver.driverNo;
                order.orderStatus = 2;
            }
        }
        JSONObject taken = new JSONObject(true);
        taken.put("orderNo", grabbed.get(0).orderNo);
        taken.put("driverNo", driver.driverNo);
        taken.put("groupNo", grabbed.get(0).groupNo);
        for (Driver other : drivers.values()) {
            if (reachable(other)) {
                pushSocket.push(other.driverNo, -11020, taken.toJSONString(), true);
            }
        }
        return new JSONObject();
    }

    /** The outcome of a grab: status 2 the orders are the driver's, 3 they went to someone else. */
    private Object grabbed(Driver driver, java.util.List<Order> grabbed) {
        boolean mine = true;
        for (Order order : grabbed) {
            mine &= order.driverNo == driver.driverNo;
        }
        JSONObject data = new JSONObject();
        data.put("status", mine ? 2 : 3);
        return data;
    }

    /**
     * The passenger's side: places an order (start, end, their coordinates; orderType 1 now, 2
     * reserved; groupNo and days for a group order; optionally his remark and his tags, comma
     * separated, as customerTag) and dispatches it. A real-time order goes (-11006) to
     * the first online driver without an order under way; a reservation order (-11011) to every
     * online driver.
     */
    private Object placeOrder(Request request) throws Failure {
        Order order = new Order(nextOrderNo.incrementAndGet());
        order.startLocation = request.param("start");
        order.startLt = Double.parseDouble(request.param("startLt"));
        order.startLg = Double.parseDouble(request.param("startLg"));
        order.endLocation = request.param("end");
        order.endLt = Double.parseDouble(request.param("endLt"));
        order.endLg = Double.parseDouble(request.param("endLg"));
        order.orderType = Integer.parseInt(request.params.getOrDefault("orderType", "1"));
        order.cityCode = request.params.getOrDefault("cityCode", order.cityCode);
        order.cityName = request.params.getOrDefault("cityName", order.cityName);
        order.groupNo = Long.parseLong(request.params.getOrDefault("groupNo", "0"));
        order.remark = request.params.get("remark");
        order.customerTag = request.params.containsKey("customerTag") ? java.util.Arrays.asList(request.params.get("customerTag").split(",")) : null;
        // The start's district: the passenger's, or the one its address names ("北京市东城区…").
        java.util.regex.Matcher district = java.util.regex.Pattern.compile("(?:^|[省市])([^省市]{1,4}?[区县])").matcher(order.startLocation);
        order.startDistrict = request.params.getOrDefault("startDistrict", district.find() ? district.group(1) : "");
        if (order.orderType == 2) {
            order.useTime = System.currentTimeMillis() + 24 * 3600_000L;
        }
        orders.put(order.orderNo, order);
        // A group (nanny) order is one order a day, on the days that follow the first; each says the group's days.
        int days = Integer.parseInt(request.params.getOrDefault("days", "1"));
        if (order.groupNo != 0) {
            java.text.SimpleDateFormat date = new java.text.SimpleDateFormat("MM月dd日");
            order.nannyOrderDateBroadcast = date.format(new java.util.Date(order.useTime)) + "至"
                    + date.format(new java.util.Date(order.useTime + (days - 1) * 24 * 3600_000L)) + "共" + days + "天";
        }
        java.util.List<Long> useDates = new java.util.ArrayList<>(java.util.Collections.singletonList(order.useTime));
        for (int day = 1; day < days; day++) {
            Order next = new Order(nextOrderNo.incrementAndGet());
            next.startLocation = order.startLocation;
            next.startLt = order.startLt;
            next.startLg = order.startLg;
            next.endLocation = order.endLocation;
            next.endLt = order.endLt;
            next.endLg = order.endLg;
            next.orderType = order.orderType;
            next.groupNo = order.groupNo;
            next.nannyOrderDateBroadcast = order.nannyOrderDateBroadcast;
            next.startDistrict = order.startDistrict;
            next.cityCode = order.cityCode;
            next.cityName = order.cityName;
            next.remark = order.remark;
            next.customerTag = order.customerTag;
            next.useTime = order.useTime + day * 24 * 3600_000L;
            orders.put(next.orderNo, next);
            useDates.add(next.useTime);
        }
        for (Driver driver : drivers.values()) {
            if (!reachable(driver)) {
                continue;
            }
            if (order.orderType == 2) {
                JSONObject pushed = order.toJson();
                pushed.put("useDateList", useDates);
                pushSocket.push(driver.driverNo, -11011, pushed.toJSONString(), true);
            } else if (unfinished(driver) == null) {
                JSONObject pushed = order.toJson();
                pushed.put("driverNo", driver.driverNo);
                pushSocket.push(driver.driverNo, -11006, pushed.toJSONString(), true);
                break;
            }
        }
        JSONObject data = new JSONObject();
        data.put("orderNo", order.orderNo);
        return data;
    }

    /** Whether a driver is online with his push connection up, so a push reaches him. */
    private boolean reachable(Driver driver) {
        return driver.online == 1 && pushSocket != null && pushSocket.isOnline(driver.driverNo);
    }

    /** AMap's city codes of the cities the stand-in knows, to their area codes. */
    static final Map<String, String> AMAP_CITY_CODES = Map.of("010", "110000", "021", "310000");

    /** The H5 pages' titles by path under m-driver/. */
    public final Map<String, String> pages = new LinkedHashMap<>();
    /** Drivers with a salary statement issued since they last opened 收入查询. */
    public final java.util.Set<Long> newStatements = ConcurrentHashMap.newKeySet();

    /**
     * An H5 page: its title, and a script that asks the app's bridge for the user (getUserInfo)
     * once the bridge is ready and shows his name; a page for someone not logged in says so.
     * The common problems page also sets the title button to online customer service.
     */
    private Object page(Request request) throws Failure {
        String title = pages.get(request.path.substring("m-driver/".length()));
        if (title == null) {
            throw new Failure(404, "页面不存在");
        }
        String uid = request.params.get("uid");
        boolean valid = uid != null && uid.matches("\\d+") && String.valueOf(request.params.get("token")).equals(tokens.get(Long.parseLong(uid)));
        if (valid && title.equals("收入查询")) {
            newStatements.remove(Long.parseLong(uid));
        }
        return new Raw("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h1>" + title + "</h1><p id=\"driver\">" + (valid ? "" : "请先登录") + "</p><script>"
                + "window.bridgeCallback=function(id,answer){var a=JSON.parse(answer);"
                + "if(id==='user'&&a.data){document.getElementById('driver').textContent=a.data.name;}};"
                + "document.addEventListener('bridgeReady',function(){window.nativeBridge.callHandler('getUserInfo','{}','user');"
                // The common problems page offers customer service in the title bar.
                + (title.equals("常见问题") ? "window.nativeBridge.callHandler('nativeRightAction',"
                        + "'{\"title\":\"在线客服\",\"nativeUrl\":\"UXIM://online_service/open\"}','right');" : "") + "});"
                + "</script></body></html>");
    }

    /** Each user's own quick replies, by id. */
    public final Map<String, Map<String, String>> quickReplies = new LinkedHashMap<>();
    private int quickReplyIds;

    /** The bytes of the one file in a multipart body. */
    private static byte[] multipartFile(Request request) throws Failure {
        if (request.body == null || request.contentType == null || !request.contentType.contains("boundary=")) {
            throw new Failure(400, "缺少文件");
        }
        byte[] body = request.body;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + request.contentType.substring(request.contentType.indexOf("boundary=") + 9);
        int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return java.util.Arrays.copyOfRange(body, start, end);
    }

    /** Payments opened through the pay module, by trade number: what the app asked for. */
    public final Map<String, Map<String, String>> payments = new LinkedHashMap<>();

    /**
     * Opens a recharge (R) or a payment (T) and answers what the channel needs to go on: the bank's
     * cashier page for ZhaoShang H5 (6, which never pays), its app link for ZhaoShang app (7), CCB's order parameters
     * otherwise.
     */
    private Object payment(Request request, String kind) throws Failure {
        String amount = request.param("amount");
        String payType = request.param("payType");
        String tradeNo = kind + (100001 + payments.size());
        payments.put(tradeNo, new LinkedHashMap<>(request.params));
        String info;
        if ("6".equals(payType)) {
            info = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>一网通支付</title></head><body>"
                    + "<p>订单 " + tradeNo + " 金额 " + amount + " 元</p>"
                    // A billing stand-in: the bank takes no payment here, its 支付 ends unpaid.
                    + "<button onclick=\"window.nativeBridge.callHandler('CMBCnativeCardError','{}','pay')\">支付</button>"
                    + "<button onclick=\"window.nativeBridge.callHandler('CMBCnativeCardError','{}','card')\">换卡</button></body></html>";
        } else if ("7".equals(payType)) {
            info = "cmbmobilebank://pay?orderNo=" + tradeNo + "&amount=" + amount;
        } else {
            info = "MERCHANTID=105000000000000&ORDERID=" + tradeNo + "&PAYMENT=" + amount + "&CURCODE=01";
        }
        JSONObject data = new JSONObject(true);
        data.put("R".equals(kind) ? "paySerialNo" : "tradeNo", tradeNo);
        data.put("R".equals(kind) ? "payInfo" : "payMessage", info);
        return data;
    }

    /** The order the request names, if it is the logged-in driver's. */
    private Order mine(Request request) throws Failure {
        Driver driver = loggedIn(request);
        Order order = orders.get(Long.parseLong(request.param("orderNo")));
        if (order == null || order.driverNo != driver.driverNo) {
            throw new Failure(121003, "订单不存在");
        }
        return order;
    }

    /** The driver's order moved from one status to the next; a cancelled one answers 121001. */
    private Order step(Request request, int from, int to) throws Failure {
        Order order = mine(request);
        if (order.orderStatus == 4) {
            throw new Failure(121001, "乘客已取消订单");
        }
        if (order.orderStatus != from) {
            throw new Failure(121005, "订单状态已变更");
        }
        order.orderStatus = to;
        return order;
    }

    /** The driver settles a stopped trip, with the extra fees he entered. */
    private Object pay(Request request, int paidStatus) throws Failure {
        Order order = step(request, 8, paidStatus);
        double extra = 0;
        for (String fee : new String[]{"parkFee", "highSpeedFee", "bridgeFee", "otherFee"}) {
            String value = request.params.get(fee);
            extra += value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
        }
        order.totalFee = String.format("%.2f", Double.parseDouble(order.totalFee) + extra);
        return new JSONObject();
    }

    private static JSONObject feeItem(String name, double yuan) {
        JSONObject item = new JSONObject(true);
        item.put("feeName", name);
        item.put("fee", String.format("%.2f", yuan));
        return item;
    }

    static boolean finished(Order order) {
        return order.orderStatus == 4 || order.orderStatus == 6 || order.orderStatus == 7;
    }

    /** The driver's orders, newest first, a page from position posDaimler, by day: type 1 finished, 0 the rest. */
    private Object orderList(Request request) throws Failure {
        Driver driver = loggedIn(request);
        boolean done = "1".equals(request.param("type"));
        int pos = Integer.parseInt(request.params.getOrDefault("posDaimler", "0"));
        int pageSize = Integer.parseInt(request.param("pageSize"));
        java.util.List<Order> mine = new java.util.ArrayList<>();
        for (Order order : orders.values()) {
            if (order.driverNo == driver.driverNo && finished(order) == done) {
                mine.add(order);
            }
        }
        mine.sort((a, b) -> Long.compare(b.useTime, a.useTime));
        java.util.List<Order> page = mine.subList(Math.min(pos, mine.size()), Math.min(pos + pageSize, mine.size()));
        Map<String, java.util.List<JSONObject>> days = new LinkedHashMap<>();
        for (Order order : page) {
            String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(order.useTime));
            int at = mine.indexOf(order);
            boolean firstOfDay = at == 0 || !day.equals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(mine.get(at - 1).useTime)));
            JSONObject simple = new JSONObject(true);
            simple.put("orderNo", order.orderNo);
            simple.put("orderStatus", order.orderStatus);
            simple.put("bizType", order.bizType);
            simple.put("orderType", order.orderType);
            simple.put("showTime", firstOfDay);
            simple.put("timeStr", day);
            simple.put("formatDate", new java.text.SimpleDateFormat("MM月dd日 HH:mm").format(new java.util.Date(order.useTime)));
            simple.put("startLocation", order.startLocation);
            simple.put("endLocation", order.endLocation);
            simple.put("totalFee", order.totalFee);
            simple.put("isChangeOrder", order.isChangeOrder);
            simple.put("useTime", String.valueOf(order.useTime));
            days.computeIfAbsent(day, k -> new java.util.ArrayList<>()).add(simple);
        }
        java.util.List<JSONObject> data = new java.util.ArrayList<>();
        for (Map.Entry<String, java.util.List<JSONObject>> day : days.entrySet()) {
            JSONObject daily = new JSONObject(true);
            daily.put("desc", day.getKey());
            daily.put("orderList", day.getValue());
            data.add(daily);
        }
        JSONObject list = new JSONObject(true);
        list.put("data", data);
        list.put("posDaimler", pos + page.size());
        list.put("hasNext", pos + page.size() < mine.size());
        list.put("atService", unfinished(driver) == null);
        return list;
    }

    /** The driver's order still under way (accepted, in service or billing), or null. */
    public Order unfinished(Driver driver) {
        for (Order order : orders.values()) {
            if (order.driverNo == driver.driverNo && (order.orderStatus == 3 || order.orderStatus == 8 || order.orderStatus == 9 || order.orderStatus == 12)) {
                return order;
            }
        }
        return null;
    }

    /** Today's figures and the last seven days' earnings, from the driver's paid orders. */
    private JSONObject kpi(Driver driver) {
        java.time.LocalDate today = java.time.LocalDate.now();
        java.math.BigDecimal[] days = new java.math.BigDecimal[7];
        java.util.Arrays.fill(days, java.math.BigDecimal.ZERO);
        int served = 0, taken = 0, rated = 0, satisfied = 0;
        for (Order order : orders.values()) {
            if (order.driverNo != driver.driverNo) {
                continue;
            }
            if (order.rating > 0) {
                rated++;
                satisfied += order.rating >= 4 ? 1 : 0;
            }
            java.time.LocalDate day = java.time.Instant.ofEpochMilli(order.useTime).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
            long ago = java.time.temporal.ChronoUnit.DAYS.between(day, today);
            if (ago == 0) {
                taken++;
            }
            if (order.orderStatus == 6 && ago >= 0 && ago < 7) {
                days[(int) ago] = days[(int) ago].add(new java.math.BigDecimal(order.totalFee));
                if (ago == 0) {
                    served++;
                }
            }
        }
        JSONObject kpi = new JSONObject(true);
        kpi.put("waterSum", days[0].setScale(2).toPlainString());
        kpi.put("orderServeNum", String.valueOf(served));
        kpi.put("realOrderRate", taken == 0 ? "0" : String.valueOf(served * 100 / taken));
        // Satisfaction: the share of the driver's rated trips rated four stars or more (all, while none is rated).
        kpi.put("starAppraise", String.valueOf(rated == 0 ? 100 : satisfied * 100 / rated));
        java.util.List<JSONObject> detail = new java.util.ArrayList<>();
        java.math.BigDecimal max = java.math.BigDecimal.ZERO;
        for (int i = 6; i >= 0; i--) {
            JSONObject day = new JSONObject(true);
            day.put("date", today.minusDays(i).format(java.time.format.DateTimeFormatter.ofPattern("MM-dd")));
            day.put("waterSum", days[i].setScale(2).toPlainString());
            detail.add(day);
            max = max.max(days[i]);
        }
        kpi.put("waterDetailList", detail);
        kpi.put("maxWaterSum", max.setScale(2).toPlainString());
        return kpi;
    }

    public Backend start() {
        server.start();
        return this;
    }

    public void stop() {
        scheduler.shutdownNow();
        server.stop(0);
    }

    public void setClockSkew(long skew) {
        clockSkew = skew;
    }

    public long now() {
        return System.currentTimeMillis() + clockSkew;
    }

    public void route(String path, Route route) {
        routes.put(path.startsWith("/") ? path.substring(1) : path, route);
    }

    private Object syncTime(Request request) throws Failure {
        long client = Long.parseLong(request.param("timestamp"));
        JSONObject data = new JSONObject();
        data.put("timestamp", now());
        data.put("offset", now() - client);
        return data;
    }

    private Object regionCodeList(Request request) throws Failure {
        long timestamp = Long.parseLong(request.param("timestamp"));
        if (Math.abs(timestamp - now()) > TIMESTAMP_WINDOW) {
            throw new Failure(401, "时间戳无效");
        }
        request.param("sign");
        JSONObject data = new JSONObject();
        for (Map.Entry<String, String> region : regions.entrySet()) {
            data.put(region.getKey(), region.getValue());
        }
        return data;
    }

    /** The driver whose login the request carries (the gateway's uid and token headers). */
    public Driver loggedIn(Request request) throws Failure {
        String uid = request.headers.get("uid");
        String token = request.headers.get("token");
        if (uid == null || token == null || !token.equals(tokens.get(Long.parseLong(uid)))) {
            throw new Failure(201, "登录已失效");
        }
        for (Driver driver : drivers.values()) {
            if (driver.driverNo == Long.parseLong(uid)) {
                return driver;
            }
        }
        throw new Failure(201, "登录已失效");
    }

    private Object getVerifyCode(Request request) throws Failure {
        String phone = request.param("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Failure(120002, "手机号格式错误");
        }
        verifyCodes.put(phone, String.format("%04d", random.nextInt(10_000)));
        return new JSONObject();
    }

    private Object driverLogin(Request request) throws Failure {
        String phone = request.param("phone");
        Driver driver = drivers.get(phone);
        if (driver == null) {
            throw new Failure(120003, "该手机号未注册");
        }
        String code = verifyCodes.get(phone);
        if (code == null || !code.equals(request.param("verifyCode"))) {
            throw new Failure(120001, "验证码错误");
        }
        verifyCodes.remove(phone);
        String token = java.util.UUID.randomUUID().toString();
        String previous = tokens.put(driver.driverNo, token);
        if (previous != null && pushSocket != null) {
            // The phone still holding the old login is told it was logged in elsewhere.
            JSONObject elsewhere = new JSONObject(true);
            elsewhere.put("driverNo", driver.driverNo);
            elsewhere.put("token", token);
            elsewhere.put("toast", "您的账号已在其他设备登录");
            pushSocket.push(driver.driverNo, -11043, elsewhere.toJSONString(), true);
        }
        JSONObject data = new JSONObject();
        data.put("driverNo", driver.driverNo);
        data.put("phone", driver.phone);
        data.put("name", driver.name);
        data.put("cityCode", driver.cityCode);
        data.put("cityName", regions.get(driver.cityCode));
        data.put("driverStatus", driver.driverStatus);
        data.put("token", token);
        return data;
    }

    private Object checkAppVersion(Request request) throws Failure {
        String version = request.param("currentVersion");
        JSONObject data = new JSONObject();
        boolean newer = compareVersions(latestVersion, version) > 0;
        data.put("version", latestVersion);
        data.put("needUpdateFlag", newer);
        data.put("needForceUpdateFlag", newer && forceUpdate);
        data.put("appDownloadUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/download/driver-" + latestVersion + ".apk");
        data.put("updateDesc", java.util.Arrays.asList("修复已知问题"));
        return data;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private Object collectUserInfo(Request request) throws Failure {
        long orderNo = Long.parseLong(request.param("orderNo"));
        String useType = request.params.get("useType");
        if (useType == null || useType.isEmpty()) {
            throw new Failure(400, "请选择用车类型");
        }
        Map<String, String> info = new LinkedHashMap<>();
        info.put("driverNo", request.param("driverNo"));
        info.put("useType", useType);
        info.put("behaviorType", request.params.get("behaviorType"));
        userInfo.put(orderNo, info);
        return null;
    }

    /** The gateway's RSA key pair: an encrypted request (header e:1) carries its AES key under it (header k). */
    private final SealKey gatewayKey = new SealKey();
    /** The paths whose requests came encrypted. */
    public final java.util.Set<String> encrypted = ConcurrentHashMap.newKeySet();

    /** AES (ECB, PKCS5) with a request's key, as the gateway's bodies are. */
    private static byte[] aes(int mode, String key, byte[] data) throws java.security.GeneralSecurityException {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new javax.crypto.spec.SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Request request = new Request(exchange.getRequestMethod(), path);
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = read(exchange.getRequestBody());
        for (Map.Entry<String, java.util.List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        String aesKey = null;
        if ("1".equals(request.headers.get("e")) && request.headers.get("k") != null) {
            // Opened as the gateway does: its private key gives the AES key, which gives the form as JSON.
            try {
                aesKey = gatewayKey.unseal(request.headers.get("k"));
                JSONObject form = JSON.parseObject(new String(aes(javax.crypto.Cipher.DECRYPT_MODE, aesKey,
                        java.util.Base64.getMimeDecoder().decode(body)), StandardCharsets.UTF_8));
                for (String name : form.keySet()) {
                    request.params.put(name, form.getString(name));
                }
                encrypted.add(path);
            } catch (java.security.GeneralSecurityException | RuntimeException e) {
                // Not under the gateway's key: 202, and the app sends it again in plain.
                reply(exchange, 200, "{\"code\":202,\"message\":\"rsa公钥错误\"}");
                return;
            }
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), request.params);
        } else {
            request.body = body;
            request.contentType = type;
        }
        hits.merge(path, 1, Integer::sum);
        byte[] file = files.get(path);
        if (file != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        Route route = routes.get(path);
        if (route == null && path.startsWith("m-driver/")) {
            route = this::page;
        }
        JSONObject entity = new JSONObject(true);
        if (route == null) {
            reply(exchange, 404, "no such path: " + path);
            return;
        }
        try {
            Object data = route.answer(request);
            if (data instanceof Raw) {
                reply(exchange, 200, ((Raw) data).text);
                return;
            }
            entity.put("code", 0);
            entity.put("message", "成功");
            entity.put("data", data);
        } catch (Failure failure) {
            entity.put("code", failure.code);
            entity.put("message", failure.getMessage());
            entity.put("data", failure.data);
        } catch (RuntimeException e) {
            entity.put("code", 500);
            entity.put("message", String.valueOf(e));
        }
        String text = JSON.toJSONString(entity);
        if (aesKey != null) {
            // An encrypted request is answered encrypted with its own key.
            try {
                text = java.util.Base64.getEncoder().encodeToString(aes(javax.crypto.Cipher.ENCRYPT_MODE, aesKey, text.getBytes(StandardCharsets.UTF_8)));
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            exchange.getResponseHeaders().set("e", "1");
        }
        reply(exchange, 200, text);
    }

    private void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (text.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.getResponseHeaders().set("cap-time", String.valueOf(now()));
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
