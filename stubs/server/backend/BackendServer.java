/*
 * BackendServer: a stand-in for the app's backend, which can't be had.
 *
 * It answers the methods the app calls (form posts to <server_url><method>) with the JSON the
 * screens parse, doing the work on its own data, all kept in memory. The tests run it in-process
 * (new BackendServer(0)); it can also be started alone: java backend.BackendServer [port]
 * (default 8080), and the app pointed at the base URL it prints. sendPhoneCode stands in for the
 * SMS gateway: it prints the text and keeps it, for textsTo(phone).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * All state lives in the maps and lists below, in memory only, and is lost on stop. answer,
 * textsTo and account are synchronized on this object, so requests and test reads see it one at a
 * time; the private helpers that touch the state are called only from answer.
 */
public class BackendServer {
    /**
     * Ids of the two dictionaries that getdictionareis serves, matched against the
     * str_dictionaries_id form field; the constructor fills both before the server starts.
     */
    static final String BEHAVIOUR_TYPES = "0d39ef77f97f45589209a987a9ba08ba";
    static final String INDUSTRIES = "cf6d6189da324fc3abc38ccfa11bf20f";
    /** Fields of a new account, in the order LoginActivity reads them. */
    static final String[] ACCOUNT_FIELDS = {"NAME", "PASSWORD", "USER_STATUS", "PHONE", "USERNAME",
            "ORG_NAME", "ORG_CODE", "WORKTYPE", "PROVINCE", "CITY", "COUNTY", "DETAILADDRESS", "EMAIL"};
    /** Fields UpdateUserInfoByUserName may set (InfoUpdateActivity's UserInfo, less USERNAME). */
    static final String[] PROFILE_FIELDS = {"NAME", "ORG_NAME", "ORG_CODE", "PHONE", "USER_STATUS",
            "PROVINCE", "CITY", "COUNTY", "WORKTYPE", "TITLE", "DETAILADDRESS", "PERSONIDCARD", "EMAIL"};

    private final HttpServer server;
    /**
     * Keyed by USERNAME, which RegistUserFromApp also copies into PHONE; each value maps field
     * names to strings.
     */
    private final Map<String, Map<String, String>> accounts = new LinkedHashMap<>();
    /**
     * Decoded licence bytes per username, kept apart from the account map; account reports only
     * their length.
     */
    private final Map<String, byte[]> licences = new HashMap<>();
    /**
     * People may share a phone: SaveWorkerInfo always appends, and lookups by phone take the first
     * match.
     */
    private final List<Map<String, String>> persons = new ArrayList<>();
    /**
     * Each record points at its person through PERSONINFO_ID and keeps the score its type had when
     * it was saved.
     */
    private final List<Map<String, String>> behaviours = new ArrayList<>();
    private final Map<String, List<String[]>> dictionaries = new HashMap<>(); // id -> {NAME, DICTIONARIES_ID}
    private final Map<String, Integer> scores = new HashMap<>();               // behaviour type id -> xyf
    private final Map<String, List<String>> texts = new HashMap<>();           // phone -> SMS texts

    /**
     * Port 0 makes the system pick a free port, which getPort then reports. The dictionaries and
     * scores are seeded before the server starts, so the first request already sees them.
     */
    public BackendServer(int port) throws IOException {
        behaviourType("表扬", "52b55e5ef3e34dd6af8fd4d542ccefd9", 5);
        behaviourType("恶意讨薪", "b66180096f1f41c0bfbb17a0691f1c43", -10);
        behaviourType("言语中伤", "daabe396feee4441a496c31ee88c20e2", -5);
        behaviourType("聚众闹事", "f3fb071eb55d45b3b00be3a296cffc91", -10);
        behaviourType("违纪违规", "b1d53a3f36a14d508a6be5e75b0f4e83", -5);
        behaviourType("不听管理", "b665f8f694254c1483bd081654379a6f", -3);
        behaviourType("爽约", "8d84e7baff39455587d8f715459c4407", -3);
        behaviourType("工作失误", "706a4efce03944e5865b5a428818464f", -2);
        behaviourType("失联", "b07d22c7e1d3462c9253020d046d67a4", -5);
        entry(INDUSTRIES, "建筑业", "301fe5441f484105a483493e6af683a8");
        entry(INDUSTRIES, "制造业", "1589aad3ba494c6babcaf24e45994edb");
        entry(INDUSTRIES, "餐饮服务", "4d577d7cd3a9476389eedc57fcc94efa");
        entry(INDUSTRIES, "物流运输", "f7d1b4d80ee14622a510efc864de6783");
        entry(INDUSTRIES, "家政服务", "dd716f03e7a24b698f9f6ab086b1dee6");
        // Bound to the loopback address only, so only programs on the same machine can reach it;
        // backlog 0 leaves the queue length to the system.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // One context for every path: handle takes the method name from the last path segment, so
        // "/app/login_fromApp" runs login_fromApp.
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 stops at once without waiting for exchanges in progress.
        server.stop(0);
    }

