// Stand-in for the app's API server (the backend behind common/network/mvideo and HttpPool), which
// is not part of this project: a loopback HTTP server that answers API calls in the form the code
// parses, {"<api name>": {"status": 0, "msg": "", "data": ...}}. Parts teach it answers with
// register(apiName, handler) and files with registerPath(path, handler); musicLink gives a song's
// link in the salted form the app decodes.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class Backend {

    /** Gives the "data" of an API's answer (a JSONObject, JSONArray, String, number), or a Raw body. */
    public interface Handler {
        Object answer(Call call) throws Exception;
    }

    /** Serves a path with whatever bytes it returns (files, images, pages). */
    public interface PathHandler {
        byte[] serve(Call call) throws Exception;
    }

    /** A whole answer body sent as it is, e.g. to play a broken server. */
    public static final class Raw {
        final int code;
        final String body;

        public Raw(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    /** One API call as the server saw it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final String apiName;
        /** The URL query: the common parameters and the sign. */
        public final Map<String, String> query;
        /** The API's own parameters. */
        public final Map<String, String> params;
        public final Map<String, List<String>> headers;

        Call(String method, String path, String apiName, Map<String, String> query, Map<String, String> params,
             Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.apiName = apiName;
            this.query = query;
            this.params = params;
            this.headers = headers;
        }
    }

    private final HttpServer server;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, PathHandler> paths = new ConcurrentHashMap<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

    private Backend(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1 and a free port. */
    public static Backend start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final Backend backend = new Backend(server);
        server.createContext("/", backend::handle);
        // One thread per exchange: a slow or held answer doesn't stall the calls behind it.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** The host to give the code's host setting, "http://127.0.0.1:PORT/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Teaches the answer of an API, named by the last part of its name ("camera/themedata" -> "themedata"). */
    public Backend register(String apiName, Handler handler) {
        handlers.put(shortName(apiName), handler);
        return this;
    }

    public Backend registerPath(String path, PathHandler handler) {
        paths.put(path, handler);
        return this;
    }

    /**
     * The data of camera/getmusiclink for a song at url, in the form the app decodes: "path" is the
     * url Base64-encoded, DES-encrypted with an 8-letter key and Base64-encoded again; "salt" holds
     * a 16-letter salt whose first "sl" letters are that key, passed through the salt transform of
     * the native library's stand-in (stubs/native/lll.c, l1: the bytes reversed, each XORed with
     * 0x3C, which is its own inverse) and Base64-encoded.
     */
    public static JSONObject musicLink(String url, String sk, long size) throws Exception {
        byte[] salt = UUID.randomUUID().toString().replace("-", "").substring(0, 16).getBytes(StandardCharsets.UTF_8);
        byte[] wrapped = new byte[salt.length];
        for (int i = 0; i < salt.length; i++) {
            wrapped[i] = (byte) (salt[salt.length - 1 - i] ^ 0x3C);
        }
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(salt)));
        Base64.Encoder base64 = Base64.getEncoder();
        return new JSONObject().put("path", base64.encodeToString(des.doFinal(base64.encode(url.getBytes(StandardCharsets.UTF_8)))))
                .put("salt", base64.encodeToString(wrapped)).put("sl", 8).put("sk", sk).put("size", size);
    }

    /** The calls received so far, oldest first. */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    private static String shortName(String apiName) {
        return apiName.substring(apiName.lastIndexOf('/') + 1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            String body = read(exchange.getRequestBody());
            Map<String, String> form = parse(body);
            Map<String, List<String>> headers = new LinkedHashMap<>(exchange.getRequestHeaders());
            String method = exchange.getRequestMethod();

            PathHandler pathHandler = paths.get(path);
            if (pathHandler != null) {
                Call call = new Call(method, path, null, query, form, headers);
                calls.add(call);
                send(exchange, 200, pathHandler.serve(call));
                return;
            }

            // The current form: POST /appui/<module>/<name>?api_name=<name>, parameters in the body.
            // The batch form: POST to the base URL, one field per API holding "k=v&k=v".
            Map<String, Map<String, String>> apis = new LinkedHashMap<>();
            if (path.startsWith("/appui/")) {
                apis.put(shortName(path), form);
            } else {
                for (Map.Entry<String, String> e : form.entrySet()) {
                    apis.put(e.getKey(), parse(e.getValue()));
                }
            }
            JSONObject answer = new JSONObject();
            for (Map.Entry<String, Map<String, String>> api : apis.entrySet()) {
                Call call = new Call(method, path, api.getKey(), query, api.getValue(), headers);
                calls.add(call);
                Handler handler = handlers.get(api.getKey());
                JSONObject result = new JSONObject();
                if (handler == null) {
                    result.put("status", 1).put("msg", "unknown api " + api.getKey());
                } else {
                    Object data = handler.answer(call);
                    if (data instanceof Raw) {
                        send(exchange, ((Raw) data).code, ((Raw) data).body.getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    result.put("status", 0).put("msg", "").put("data", data == null ? new JSONObject() : data);
                }
                answer.put(api.getKey(), result);
            }
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String piece : form.split("&")) {
            if (piece.isEmpty()) {
                continue;
            }
            int eq = piece.indexOf('=');
            String key = eq < 0 ? piece : piece.substring(0, eq);
            String value = eq < 0 ? "" : piece.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }
}
