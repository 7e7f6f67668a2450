package com.torrelia.standin;

import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.DeviceRecords;
import com.evlevio.smarthome.viewer.standin.MediaState;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.torrelia.framwork.utiles.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's HTTP server: the endpoints named in framwork/network/ApiUrl, the
 * ApiManager service and app/config/ServerUrls (order, points, goods names, firmware update, ad
 * list, 4G data plan, owner QR link, where an alarm's GIF lies), and the file host that serves the
 * GIF over HTTPS. The real server is not reachable from a build or test; the
 * app's URL settings (assets url_config.json and app.properties) point at this machine instead,
 * and this server answers there from in-memory data, computed from each request. Nothing is ever
 * paid: orders are created unpaid and stay so, no cloud card is valid, and a device has a 4G plan
 * only where the camera cloud has one on record (none is bought).
 * A fresh server holds no ads, goods names, firmware or points; tests add them with the setters.
 * <p>
 * The port is the one of DomesticDomain in src/main/assets/url_config.json (run from the project
 * directory). {@link #start()} is called by the start runner and by the tests that need the
 * server; {@link #reset()} drops the in-memory data.
 */
public final class AppServer {

    /** The JSON file whose DomesticDomain gives the port. */
    static final String URL_ASSET = "src/main/assets/url_config.json";

    /**
     * The certificate (self-signed, for localhost) and key of the file host that serves alarm
     * GIFs over HTTPS; the JVMs of the tests and the start runner trust it (pom.xml,
     * javax.net.ssl.trustStore), as a phone trusts the real host.
     */
    static final String KEY_STORE = "stubs/test/resources/appserver.p12";
    private static final char[] KEY_STORE_PASSWORD = "standin".toCharArray();

    /**
     * Robolectric loads a copy of this class in each sandbox: the copy that starts last serves.
     * Each copy's server is kept by a thread of this name, which stops it when interrupted.
     */
    private static final String KEEPER = "AppServer-keeper";

    /** Result codes of the server's replies; the app treats 1000 as success. */
    static final int OK = 1000;
    static final int BAD_REQUEST = 1001;
    static final int NO_ORDER = 1002;
    static final int NOT_PAID = 1003;
    static final int INVALID_CARD = 1004;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer server;
    /** The file host: alarm GIFs over HTTPS, on a free port of localhost. */
    private static HttpsServer files;
    private static Thread keeper;
    private static Data data = new Data();

    /** The in-memory data of the server. */
    private static final class Data {
        /** ListBean JSON objects keyed by adcode. */
        final Map<String, JsonObject> ads = new LinkedHashMap<>();
        /** poid → language code → package name. */
        final Map<String, Map<String, String>> goodsNames = new HashMap<>();
        /** device type code → newest firmware version and its release notes. */
        final Map<String, String> firmwareVersions = new HashMap<>();
        final Map<String, List<String>> firmwareNotes = new HashMap<>();
        /** user id → points. */
        final Map<String, Integer> points = new HashMap<>();
        /** order number → order. */
        final Map<String, Order> orders = new LinkedHashMap<>();
        /** ownership-transfer token → device id. */
        final Map<String, String> transferTokens = new HashMap<>();
        int orderSeq;
    }

    /** An order for a package; the server never sees it paid. */
    public static final class Order {
        public final String orderno;
        public final String uid;
        public final String did;
        public final String poid;
        public final String iccid;
        public String platform;
        /** How many times the app asked whether it is paid. */
        public int checks;

        Order(String orderno, String uid, String did, String poid, String iccid, String platform) {
            this.orderno = orderno;
            this.uid = uid;
            this.did = did;
            this.poid = poid;
            this.iccid = iccid;
            this.platform = platform;
        }
    }

    private AppServer() {
    }

    /** Starts the server on localhost unless this copy of the class already serves. */
    public static synchronized void start() {
        phoneRetrofit();
        if (keeper != null && keeper.isAlive()) {
            return;
        }
        stopOtherCopy();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port()), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("AppServer cannot listen on port " + port(), e);
        }
        server.createContext("/", AppServer::dispatch);
        server.start();
        try {
            files = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(new File(KEY_STORE).toPath())) {
                keys.load(in, KEY_STORE_PASSWORD);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEY_STORE_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            files.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("AppServer cannot serve HTTPS with " + KEY_STORE, e);
        }
        files.createContext("/gif/", AppServer::gifFile);
        files.start();
        HttpServer mine = server;
        HttpsServer myFiles = files;
        keeper = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                mine.stop(0);
                myFiles.stop(0);
            }
        }, KEEPER);
        keeper.setDaemon(true);
        keeper.start();
    }

    /**
     * On a phone Retrofit hands its replies to the main thread, where the app's callbacks touch
     * views; it tells a phone by the VM's name, which it reads once per class loader.
     */
    private static void phoneRetrofit() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppServer.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Stops serving: the app's requests then fail, as when the server is out of reach; start() serves again. */
    public static synchronized void stop() {
        stopOtherCopy();
        keeper = null;
    }

    /** Drops all in-memory data: no ads, goods names, firmware, points, orders or transfer links. */
    public static synchronized void reset() {
        data = new Data();
    }

    /** The port of the configured server domain. */
    public static int port() {
        try {
            String json = new String(Files.readAllBytes(new File(URL_ASSET).toPath()), StandardCharsets.UTF_8);
            String domain = JsonParser.parseString(json).getAsJsonObject().get("DomesticDomain").getAsString();
            return URI.create(domain).getPort();
        } catch (IOException e) {
            throw new UncheckedIOException("AppServer reads its port from " + URL_ASSET + " (run from the project directory)", e);
        }
    }

    // ---- data the tests set ----

    /** Adds or replaces an ad: a ListBean as JSON (adcode, adsource, imglist, rate_times, ...). */
    public static synchronized void putAd(String listBeanJson) {
        JsonObject ad = JsonParser.parseString(listBeanJson).getAsJsonObject();
        data.ads.put(ad.get("adcode").getAsString(), ad);
    }

    /** Sets a package's name in one language (the app's language code). */
    public static synchronized void putGoodsName(String poid, int language, String name) {
        data.goodsNames.computeIfAbsent(poid, k -> new HashMap<>()).put(String.valueOf(language), name);
    }

    /** Sets the newest firmware of a device type (the type code the app sends), with its notes. */
    public static synchronized void putFirmware(int deviceType, String version, String... notes) {
        data.firmwareVersions.put(String.valueOf(deviceType), version);
        data.firmwareNotes.put(String.valueOf(deviceType), Arrays.asList(notes));
    }

    public static synchronized void setPoints(String userId, int points) {
        data.points.put(userId, points);
    }

    /** The orders created so far, oldest first. */
    public static synchronized List<Order> orders() {
        return new ArrayList<>(data.orders.values());
    }

    // ---- endpoints ----

    private interface Endpoint {
        JsonObject answer(HttpExchange exchange, Map<String, String> query, JsonObject body);
    }

    private static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();

    static {
        ENDPOINTS.put("POST /temp/group", AppServer::ownerLink);
        ENDPOINTS.put("POST /userpointsmall/UsePoints/PointsQuery", AppServer::pointsQuery);
        ENDPOINTS.put("GET /store/getGoodsName", AppServer::goodsNames);
        ENDPOINTS.put("GET /update/updateinfo", AppServer::firmwareInfo);
        ENDPOINTS.put("POST /getAdList", AppServer::adList);
        ENDPOINTS.put("GET /query/package", AppServer::dataPlan);
        ENDPOINTS.put("POST /order/suborder", AppServer::createOrder);
        ENDPOINTS.put("POST /order/repayorder", AppServer::repayOrder);
        ENDPOINTS.put("POST /order/paidorder", AppServer::paidOrder);
        ENDPOINTS.put("POST /order/payforcard", AppServer::payForCard);
        ENDPOINTS.put("POST /temp/group/share", AppServer::joinShare);
        ENDPOINTS.put("POST /temp/group/transfer", AppServer::takeOwnership);
        ENDPOINTS.put("GET /push/gif", AppServer::gifLocation);
    }

    /**
     * Ownership-transfer link of a device (HumanOwnerReq → HumanOwnerResp): a new token each time,
     * given as the "self" link that the app shows as a QR code.
     */
    private static JsonObject ownerLink(HttpExchange exchange, Map<String, String> query, JsonObject body) {
        String did = text(body, "did");
        if (did.isEmpty() || text(body, "utoken").isEmpty()) {
            return reply(String.valueOf(BAD_REQUEST), "did and utoken are required");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        data.transferTokens.put(token, did);
        JsonObject self = new JsonObject();
        self.addProperty("rel", "self");
        self.addProperty("href", "http://" + exchange.getRequestHeaders().getFirst("Host")
                + "/temp/group/transfer?token=" + token);
        JsonArray links = new JsonArray();
        links.add(self);
        JsonObject resp = reply(String.valueOf(OK), "Success");
        resp.add("data", links);
        return resp;
    }

    /**
     * An ownership-transfer link taken up (.../temp/group/transfer?token=, ShareToGroupReq): the
     * token's device moves into the own group of the body's uid, once, and the camera cloud tells
     * the group listeners.
     */
    private static JsonObject takeOwnership(HttpExchange exchange, Map<String, String> query, JsonObject body) {
        String did = data.transferTokens.remove(query.getOrDefault("token", ""));
        CameraCloud.Account owner = CameraCloud.get().accounts.get(text(body, "uid"));
        CameraCloud.Group from = did == null ? null : CameraCloud.get().groupOfDevice(did);
        if (from == null || owner == null) {
            return reply(BAD_REQUEST, "no such transfer link");
        }
        CameraCloud.Group to = CameraCloud.get().groupOf(owner);
        from.deviceIds.remove(did);
        to.deviceIds.add(did);
        CameraCloud.get().devices.get(did).groupId = to.groupId;
        CameraCloud.get().event(com.evlevio.smarthome.viewer.callback.IGroupStatusListener.class, "onGroupStatusChange");
        return reply(OK, "Success");
    }

    /**
     * Where the GIF of a pushed alarm lies (query did and id, the alarm's event id, from the push's
     * picture URL), in both reply shapes the app reads: the host and path on the file host (new:
     * CODE "0" and BODY.data; old: code 1000 and data). An alarm whose pictures the camera cloud
     * does not hold has no GIF made yet (new: CODE "2028"; old: code other than 1000).
     */
    private static JsonObject gifLocation(HttpExchange exchange, Map<String, String> query, JsonObject body) {
        if (query.getOrDefault("id", "").isEmpty()) {
            return reply(BAD_REQUEST, "id is required");
        }
        if (alarmPictures(query.getOrDefault("did", ""), query.get("id")).isEmpty()) {
            JsonObject resp = reply(2028, "the GIF is not made yet");
            resp.addProperty("CODE", "2028");
            return resp;
        }
        JsonObject location = new JsonObject();
        location.addProperty("host", "localhost:" + files.getAddress().getPort());
        location.addProperty("path", "gif/" + query.get("did") + "/" + query.get("id"));
        JsonObject resp = reply(OK, "Success");
        resp.add("data", location);
        resp.addProperty("CODE", "0");
        JsonObject gif = new JsonObject();
        gif.add("data", location);
        resp.add("BODY", gif);
        return resp;
    }

    /** The pictures the camera cloud holds of a device's alarm (by event id): those taken at its time. */
    private static List<byte[]> alarmPictures(String did, String eventId) {
        List<byte[]> pictures = new ArrayList<>();
        for (MediaState.Event event : MediaState.get().eventsOf(did)) {
            if (!String.valueOf(event.eventId).equals(eventId)) continue;
            for (MediaState.Picture picture : MediaState.get().cloudPictures.getOrDefault(did, new ArrayList<>())) {
                if (picture.time.equals(event.createTime)) pictures.add(MediaState.picture(picture.name));
            }
        }
        return pictures;
    }

    /**
     * The file host's GIF of an alarm (path gif/<did>/<event id>), made from its pictures in the
     * layout the app reads: 4 header bytes, then each picture after its size (4 bytes, low byte
     * first).
     */
    private static void gifFile(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().split("/");
            List<byte[]> pictures = path.length == 4 ? alarmPictures(path[2], path[3]) : new ArrayList<>();
            ByteArrayOutputStream gif = new ByteArrayOutputStream();
            gif.write(new byte[4]);
            for (byte[] picture : pictures) {
                gif.write(DeviceUtils.intToByteArray(picture.length));
                gif.write(picture);
            }
            send(exchange, pictures.isEmpty() ? 404 : 200, "application/octet-stream", gif.toByteArray());
        } finally {
            exchange.close();
        }
    }

    /** A share link (.../temp/group/share?groupId=, ShareToGroupReq): the camera cloud group takes the body's uid. */
    private static JsonObject joinShare(HttpExchange exchange, Map<String, String> query, JsonObject body) {
        CameraCloud.Group group = CameraCloud.get().groups.get(query.getOrDefault("groupId", ""));
        String uid = text(body, "uid");
        if (group == null || uid.isEmpty()) {
            return reply(BAD_REQUEST, "no such share link");
        }
        if (!group.userIds.contains(uid)) {
            group.userIds.add(uid);
        }
        return reply(OK, "Success");
    }

    /** The user's points (UserPointsQueryReq → UserPointsQueryResp); 0 for a user never given any. */
    private static JsonObject pointsQuery(HttpExchange exchange, Map<String, String> query, JsonObject body) {
        JsonObject resp = new JsonObject();
        resp.addProperty("SEQID", text(body, "SEQID"));
        String uid = body.has("BODY") && body.get("BODY").isJsonObject() ? text(body.getAsJsonObject("BODY"), "UID") : "";
        if (uid.isEmpty()) {
            resp.addProperty("CODE", String.valueOf(BAD_REQUEST));
            resp.addProperty("DESC", "UID is required");
            return resp;
        }
        resp.addProperty("CODE", String.valueOf(OK));
        resp.addProperty("DESC", "Success");
        JsonObject points = new JsonObject();
        points.addProperty("POINTS", data.points.getOrDefault(uid, 0));
        resp.add("BODY", points);
        return resp;
    }

    /** Names of the asked packages (query poids, comma-separated, and lang) that the server knows. */
    private static JsonObject goodsNames(HttpExchange exchange, Map<String, String> query, JsonObject body) {
        String lang = query.getOrDefault("lang", "");
        JsonArray names = new JsonArray();
        for (String poid : query.getOrDefault("poids", "").split(",")) {
            Map<String, String> byLanguage = data.goodsNames.get(poid.trim());
            if (byLanguage == null || byLanguage.isEmpty()) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("poid", poid.trim());
            item.addProperty("name", byLanguage.getOrDefault(lang, byLanguage.values().iterator().next()));
            names.add(item);
        }
        JsonObject resp = reply(String.valueOf(OK), "Success");
        resp.add("data", names);
        return resp;
    }

    /**
     * Newest firmware for the device (query did, type, version, lang): the known newer version and
     * its notes, or the device's own version with no notes when there is nothing newer.
     */
    private static JsonObject firmwareInfo(HttpExchange exchange, Map<String, String> query, JsonObject body) {
        if (query.getOrDefault("did", "").isEmpty()) {
            return reply(String.valueOf(BAD_REQUEST), "did is required");
        }
        String type = query.getOrDefault("type", "");
        String current = query.getOrDefault("version", "");
        String newest = data.firmwareVersions.get(type);
        JsonObject firmware = new JsonObject();
        JsonArray notes = new JsonArray();
        if (newest != null && !newest.equals(current)) {
            firmware.addProperty("version", newest);
            for (String note : data.firmwareNotes.get(type)) {
                JsonObject item = new JsonObject();
                item.addProperty("content", note);
                notes.add(item);
            }
        } else {
            firmware.addProperty("version", current);
        }
        firmware.add("updateinfo", notes);
        JsonObject resp = reply(String.valueOf(OK), "Success");
        resp.add("data", firmware);
        return resp;
    }

    /** The ads for the asked slots (AdvertisingRequst.adcode, comma-separated) → AdvertisingResp. */
    private static JsonObject adList(HttpExchange exchange, Map<String, String> query, JsonObject body) {
        JsonArray list = new JsonArray();
        for (String code : text(body, "adcode").split(",")) {
            JsonObject ad = data.ads.get(code.trim());
            if (ad != null) {
                list.add(ad.deepCopy());
            }
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("code", OK);
        resp.addProperty("desc", "Success");
        JsonObject adData = new JsonObject();
        adData.add("list", list);
        resp.add("data", adData);
        return resp;
    }

    /**
     * A device's 4G data plans (query iccid, its SIM, or did): the plan on its SIM's record (the
     * camera cloud's "dataExpire", "dataRemain" and "dataTotal", bytes: the start runner's sim:),
     * none where it has none, as no plan is ever bought here.
     */
    private static JsonObject dataPlan(HttpExchange exchange, Map<String, String> query, JsonObject body) {
        if (query.getOrDefault("iccid", "").isEmpty() && query.getOrDefault("did", "").isEmpty()) {
            return reply(String.valueOf(BAD_REQUEST), "iccid or did is required");
        }
        JsonArray plans = new JsonArray();
        for (CameraCloud.Device device : CameraCloud.get().devices.values()) {
            Map<String, Object> p = device.props;
            boolean asked = device.deviceId.equals(query.get("did"));
            for (Object sim : (List<?>) DeviceRecords.setting(device, "simList")) {
                asked |= ((com.evlevio.smarthome.viewer.bean.config.SimBean) sim).getiMsi().equals(query.get("iccid"));
            }
            if (!asked || !p.containsKey("dataExpire")) continue;
            long total = ((Number) p.get("dataTotal")).longValue();
            long remain = ((Number) p.get("dataRemain")).longValue();
            JsonObject plan = new JsonObject();
            plan.addProperty("package", "4G data " + total / (1 << 30) + " GB");
            plan.addProperty("package_usage", (double) total);
            plan.addProperty("surplus_usage", (double) remain);
            plan.addProperty("used_usage", (double) (total - remain));
            plan.addProperty("surplus_period", java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(),
                    java.time.LocalDate.parse(p.get("dataExpire").toString().substring(0, 10))));
            plans.add(plan);
        }
        JsonObject resp = reply(String.valueOf(OK), "Success");
        resp.add("data", plans);
        return resp;
    }

    /** Creates an unpaid order (SuborderReqBean → SuborderRespBean with a new order number). */
    private static JsonObject createOrder(HttpExchange exchange, Map<String, String> query, JsonObject body) {
        String uid = text(body, "uid");
        String poid = text(body, "poid");
        String platform = text(body, "platform");
        if (uid.isEmpty() || poid.isEmpty() || platform.isEmpty()) {
            return reply(BAD_REQUEST, "uid, poid and platform are required");
        }
        String orderno = String.format("%1$tY%1$tm%1$td%1$tH%1$tM%1$tS%2$06d", System.currentTimeMillis(), ++data.orderSeq);
        Order order = new Order(orderno, uid, text(body, "did"), poid, text(body, "iccid"), platform);
        data.orders.put(orderno, order);
        return orderReply(order);
    }

    /** Pays again for an unpaid order of the user (CloudServiceByOrderReq → SuborderRespBean). */
    private static JsonObject repayOrder(HttpExchange exchange, Map<String, String> query, JsonObject body) {
        Order order = data.orders.get(text(body, "orderno"));
        if (order == null || !order.uid.equals(text(body, "uid"))) {
            return reply(NO_ORDER, "no such order");
        }
        if (!text(body, "platform").isEmpty()) {
            order.platform = text(body, "platform");
        }
        return orderReply(order);
    }

    /**
     * Confirms a payment (PaidOrderReq → PaidOrderResp). No payment channel reaches this server, so
     * no payment is ever confirmed: a known order stays unpaid.
     */
    private static JsonObject paidOrder(HttpExchange exchange, Map<String, String> query, JsonObject body) {
        Order order = data.orders.get(text(body, "orderno"));
        if (order == null) {
            return reply(NO_ORDER, "no such order");
        }
        order.checks++;
        return reply(NOT_PAID, "order " + order.orderno + " is not paid");
    }

    /** Redeems a cloud service card (PayforCardReq → PayforCardResp): no card is valid here. */
    private static JsonObject payForCard(HttpExchange exchange, Map<String, String> query, JsonObject body) {
        if (text(body, "uid").isEmpty() || text(body, "did").isEmpty() || text(body, "coupon").isEmpty()) {
            return reply(BAD_REQUEST, "uid, did and coupon are required");
        }
        return reply(INVALID_CARD, "card " + text(body, "coupon") + " is not valid");
    }

    /** The SuborderRespBean of an order: its number and what the payment channel is handed. */
    private static JsonObject orderReply(Order order) {
        JsonObject orderData = new JsonObject();
        orderData.addProperty("orderno", order.orderno);
        orderData.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        orderData.addProperty("packageValue", "orderno=" + order.orderno + "&poid=" + order.poid
                + "&platform=" + order.platform);
        JsonObject resp = reply(OK, "Success");
        resp.add("data", orderData);
        return resp;
    }

    // ---- JSON over HTTP ----

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            Endpoint endpoint = ENDPOINTS.get(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            if (endpoint == null) {
                send(exchange, 404, reply(404, "no such endpoint"));
                return;
            }
            JsonObject body = readBody(exchange);
            if (body == null) {
                send(exchange, 400, reply(BAD_REQUEST, "the body is not a JSON object"));
                return;
            }
            JsonObject answer;
            synchronized (AppServer.class) {
                answer = endpoint.answer(exchange, query(exchange.getRequestURI()), body);
            }
            send(exchange, 200, answer);
        } finally {
            exchange.close();
        }
    }

    private static JsonObject reply(Object code, String desc) {
        JsonObject resp = new JsonObject();
        resp.add("code", GSON.toJsonTree(code));
        resp.addProperty("desc", desc);
        return resp;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> params = new HashMap<>();
        String raw = uri.getRawQuery();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    /** The request's JSON object; an empty object when there is no body; null when it is not one. */
    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement json = JsonParser.parseString(text);
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Stops the server a copy of this class in another class loader started, if any. */
    private static void stopOtherCopy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (KEEPER.equals(thread.getName())) {
                thread.interrupt();
                try {
                    thread.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
