// Stand-in for the app's REST backend (the api/... endpoints of rest2/ApiService) and its log endpoint
// (mwlog/appreport): a small HTTP server on 127.0.0.1 that runs in the same JVM as the app. It keeps real
// state (see Accounts), and serves its data from stubs/backend/data/*.json (read relative to the project
// root, "{base}" replaced by its own base URL) plus the files the app downloads from it: generated PNG
// images, the pages of the tabs and a generated APK blob. It also takes multipart file uploads (POST /upload, the
// page's upload_file action), keeps each received part and answers with what it got.
package backend;

import android.content.Context;

import cn.raldelor.mwboss.base.ConfigHelper;
import cn.raldelor.mwboss.bean.ConfigBean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class BackendStub {
    static final String DATA = "stubs/backend/data/";
    /** The suffix MonitorUploader appends to the value before hashing it into the sign. */
    private static final String REPORT_SALT = "bXdieWRhZG1pbg==";
    private static final Pattern IMG = Pattern.compile("/img/(\\d{1,4})x(\\d{1,4})/([0-9a-fA-F]{6})\\.png");

    private final ExecutorService executor;
    private final HttpServer server;
    private final String base;
    private final Accounts accounts;
    private final List<String> tracks = new ArrayList<>();
    private final List<String> reports = new ArrayList<>();
    private final List<Map<String, String>> uploads = new ArrayList<>();

    private BackendStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        accounts = new Accounts(base);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendStub start() {
        try {
            return new BackendStub();
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot listen", e);
        }
    }

    /** e.g. "http://127.0.0.1:40123/" */
    public String baseUrl() {
        return base;
    }

    /** The address in the form the app's ConfigBean keeps it: "127.0.0.1:40123/". */
    public String apiHost() {
        return base.substring("http://".length());
    }

    /** Points the app at this server through its own setting (the API address of ConfigHelper's config). */
    public void pointApp(Context context) {
        ConfigBean config = ConfigHelper.getConfig(context);
        config.setApiPro(apiHost());
        config.setApiTest(apiHost());
        config.setHttps(false);
        ConfigHelper.saveConfig(context, config);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- observed state, for the tests ----

    public synchronized List<String> tracks() {
        return new ArrayList<>(tracks);
    }

    /** The values of the log batches that came with a valid sign. */
    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    /** The last SMS code issued for the mobile (also once it was used). */
    public synchronized String lastCode(String mobile) {
        return accounts.lastCode(mobile);
    }

    public synchronized String lastAreaCode(String mobile) {
        return accounts.areaCodes.get(mobile);
    }

    public synchronized String pictureCode(String uid) {
        return accounts.pictureCodes.get(uid);
    }

    public synchronized String tokenOf(String mobile) {
        return accounts.tokenOf(mobile);
    }

    /** Each multipart upload received: part name → its value, or for a file part "filename:size". */
    public synchronized List<Map<String, String>> uploads() {
        return new ArrayList<>(uploads);
    }

    /** Push tokens by "mobile/deviceid". */
    public synchronized Map<String, String> pushTokens() {
        return new java.util.HashMap<>(accounts.pushTokens);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod()) && path.equals("/upload")) {
                Map<String, String> parts = multipart(ex);
                synchronized (this) {
                    uploads.add(parts);
                }
                JsonObject got = new JsonObject();
                parts.forEach(got::addProperty);
                send(ex, 200, "application/json; charset=utf-8", Accounts.ok(got).toString());
            } else if ("POST".equals(ex.getRequestMethod())) {
                JsonObject in = readJson(ex);
                if (path.endsWith("/mwlog/appreport")) {
                    boolean signed = report(in);
                    send(ex, signed ? 200 : 403, "application/json; charset=utf-8",
                            Accounts.reply(signed ? 0 : 403, signed ? "ok" : "sign error", null).toString());
                    return;
                }
                int api = path.indexOf("/api/");
                JsonObject out = api < 0 ? null : api(path.substring(api + 5), in, ex.getRequestHeaders().getFirst("deviceid"),
                        ex.getRequestHeaders().getFirst("token"));
                if (out == null) {
                    send(ex, 404, "text/plain", "no such api: " + path);
                } else {
                    send(ex, 200, "application/json; charset=utf-8", out.toString());
                }
            } else {
                get(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private synchronized JsonObject api(String name, JsonObject in, String device, String headerToken) throws IOException {
        switch (name) {
            case "v2/common/config/appConfig":
                return Accounts.ok(data("appConfig.json"));
            case "v2/common/config/hybirdCacheConfig":
                return Accounts.ok(data("cacheRules.json"));
            case "bossUser.getCountryList":
                return Accounts.ok(data("countries.json"));
            case "v2/common/basic/tracking":
                tracks.add(Accounts.str(in, "trackData"));
                return Accounts.ok(null);
            case "v2/common/basic/dialog":
                if (accounts.byToken(in, headerToken) == null) {
                    return Accounts.expired();
                }
                return Accounts.ok(data("dialog.json"));
            case "bossBasic.getSoft": {
                // Only a newer version than the caller's is offered; callers below minVerCode must take it.
                JsonObject update = data("update.json").getAsJsonObject();
                int have = in.has("verCode") ? in.get("verCode").getAsInt() : 0;
                update.addProperty("force", have < update.remove("minVerCode").getAsInt() ? 1 : 0);
                return Accounts.ok(update.get("verCode").getAsInt() > have ? update : null);
            }
            case "bossBasic.getScreen": {
                JsonObject ad = data("splash.json").getAsJsonObject();
                if (!ad.has("img")) {
                    return Accounts.reply(35, "没有数据", null);
                }
                String dpi = Accounts.str(in, "dpi");
                dpi = dpi != null && dpi.matches("\\d{1,4}x\\d{1,4}") ? dpi : "1080x1920";
                ad.addProperty("img", ad.get("img").getAsString().replace("{dpi}", dpi));
                ad.addProperty("expiredTime", System.currentTimeMillis() / 1000 + ad.remove("validSeconds").getAsLong());
                return Accounts.ok(ad);
            }
            default:
                return accounts.handle(name, in, device, headerToken);
        }
    }

    /** Keeps a log batch when its sign is md5(value + salt), as MonitorUploader computes it. */
    private synchronized boolean report(JsonObject in) throws Exception {
        String value = Accounts.str(in, "value");
        if (value == null) {
            return false;
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((value + REPORT_SALT).getBytes(StandardCharsets.UTF_8));
        String sign = String.format("%032x", new BigInteger(1, md5));
        if (!sign.equals(Accounts.str(in, "sign"))) {
            return false;
        }
        reports.add(value);
        return true;
    }

    private void get(HttpExchange ex, String path) throws Exception {
        Matcher img = IMG.matcher(path);
        if (img.matches()) {
            int rgb = Integer.parseInt(img.group(3), 16);
            BufferedImage image = new BufferedImage(Integer.parseInt(img.group(1)), Integer.parseInt(img.group(2)), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            send(ex, 200, "image/png", png(image));
        } else if (path.startsWith("/code/") && path.endsWith(".png")) {
            String uid = URLDecoder.decode(path.substring(6, path.length() - 4), "UTF-8");
            String code;
            synchronized (this) {
                code = accounts.pictureCodes.get(uid);
            }
            if (code == null) {
                send(ex, 404, "text/plain", "no picture code for " + uid);
            } else {
                send(ex, 200, "image/png", png(Accounts.drawCode(code)));
            }
        } else if (path.matches("/page/[\\w.-]+\\.(html|js|css)") && Files.exists(Paths.get(DATA + "pages/" + path.substring(6)))) {
            String type = path.endsWith(".html") ? "text/html" : path.endsWith(".js") ? "application/javascript" : "text/css";
            send(ex, 200, type + "; charset=utf-8", text("pages/" + path.substring(6)));
        } else if (path.matches("/files/[\\w.-]+\\.apk")) {
            send(ex, 200, "application/vnd.android.package-archive", apk(path.substring(7)));
        } else {
            send(ex, 404, "text/plain", "not found: " + path);
        }
    }

    // ---- data and generated files ----

    String text(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get(DATA + file)), StandardCharsets.UTF_8).replace("{base}", base);
    }

    JsonElement data(String file) throws IOException {
        return JsonParser.parseString(text(file));
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A zip laid out like an APK, with some incompressible filler so a download shows progress. */
    private static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"cn.raldelor.mwboss\"><!-- " + name + " --></manifest>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] filler = new byte[256 * 1024];
            new Random(name.hashCode()).nextBytes(filler);
            zip.write(filler);
        }
        return out.toByteArray();
    }

    /** The parts of a multipart/form-data body: a field's text, or "filename:size" for a file. */
    private static Map<String, String> multipart(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] body = readAll(ex.getRequestBody());
        // ISO-8859-1 maps each byte to one char, so offsets in the string are offsets in the body.
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new java.util.LinkedHashMap<>();
        for (String part : raw.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            parts.put(name.group(1), file.find() ? file.group(1) + ":" + content.length()
                    : new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return parts;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    private static JsonObject readJson(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        JsonElement json = JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8));
        return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
