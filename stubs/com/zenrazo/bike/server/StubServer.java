/*
 * Stand-in for the app's server: a small HTTP/1.1 server on 127.0.0.1 that keeps the data of data.json in memory
 * and works out every answer from that data and the request, as shared/SERVER.md describes. The app's fixed
 * addresses reach it through the proxy setting; requests are answered by the last path segment, whatever the host.
 */
package com.zenrazo.bike.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Each accepted connection goes to a pool of four daemon threads, which read one request, choose
 * an endpoint by its name and write one JSON or PNG answer. handle is synchronized, so the tables
 * and running charge sessions change under one lock. All data is read from data.json on each start
 * and kept only in memory, so every server starts from the same rows and loses its changes when it
 * stops. Call start, use port for the port it was given, then stop.
 */
public class StubServer {
    /**
     * Every image name found in an img field is answered with this same plain 32 by 32 PNG, not
     * with a picture of its own.
     */
    private static final byte[] PNG = png(32, 0x4CAF50);
    private static final Set<String> TIMES = new HashSet<>(Arrays.asList("addtime", "start_time", "end_time", "startRent", "endRent"));
    private static final String[] DEVICE = {"devices_number", "devices_name", "type", "parking_name", "devices_state"};
    // Rental length of one unit of chargeType 1 hour, 2 day, 3 month, 4 year (ms).
    private static final long[] UNIT = {0, 3600000L, 86400000L, 30 * 86400000L, 365 * 86400000L};

    private final ServerSocket server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final JsonObject db;
    private final Set<String> images = new HashSet<>();
    private final Map<String, Session> sessions = new HashMap<>(); // running charges by device number

    private static class Session {
        final String uid;
        final long start;

        Session(String uid, long start) {
            this.uid = uid;
            this.start = start;
        }
    }