    /** Text messages sent to that phone, oldest first. */
    public synchronized List<String> textsTo(String phone) {
        List<String> list = texts.get(phone);
        // Returns a copy, or an empty list for a phone that was never texted, so callers can't
        // change the stored list.
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    /** A copy of the stored account's fields (LICENSE = byte count of the uploaded licence), or null. */
    public synchronized Map<String, String> account(String username) {
        Map<String, String> acc = accounts.get(username);
        if (acc == null) return null;
        Map<String, String> copy = new LinkedHashMap<>(acc);
        // ACCOUNT_FIELDS has no LICENSE, so this key appears only in the copy and only after a
        // successful upload.
        if (licences.containsKey(username)) copy.put("LICENSE", String.valueOf(licences.get(username).length));
        return copy;
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + backend.getPort() + "/app/");
    }

    /**
     * The id is both the dictionary entry and the key of its score, so
     * SaveBehaviorInfoWithBaseInfo accepts exactly the types listed here.
     */
    private void behaviourType(String name, String id, int score) {
        entry(BEHAVIOUR_TYPES, name, id);
        scores.put(id, score);
    }

    private void entry(String dictionary, String name, String id) {
        // Lists are created on first use and keep insertion order, which is the order
        // getdictionareis returns.
        if (!dictionaries.containsKey(dictionary)) dictionaries.put(dictionary, new ArrayList<String[]>());
        dictionaries.get(dictionary).add(new String[] {name, id});
    }

