/*
 * Stand-in for the app's REST server (AppConfig.BASE_URL and the other fixed hosts), which can't
 * be had: one small HTTP server on 127.0.0.1 that keeps its state in memory, loads reference
 * lists, patients, offers and one advertisement from seed.json beside it, and answers each path
 * the app calls from that state, with the fields the callers send and the keys they read.
 * It is a test source root: it never ships inside the app.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Backend {
    static final String ROOT = "/api/public_html/";
    final HttpServer server;
    final JsonObject seed;
    final Map<Integer, JsonObject> nurses = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<Integer, JsonObject> patients = new LinkedHashMap<>();
    final Map<Integer, JsonObject> jobs = new LinkedHashMap<>();
    final List<JsonObject> dataRequests = new ArrayList<>();
    final List<JsonObject> pushes = new ArrayList<>();
    final List<String> notifications = new ArrayList<>();
    final List<JsonObject> chats = new ArrayList<>();
    final List<JsonObject> mails = new ArrayList<>();
    int nextNurse = 100, nextSlot = 1000, nextRecruit = 500, nextCertificate = 1, nextAccount = 1;

    /** Starts on 127.0.0.1 at the port (0: a free one). */
    public Backend(int port) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("nurses")) addNurse(e.getAsJsonObject().deepCopy());
        for (JsonElement e : seed.getAsJsonArray("patients")) patients.put(e.getAsJsonObject().get("pgn_id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("jobs")) jobs.put(e.getAsJsonObject().get("job_id").getAsInt(), e.getAsJsonObject().deepCopy());
        for (JsonElement e : seed.getAsJsonArray("data_requests")) dataRequests.add(e.getAsJsonObject().deepCopy());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** What the app's "ners.server" setting points at. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend listening at " + backend.url());
    }

    // ---- state seen by tests --------------------------------------------------------------

    public synchronized JsonObject nurseByEmail(String email) {
        for (JsonObject nurse : nurses.values()) if (nurse.get("perawat_email").getAsString().equalsIgnoreCase(email)) return nurse;
        return null;
    }

    /** A new nurse with the email, as if she had just signed up; returns her id. */
    public synchronized int newNurse(String email) {
        JsonObject nurse = object("perawat_email", email, "perawat_name", "Perawat " + email, "perawat_password", "rahasia");
        addNurse(nurse);
        return nurse.get("perawat_id").getAsInt();
    }

    /** A new session of the nurse; returns its id (the SID). */
    public synchronized String session(int nurse) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, nurse);
        return sid;
    }

    public synchronized JsonObject nurse(int id, boolean copy) {
        return copy ? nurses.get(id).deepCopy() : nurses.get(id);
    }

    public synchronized JsonObject job(int id) {
        return jobs.get(id);
    }

    public synchronized List<JsonObject> pushes() {
        return new ArrayList<>(pushes);
    }

    public synchronized List<String> notifications() {
        return new ArrayList<>(notifications);
    }

    /** The mails it would have sent (a new password), oldest first. */
    public synchronized List<JsonObject> mails() {
        return new ArrayList<>(mails);
    }

    public synchronized List<JsonObject> dataRequests() {
        return new ArrayList<>(dataRequests);
    }

    /** The version that the store page lists. */
    public synchronized void setStoreVersion(String version) {
        seed.addProperty("store_version", version);
    }

    public synchronized boolean hasFile(String path) {
        return files.containsKey(path);
    }

    // ---- the request ----------------------------------------------------------------------

    static final class Request {
        String method, path;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> form = new HashMap<>();
        final Map<String, byte[]> parts = new HashMap<>();

        String param(String key) {
            String v = form.get(key);
            return v != null ? v : query.get(key);
        }

        int intParam(String key) {
            String v = param(key);
            return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
        }
    }

    void handle(HttpExchange ex) throws IOException {
        Object answer;
        int code = 200;
        try {
            Request request = read(ex);
            synchronized (this) {
                answer = route(request);
            }
            if (answer == null) {
                code = 404;
                answer = object("status", false, "message", "no such path: " + request.path);
            }
        } catch (RuntimeException e) {
            code = 500;
            answer = object("status", false, "message", String.valueOf(e));
        }
        byte[] body;
        String type;
        if (answer instanceof byte[]) {
            body = (byte[]) answer;
            type = "image/png";
        } else if (answer instanceof String) {
            body = ((String) answer).getBytes(StandardCharsets.UTF_8);
            type = "text/html";
        } else {
            body = new Gson().toJson(answer instanceof JsonElement ? (JsonElement) answer : null).getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Request read(HttpExchange ex) throws IOException {
        Request request = new Request();
        request.method = ex.getRequestMethod();
        String raw = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        request.path = raw.startsWith(ROOT) ? raw.substring(ROOT.length()) : raw.substring(1);
        request.path = URLDecoder.decode(request.path, "UTF-8");
        parseForm(ex.getRequestURI().getRawQuery(), request.query);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.form);
        }
        return request;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            int name = headers.indexOf("name=\"");
            if (name < 0) continue;
            String key = headers.substring(name + 6, headers.indexOf('"', name + 6));
            if (headers.contains("filename=")) request.parts.put(key, content.getBytes(StandardCharsets.ISO_8859_1));
            else request.form.put(key, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    // ---- answers --------------------------------------------------------------------------

    static JsonObject object(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) o.add((String) pairs[i], json(pairs[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        return v instanceof JsonElement ? (JsonElement) v : new Gson().toJsonTree(v);
    }

    static JsonObject ok(Object data) {
        return object("status", true, "data", data);
    }

    static JsonObject status(boolean ok, String message) {
        return object("status", ok, "message", message);
    }

    JsonArray list(String name) {
        return seed.getAsJsonArray(name);
    }

    JsonObject sessionNurse(Request request) {
        String sid = request.query.get("sID");
        if (sid == null && request.path.contains("sID=")) sid = request.path.substring(request.path.indexOf("sID=") + 4);
        Integer id = sid == null ? null : sessions.get(sid);
        return id == null ? null : nurses.get(id);
    }

    JsonObject nurse(int id) {
        return nurses.get(id);
    }

    /** The number at the end of a path such as jobPerawat/RejectJob/12. */
    static int tail(String path) {
        String[] parts = path.split("/");
        return Integer.parseInt(parts[parts.length - 1].replaceAll("\\D", ""));
    }

    void addNurse(JsonObject nurse) {
        String[] defaults = {"perawat_prefix_hp", "perawat_no_hp", "perawat_foto", "perawat_img_ktp", "perawat_img_ijazah",
                "perawat_img_transkrip", "perawat_no_ktp", "perawat_tempat_lahir", "perawat_tanggal_lahir", "perawat_alamat_ktp",
                "perawat_kota_ktp", "perawat_alamat_tinggal", "perawat_kota_tinggal", "perawat_jenis_kelamin",
                "perawat_id_sekolah_asal", "perawat_id_program_studi", "perawat_id_jenjang_pendidikan", "perawat_gelar_depan",
                "perawat_gelar_belakang", "perawat_nim", "perawat_tahun_lulus", "perawat_latitude", "perawat_longitude",
                "perawat_fcm", "perawat_kode_referal"};
        for (String key : defaults) if (!nurse.has(key)) nurse.addProperty(key, "");
        if (!nurse.has("perawat_is_group")) nurse.addProperty("perawat_is_group", false);
        if (!nurse.has("perawat_balance")) nurse.addProperty("perawat_balance", 0);
        for (String key : new String[]{"jadwal", "tindakan", "sertifikat", "transaksi", "rekening", "ulasan"}) {
            if (!nurse.has(key)) nurse.add(key, new JsonArray());
        }
        int id = nurse.has("perawat_id") ? nurse.get("perawat_id").getAsInt() : nextNurse++;
        nurse.addProperty("perawat_id", id);
        nurses.put(id, nurse);
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    JsonObject find(String list, String key, String value) {
        for (JsonElement e : list(list)) if (text(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    String name(String list, String id) {
        JsonObject o = find(list, "id", id);
        return o == null ? "" : text(o, "nama");
    }

    Object route(Request request) {
        String path = request.path;
        JsonObject me = sessionNurse(request);
        // ---- sign-in
        if (path.startsWith("registerPerawat/cekEmail")) return checkEmail(request.param("email"));
        if (path.startsWith("login/perawat/upload")) return upload(request);
        if (path.startsWith("login/perawat/cekProfil")) return null;
        if (path.startsWith("login/perawat")) return login(request.param("email"), request.param("password"));
        if (path.startsWith("login/forgotPassword")) return forgotPassword(String.valueOf(request.param("email")));
        if (path.startsWith("registerPerawat/CreatePerawat")) return createNurse(request);
        if (path.startsWith("referer")) return object("status", hasReferral(request.param("kode_referer")));
        if (path.startsWith("registerPerawat/updateFCM")) {
            JsonObject nurse = nurse(request.intParam("perawat_id"));
            if (nurse != null) nurse.addProperty("perawat_fcm", request.param("perawat_id_fcm"));
            return object("status", nurse != null);
        }
        if (path.startsWith("register/cekNomor")) {
            for (JsonObject nurse : nurses.values()) if (text(nurse, "perawat_no_hp").equals(request.param("nomor"))) return object("status", false);
            return object("status", true);
        }
        if (path.startsWith("registerPerawat/inputNomor")) {
            JsonObject nurse = nurse(request.intParam("perawat_id"));
            if (nurse == null) return object("status", false);
            nurse.addProperty("perawat_prefix_hp", request.param("perawat_prefix_cell"));
            nurse.addProperty("perawat_no_hp", request.param("perawat_cell"));
            if (request.param("perawat_id_fcm") != null) nurse.addProperty("perawat_fcm", request.param("perawat_id_fcm"));
            String sid = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sid, request.intParam("perawat_id"));
            return object("status", true, "SID", sid);
        }
        if (path.startsWith("logout")) {
            String sid = request.query.get("sID");
            return object("status", sid != null && sessions.remove(sid) != null);
        }
        // ---- registration and profile data
        if (path.startsWith("registerPerawat/step2")) return update(request, "perawat_jenis_kelamin", "perawat_no_ktp", "perawat_tempat_lahir",
                "perawat_tanggal_lahir", "perawat_alamat_ktp", "perawat_kota_ktp", "perawat_alamat_tinggal", "perawat_kota_tinggal");
        if (path.startsWith("registerPerawat/step3")) return update(request, "perawat_id_sekolah_asal", "perawat_id_program_studi",
                "perawat_id_jenjang_pendidikan", "perawat_gelar_depan", "perawat_gelar_belakang", "perawat_nim", "perawat_tahun_lulus");
        if (path.startsWith("registerPerawat/step4")) return addCertificate(request);
        if (path.startsWith("registerPerawat/step5")) return addSlot(request);
        if (path.startsWith("registerPerawat/inputTindakan")) return setTreatments(request);
        if (path.startsWith("registerPerawat/privacypolicy")) return ok(seed.get("privacy_policy"));
        if (path.startsWith("apiProfileperawat/JadwalKerja/")) {
            JsonObject nurse = nurse(tail(path));
            return nurse == null ? status(false, "") : ok(nurse.getAsJsonArray("jadwal"));
        }
        if (path.startsWith("apiProfileperawat/Jadwal/") && request.method.equals("DELETE")) return deleteSlot(me, tail(path));
        if (path.startsWith("verifikasi")) {
            JsonObject nurse = nurse(request.intParam("id_user"));
            if (nurse != null) nurse.addProperty("perawat_validasi", false);
            return object("error", nurse == null);
        }
        // ---- reference lists
        if (path.startsWith("referensi/kota")) return ok(rows("cities", "ref_kota_id", "ref_kota_desc"));
        if (path.startsWith("referensi/universitas")) return ok(rows("universities", "ref_univ_id", "ref_univ_desc"));
        if (path.startsWith("referensi/prodi")) return ok(rows("programs", "prodi_id", "prodi_desc"));
        if (path.startsWith("referensi/jenjang_pendidikan")) {
            JsonArray levels = rows("levels", "ref_sp_id", "ref_sp_desc");
            for (int i = 0; i < levels.size(); i++) {
                levels.get(i).getAsJsonObject().addProperty("ref_sp_short", text(list("levels").get(i).getAsJsonObject(), "short"));
            }
            return ok(levels);
        }
        if (path.startsWith("referensi/bank")) return ok(rows("banks", "ref_bank_id", "ref_bank_desc"));
        if (path.startsWith("referensi/alasan_batal")) return ok(rows("cancel_reasons", "id", "text"));
        if (path.startsWith("referensi/tindakan")) return treatmentsOf(request.param("prodi"));
        // ---- profile completion
        if (path.startsWith("get/avatar")) return pesan(nurse(request.intParam("id_user")), "perawat_foto");
        if (path.startsWith("get/datapribadi")) return pesan(nurse(request.intParam("id_user")), "perawat_no_ktp");
        if (path.startsWith("get/datapendidikan")) return pesan(nurse(request.intParam("id_user")), "perawat_id_program_studi");
        if (path.startsWith("get/dataijazah")) return pesan(nurse(request.intParam("id_user")), "perawat_img_ktp", "perawat_img_ijazah", "perawat_img_transkrip");
        if (path.startsWith("pilihan/kerja")) {
            JsonObject nurse = nurse(request.intParam("id_user"));
            return object("error", nurse == null, "pesan", nurse == null ? new JsonArray() : nurse.getAsJsonArray("jadwal"));
        }
        if (path.startsWith("getcount")) return object("jumlah", completion(nurse(request.intParam("id_user"))));
        if (path.startsWith("get/bank")) return object("error", false, "pesan", rows("banks", "id", "nama"));
        if (path.startsWith("reg/rekeningpekerja")) {
            JsonObject nurse = nurse(request.intParam("id_user"));
            JsonObject bank = find("banks", "id", String.valueOf(request.param("bank")));
            if (nurse == null || bank == null || request.param("nomor_rekening") == null) return object("error", true);
            JsonArray accounts = new JsonArray();
            accounts.add(object("rek_perawat_norek", request.param("nomor_rekening"), "rek_perawat_an", request.param("atas_nama"),
                    "ref_bank_desc", bank.get("nama"), "ref_bank_id", bank.get("id"), "cabang", request.param("cabang"), "alamat", request.param("alamat")));
            nurse.add("rekening", accounts);
            return object("error", false);
        }
        // ---- files and the store page of the version check
        if (path.startsWith("upload/")) return picture(path);
        // The store page is answered by this server and rebuilt on each request from seed.json, so
        // the app's version check sees only the version in seed.json or the last one given to
        // setStoreVersion, never a live store listing; the version is put last of the eight
        // details.
        if (path.startsWith("store/apps/details")) return storePage();
        return routeJobs(request, path, me);
    }

    /** The app's store page: its details, the eighth of which is the current version. */
    String storePage() {
        String[] details = {"16 Desember 2026", "2 MB", "1.000+", text(seed, "store_version"), "4.4 dan yang lebih baru", "Semua umur",
                "Interaktif", "Ners"};
        StringBuilder html = new StringBuilder("<html><body>");
        String[] order = {details[0], details[1], details[2], details[4], details[5], details[6], details[7], details[3]};
        for (String detail : order) html.append("<div class=\"hAyfc\"><span class=\"htlgb\">").append(detail).append("</span></div>");
        return html.append("</body></html>").toString();
    }

    JsonArray rows(String list, String idKey, String nameKey) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            out.add(object(idKey, o.get("id"), nameKey, o.get(o.has("nama") ? "nama" : "text")));
        }
        return out;
    }

    static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

    JsonObject checkEmail(String email) {
        if (email == null || !email.matches(EMAIL)) return object("status", false, "message", "Email tidak valid");
        if (nurseByEmail(email) == null) return object("status", false, "message", "Email belum terdaftar");
        return object("status", true, "type", 2, "message", "Email sudah terdaftar");
    }

    JsonObject login(String email, String password) {
        JsonObject nurse = email == null ? null : nurseByEmail(email);
        if (nurse == null) return status(false, "Email tidak terdaftar");
        if (!text(nurse, "perawat_password").equals(password)) return status(false, "Password salah");
        return ok(account(nurse));
    }

    /** A known email gets a new password, which it keeps and "mails": the mail is kept and printed. */
    JsonObject forgotPassword(String email) {
        JsonObject nurse = nurseByEmail(email);
        if (nurse == null) return status(false, "Email tidak terdaftar");
        String password = UUID.randomUUID().toString().substring(0, 8);
        nurse.addProperty("perawat_password", password);
        JsonObject mail = object("to", email, "subject", "Password baru", "password", password);
        mails.add(mail);
        System.out.println("mail: " + mail);
        return status(true, "Password baru telah dikirim");
    }

    static JsonObject account(JsonObject nurse) {
        return object("perawat_id", nurse.get("perawat_id"), "perawat_email", nurse.get("perawat_email"), "perawat_name", nurse.get("perawat_name"),
                "perawat_prefix_hp", nurse.get("perawat_prefix_hp"), "perawat_no_hp", nurse.get("perawat_no_hp"),
                "perawat_is_group", nurse.get("perawat_is_group"));
    }

    boolean hasReferral(String code) {
        for (JsonObject nurse : nurses.values()) if (!text(nurse, "kode_saya").isEmpty() && text(nurse, "kode_saya").equals(code)) return true;
        return false;
    }

    JsonObject createNurse(Request request) {
        String email = request.param("perawat_email") != null ? request.param("perawat_email") : request.param("email");
        String name = request.param("perawat_name") != null ? request.param("perawat_name") : request.param("name");
        String password = request.param("perawat_password") != null ? request.param("perawat_password") : request.param("password");
        String code = request.param("perawat_kode_referal");
        if (email == null || !email.matches(EMAIL)) {
            return object("status", false, "error", true, "message", "Email tidak valid");
        }
        if (nurseByEmail(email) != null) {
            return object("status", false, "error", true, "message", "Email sudah terdaftar");
        }
        if (code != null && !code.isEmpty() && !hasReferral(code)) {
            return object("status", false, "error", true, "message", "Kode referal tidak dikenal");
        }
        JsonObject nurse = object("perawat_email", email, "perawat_name", name, "perawat_password", password,
                "perawat_kode_referal", code == null ? "" : code);
        addNurse(nurse);
        nurse.addProperty("kode_saya", "REF" + nurse.get("perawat_id").getAsInt());
        return object("status", true, "error", false, "data", account(nurse));
    }

    JsonObject update(Request request, String... keys) {
        JsonObject nurse = nurse(request.intParam("perawat_id"));
        if (nurse == null) return status(false, "Perawat tidak dikenal");
        for (String key : keys) if (request.param(key) != null) nurse.addProperty(key, request.param(key));
        return status(true, "Data tersimpan");
    }

    static final String[] KINDS = {"foto", "ktp", "ijazah", "transkrip"};

    Object upload(Request request) {
        JsonObject nurse = nurse(request.intParam("perawat_id"));
        String kind = request.param("jenis");
        byte[] file = request.parts.get("foto");
        if (nurse == null || file == null || kind == null) return status(false, "Upload gagal");
        String name = kind + "-" + nurse.get("perawat_id").getAsInt() + ".jpeg";
        files.put("upload/perawat/" + name, file);
        String key = kind.equals("foto") ? "perawat_foto" : "perawat_img_" + kind;
        nurse.addProperty(key, "upload/perawat/" + name);
        return status(true, name);
    }

    JsonObject addCertificate(Request request) {
        JsonObject nurse = nurse(request.intParam("perawat_id"));
        byte[] file = request.parts.get("perawat_sertifikat");
        if (nurse == null || file == null) return status(false, "Upload gagal");
        int id = nextCertificate++;
        String path = "upload/sertifikat/sertifikat-" + id + ".jpeg";
        files.put(path, file);
        nurse.getAsJsonArray("sertifikat").add(object("stfkt_prwt_id", id, "stfkt_prwt_desc", request.param("perawat_sert_label"), "stfkt_prwt_image", path));
        return status(true, "Sertifikat tersimpan");
    }

    JsonObject addSlot(Request request) {
        JsonObject nurse = nurse(request.intParam("perawat_id"));
        int day = request.intParam("perawat_hari");
        String begin = request.param("perawat_jam_mulai"), end = request.param("perawat_jam_selesai");
        if (nurse == null || day < 1 || day > 7 || begin == null || end == null || begin.compareTo(end) >= 0) {
            return status(false, "Jadwal tidak sesuai");
        }
        String dayName = list("days").get(day - 1).getAsString();
        nurse.getAsJsonArray("jadwal").add(object("pw_id", nextSlot++, "pw_dow", day, "ref_hari_id", day, "ref_hari_nama", dayName,
                "pw_begin", begin, "pw_end", end));
        return status(true, "Jadwal tersimpan");
    }

    JsonObject deleteSlot(JsonObject me, int slot) {
        if (me == null) return status(false, "Sesi tidak dikenal");
        JsonArray slots = me.getAsJsonArray("jadwal");
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i).getAsJsonObject().get("pw_id").getAsInt() == slot) {
                slots.remove(i);
                return status(true, "Jadwal dihapus");
            }
        }
        return status(false, "Jadwal tidak ada");
    }

    JsonObject treatmentsOf(String program) {
        JsonArray kinds = new JsonArray();
        for (JsonElement e : list("treatment_kinds")) {
            JsonObject kind = e.getAsJsonObject();
            if (!text(kind, "prodi").equals(program)) continue;
            JsonArray treatments = new JsonArray();
            for (JsonElement t : kind.getAsJsonArray("tindakan")) {
                JsonObject o = t.getAsJsonObject();
                treatments.add(object("tind_id", o.get("id"), "tind_desc", o.get("nama"), "tind_harga", text(o, "harga")));
            }
            kinds.add(object("kategori_id", kind.get("id"), "kategori_nama", kind.get("nama"), "tindakan", treatments));
        }
        return ok(kinds);
    }

    JsonObject treatment(int id) {
        for (JsonElement e : list("treatment_kinds")) {
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("tindakan")) {
                if (t.getAsJsonObject().get("id").getAsInt() == id) return t.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject setTreatments(Request request) {
        JsonObject nurse = nurse(request.intParam("perawat_id"));
        String ids = request.param("tindakan"), prices = request.param("harga");
        if (nurse == null || ids == null || ids.isEmpty() || prices == null) return status(false, "Tindakan tidak sesuai");
        String[] idList = ids.split(","), priceList = prices.split(",");
        if (idList.length != priceList.length) return status(false, "Tindakan tidak sesuai");
        JsonArray chosen = new JsonArray();
        for (int i = 0; i < idList.length; i++) {
            JsonObject t = treatment(Integer.parseInt(idList[i].trim()));
            if (t == null) return status(false, "Tindakan tidak dikenal");
            chosen.add(object("per_tind_id_tindakan", t.get("id"), "per_tind_harga", priceList[i].trim(), "tind_desc", t.get("nama")));
        }
        nurse.add("tindakan", chosen);
        return status(true, "Tindakan tersimpan");
    }

    static JsonObject pesan(JsonObject nurse, String... keys) {
        JsonArray rows = new JsonArray();
        boolean all = nurse != null;
        for (String key : keys) all = all && !text(nurse, key).isEmpty();
        if (all) rows.add(object("id_user", nurse.get("perawat_id")));
        return object("error", nurse == null, "pesan", rows);
    }

    /** The share of the five profile sections that hold data, in percent. */
    static int completion(JsonObject nurse) {
        if (nurse == null) return 0;
        int done = 0;
        if (!text(nurse, "perawat_foto").isEmpty()) done++;
        if (!text(nurse, "perawat_no_ktp").isEmpty()) done++;
        if (!text(nurse, "perawat_id_program_studi").isEmpty()) done++;
        if (!text(nurse, "perawat_img_ktp").isEmpty() && !text(nurse, "perawat_img_ijazah").isEmpty() && !text(nurse, "perawat_img_transkrip").isEmpty()) done++;
        if (nurse.getAsJsonArray("jadwal").size() > 0) done++;
        return done * 20;
    }

    /** An uploaded file, or a plain picture for a seeded patient's photo or the advertisement. */
    Object picture(String path) {
        byte[] file = files.get(path);
        if (file != null) return file;
        Color color;
        if (path.startsWith("upload/pengguna/foto-") && patients.containsKey(tail(path.replace(".jpeg", "")))) {
            color = new Color(0x4C, 0xAF, 0x50);
        } else if (path.startsWith("upload/iklan/")) {
            color = new Color(0xFF, 0x98, 0x00);
        } else {
            return null;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- jobs, offers, history, balance and profile -------------------------------------------

    JsonObject patient(JsonObject job) {
        return patients.get(job.get("pgn_id").getAsInt());
    }

    /** A job as the lists read it. */
    JsonObject jobRow(JsonObject job) {
        JsonObject row = job.deepCopy();
        JsonObject patient = patient(job);
        row.remove("tindakan");
        row.addProperty("pgn_namalengkap", text(patient, "pgn_namalengkap"));
        row.addProperty("telp_pasien", text(patient, "telp"));
        row.addProperty("jenis_kelamin_pasien", job.get("id_jenis_kelamin_pasien").getAsInt());
        row.addProperty("jenis_kelamin", job.get("id_jenis_kelamin_pasien").getAsInt() == 1 ? "Laki-laki" : "Perempuan");
        row.addProperty("harga", String.valueOf(price(job)));
        if (!row.has("id_kerja")) row.addProperty("id_kerja", 0);
        row.addProperty("status_rekrut", text(job, "state"));
        return row;
    }

    /** What the patient pays for the job: its treatments, each at least once. */
    int price(JsonObject job) {
        int total = 0;
        for (JsonElement e : job.getAsJsonArray("tindakan")) {
            JsonObject t = e.getAsJsonObject();
            total += treatment(t.get("tind_id").getAsInt()).get("harga").getAsInt() * Math.max(1, t.get("jumlah").getAsInt());
        }
        return total;
    }

    List<JsonObject> jobsOf(JsonObject me, String... states) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject job : jobs.values()) {
            if (me == null || job.get("nurse").getAsInt() != me.get("perawat_id").getAsInt()) continue;
            for (String state : states) if (text(job, "state").equals(state)) out.add(job);
        }
        return out;
    }

    JsonObject ownJob(JsonObject me, int id) {
        JsonObject job = jobs.get(id);
        return job != null && me != null && job.get("nurse").getAsInt() == me.get("perawat_id").getAsInt() ? job : null;
    }

    String notifUrl(int job, String action) {
        return "http://127.0.0.1:" + port() + ROOT + "notif/" + job + "?aksi=" + action;
    }

    Object routeJobs(Request request, String path, JsonObject me) {
        if (path.startsWith("iklan")) return me == null ? status(false, "") : ok(list("ads").get(0));
        if (path.startsWith("jobPerawat/offering")) return offers(me);
        if (path.startsWith("jobPerawat/jobDetail/") || path.startsWith("jobPerawat/JobDetail/")) {
            JsonObject job = ownJob(me, tail(path));
            if (job == null) return status(false, "Job tidak ada");
            JsonArray treatments = new JsonArray();
            for (JsonElement e : job.getAsJsonArray("tindakan")) {
                JsonObject t = e.getAsJsonObject(), ref = treatment(t.get("tind_id").getAsInt());
                treatments.add(object("tindakan_nama", ref.get("nama"), "tindakan_harga", text(ref, "harga"), "jumlah_tindakan", t.get("jumlah")));
            }
            return ok(object("job", jobRow(job), "tindakan", treatments));
        }
        if (path.startsWith("jobPerawat/tindakan/")) {
            JsonObject job = ownJob(me, tail(path.replaceAll("/$", "")));
            if (job == null) return status(false, "Job tidak ada");
            JsonArray treatments = new JsonArray();
            for (JsonElement e : job.getAsJsonArray("tindakan")) {
                JsonObject t = e.getAsJsonObject(), ref = treatment(t.get("tind_id").getAsInt());
                treatments.add(object("tind_desc", ref.get("nama"), "tind_required_jumlah", t.get("minimal"),
                        "job_tind_jumlah", t.get("jumlah"), "tind_harga", text(ref, "harga")));
            }
            return ok(treatments);
        }
        if (path.startsWith("jobPerawat/TerimaPenawaran/")) {
            JsonObject job = ownJob(me, tail(path));
            if (job == null || !text(job, "state").equals("offered")) return object("status", false, "message", "Tawaran sudah tidak ada");
            job.addProperty("state", "accepted");
            job.addProperty("id_kerja", nextRecruit++);
            job.addProperty("durasi", request.param("total_menit") + " " + request.param("satuan"));
            for (String key : new String[]{"job_nama_perawat", "job_telp_perawat"}) if (request.param(key) != null) job.addProperty(key, request.param(key));
            return object("status", true, "message", "Tawaran diterima", "notif", notifUrl(job.get("job_id").getAsInt(), "terima"));
        }
        if (path.startsWith("jobPerawat/RejectJob/")) {
            JsonObject job = ownJob(me, tail(path));
            if (job == null || !text(job, "state").equals("offered")) return object("status", false, "message", "Tawaran sudah tidak ada");
            job.addProperty("state", "rejected");
            return object("status", true, "message", "Tawaran ditolak", "notif", notifUrl(job.get("job_id").getAsInt(), "tolak"));
        }
        if (path.startsWith("notif/")) {
            notifications.add(tail(path) + ":" + request.param("aksi"));
            return object("status", true);
        }
        if (path.startsWith("jobPerawat/ConfirmRequestData") || path.startsWith("jobPerawat/RejectRequestData")) {
            for (JsonObject req : dataRequests) {
                if (req.get("req_id").getAsInt() == request.intParam("req_id") && me != null && req.get("nurse").getAsInt() == me.get("perawat_id").getAsInt()) {
                    req.addProperty("status", path.contains("Confirm") ? "true" : "block");
                    return object("status", true);
                }
            }
            return status(false, "Permintaan tidak ada");
        }
        if (path.startsWith("jobPerawat/Chat")) {
            int job = request.intParam("id_job");
            if (ownJob(me, job) == null) return status(false, "Job tidak ada");
            if (request.method.equals("POST")) {
                chats.add(object("id_job", job, "dari", "perawat", "pesan", request.param("pesan")));
                return object("status", true);
            }
            JsonArray messages = new JsonArray();
            for (JsonObject m : chats) if (m.get("id_job").getAsInt() == job) messages.add(m);
            return ok(messages);
        }
        if (path.startsWith("jobPerawat/ListJobFinished")) return ok(rowsOf(jobsOf(me, "finished")));
        if (path.startsWith("jobPerawat/ListJob")) {
            if (me == null) return status(false, "Sesi tidak dikenal");
            JsonObject byDate = new JsonObject();
            for (JsonElement row : rowsOf(jobsOf(me, "accepted", "started"))) {
                String date = text(row.getAsJsonObject(), "job_date");
                if (!byDate.has(date)) byDate.add(date, new JsonArray());
                byDate.getAsJsonArray(date).add(row);
            }
            return ok(byDate);
        }
        if (path.startsWith("jobPerawat/JobMulai")) return step(ownJob(me, request.intParam("job_id")), "accepted", "started", "Pekerjaan dimulai");
        if (path.startsWith("jobPerawat/JobDone/")) return step(ownJob(me, tail(path)), "started", "finished", "Pekerjaan selesai");
        if (path.startsWith("jobPerawat/CancelJob/")) {
            JsonObject job = ownJob(me, tail(path));
            if (job == null || !(text(job, "state").equals("accepted") || text(job, "state").equals("started"))) return status(false, "Job tidak bisa dibatalkan");
            job.addProperty("state", "cancelled");
            job.addProperty("alasan_batal", request.param("id_alasan") + ":" + request.param("alasan_lain"));
            return status(true, "Pekerjaan dibatalkan");
        }
        if (path.startsWith("absen/")) {
            JsonObject job = jobs.get(request.intParam("id_job"));
            if (job == null || job.get("nurse").getAsInt() != request.intParam("id_perawat")) return status(false, "Job tidak ada");
            // Attendance starts an accepted job and ends a started one, as JobMulai and JobDone do.
            return path.endsWith("mulai") ? step(job, "accepted", "started", "Absensi tercatat") : step(job, "started", "finished", "Absensi tercatat");
        }
        if (path.startsWith("fcm/")) {
            JsonObject patient = patients.get(tail(path));
            JsonArray devices = new JsonArray();
            if (patient != null) devices.add(object("gcm_registration_id", patient.get("gcm_registration_id")));
            return object("data", devices);
        }
        // A push request is only kept in pushes, readable through pushes(), with its form fields,
        // and answered with success 1; no device is reached.
        if (path.endsWith("indexpush.php")) {
            JsonObject push = new JsonObject();
            for (Map.Entry<String, String> e : request.form.entrySet()) push.addProperty(e.getKey(), e.getValue());
            pushes.add(push);
            return object("success", 1);
        }
        if (path.startsWith("update/rekruitment/")) {
            for (JsonObject job : jobs.values()) {
                if (job.has("id_kerja") && job.get("id_kerja").getAsInt() == tail(path)) {
                    // Status 2 reports a finished job: only one whose attendance has ended.
                    if (request.intParam("status") == 2 && !text(job, "state").equals("finished")) return status(false, "Status pekerjaan tidak sesuai");
                    job.addProperty("status_rekrutmen", request.intParam("status"));
                    return status(true, "Rekrutmen diubah");
                }
            }
            return status(false, "Rekrutmen tidak ada");
        }
        return routeProfile(request, path, me);
    }

    JsonArray rowsOf(List<JsonObject> list) {
        JsonArray rows = new JsonArray();
        for (JsonObject job : list) {
            JsonObject row = jobRow(job);
            row.addProperty("job_status", text(job, "state").equals("started") ? 1 : 0);
            row.addProperty("status", text(job, "state").equals("started") ? 1 : 0);
            rows.add(row);
        }
        return rows;
    }

    JsonObject step(JsonObject job, String from, String to, String message) {
        if (job == null || !text(job, "state").equals(from)) return status(false, "Status pekerjaan tidak sesuai");
        job.addProperty("state", to);
        return status(true, message);
    }

    JsonObject offers(JsonObject me) {
        if (me == null) return status(false, "Sesi tidak dikenal");
        JsonArray rows = new JsonArray();
        for (JsonObject job : jobsOf(me, "offered")) {
            JsonObject row = jobRow(job);
            row.addProperty("req_id", 0);
            row.addProperty("status", "0");
            row.addProperty("job_status", 1);
            row.addProperty("status_ambil", 1);
            rows.add(row);
        }
        for (JsonObject req : dataRequests) {
            if (req.get("nurse").getAsInt() != me.get("perawat_id").getAsInt()) continue;
            JsonObject patient = patients.get(req.get("pgn_id").getAsInt());
            JsonObject row = object("req_id", req.get("req_id"), "job_id", 0, "id_kerja", 0, "pgn_id", req.get("pgn_id"),
                    "pgn_namalengkap", patient.get("pgn_namalengkap"), "job_date", "", "job_request_time", req.get("job_request_time"),
                    "job_jam_mulai", "", "perawat_tarif_perjam", "0", "status", req.get("status"), "job_status", 0, "job_total_jam", 0,
                    "job_alamat_pasien", "", "id_jenis_kelamin_pasien", 1, "job_note", "", "job_nama_pasien", "",
                    "job_latitude", "0", "job_longitude", "0", "job_kota_pasien", "");
            rows.add(row);
        }
        return ok(rows);
    }

    Object routeProfile(Request request, String path, JsonObject me) {
        if (path.startsWith("apiProfileperawat/profile/")) {
            JsonObject nurse = nurse(tail(path));
            return nurse == null || me == null ? status(false, "Sesi tidak dikenal") : ok(profile(nurse));
        }
        if (me == null) return null;
        if (path.startsWith("apiProfileperawat/CodeReferer")) return ok(me.get("kode_saya"));
        if (path.startsWith("apiProfileperawat/ChangePassword")) {
            JsonObject other = nurseByEmail(String.valueOf(request.param("email")));
            if (other != null && other != me) return status(true, "Email Sudah ada yang menggunakan");
            me.addProperty("perawat_email", request.param("email"));
            me.addProperty("perawat_password", request.param("password"));
            return status(true, "Akun diubah");
        }
        if (path.startsWith("apiProfileperawat/UpdateLokasi")) {
            me.addProperty("perawat_latitude", request.param("latitude"));
            me.addProperty("perawat_longitude", request.param("longitude"));
            return status(true, "Lokasi diubah");
        }
        if (path.startsWith("apiProfileperawat/Sertifikat/") && request.method.equals("DELETE")) {
            JsonArray certificates = me.getAsJsonArray("sertifikat");
            for (int i = 0; i < certificates.size(); i++) {
                if (certificates.get(i).getAsJsonObject().get("stfkt_prwt_id").getAsInt() == tail(path)) {
                    certificates.remove(i);
                    return status(true, "Sertifikat dihapus");
                }
            }
            return status(false, "Sertifikat tidak ada");
        }
        if (path.startsWith("moneyPerawat/TransaksiKeuangan")) {
            JsonArray rows = new JsonArray();
            String from = request.param("tanggal_awal"), to = request.param("tanggal_akhir");
            for (JsonElement e : me.getAsJsonArray("transaksi")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                String date = text(t, "rek_mts_prwt_tanggal");
                if (from != null && date.compareTo(from) < 0 || to != null && date.compareTo(to) > 0) continue;
                t.addProperty("rek_mts_prwt_update_at", date);
                rows.add(t);
            }
            return ok(rows);
        }
        if (path.startsWith("moneyPerawat/Rekening") && request.method.equals("GET")) {
            JsonArray accounts = me.getAsJsonArray("rekening");
            return accounts.size() == 0 ? status(false, "Belum ada rekening") : ok(accounts.get(0));
        }
        if (path.startsWith("apiProfileperawat/Rekening") || path.startsWith("moneyPerawat/Rekening")) {
            JsonObject bank = find("banks", "id", String.valueOf(request.param("bank")));
            if (bank == null || request.param("nomor_rekening") == null) return object("sukses", false, "status", false);
            JsonArray accounts = new JsonArray();
            accounts.add(object("rek_perawat_norek", request.param("nomor_rekening"), "rek_perawat_an", request.param("atas_nama"),
                    "ref_bank_desc", bank.get("nama"), "ref_bank_id", bank.get("id")));
            me.add("rekening", accounts);
            return object("sukses", true, "status", true);
        }
        if (path.startsWith("jobPengguna/reviewPerawat/")) {
            JsonObject nurse = nurse(tail(path));
            JsonArray rows = new JsonArray();
            for (JsonElement e : nurse == null ? new JsonArray() : nurse.getAsJsonArray("ulasan")) {
                JsonObject review = e.getAsJsonObject(), patient = patients.get(review.get("pgn_id").getAsInt());
                rows.add(object("pgn_namalengkap", patient.get("pgn_namalengkap"), "rating_keterangan", review.get("rating_keterangan"),
                        "rating_rating_id", review.get("rating_rating_id"), "pgn_foto", "upload/pengguna/foto-" + review.get("pgn_id").getAsInt() + ".jpeg"));
            }
            return ok(rows);
        }
        return null;
    }

    JsonObject profile(JsonObject nurse) {
        JsonObject d = nurse.deepCopy();
        d.remove("perawat_password");
        String city = text(nurse, "perawat_kota_ktp"), living = text(nurse, "perawat_kota_tinggal");
        d.addProperty("perawat_kota_ktp_desc", name("cities", city));
        d.addProperty("perawat_kota_tinggal_desc", name("cities", living));
        d.addProperty("ref_kampus_desc", name("universities", text(nurse, "perawat_id_sekolah_asal")));
        d.addProperty("prodi_desc", name("programs", text(nurse, "perawat_id_program_studi")));
        d.addProperty("ref_sp_desc", name("levels", text(nurse, "perawat_id_jenjang_pendidikan")));
        d.addProperty("ref_fakultas_nama", "Fakultas Ilmu Keperawatan");
        d.addProperty("ref_jns_klm_desc", text(nurse, "perawat_jenis_kelamin").equals("1") ? "Laki-laki" : "Perempuan");
        d.addProperty("perawat_id_program_studi", text(nurse, "perawat_id_program_studi").isEmpty() ? 0 : nurse.get("perawat_id_program_studi").getAsInt());
        d.addProperty("perawat_jenis_kelamin", text(nurse, "perawat_jenis_kelamin").isEmpty() ? 0 : nurse.get("perawat_jenis_kelamin").getAsInt());
        d.addProperty("perawat_tahun_lulus", text(nurse, "perawat_tahun_lulus").isEmpty() ? 0 : nurse.get("perawat_tahun_lulus").getAsInt());
        d.addProperty("perawat_validasi", nurse.has("perawat_validasi") && nurse.get("perawat_validasi").getAsBoolean());
        d.addProperty("perawat_aktif", "1");
        d.addProperty("perawat_tarif_perjam", "0");
        d.addProperty("perawat_balance", String.valueOf(nurse.get("perawat_balance").getAsInt()));
        double rating = 0;
        for (JsonElement e : nurse.getAsJsonArray("ulasan")) rating += e.getAsJsonObject().get("rating_rating_id").getAsDouble();
        int reviews = nurse.getAsJsonArray("ulasan").size();
        d.addProperty("perawat_rating", String.valueOf(reviews == 0 ? 0 : rating / reviews));
        int documents = 0;
        for (String key : new String[]{"perawat_img_ktp", "perawat_img_ijazah", "perawat_img_transkrip"}) if (!text(nurse, key).isEmpty()) documents++;
        d.addProperty("jumlah_documen", documents);
        d.addProperty("jumlah_sertifikat", nurse.getAsJsonArray("sertifikat").size());
        return d;
    }
}