    private StubServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            db = new Gson().fromJson(in, JsonObject.class);
        }
        collectImages(db);
        // Binds only the loopback address, and port 0 from start lets the system choose a free
        // port.
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "stub-server-accept");
        t.setDaemon(true);
        t.start();
    }

    public static StubServer start() throws IOException {
        return new StubServer(0);
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("StubServer on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                pool.execute(() -> serve(s));
            } catch (IOException | RejectedExecutionException e) {
                return;
            }
        }
    }

    // ---- HTTP ----

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(10000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String first = readLine(in);
            int a = first.indexOf(' '), b = first.lastIndexOf(' ');
            if (a < 0) return;
            String method = first.substring(0, a);
            String target = b > a ? first.substring(a + 1, b) : first.substring(a + 1);
            Map<String, String> headers = new HashMap<>();
            for (String h; !(h = readLine(in)).isEmpty(); ) {
                int c = h.indexOf(':');
                if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
            byte[] body = new byte[0];
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) body = readChunked(in);
            else if (headers.containsKey("content-length")) body = readN(in, Integer.parseInt(headers.get("content-length")));

            // An absolute target (through the proxy) is reduced to its path.
            int scheme = target.indexOf("://"), q = target.indexOf('?');
            if (scheme >= 0 && (q < 0 || scheme < q)) {
                int slash = target.indexOf('/', scheme + 3);
                target = slash < 0 ? "/" : target.substring(slash);
                q = target.indexOf('?');
            }
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> p = new HashMap<>();
            if (q >= 0) parse(target.substring(q + 1), p);
            String type = headers.get("content-type");
            if ("POST".equals(method) && type != null && type.contains("x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), p);
            }
            String name = decode(path.substring(path.lastIndexOf('/') + 1));

            int status = 200;
            type = "application/json; charset=utf-8";
            JsonObject answer;
            try {
                answer = name.endsWith(".do") ? handle(name, p) : null;
            } catch (RuntimeException e) {
                status = 500;
                answer = code("500");
            }
            byte[] out;
            if (answer != null) {
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
            } else if (!name.endsWith(".do") && images.contains(name)) {
                out = PNG;
                type = "image/png";
            } else {
                status = 404;
                out = code("404").toString().getBytes(StandardCharsets.UTF_8);
            }
            OutputStream o = s.getOutputStream();
            // Every answer closes the connection, so each socket carries one request, unlike the
            // HTTP/1.1 default of keeping the connection open. Only the statuses 200, 404 and 500
            // are ever sent.
            o.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Server Error")
                    + "\r\nContent-Type: " + type + "\r\nContent-Length: " + out.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            o.write(out);
            o.flush();
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') b.write(c);
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        new DataInputStream(in).readFully(b);
        return b;
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; ) {
            b.write(readN(in, n));
            readLine(in);
        }
        while (!readLine(in).isEmpty()) {
            // trailer lines
        }
        return b.toByteArray();
    }

    private static void parse(String query, Map<String, String> p) {
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int e = pair.indexOf('=');
            p.put(decode(e < 0 ? pair : pair.substring(0, e)), e < 0 ? "" : decode(pair.substring(e + 1)));
        }
    }

    // Percent-decoding over UTF-8 bytes, so raw UTF-8 text passes unchanged.
    private static String decode(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '+') {
                out.write(' ');
            } else if (b[i] == '%' && i + 2 < b.length && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0) {
                out.write(Character.digit(b[i + 1], 16) * 16 + Character.digit(b[i + 2], 16));
                i += 2;
            } else {
                out.write(b[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---- endpoints (null: unknown) ----

    private synchronized JsonObject handle(String name, Map<String, String> p) {
        String act = p.getOrDefault("act", "");
        switch (name) {
            case "bike.do":
                return act.equals("showBicycleList") ? list(p, "bikes", "bike_") : null;
            case "parking.do":
                return act.equals("showParkingList") ? list(p, "parks", "pa_") : null;
            case "pile.do":
                return pile(act, p);
            case "rent.do":
                return rent(act, p);
            case "afor.do":
                return afor(act, p);
            case "user.do":
                return user(act, p);
            case "login.do": {
                JsonObject u = find("users", "phone", arg(p, "txtLogin"));
                if (u == null) return code("002");
                if (!str(u, "password").equals(p.get("txtPwd"))) return code("001");
                JsonObject r = code("000");
                r.add("userMap", userMap(u));
                return r;
            }
            case "sublet.do":
                return sublet(act, p);
            default:
                return null;
        }
    }

    private JsonObject list(Map<String, String> p, String table, String prefix) {
        double la = num(p, prefix + "La"), ln = num(p, prefix + "Ln");
        String area = arg(p, "area"), max = arg(p, "distance");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            JsonObject o = e.getAsJsonObject();
            long d = distance(la, ln, o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble());
            if (max != null && d > Double.parseDouble(max)) continue;
            if (area != null && !area.equals(str(o, "area"))) continue;
            JsonObject r;
            if (table.equals("piles")) {
                r = pick(o, "pile_id", "area", "am_pr", "pile_name", "ps_img");
                r.add("pile_latitude", o.get("latitude"));
                r.add("pile_longitude", o.get("longitude"));
                addFree(r, o);
            } else {
                r = pick(o);
                if (table.equals("sites")) r.addProperty("carCount", carsAt(str(o, "id")).size());
            }
            r.addProperty("distance", String.valueOf(d));
            rows.add(r);
        }
        rows.sort((x, y) -> Long.compare(x.get("distance").getAsLong(), y.get("distance").getAsLong()));
        JsonObject res = new JsonObject();
        res.add("jsonArray", array(rows));
        return res;
    }

    private JsonObject pile(String act, Map<String, String> p) {
        long now = System.currentTimeMillis();
        JsonObject[] pd = device(arg(p, "dnum"));
        JsonObject r = code("000");
        switch (act) {
            case "showChargeList":
                return list(p, "piles", "pile_");
            case "showPileInfo": {
                JsonObject place = find("piles", "pile_id", arg(p, "pid"));
                if (place == null) return code("002");
                JsonArray devices = place.getAsJsonArray("devices");
                if (devices.size() == 0) return code("001");
                String type = arg(p, "charge_type"), stu = arg(p, "charge_stu");
                JsonArray a = new JsonArray();
                for (JsonElement e : devices) {
                    JsonObject d = e.getAsJsonObject();
                    if ((type == null || type.equals(str(d, "type"))) && (stu == null || stu.equals(str(d, "devices_state")))) {
                        a.add(pick(d, DEVICE));
                    }
                }
                if (a.size() == 0) return code("003");
                r.add("pileMap", pileMap(place));
                r.add("jsonArray", a);
                return r;
            }
            case "showdeviceInfo":
                if (pd == null || state(pd[1]) == 10) return code("001");
                r.add("pileMap", pileMap(pd[0]));
                r.add("devicesMap", pick(pd[1], DEVICE));
                return r;
            case "startCharging": {
                JsonObject u = find("users", "id", arg(p, "uid"));
                if (pd == null || state(pd[1]) != 2) return code("004");
                if (u == null) return code("001");
                if (balance(u) < 1) return code("003");
                String dnum = str(pd[1], "devices_number");
                pd[1].addProperty("devices_state", 4);
                sessions.put(dnum, new Session(str(u, "id"), now));
                r.addProperty("text", dnum + " 开始充电");
                return r;
            }
            case "timeInquiry": {
                if (pd == null) return code("001");
                String dnum = str(pd[1], "devices_number");
                Session s = sessions.get(dnum);
                long minutes = s == null ? 0 : (now - s.start) / 60000;
                double[] m = reading(pd, minutes);
                boolean on = state(pd[1]) == 4;
                JsonObject t = new JsonObject();
                t.addProperty("charging_s", String.valueOf(minutes));
                t.addProperty("current_tariff", m[1]);
                t.addProperty("current_service", m[2]);
                t.addProperty("power_z", fmt2(m[0]));
                t.addProperty("device_num", dnum);
                t.addProperty("devices_stu", state(pd[1]));
                t.addProperty("A_current", on ? String.valueOf(Math.round(pd[1].get("power").getAsDouble() * 1000 / 220)) : "0");
                t.addProperty("A_charge", on ? "220" : "0");
                r.add("timeInquiry", t);
                return r;
            }
            case "endCharging": {
                JsonObject u = find("users", "id", arg(p, "uid"));
                Session s = pd == null ? null : sessions.get(str(pd[1], "devices_number"));
                if (s == null || u == null || !s.uid.equals(str(u, "id"))) return code("004");
                String dnum = str(pd[1], "devices_number");
                double[] m = reading(pd, Math.max(1, (now - s.start) / 60000));
                double pay = round2(m[1] + m[2]);
                setBalance(u, balance(u) - pay);
                JsonObject rec = new JsonObject();
                rec.add("user_id", u.get("id"));
                rec.addProperty("charge_place", str(pd[0], "pile_name"));
                rec.addProperty("device_num", dnum);
                rec.addProperty("charge_num", fmt2(m[0]));
                rec.addProperty("start_time", s.start);
                rec.addProperty("end_time", now);
                rec.addProperty("addtime", now);
                rec.addProperty("pay_money", fmt2(pay));
                rec.addProperty("service_money", fmt2(m[2]));
                rec.addProperty("record", fmt2(m[1]));
                db.getAsJsonArray("charges").add(rec);
                bill(u, pay, "充电消费", "CD");
                pd[1].addProperty("devices_state", 2);
                sessions.remove(dnum);
                r.add("chargeRecord", pick(rec, "device_num", "charge_num", "service_money", "record", "pay_money"));
                return r;
            }
            case "showCharging": {
                List<JsonObject> l = rows("charges", p.getOrDefault("uid", ""), "addtime");
                if (l.isEmpty()) return code("001");
                r.add("jsonArray", array(l, "charge_place", "device_num", "charge_num", "start_time", "end_time", "addtime",
                        "pay_money", "service_money", "record"));
                return r;
            }
            default:
                return null;
        }
    }

    private JsonObject afor(String act, Map<String, String> p) {
        JsonObject r = code("000");
        switch (act) {
            case "showBillInfo": {
                List<JsonObject> l = rows("bills", p.getOrDefault("uid", ""), "addtime");
                if (l.isEmpty()) return code("001");
                r.add("jsonArray", array(l, "bill_amount", "user_balance", "bill_desc", "out_trade_no", "addtime", "trade_stu", "bill_type"));
                return r;
            }
            case "billSuccess": {
                JsonObject u = find("users", "id", arg(p, "uid"));
                JsonObject b = find("bills", "out_trade_no", arg(p, "out_trade_no"));
                if (u == null || b == null || !str(b, "user_id").equals(str(u, "id")) || b.get("trade_stu").getAsInt() != 0) {
                    return code("003");
                }
                setBalance(u, balance(u) + b.get("bill_amount").getAsDouble());
                b.addProperty("trade_stu", 1);
                b.add("user_balance", u.get("balance"));
                return r;
            }
            default:
                return null;
        }
    }

    private JsonObject rent(String act, Map<String, String> p) {
        JsonObject r = code("000");
        switch (act) {
            case "showServiceList":
                return list(p, "sites", "rent_");
            case "showCarList": {
                List<JsonObject> cars = carsAt(arg(p, "id"));
                if (cars.isEmpty()) return code("001");
                r.add("jsonArray", array(cars, "id", "carPlate", "type", "car_img", "carType"));
                return r;
            }
            case "showMethod": {
                JsonObject car = find("cars", "id", arg(p, "cid"));
                if (car == null) return code("001");
                JsonArray a = new JsonArray();
                for (Map.Entry<String, JsonElement> f : car.getAsJsonObject("fees").entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("mType", f.getKey());
                    o.addProperty("price", f.getValue().getAsString());
                    a.add(o);
                }
                r.add("array", a);
                return r;
            }
            case "showCarInfo": {
                JsonObject car = find("cars", "id", arg(p, "id"));
                if (car == null) return code("001");
                r.add("carTable", pick(car, "id", "carPlate", "type", "car_img"));
                r.add("carType", car.get("carType"));
                return r;
            }
            case "getUserRent":
                r.add("carInfos", array(rows("rentals", p.getOrDefault("uid", ""), "startRent"),
                        "carCard", "startRent", "chargeType", "returnState", "endRent", "stationId"));
                return r;
            case "rent": {
                JsonObject u = find("users", "id", arg(p, "uid"));
                if (u == null) return code("001");
                int rentStu = u.get("rent_stu").getAsInt();
                if (rentStu == 1) return code("002");
                if (rentStu == 2) return code("003");
                JsonObject car = find("cars", "id", arg(p, "cid"));
                if (car == null || car.get("site").isJsonNull()) return code("001");
                for (JsonObject o : rows("rentals", str(u, "id"), "startRent")) {
                    if (o.get("returnState").getAsInt() == 0) return code("007");
                }
                double price;
                int time, type;
                try {
                    price = Double.parseDouble(arg(p, "pay_m"));
                    time = arg(p, "time") == null ? 1 : Integer.parseInt(arg(p, "time"));
                    type = Integer.parseInt(arg(p, "chargeType"));
                } catch (RuntimeException e) {
                    return code("001");
                }
                if (type < 1 || type > 4 || time < 1) return code("001");
                double total = round2(price * time);
                if (total > balance(u)) return code("004");
                setBalance(u, balance(u) - total);
                long now = System.currentTimeMillis();
                JsonObject rec = new JsonObject();
                rec.add("user_id", u.get("id"));
                rec.add("cid", car.get("id"));
                rec.add("carCard", car.get("carPlate"));
                rec.addProperty("startRent", now);
                rec.addProperty("chargeType", type);
                rec.addProperty("returnState", 0);
                rec.addProperty("endRent", now + time * UNIT[type]);
                rec.add("stationId", car.get("site"));
                db.getAsJsonArray("rentals").add(rec);
                car.add("site", JsonNull.INSTANCE);
                bill(u, total, "租车消费", "ZC");
                return r;
            }
            default:
                return null;
        }
    }

    private JsonObject user(String act, Map<String, String> p) {
        JsonObject u = find("users", "id", arg(p, "uid"));
        switch (act) {
            case "upPwd": {
                String old = arg(p, "oldpwd"), pwd = arg(p, "pwd");
                if (old == null || pwd == null) return code("002");
                if (u == null) return code("003");
                if (!old.equals(str(u, "password"))) return code("004");
                u.addProperty("password", pwd);
                return code("000");
            }
            case "upPetname":
                return change(u, "petName", arg(p, "pName"));
            case "upName":
                return change(u, "name", arg(p, "name"));
            case "upAge":
                return change(u, "age", arg(p, "age"));
            default:
                return null;
        }
    }

    private JsonObject change(JsonObject u, String key, String value) {
        if (value == null) return code("002");
        if (u == null) return code("001");
        if (key.equals("age")) {
            try {
                u.addProperty(key, Integer.parseInt(value));
            } catch (NumberFormatException e) {
                return code("002");
            }
        } else {
            u.addProperty(key, value);
        }
        JsonObject r = code("000");
        r.add("userMap", userMap(u));
        return r;
    }

    private JsonObject sublet(String act, Map<String, String> p) {
        JsonObject r = new JsonObject();
        r.addProperty("mess", "0001");
        switch (act) {
            case "showSubletList":
                r.add("jsonArray", array(rows("sublets", null, "id")));
                return r;
            case "showSubletInfo": {
                JsonObject s = find("sublets", "id", arg(p, "id"));
                if (s == null) r.addProperty("mess", "0002");
                else r.add("sublet", pick(s));
                return r;
            }
            case "add": {
                JsonObject u = find("users", "id", arg(p, "uid"));
                double lng, lat;
                try {
                    lng = Double.parseDouble(arg(p, "longitude"));
                    lat = Double.parseDouble(arg(p, "latitude"));
                } catch (RuntimeException e) {
                    u = null;
                    lng = lat = 0;
                }
                if (u == null) {
                    r.addProperty("mess", "0002");
                    return r;
                }
                long id = 0;
                for (JsonObject o : rows("sublets", null, "id")) id = Math.max(id, o.get("id").getAsLong());
                id++;
                JsonObject s = new JsonObject();
                s.addProperty("id", id);
                s.add("user_id", u.get("id"));
                s.addProperty("uname", p.getOrDefault("uname", ""));
                s.addProperty("phoneNum", p.getOrDefault("phone", ""));
                s.addProperty("info", p.getOrDefault("info", ""));
                s.addProperty("referTime", p.getOrDefault("referTime", ""));
                s.addProperty("longitude", lng);
                s.addProperty("latitude", lat);
                s.addProperty("adress", p.getOrDefault("adress", ""));
                s.addProperty("area", p.getOrDefault("area", ""));
                s.addProperty("img", "");
                db.getAsJsonArray("sublets").add(s);
                r.addProperty("hotCode", String.valueOf(id));
                return r;
            }
            default:
                return null;
        }
    }

    // ---- data helpers ----

    private JsonObject find(String table, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : db.getAsJsonArray(table)) {
            JsonObject o = e.getAsJsonObject();
            if (value.equals(str(o, key))) return o;
        }
        return null;
    }

    // Rows of a table (of one user when userId is not null), newest (largest key) first.
    private List<JsonObject> rows(String table, String userId, String newestKey) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            JsonObject o = e.getAsJsonObject();
            if (userId == null || userId.equals(str(o, "user_id"))) l.add(o);
        }
        l.sort((x, y) -> Long.compare(y.get(newestKey).getAsLong(), x.get(newestKey).getAsLong()));
        return l;
    }

    private List<JsonObject> carsAt(String siteId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("cars")) {
            JsonObject c = e.getAsJsonObject();
            if (siteId != null && siteId.equals(str(c, "site"))) l.add(c);
        }
        return l;
    }

    // {place, device} of a device number, or null.
    private JsonObject[] device(String dnum) {
        if (dnum == null) return null;
        for (JsonElement e : db.getAsJsonArray("piles")) {
            for (JsonElement d : e.getAsJsonObject().getAsJsonArray("devices")) {
                if (dnum.equals(str(d.getAsJsonObject(), "devices_number"))) {
                    return new JsonObject[] {e.getAsJsonObject(), d.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private static int state(JsonObject device) {
        return device.get("devices_state").getAsInt();
    }

    // {kWh, electricity money, service money} after some minutes at the device's rated power.
    private static double[] reading(JsonObject[] pd, long minutes) {
        double kwh = round2(pd[1].get("power").getAsDouble() * minutes / 60.0);
        return new double[] {kwh, round2(kwh * pd[0].get("am_pr").getAsDouble()), round2(kwh * pd[0].get("am_service").getAsDouble())};
    }

    private static JsonObject pileMap(JsonObject place) {
        JsonObject m = pick(place, "pile_name", "am_pr", "am_service", "pile_source", "charge_mode", "address", "ps_img");
        addFree(m, place);
        return m;
    }

    // Free (idle or gun plugged in) fast and slow devices, as strings.
    private static void addFree(JsonObject to, JsonObject place) {
        int fast = 0, slow = 0;
        for (JsonElement e : place.getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            if (state(d) == 1 || state(d) == 2) {
                if (d.get("type").getAsInt() == 0) fast++;
                else slow++;
            }
        }
        to.addProperty("devices_q_c_num", String.valueOf(fast));
        to.addProperty("devices_s_c_num", String.valueOf(slow));
    }

    private JsonObject userMap(JsonObject u) {
        JsonObject m = pick(u, "id", "name", "phone", "petName", "age", "balance");
        String dnum = null;
        for (Map.Entry<String, Session> s : sessions.entrySet()) {
            if (s.getValue().uid.equals(str(u, "id"))) dnum = s.getKey();
        }
        m.addProperty("charg_stu", dnum == null ? 0 : 1);
        m.addProperty("dnum", dnum);
        return m;
    }

    private static double balance(JsonObject u) {
        return u.get("balance").getAsDouble();
    }

    private static void setBalance(JsonObject u, double value) {
        u.addProperty("balance", round2(value));
    }

    // A finished money-out bill of the user.
    private void bill(JsonObject u, double amount, String desc, String prefix) {
        JsonArray bills = db.getAsJsonArray("bills");
        JsonObject b = new JsonObject();
        b.addProperty("out_trade_no", prefix + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date())
                + String.format(Locale.ROOT, "%04d", bills.size() + 1));
        b.add("user_id", u.get("id"));
        b.addProperty("bill_amount", round2(amount));
        b.add("user_balance", u.get("balance"));
        b.addProperty("bill_desc", desc);
        b.addProperty("trade_stu", 1);
        b.addProperty("bill_type", 1);
        b.addProperty("addtime", System.currentTimeMillis());
        bills.add(b);
    }

    // A copy with the given keys (all when none given); times go out as {"time": ms}.
    private static JsonObject pick(JsonObject o, String... keys) {
        List<String> names = new ArrayList<>(Arrays.asList(keys));
        if (names.isEmpty()) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) names.add(e.getKey());
        }
        JsonObject r = new JsonObject();
        for (String k : names) {
            JsonElement v = o.get(k);
            if (v != null && !v.isJsonNull() && TIMES.contains(k)) {
                JsonObject t = new JsonObject();
                t.addProperty("time", v.getAsLong());
                v = t;
            }
            r.add(k, v);
        }
        return r;
    }

    private static JsonArray array(List<JsonObject> rows, String... keys) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(pick(o, keys));
        return a;
    }

    private static JsonObject code(String c) {
        JsonObject r = new JsonObject();
        r.addProperty("succeed", c);
        return r;
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    // A parameter, or null when missing or empty.
    private static String arg(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    private static double num(Map<String, String> p, String key) {
        String v = arg(p, key);
        return v == null ? 0 : Double.parseDouble(v);
    }

    private static long distance(double la1, double ln1, double la2, double ln2) {
        double dLa = Math.toRadians(la2 - la1), dLn = Math.toRadians(ln2 - ln1);
        double h = Math.pow(Math.sin(dLa / 2), 2)
                + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(dLn / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String fmt2(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    // ---- images ----

    private void collectImages(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) collectImages(c);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                if (c.getKey().endsWith("img") && c.getValue().isJsonPrimitive()) {
                    for (String n : c.getValue().getAsString().split(",")) images.add(n.trim());
                } else {
                    collectImages(c.getValue());
                }
            }
        }
    }

    // A plain solid-colour PNG (8-bit RGB).
    private static byte[] png(int size, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0);
                for (int x = 0; x < size; x++) {
                    raw.write(rgb >> 16 & 255);
                    raw.write(rgb >> 8 & 255);
                    raw.write(rgb & 255);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                raw.writeTo(d);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
