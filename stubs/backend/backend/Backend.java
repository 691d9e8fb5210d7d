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
        for (JsonObject n : nurses.values()) if (n.get("perawat_email").getAsString().equalsIgnoreCase(email)) return n;
        return null;
    }

    /** A new nurse with the email, as if she had just signed up; returns her id. */
    public synchronized int newNurse(String email) {
        JsonObject n = object("perawat_email", email, "perawat_name", "Perawat " + email, "perawat_password", "rahasia");
        addNurse(n);
        return n.get("perawat_id").getAsInt();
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

        String p(String key) {
            String v = form.get(key);
            return v != null ? v : query.get(key);
        }

        int i(String key) {
            String v = p(key);
            return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
        }
    }

    void handle(HttpExchange ex) throws IOException {
        Object answer;
        int code = 200;
        try {
            Request r = read(ex);
            synchronized (this) {
                answer = route(r);
            }
            if (answer == null) {
                code = 404;
                answer = object("status", false, "message", "no such path: " + r.path);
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
        Request r = new Request();
        r.method = ex.getRequestMethod();
        String raw = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        r.path = raw.startsWith(ROOT) ? raw.substring(ROOT.length()) : raw.substring(1);
        r.path = URLDecoder.decode(r.path, "UTF-8");
        parseForm(ex.getRequestURI().getRawQuery(), r.query);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.form);
        }
        return r;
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

    static void parseMultipart(byte[] body, String boundary, Request r) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            int name = headers.indexOf("name=\"");
            if (name < 0) continue;
            String key = headers.substring(name + 6, headers.indexOf('"', name + 6));
            if (headers.contains("filename=")) r.parts.put(key, content.getBytes(StandardCharsets.ISO_8859_1));
            else r.form.put(key, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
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

    JsonObject sessionNurse(Request r) {
        String sid = r.query.get("sID");
        if (sid == null && r.path.contains("sID=")) sid = r.path.substring(r.path.indexOf("sID=") + 4);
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

    void addNurse(JsonObject n) {
        String[] defaults = {"perawat_prefix_hp", "perawat_no_hp", "perawat_foto", "perawat_img_ktp", "perawat_img_ijazah",
                "perawat_img_transkrip", "perawat_no_ktp", "perawat_tempat_lahir", "perawat_tanggal_lahir", "perawat_alamat_ktp",
                "perawat_kota_ktp", "perawat_alamat_tinggal", "perawat_kota_tinggal", "perawat_jenis_kelamin",
                "perawat_id_sekolah_asal", "perawat_id_program_studi", "perawat_id_jenjang_pendidikan", "perawat_gelar_depan",
                "perawat_gelar_belakang", "perawat_nim", "perawat_tahun_lulus", "perawat_latitude", "perawat_longitude",
                "perawat_fcm", "perawat_kode_referal"};
        for (String key : defaults) if (!n.has(key)) n.addProperty(key, "");
        if (!n.has("perawat_is_group")) n.addProperty("perawat_is_group", false);
        if (!n.has("perawat_balance")) n.addProperty("perawat_balance", 0);
        for (String key : new String[]{"jadwal", "tindakan", "sertifikat", "transaksi", "rekening", "ulasan"}) {
            if (!n.has(key)) n.add(key, new JsonArray());
        }
        int id = n.has("perawat_id") ? n.get("perawat_id").getAsInt() : nextNurse++;
        n.addProperty("perawat_id", id);
        nurses.put(id, n);
    }

    static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    JsonObject find(String list, String key, String value) {
        for (JsonElement e : list(list)) if (s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    String name(String list, String id) {
        JsonObject o = find(list, "id", id);
        return o == null ? "" : s(o, "nama");
    }

    Object route(Request r) {
        String p = r.path;
        JsonObject me = sessionNurse(r);
        // ---- sign-in
        if (p.startsWith("registerPerawat/cekEmail")) return checkEmail(r.p("email"));
        if (p.startsWith("login/perawat/upload")) return upload(r);
        if (p.startsWith("login/perawat/cekProfil")) return null;
        if (p.startsWith("login/perawat")) return login(r.p("email"), r.p("password"));
        if (p.startsWith("login/forgotPassword")) return forgotPassword(String.valueOf(r.p("email")));
        if (p.startsWith("registerPerawat/CreatePerawat")) return createNurse(r);
        if (p.startsWith("referer")) return object("status", hasReferral(r.p("kode_referer")));
        if (p.startsWith("registerPerawat/updateFCM")) {
            JsonObject n = nurse(r.i("perawat_id"));
            if (n != null) n.addProperty("perawat_fcm", r.p("perawat_id_fcm"));
            return object("status", n != null);
        }
        if (p.startsWith("register/cekNomor")) {
            for (JsonObject n : nurses.values()) if (s(n, "perawat_no_hp").equals(r.p("nomor"))) return object("status", false);
            return object("status", true);
        }
        if (p.startsWith("registerPerawat/inputNomor")) {
            JsonObject n = nurse(r.i("perawat_id"));
            if (n == null) return object("status", false);
            n.addProperty("perawat_prefix_hp", r.p("perawat_prefix_cell"));
            n.addProperty("perawat_no_hp", r.p("perawat_cell"));
            if (r.p("perawat_id_fcm") != null) n.addProperty("perawat_fcm", r.p("perawat_id_fcm"));
            String sid = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sid, r.i("perawat_id"));
            return object("status", true, "SID", sid);
        }
        if (p.startsWith("logout")) {
            String sid = r.query.get("sID");
            return object("status", sid != null && sessions.remove(sid) != null);
        }
        // ---- registration and profile data
        if (p.startsWith("registerPerawat/step2")) return update(r, "perawat_jenis_kelamin", "perawat_no_ktp", "perawat_tempat_lahir",
                "perawat_tanggal_lahir", "perawat_alamat_ktp", "perawat_kota_ktp", "perawat_alamat_tinggal", "perawat_kota_tinggal");
        if (p.startsWith("registerPerawat/step3")) return update(r, "perawat_id_sekolah_asal", "perawat_id_program_studi",
                "perawat_id_jenjang_pendidikan", "perawat_gelar_depan", "perawat_gelar_belakang", "perawat_nim", "perawat_tahun_lulus");
        if (p.startsWith("registerPerawat/step4")) return addCertificate(r);
        if (p.startsWith("registerPerawat/step5")) return addSlot(r);
        if (p.startsWith("registerPerawat/inputTindakan")) return setTreatments(r);
        if (p.startsWith("registerPerawat/privacypolicy")) return ok(seed.get("privacy_policy"));
        if (p.startsWith("apiProfileperawat/JadwalKerja/")) {
            JsonObject n = nurse(tail(p));
            return n == null ? status(false, "") : ok(n.getAsJsonArray("jadwal"));
        }
        if (p.startsWith("apiProfileperawat/Jadwal/") && r.method.equals("DELETE")) return deleteSlot(me, tail(p));
        if (p.startsWith("verifikasi")) {
            JsonObject n = nurse(r.i("id_user"));
            if (n != null) n.addProperty("perawat_validasi", false);
            return object("error", n == null);
        }
        // ---- reference lists
        if (p.startsWith("referensi/kota")) return ok(rows("cities", "ref_kota_id", "ref_kota_desc"));
        if (p.startsWith("referensi/universitas")) return ok(rows("universities", "ref_univ_id", "ref_univ_desc"));
        if (p.startsWith("referensi/prodi")) return ok(rows("programs", "prodi_id", "prodi_desc"));
        if (p.startsWith("referensi/jenjang_pendidikan")) {
            JsonArray levels = rows("levels", "ref_sp_id", "ref_sp_desc");
            for (int i = 0; i < levels.size(); i++) {
                levels.get(i).getAsJsonObject().addProperty("ref_sp_short", s(list("levels").get(i).getAsJsonObject(), "short"));
            }
            return ok(levels);
        }
        if (p.startsWith("referensi/bank")) return ok(rows("banks", "ref_bank_id", "ref_bank_desc"));
        if (p.startsWith("referensi/alasan_batal")) return ok(rows("cancel_reasons", "id", "text"));
        if (p.startsWith("referensi/tindakan")) return treatmentsOf(r.p("prodi"));
        // ---- profile completion
        if (p.startsWith("get/avatar")) return pesan(nurse(r.i("id_user")), "perawat_foto");
        if (p.startsWith("get/datapribadi")) return pesan(nurse(r.i("id_user")), "perawat_no_ktp");
        if (p.startsWith("get/datapendidikan")) return pesan(nurse(r.i("id_user")), "perawat_id_program_studi");
        if (p.startsWith("get/dataijazah")) return pesan(nurse(r.i("id_user")), "perawat_img_ktp", "perawat_img_ijazah", "perawat_img_transkrip");
        if (p.startsWith("pilihan/kerja")) {
            JsonObject n = nurse(r.i("id_user"));
            return object("error", n == null, "pesan", n == null ? new JsonArray() : n.getAsJsonArray("jadwal"));
        }
        if (p.startsWith("getcount")) return object("jumlah", completion(nurse(r.i("id_user"))));
        if (p.startsWith("get/bank")) return object("error", false, "pesan", rows("banks", "id", "nama"));
        if (p.startsWith("reg/rekeningpekerja")) {
            JsonObject n = nurse(r.i("id_user"));
            JsonObject bank = find("banks", "id", String.valueOf(r.p("bank")));
            if (n == null || bank == null || r.p("nomor_rekening") == null) return object("error", true);
            JsonArray accounts = new JsonArray();
            accounts.add(object("rek_perawat_norek", r.p("nomor_rekening"), "rek_perawat_an", r.p("atas_nama"),
                    "ref_bank_desc", bank.get("nama"), "ref_bank_id", bank.get("id"), "cabang", r.p("cabang"), "alamat", r.p("alamat")));
            n.add("rekening", accounts);
            return object("error", false);
        }
        // ---- files and the store page of the version check
        if (p.startsWith("upload/")) return picture(p);
        if (p.startsWith("store/apps/details")) return storePage();
        return routeJobs(r, p, me);
    }

    /** The app's store page: its details, the eighth of which is the current version. */
    String storePage() {
        String[] details = {"16 Desember 2026", "2 MB", "1.000+", s(seed, "store_version"), "4.4 dan yang lebih baru", "Semua umur",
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
        JsonObject n = email == null ? null : nurseByEmail(email);
        if (n == null) return status(false, "Email tidak terdaftar");
        if (!s(n, "perawat_password").equals(password)) return status(false, "Password salah");
        return ok(account(n));
    }

    /** A known email gets a new password, which it keeps and "mails": the mail is kept and printed. */
    JsonObject forgotPassword(String email) {
        JsonObject n = nurseByEmail(email);
        if (n == null) return status(false, "Email tidak terdaftar");
        String password = UUID.randomUUID().toString().substring(0, 8);
        n.addProperty("perawat_password", password);
        JsonObject mail = object("to", email, "subject", "Password baru", "password", password);
        mails.add(mail);
        System.out.println("mail: " + mail);
        return status(true, "Password baru telah dikirim");
    }

    static JsonObject account(JsonObject n) {
        return object("perawat_id", n.get("perawat_id"), "perawat_email", n.get("perawat_email"), "perawat_name", n.get("perawat_name"),
                "perawat_prefix_hp", n.get("perawat_prefix_hp"), "perawat_no_hp", n.get("perawat_no_hp"),
                "perawat_is_group", n.get("perawat_is_group"));
    }

    boolean hasReferral(String code) {
        for (JsonObject n : nurses.values()) if (!s(n, "kode_saya").isEmpty() && s(n, "kode_saya").equals(code)) return true;
        return false;
    }

    JsonObject createNurse(Request r) {
        String email = r.p("perawat_email") != null ? r.p("perawat_email") : r.p("email");
        String name = r.p("perawat_name") != null ? r.p("perawat_name") : r.p("name");
        String password = r.p("perawat_password") != null ? r.p("perawat_password") : r.p("password");
        String code = r.p("perawat_kode_referal");
        if (email == null || !email.matches(EMAIL)) {
            return object("status", false, "error", true, "message", "Email tidak valid");
        }
        if (nurseByEmail(email) != null) {
            return object("status", false, "error", true, "message", "Email sudah terdaftar");
        }
        if (code != null && !code.isEmpty() && !hasReferral(code)) {
            return object("status", false, "error", true, "message", "Kode referal tidak dikenal");
        }
        JsonObject n = object("perawat_email", email, "perawat_name", name, "perawat_password", password,
                "perawat_kode_referal", code == null ? "" : code);
        addNurse(n);
        n.addProperty("kode_saya", "REF" + n.get("perawat_id").getAsInt());
        return object("status", true, "error", false, "data", account(n));
    }

    JsonObject update(Request r, String... keys) {
        JsonObject n = nurse(r.i("perawat_id"));
        if (n == null) return status(false, "Perawat tidak dikenal");
        for (String key : keys) if (r.p(key) != null) n.addProperty(key, r.p(key));
        return status(true, "Data tersimpan");
    }

    static final String[] KINDS = {"foto", "ktp", "ijazah", "transkrip"};

    Object upload(Request r) {
        JsonObject n = nurse(r.i("perawat_id"));
        String kind = r.p("jenis");
        byte[] file = r.parts.get("foto");
        if (n == null || file == null || kind == null) return status(false, "Upload gagal");
        String name = kind + "-" + n.get("perawat_id").getAsInt() + ".jpeg";
        files.put("upload/perawat/" + name, file);
        String key = kind.equals("foto") ? "perawat_foto" : "perawat_img_" + kind;
        n.addProperty(key, "upload/perawat/" + name);
        return status(true, name);
    }

    JsonObject addCertificate(Request r) {
        JsonObject n = nurse(r.i("perawat_id"));
        byte[] file = r.parts.get("perawat_sertifikat");
        if (n == null || file == null) return status(false, "Upload gagal");
        int id = nextCertificate++;
        String path = "upload/sertifikat/sertifikat-" + id + ".jpeg";
        files.put(path, file);
        n.getAsJsonArray("sertifikat").add(object("stfkt_prwt_id", id, "stfkt_prwt_desc", r.p("perawat_sert_label"), "stfkt_prwt_image", path));
        return status(true, "Sertifikat tersimpan");
    }

    JsonObject addSlot(Request r) {
        JsonObject n = nurse(r.i("perawat_id"));
        int day = r.i("perawat_hari");
        String begin = r.p("perawat_jam_mulai"), end = r.p("perawat_jam_selesai");
        if (n == null || day < 1 || day > 7 || begin == null || end == null || begin.compareTo(end) >= 0) {
            return status(false, "Jadwal tidak sesuai");
        }
        String dayName = list("days").get(day - 1).getAsString();
        n.getAsJsonArray("jadwal").add(object("pw_id", nextSlot++, "pw_dow", day, "ref_hari_id", day, "ref_hari_nama", dayName,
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
            if (!s(kind, "prodi").equals(program)) continue;
            JsonArray treatments = new JsonArray();
            for (JsonElement t : kind.getAsJsonArray("tindakan")) {
                JsonObject o = t.getAsJsonObject();
                treatments.add(object("tind_id", o.get("id"), "tind_desc", o.get("nama"), "tind_harga", s(o, "harga")));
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

    JsonObject setTreatments(Request r) {
        JsonObject n = nurse(r.i("perawat_id"));
        String ids = r.p("tindakan"), prices = r.p("harga");
        if (n == null || ids == null || ids.isEmpty() || prices == null) return status(false, "Tindakan tidak sesuai");
        String[] idList = ids.split(","), priceList = prices.split(",");
        if (idList.length != priceList.length) return status(false, "Tindakan tidak sesuai");
        JsonArray chosen = new JsonArray();
        for (int i = 0; i < idList.length; i++) {
            JsonObject t = treatment(Integer.parseInt(idList[i].trim()));
            if (t == null) return status(false, "Tindakan tidak dikenal");
            chosen.add(object("per_tind_id_tindakan", t.get("id"), "per_tind_harga", priceList[i].trim(), "tind_desc", t.get("nama")));
        }
        n.add("tindakan", chosen);
        return status(true, "Tindakan tersimpan");
    }

    static JsonObject pesan(JsonObject n, String... keys) {
        JsonArray rows = new JsonArray();
        boolean all = n != null;
        for (String key : keys) all = all && !s(n, key).isEmpty();
        if (all) rows.add(object("id_user", n.get("perawat_id")));
        return object("error", n == null, "pesan", rows);
    }

    /** The share of the five profile sections that hold data, in percent. */
    static int completion(JsonObject n) {
        if (n == null) return 0;
        int done = 0;
        if (!s(n, "perawat_foto").isEmpty()) done++;
        if (!s(n, "perawat_no_ktp").isEmpty()) done++;
        if (!s(n, "perawat_id_program_studi").isEmpty()) done++;
        if (!s(n, "perawat_img_ktp").isEmpty() && !s(n, "perawat_img_ijazah").isEmpty() && !s(n, "perawat_img_transkrip").isEmpty()) done++;
        if (n.getAsJsonArray("jadwal").size() > 0) done++;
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
        row.addProperty("pgn_namalengkap", s(patient, "pgn_namalengkap"));
        row.addProperty("telp_pasien", s(patient, "telp"));
        row.addProperty("jenis_kelamin_pasien", job.get("id_jenis_kelamin_pasien").getAsInt());
        row.addProperty("jenis_kelamin", job.get("id_jenis_kelamin_pasien").getAsInt() == 1 ? "Laki-laki" : "Perempuan");
        row.addProperty("harga", String.valueOf(price(job)));
        if (!row.has("id_kerja")) row.addProperty("id_kerja", 0);
        row.addProperty("status_rekrut", s(job, "state"));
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
            for (String state : states) if (s(job, "state").equals(state)) out.add(job);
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

    Object routeJobs(Request r, String p, JsonObject me) {
        if (p.startsWith("iklan")) return me == null ? status(false, "") : ok(list("ads").get(0));
        if (p.startsWith("jobPerawat/offering")) return offers(me);
        if (p.startsWith("jobPerawat/jobDetail/") || p.startsWith("jobPerawat/JobDetail/")) {
            JsonObject job = ownJob(me, tail(p));
            if (job == null) return status(false, "Job tidak ada");
            JsonArray treatments = new JsonArray();
            for (JsonElement e : job.getAsJsonArray("tindakan")) {
                JsonObject t = e.getAsJsonObject(), ref = treatment(t.get("tind_id").getAsInt());
                treatments.add(object("tindakan_nama", ref.get("nama"), "tindakan_harga", s(ref, "harga"), "jumlah_tindakan", t.get("jumlah")));
            }
            return ok(object("job", jobRow(job), "tindakan", treatments));
        }
        if (p.startsWith("jobPerawat/tindakan/")) {
            JsonObject job = ownJob(me, tail(p.replaceAll("/$", "")));
            if (job == null) return status(false, "Job tidak ada");
            JsonArray treatments = new JsonArray();
            for (JsonElement e : job.getAsJsonArray("tindakan")) {
                JsonObject t = e.getAsJsonObject(), ref = treatment(t.get("tind_id").getAsInt());
                treatments.add(object("tind_desc", ref.get("nama"), "tind_required_jumlah", t.get("minimal"),
                        "job_tind_jumlah", t.get("jumlah"), "tind_harga", s(ref, "harga")));
            }
            return ok(treatments);
        }
        if (p.startsWith("jobPerawat/TerimaPenawaran/")) {
            JsonObject job = ownJob(me, tail(p));
            if (job == null || !s(job, "state").equals("offered")) return object("status", false, "message", "Tawaran sudah tidak ada");
            job.addProperty("state", "accepted");
            job.addProperty("id_kerja", nextRecruit++);
            job.addProperty("durasi", r.p("total_menit") + " " + r.p("satuan"));
            for (String key : new String[]{"job_nama_perawat", "job_telp_perawat"}) if (r.p(key) != null) job.addProperty(key, r.p(key));
            return object("status", true, "message", "Tawaran diterima", "notif", notifUrl(job.get("job_id").getAsInt(), "terima"));
        }
        if (p.startsWith("jobPerawat/RejectJob/")) {
            JsonObject job = ownJob(me, tail(p));
            if (job == null || !s(job, "state").equals("offered")) return object("status", false, "message", "Tawaran sudah tidak ada");
            job.addProperty("state", "rejected");
            return object("status", true, "message", "Tawaran ditolak", "notif", notifUrl(job.get("job_id").getAsInt(), "tolak"));
        }
        if (p.startsWith("notif/")) {
            notifications.add(tail(p) + ":" + r.p("aksi"));
            return object("status", true);
        }
        if (p.startsWith("jobPerawat/ConfirmRequestData") || p.startsWith("jobPerawat/RejectRequestData")) {
            for (JsonObject req : dataRequests) {
                if (req.get("req_id").getAsInt() == r.i("req_id") && me != null && req.get("nurse").getAsInt() == me.get("perawat_id").getAsInt()) {
                    req.addProperty("status", p.contains("Confirm") ? "true" : "block");
                    return object("status", true);
                }
            }
            return status(false, "Permintaan tidak ada");
        }
        if (p.startsWith("jobPerawat/Chat")) {
            int job = r.i("id_job");
            if (ownJob(me, job) == null) return status(false, "Job tidak ada");
            if (r.method.equals("POST")) {
                chats.add(object("id_job", job, "dari", "perawat", "pesan", r.p("pesan")));
                return object("status", true);
            }
            JsonArray messages = new JsonArray();
            for (JsonObject m : chats) if (m.get("id_job").getAsInt() == job) messages.add(m);
            return ok(messages);
        }
        if (p.startsWith("jobPerawat/ListJobFinished")) return ok(rowsOf(jobsOf(me, "finished")));
        if (p.startsWith("jobPerawat/ListJob")) {
            if (me == null) return status(false, "Sesi tidak dikenal");
            JsonObject byDate = new JsonObject();
            for (JsonElement row : rowsOf(jobsOf(me, "accepted", "started"))) {
                String date = s(row.getAsJsonObject(), "job_date");
                if (!byDate.has(date)) byDate.add(date, new JsonArray());
                byDate.getAsJsonArray(date).add(row);
            }
            return ok(byDate);
        }
        if (p.startsWith("jobPerawat/JobMulai")) return step(ownJob(me, r.i("job_id")), "accepted", "started", "Pekerjaan dimulai");
        if (p.startsWith("jobPerawat/JobDone/")) return step(ownJob(me, tail(p)), "started", "finished", "Pekerjaan selesai");
        if (p.startsWith("jobPerawat/CancelJob/")) {
            JsonObject job = ownJob(me, tail(p));
            if (job == null || !(s(job, "state").equals("accepted") || s(job, "state").equals("started"))) return status(false, "Job tidak bisa dibatalkan");
            job.addProperty("state", "cancelled");
            job.addProperty("alasan_batal", r.p("id_alasan") + ":" + r.p("alasan_lain"));
            return status(true, "Pekerjaan dibatalkan");
        }
        if (p.startsWith("absen/")) {
            JsonObject job = jobs.get(r.i("id_job"));
            if (job == null || job.get("nurse").getAsInt() != r.i("id_perawat")) return status(false, "Job tidak ada");
            // Attendance starts an accepted job and ends a started one, as JobMulai and JobDone do.
            return p.endsWith("mulai") ? step(job, "accepted", "started", "Absensi tercatat") : step(job, "started", "finished", "Absensi tercatat");
        }
        if (p.startsWith("fcm/")) {
            JsonObject patient = patients.get(tail(p));
            JsonArray devices = new JsonArray();
            if (patient != null) devices.add(object("gcm_registration_id", patient.get("gcm_registration_id")));
            return object("data", devices);
        }
        if (p.endsWith("indexpush.php")) {
            JsonObject push = new JsonObject();
            for (Map.Entry<String, String> e : r.form.entrySet()) push.addProperty(e.getKey(), e.getValue());
            pushes.add(push);
            return object("success", 1);
        }
        if (p.startsWith("update/rekruitment/")) {
            for (JsonObject job : jobs.values()) {
                if (job.has("id_kerja") && job.get("id_kerja").getAsInt() == tail(p)) {
                    // Status 2 reports a finished job: only one whose attendance has ended.
                    if (r.i("status") == 2 && !s(job, "state").equals("finished")) return status(false, "Status pekerjaan tidak sesuai");
                    job.addProperty("status_rekrutmen", r.i("status"));
                    return status(true, "Rekrutmen diubah");
                }
            }
            return status(false, "Rekrutmen tidak ada");
        }
        return routeProfile(r, p, me);
    }

    JsonArray rowsOf(List<JsonObject> list) {
        JsonArray rows = new JsonArray();
        for (JsonObject job : list) {
            JsonObject row = jobRow(job);
            row.addProperty("job_status", s(job, "state").equals("started") ? 1 : 0);
            row.addProperty("status", s(job, "state").equals("started") ? 1 : 0);
            rows.add(row);
        }
        return rows;
    }

    JsonObject step(JsonObject job, String from, String to, String message) {
        if (job == null || !s(job, "state").equals(from)) return status(false, "Status pekerjaan tidak sesuai");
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

    Object routeProfile(Request r, String p, JsonObject me) {
        if (p.startsWith("apiProfileperawat/profile/")) {
            JsonObject n = nurse(tail(p));
            return n == null || me == null ? status(false, "Sesi tidak dikenal") : ok(profile(n));
        }
        if (me == null) return null;
        if (p.startsWith("apiProfileperawat/CodeReferer")) return ok(me.get("kode_saya"));
        if (p.startsWith("apiProfileperawat/ChangePassword")) {
            JsonObject other = nurseByEmail(String.valueOf(r.p("email")));
            if (other != null && other != me) return status(true, "Email Sudah ada yang menggunakan");
            me.addProperty("perawat_email", r.p("email"));
            me.addProperty("perawat_password", r.p("password"));
            return status(true, "Akun diubah");
        }
        if (p.startsWith("apiProfileperawat/UpdateLokasi")) {
            me.addProperty("perawat_latitude", r.p("latitude"));
            me.addProperty("perawat_longitude", r.p("longitude"));
            return status(true, "Lokasi diubah");
        }
        if (p.startsWith("apiProfileperawat/Sertifikat/") && r.method.equals("DELETE")) {
            JsonArray certificates = me.getAsJsonArray("sertifikat");
            for (int i = 0; i < certificates.size(); i++) {
                if (certificates.get(i).getAsJsonObject().get("stfkt_prwt_id").getAsInt() == tail(p)) {
                    certificates.remove(i);
                    return status(true, "Sertifikat dihapus");
                }
            }
            return status(false, "Sertifikat tidak ada");
        }
        if (p.startsWith("moneyPerawat/TransaksiKeuangan")) {
            JsonArray rows = new JsonArray();
            String from = r.p("tanggal_awal"), to = r.p("tanggal_akhir");
            for (JsonElement e : me.getAsJsonArray("transaksi")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                String date = s(t, "rek_mts_prwt_tanggal");
                if (from != null && date.compareTo(from) < 0 || to != null && date.compareTo(to) > 0) continue;
                t.addProperty("rek_mts_prwt_update_at", date);
                rows.add(t);
            }
            return ok(rows);
        }
        if (p.startsWith("moneyPerawat/Rekening") && r.method.equals("GET")) {
            JsonArray accounts = me.getAsJsonArray("rekening");
            return accounts.size() == 0 ? status(false, "Belum ada rekening") : ok(accounts.get(0));
        }
        if (p.startsWith("apiProfileperawat/Rekening") || p.startsWith("moneyPerawat/Rekening")) {
            JsonObject bank = find("banks", "id", String.valueOf(r.p("bank")));
            if (bank == null || r.p("nomor_rekening") == null) return object("sukses", false, "status", false);
            JsonArray accounts = new JsonArray();
            accounts.add(object("rek_perawat_norek", r.p("nomor_rekening"), "rek_perawat_an", r.p("atas_nama"),
                    "ref_bank_desc", bank.get("nama"), "ref_bank_id", bank.get("id")));
            me.add("rekening", accounts);
            return object("sukses", true, "status", true);
        }
        if (p.startsWith("jobPengguna/reviewPerawat/")) {
            JsonObject n = nurse(tail(p));
            JsonArray rows = new JsonArray();
            for (JsonElement e : n == null ? new JsonArray() : n.getAsJsonArray("ulasan")) {
                JsonObject review = e.getAsJsonObject(), patient = patients.get(review.get("pgn_id").getAsInt());
                rows.add(object("pgn_namalengkap", patient.get("pgn_namalengkap"), "rating_keterangan", review.get("rating_keterangan"),
                        "rating_rating_id", review.get("rating_rating_id"), "pgn_foto", "upload/pengguna/foto-" + review.get("pgn_id").getAsInt() + ".jpeg"));
            }
            return ok(rows);
        }
        return null;
    }

    JsonObject profile(JsonObject n) {
        JsonObject d = n.deepCopy();
        d.remove("perawat_password");
        String city = s(n, "perawat_kota_ktp"), living = s(n, "perawat_kota_tinggal");
        d.addProperty("perawat_kota_ktp_desc", name("cities", city));
        d.addProperty("perawat_kota_tinggal_desc", name("cities", living));
        d.addProperty("ref_kampus_desc", name("universities", s(n, "perawat_id_sekolah_asal")));
        d.addProperty("prodi_desc", name("programs", s(n, "perawat_id_program_studi")));
        d.addProperty("ref_sp_desc", name("levels", s(n, "perawat_id_jenjang_pendidikan")));
        d.addProperty("ref_fakultas_nama", "Fakultas Ilmu Keperawatan");
        d.addProperty("ref_jns_klm_desc", s(n, "perawat_jenis_kelamin").equals("1") ? "Laki-laki" : "Perempuan");
        d.addProperty("perawat_id_program_studi", s(n, "perawat_id_program_studi").isEmpty() ? 0 : n.get("perawat_id_program_studi").getAsInt());
        d.addProperty("perawat_jenis_kelamin", s(n, "perawat_jenis_kelamin").isEmpty() ? 0 : n.get("perawat_jenis_kelamin").getAsInt());
        d.addProperty("perawat_tahun_lulus", s(n, "perawat_tahun_lulus").isEmpty() ? 0 : n.get("perawat_tahun_lulus").getAsInt());
        d.addProperty("perawat_validasi", n.has("perawat_validasi") && n.get("perawat_validasi").getAsBoolean());
        d.addProperty("perawat_aktif", "1");
        d.addProperty("perawat_tarif_perjam", "0");
        d.addProperty("perawat_balance", String.valueOf(n.get("perawat_balance").getAsInt()));
        double rating = 0;
        for (JsonElement e : n.getAsJsonArray("ulasan")) rating += e.getAsJsonObject().get("rating_rating_id").getAsDouble();
        int reviews = n.getAsJsonArray("ulasan").size();
        d.addProperty("perawat_rating", String.valueOf(reviews == 0 ? 0 : rating / reviews));
        int documents = 0;
        for (String key : new String[]{"perawat_img_ktp", "perawat_img_ijazah", "perawat_img_transkrip"}) if (!s(n, key).isEmpty()) documents++;
        d.addProperty("jumlah_documen", documents);
        d.addProperty("jumlah_sertifikat", n.getAsJsonArray("sertifikat").size());
        return d;
    }
}
