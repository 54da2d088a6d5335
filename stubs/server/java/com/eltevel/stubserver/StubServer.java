package com.eltevel.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Replacement for the app's servers, which cannot be reached: api.eltevel.com (soku JSON routes,
 * update check, ad, play urls), api.videosite.example (progUpdates), report.example (feedback) and
 * test.sdk.example (tracker). stubs/hosts maps those names to 127.0.0.1, where this server listens
 * on port 80. JSON answers are computed by {@link Catalogue} from stubs/server/catalogue.json (or
 * the file named by -Dstubserver.catalogue); images, APKs, media and web pages are generated.
 * Every POST body is recorded per path (read with {@link #received}).
 * Run alone from the project root: java -cp ... com.eltevel.stubserver.StubServer
 */
public final class StubServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final String PING = "stubserver";
    private static final Pattern IMG = Pattern.compile("/img/([\\w-]+?)(?:_(\\d+)x(\\d+))?\\.png");

    private static HttpServer sServer;
    private static ExecutorService sPool;
    private static Catalogue sCatalogue;
    private static final Map<String, List<String>> sReceived = new ConcurrentHashMap<String, List<String>>();
    private static final Map<String, byte[]> sImages = new ConcurrentHashMap<String, byte[]>();

    private StubServer() {
    }

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println("StubServer listening on 127.0.0.1:80");
        Thread.currentThread().join();
    }

    /**
     * Starts the server once (daemon threads). If port 80 is already held by a copy of this server
     * (e.g. one loaded by another Robolectric sandbox class loader, or one started alone), that copy
     * is used.
     */
    public static synchronized void ensureStarted() {
        if (sServer != null) {
            return;
        }
        try {
            String path = System.getProperty("stubserver.catalogue", "stubs/server/catalogue.json");
            Catalogue catalogue = new Catalogue(new String(Files.readAllBytes(new File(path).toPath()), UTF8));
            HttpServer server;
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            } catch (BindException e) {
                if (PING.equals(localGet("/__stub/ping"))) {
                    return;
                }
                throw e;
            }
            sPool = Executors.newCachedThreadPool(new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "stubserver");
                    t.setDaemon(true);
                    return t;
                }
            });
            server.createContext("/", new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    serve(ex);
                }
            });
            server.setExecutor(sPool);
            server.start();
            sCatalogue = catalogue;
            sServer = server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot start", e);
        }
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sPool.shutdownNow();
            sServer = null;
        }
    }

    /** The bodies (ISO-8859-1 decoded, i.e. byte for byte) POSTed so far to the path, oldest first. */
    public static synchronized List<String> received(String path) {
        if (sServer != null) {
            List<String> list = sReceived.get(path);
            return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
        }
        try {
            String json = localGet("/__stub/received?path=" + URLEncoder.encode(path, "UTF-8"));
            return new ArrayList<String>(JSON.parseArray(json, String.class));
        } catch (IOException e) {
            throw new IllegalStateException("stub server not reachable", e);
        }
    }

    /** Gives the album n more episodes on its first site, in the server that holds port 80 (n < 0 undoes it). */
    public static synchronized void addEpisodes(String albumId, int n) {
        if (sServer != null) {
            sCatalogue.addEpisodes(albumId, n);
            return;
        }
        try {
            localGet("/__stub/episodes?album=" + albumId + "&n=" + n);
        } catch (IOException e) {
            throw new IllegalStateException("stub server not reachable", e);
        }
    }

    private static String localGet(String pathAndQuery) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:80" + pathAndQuery).openConnection();
        c.setConnectTimeout(2000);
        c.setReadTimeout(5000);
        try {
            return new String(readAll(c.getInputStream()), UTF8);
        } finally {
            c.disconnect();
        }
    }

    // ---- request handling ----

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                String body = new String(readAll(ex.getRequestBody()), LATIN1);
                List<String> list = sReceived.get(path);
                if (list == null) {
                    sReceived.put(path, list = Collections.synchronizedList(new ArrayList<String>()));
                }
                list.add(body);
                json(ex, 200, Catalogue.obj("result", "ok"));
            } else if (path.startsWith("/doubao/soku/")) {
                json(ex, soku(path.substring("/doubao/soku/".length()), q));
            } else if (path.equals("/doubao/appUpdate")) {
                json(ex, sCatalogue.appUpdate(q));
            } else if (path.equals("/doubao/apk_update")) {
                json(ex, sCatalogue.apkUpdate(q));
            } else if (path.equals("/v3/gw")) {
                String method = String.valueOf(q.get("method"));
                json(ex, method.equals("youku.videos.playurl") ? sCatalogue.youkuPlayurl(q)
                        : method.equals("item.v2url") ? sCatalogue.tudouV2url(q) : null);
            } else if (path.startsWith("/v5/item.v2url/")) {
                json(ex, sCatalogue.tudouV2url(q));
            } else if (path.startsWith("/v5/doubao.ad.get/")) {
                json(ex, sCatalogue.ad(q));
            } else if (IMG.matcher(path).matches()) {
                send(ex, 200, "image/png", image(path));
            } else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
                sendRange(ex, "application/vnd.android.package-archive", bytes(path, 256 * 1024));
            } else if (path.startsWith("/media/") && sCatalogue.hasCode(path.substring(7).split("[-.]")[0])) {
                sendRange(ex, "video/mp4", bytes(path, 64 * 1024));
            } else if (path.startsWith("/page/")) {
                String html = "<html><head><meta charset=\"utf-8\"><title>" + path.substring(6)
                        + "</title></head><body><p>" + path.substring(6) + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF8));
            } else if (path.equals("/__stub/ping")) {
                send(ex, 200, "text/plain", PING.getBytes(UTF8));
            } else if (path.equals("/__stub/episodes")) {
                addEpisodes(q.get("album"), Integer.parseInt(q.get("n")));
                send(ex, 200, "text/plain", PING.getBytes(UTF8));
            } else if (path.equals("/__stub/received")) {
                List<String> list = sReceived.get(q.get("path"));
                send(ex, 200, "application/json; charset=utf-8",
                        JSON.toJSONString(list == null ? new ArrayList<String>() : list).getBytes(UTF8));
            } else {
                json(ex, null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, Catalogue.obj("error", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static Object soku(String route, Map<String, String> q) {
        Catalogue c = sCatalogue;
        if (route.equals("sokuTop")) return c.sokuTop(q);
        if (route.equals("iconInfos")) return c.iconInfos();
        if (route.equals("channelST")) return c.channelST(q);
        if (route.equals("stPrograms")) return c.stPrograms(q);
        if (route.equals("sokuParams")) return c.sokuParams(q);
        if (route.equals("kwsuggest")) return c.kwsuggest(q);
        if (route.equals("allsearch")) return c.allsearch(q);
        if (route.equals("programDetail")) return c.programDetail(q);
        if (route.equals("starBrief")) return c.starBrief(q);
        if (route.equals("starInfo")) return c.starInfo(q);
        if (route.equals("relativeST")) return c.relativeST(q);
        if (route.equals("doubanComment")) return c.doubanComment(q);
        if (route.equals("progUpdates")) return c.progUpdates(q);
        return null;
    }

    /**
     * The app never encodes its query values, so they arrive %-encoded (UTF-8) or as raw UTF-8
     * bytes, which the JDK server hands over as ISO-8859-1 chars. '+' stays a plus sign.
     */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!q.containsKey(k)) {
                q.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return q;
    }

    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c < 0x100) {
                out.write(c);
            } else {
                byte[] b = String.valueOf(c).getBytes(UTF8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), UTF8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    // ---- answers ----

    /** null means "nothing found": an error object that the app's parsers reject. */
    private static void json(HttpExchange ex, Object answer) throws IOException {
        if (answer == null) {
            json(ex, 404, Catalogue.obj("error", Catalogue.obj("code", 404, "desc", "not found: " + ex.getRequestURI())));
        } else {
            json(ex, 200, answer);
        }
    }

    private static void json(HttpExchange ex, int status, Object answer) throws IOException {
        byte[] body = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF8);
        send(ex, status, "application/json; charset=utf-8", body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    /** Whole file (200) or, for "Range: bytes=a-[b]", that part (206 with Content-Range). */
    private static void sendRange(HttpExchange ex, String type, byte[] all) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        if (m == null || !m.matches()) {
            send(ex, 200, type, all);
            return;
        }
        long from = Long.parseLong(m.group(1));
        long to = m.group(2).isEmpty() ? all.length - 1 : Math.min(all.length - 1, Long.parseLong(m.group(2)));
        if (from >= all.length || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
            send(ex, 416, type, new byte[0]);
            return;
        }
        byte[] part = new byte[(int) (to - from + 1)];
        System.arraycopy(all, (int) from, part, 0, part.length);
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        send(ex, 206, type, part);
    }

    /** Deterministic content for a name: the same bytes on every request and every run. */
    private static byte[] bytes(String name, int size) {
        byte[] b = new byte[size];
        int seed = name.hashCode();
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (seed + i * 31 + (i >> 8));
        }
        return b;
    }

    /** A solid PNG whose colour follows from the image id; size from the _WxH suffix (default 120x160). */
    private static byte[] image(String path) throws IOException {
        byte[] png = sImages.get(path);
        if (png == null) {
            Matcher m = IMG.matcher(path);
            m.matches();
            int w = m.group(2) == null ? 120 : Math.min(1024, Integer.parseInt(m.group(2)));
            int h = m.group(3) == null ? 160 : Math.min(1024, Integer.parseInt(m.group(3)));
            int rgb = Color.HSBtoRGB((m.group(1).hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
            BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < img.getHeight(); y++) {
                for (int x = 0; x < img.getWidth(); x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            sImages.put(path, png);
        }
        return png;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