    /**
     * A path ending in "/" gives an empty method name, which answer treats as unknown and which
     * gets a 404. A RuntimeException, such as a bad JSON or %-escape, becomes a 500 whose message
     * is the exception text.
     */
    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        JSONObject answer;
        try {
            answer = answer(path.substring(path.lastIndexOf('/') + 1), parseForm(readBody(ex.getRequestBody())));
            if (answer == null) {
                status = 404;
                answer = obj("result", "failed", "message", "unknown method");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = obj("result", "error", "message", String.valueOf(e));
        }
        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        // The length is that of the encoded UTF-8 bytes, not of the string, so multi-byte
        // characters are counted right.
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** Does the work of one method; null for an unknown method. */
    private synchronized JSONObject answer(String method, Map<String, String> form) {
        switch (method) {
            case "login_fromApp": {
                String user = form.get("username");
                Map<String, String> acc = accounts.get(user);
                // An unknown user and a wrong password give different results; a missing password
                // field never equals the stored one and so counts as wrong.
                if (acc == null) return obj("result", "usererror", "username", "");
                if (!acc.get("PASSWORD").equals(form.get("password"))) return obj("result", "passworderror", "username", user);
                return obj("result", "success", "username", user);
            }
            case "findByUsername": {
                Map<String, String> acc = accounts.get(form.get("USERNAME"));
                JSONArray data = new JSONArray();
                // The array holds zero or one account with all its fields as stored, PASSWORD
                // included.
                if (acc != null) data.add(new JSONObject(new LinkedHashMap<String, Object>(acc)));
                return obj("result", acc == null ? "failed" : "success", "data", data);
            }
            case "RegistUserFromApp": {
                JSONObject in = JSON.parseObject(form.get("str_json"));
                // A missing USERNAME becomes "" through str, and the account is stored under that
                // key.
                String user = str(in, "USERNAME");
                if (accounts.containsKey(user)) return obj("flag", "failed", "errormessage", "用户已注册");
                Map<String, String> acc = new LinkedHashMap<>();
                // Every field starts as "", then the password, status "0" and the username as
                // phone are filled in.
                for (String f : ACCOUNT_FIELDS) acc.put(f, "");
                acc.put("PASSWORD", str(in, "PASSWORD"));
                acc.put("USER_STATUS", "0");
                acc.put("PHONE", user);
                acc.put("USERNAME", user);
                accounts.put(user, acc);
                return obj("flag", "success", "errormessage", "");
            }
            case "ChangePassWord": {
                // No old password is checked here, unlike ChangePassWordWithOldPassWord below.
                Map<String, String> acc = accounts.get(form.get("username"));
                if (acc == null) return obj("result", "failed");
                acc.put("PASSWORD", form.get("newpassword"));
                return obj("result", "success");
            }
            case "ChangePassWordWithOldPassWord": {
                Map<String, String> acc = accounts.get(form.get("username"));
                if (acc == null) return obj("result", "failed");
                // An unknown user gives "failed", a wrong old password gives "usererror".
                if (!acc.get("PASSWORD").equals(form.get("oldpassword"))) return obj("result", "usererror");
                acc.put("PASSWORD", form.get("newpassword"));
                return obj("result", "success");
            }
            case "UpdateUserInfoByUserName": {
                JSONObject in = JSON.parseObject(form.get("str_json"));
                Map<String, String> acc = accounts.get(str(in, "USERNAME"));
                if (acc == null) return obj("result", "failed");
                // Only the listed keys that the JSON contains are overwritten; others keep their
                // values, and USERNAME and PASSWORD can't change here. TITLE and PERSONIDCARD are
                // not in ACCOUNT_FIELDS, so their first update adds them at the end of the
                // account's field order.
                for (String f : PROFILE_FIELDS) {
                    if (in.containsKey(f)) acc.put(f, str(in, f));
                }
                return obj("result", "success");
            }
            case "ChangeUserStatusByUserName": {
                Map<String, String> acc = accounts.get(form.get("username"));
                if (acc == null) return obj("result", "failed");
                acc.put("USER_STATUS", form.get("userstatus"));
                return obj("result", "success");
            }
            case "getdictionareis": {
                List<String[]> entries = dictionaries.get(form.get("str_dictionaries_id"));
                JSONArray list = new JSONArray();
                if (entries != null) {
                    for (String[] e : entries) list.add(obj("NAME", e[0], "DICTIONARIES_ID", e[1]));
                }
                // An unknown dictionary id gives "failed" with an empty list.
                return obj("result", entries == null ? "failed" : "success", "list", list);
            }
            case "findByPersonPhone": {
                JSONArray data = new JSONArray();
                for (Map<String, String> p : persons) {
                    if (p.get("PHONE").equals(form.get("PHONE"))) data.add(new JSONObject(new LinkedHashMap<String, Object>(p)));
                }
                // Always "success", even with no match; matches come oldest first.
                return obj("result", "success", "data", data);
            }
            case "SaveWorkerInfo": {
                JSONObject in = JSON.parseObject(form.get("str_json"));
                Map<String, String> p = new LinkedHashMap<>();
                // A fresh 32-character id each time, since the dashes of the UUID are dropped.
                p.put("PERSONINFO_ID", UUID.randomUUID().toString().replace("-", ""));
                p.put("PERSONNAME", str(in, "PERSONNAME"));
                p.put("PHONE", str(in, "PHONE"));
                p.put("PERSONIDCARD", str(in, "PERSONIDCARD"));
                p.put("PERSONEMAIL", "");
                p.put("CREATETIME", now());
                persons.add(p);
                return obj("result", "success");
            }
            case "SaveBehaviorInfoWithBaseInfo": {
                JSONObject b = JSON.parseObject(form.get("behavior_json"));
                Map<String, String> p = personByPhone(str(JSON.parseObject(form.get("personinfo_json")), "PHONE"));
                String type = str(b, "BEHAVIORTYPE");
                // Fails when no person has that phone or the type id is not one of the seeded
                // behaviour types.
                if (p == null || !scores.containsKey(type)) return obj("result", "failed");
                Map<String, String> r = new LinkedHashMap<>();
                r.put("PERSONINFO_ID", p.get("PERSONINFO_ID"));
                r.put("BEHAVIORTYPE", type);
                r.put("COMPANY", str(b, "COMPANY"));
                r.put("DETAILCONTENT", str(b, "DETAILCONTENT"));
                r.put("CREATETIME", now());
                // The score is copied now: a type seeded with -10 stores "-10".
                r.put("xyf", String.valueOf(scores.get(type)));
                behaviours.add(r);
                return obj("result", "success");
            }
            case "getBehaviors": {
                Map<String, String> p = personByPhone(form.get("PHONE"));
                JSONArray data = new JSONArray();
                // The phone picks the first person with it; name and ID card are optional filters,
                // and a mismatch still answers "success" with an empty array.
                if (p != null && matches(form.get("PERSONNAME"), p.get("PERSONNAME"))
                        && matches(form.get("PERSONIDCARD"), p.get("PERSONIDCARD"))) {
                    for (Map<String, String> r : behaviours) {
                        if (!r.get("PERSONINFO_ID").equals(p.get("PERSONINFO_ID"))) continue;
                        data.add(obj("COMPANY", r.get("COMPANY"), "xyf", r.get("xyf"),
                                "BEHAVIORNAME", typeName(r.get("BEHAVIORTYPE")), "BEHAVIORTYPE", r.get("BEHAVIORTYPE"),
                                "CREATETIME", r.get("CREATETIME"), "DETAILCONTENT", r.get("DETAILCONTENT")));
                    }
                }
                return obj("result", "success", "data", data);
            }
            case "sendPhoneCode": {
                String phone = form.get("PHONE");
                // The code comes from the client; this only records the text. A missing CODE is
                // concatenated as "null".
                String text = "【行查】您的验证码是" + form.get("CODE") + "，请勿告诉他人。";
                System.out.println("SMS to " + phone + ": " + text);
                if (!texts.containsKey(phone)) texts.put(phone, new ArrayList<String>());
                texts.get(phone).add(text);
                return obj("result", "success");
            }
            case "UploadLicenseByUserName": {
                String user = form.get("USERNAME");
                if (!accounts.containsKey(user)) return obj("result", "failed");
                // The MIME decoder skips line breaks and other characters outside the Base64
                // alphabet; a new upload replaces the earlier licence.
                licences.put(user, Base64.getMimeDecoder().decode(form.get("LICENSE")));
                return obj("result", "success");
            }
            default:
                return null;
        }
    }

    /** The first person stored with that phone (the app takes the first of findByPersonPhone too). */
    private Map<String, String> personByPhone(String phone) {
        for (Map<String, String> p : persons) {
            // A null phone matches nothing, because the stored PHONE is never null (str gives ""
            // for a missing one).
            if (p.get("PHONE").equals(phone)) return p;
        }
        return null;
    }

    private String typeName(String typeId) {
        // Gives "" for an id not in the behaviour types; saved records can't hit that case, since
        // their type was checked against scores.
        for (String[] e : dictionaries.get(BEHAVIOUR_TYPES)) {
            if (e[1].equals(typeId)) return e[0];
        }
        return "";
    }

    /** An empty query field matches anything; a given one must equal the stored value. */
    private static boolean matches(String given, String stored) {
        // A field missing from the form is null and also matches anything.
        return given == null || given.isEmpty() || given.equals(stored);
    }

    /**
     * A missing key or a JSON null gives ""; o itself must not be null, and a NullPointerException
     * here, as from an absent str_json field, reaches handle's catch as a 500.
     */
    private static String str(JSONObject o, String key) {
        String s = o.getString(key);
        return s == null ? "" : s;
    }

    private static String now() {
        // Formatted in the JVM's default time zone, for example "2020-01-31 09:05:00"; a new
        // formatter per call avoids sharing one instance.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JSONObject obj(Object... keysAndValues) {
        // The ordered JSONObject keeps the keys in argument order, so obj("result", "success",
        // "list", list) serializes result before list. The arguments must come in key-value pairs:
        // an odd count throws at i + 1.
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        // Reads the whole body until the stream reports no more bytes.
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    /** application/x-www-form-urlencoded, UTF-8. */
    private static Map<String, String> parseForm(byte[] body) {
        Map<String, String> form = new HashMap<>();
        // An empty body splits to one empty string and yields an empty map. Empty pairs, as in
        // "a=1&&b=2", are skipped; a repeated key keeps its last value.
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            // The split is at the first "=" only, so "a=b=c" gives a → "b=c"; a pair without "="
            // maps to "".
            String[] kv = pair.split("=", 2);
            form.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return form;
    }

    private static String decode(String s) {
        try {
            // Turns "+" into a space and decodes %-escapes as UTF-8; a malformed escape throws
            // IllegalArgumentException, which handle reports as a 500. UTF-8 is always supported,
            // so the catch below can't run.
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
