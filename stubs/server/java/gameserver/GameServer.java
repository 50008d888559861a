/*
 * Plain stand-in for the game's HTTP server (not rebuilt here): it answers the endpoints the app
 * calls under /MafiaService/ on 127.0.0.1, keeps its state in memory seeded from the data files
 * stubs/server/data/*.json (their top-level keys merged), and logs every request (endpoint and
 * plain params) for tests and runs.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class GameServer {
    /** The key MapParamsProxy encrypts the `json` param with. */
    static final String DES_KEY = "DES_KEY_PLACEHOLDER";

    /** One request: the endpoint and its plain params (the `json` param decrypted and merged in). */
    public static class Request {
        public final String endpoint;
        public final Map<String, String> params;

        Request(String endpoint, Map<String, String> params) {
            this.endpoint = endpoint;
            this.params = params;
        }

        @Override
        public String toString() {
            return endpoint + " " + params;
        }
    }

    private final ServerSocket http;
    private final File dataDir;
    /** The state; a test may change it to set the scene. */
    public JsonObject state;
    private final List<Request> log = Collections.synchronizedList(new ArrayList<Request>());
    private final File logFile;
    final File uploads;

    public GameServer(String dataDir) throws IOException {
        this.dataDir = new File(dataDir);
        reset();
        http = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        logFile = new File("target/server-requests.log");
        uploads = new File("target/server-uploads");
        uploads.mkdirs();
        Thread accept = new Thread(() -> {
            while (!http.isClosed()) {
                try {
                    Socket socket = http.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "game server");
        accept.setDaemon(true);
        accept.start();
    }

    /**
     * One HTTP/1.1 exchange a connection. The request line is taken as it comes: the app's client
     * sends "{", "}" and "$" unescaped in queries, which a strict server would refuse.
     */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                for (int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); n > 0;
                     n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                    copy(in, body, n);
                    readLine(in);
                }
                while (!readLine(in).isEmpty()) {
                    // trailers
                }
            } else if (headers.containsKey("content-length")) {
                copy(in, body, Integer.parseInt(headers.get("content-length")));
            }
            String target = line[1];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String[] answer = path.startsWith("/MafiaService/")
                    ? handle(path, q < 0 ? null : target.substring(q + 1), headers.get("content-type"), body.toByteArray())
                    : null;
            byte[] data = answer != null ? answer[1].getBytes(StandardCharsets.UTF_8) : serveFile(path);
            String type = answer != null ? answer[0] : "application/octet-stream";
            OutputStream out = s.getOutputStream();
            out.write(((data == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\nContent-Type: " + type
                    + "\r\nContent-Length: " + (data == null ? 0 : data.length) + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            if (data != null) {
                out.write(data);
            }
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void copy(InputStream in, OutputStream out, int n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int r = in.read(buf, 0, Math.min(n, buf.length));
            if (r < 0) {
                throw new IOException("closed");
            }
            out.write(buf, 0, r);
            n -= r;
        }
    }

    /** Starts a server seeded from stubs/server/data/. */
    public static GameServer start() throws IOException {
        return new GameServer(System.getProperty("gameserver.data", "stubs/server/data"));
    }

    /** Forgets the requests and all changes: the state is read again from the data files. */
    public synchronized void reset() throws IOException {
        JsonObject fresh = new JsonObject();
        File[] files = dataDir.listFiles();
        java.util.Arrays.sort(files);
        for (File f : files) {
            if (f.getName().endsWith(".json")) {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                    fresh.add(e.getKey(), e.getValue());
                }
            }
        }
        state = fresh;
        log.clear();
    }

    public void stop() throws IOException {
        http.close();
    }

    public String base() {
        return "http://127.0.0.1:" + http.getLocalPort() + "/";
    }

    public List<Request> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The last request to an endpoint, or null. */
    public Request last(String endpoint) {
        List<Request> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).endpoint.equals(endpoint)) {
                return all.get(i);
            }
        }
        return null;
    }

    /** Answers an endpoint: its content type and JSON. */
    private String[] handle(String path, String query, String type, byte[] body) throws IOException {
        String endpoint = path.substring("/MafiaService/".length());
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(query, params);
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        if (params.containsKey("json")) {
            mergeJson(decrypt(params.get("json")), params);
        }
        Request request = new Request(endpoint, params);
        log.add(request);
        try (FileOutputStream out = new FileOutputStream(logFile, true)) {
            out.write((request + "\n").getBytes(StandardCharsets.UTF_8));
        }
        String answer;
        try {
            answer = Endpoints.answer(this, endpoint, params);
        } catch (RuntimeException e) {
            answer = Endpoints.result("3", e.toString());
        }
        return new String[]{"application/json; charset=utf-8", answer};
    }

    /** An uploaded file, or the new build's package (as many bytes as the data file says); null if none. */
    private byte[] serveFile(String path) throws IOException {
        String name = new File(path).getName();
        File f = new File(uploads, name);
        JsonObject update = state.getAsJsonObject("update");
        if (update != null && name.equals(update.get("file").getAsString())) {
            return new byte[update.get("bytes").getAsInt()];
        }
        return path.startsWith("/files/") && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Text parts become params; a file part is saved under target/server-uploads and its name kept. */
    private void parseMultipart(byte[] body, String boundary, Map<String, String> into) throws IOException {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            String name = between(headers, "name=\"", "\"");
            String file = between(headers, "filename=\"", "\"");
            if (file != null) {
                File saved = new File(uploads, System.nanoTime() + "_" + new File(file).getName());
                Files.write(saved.toPath(), value.getBytes(StandardCharsets.ISO_8859_1));
                into.put(name == null ? "file" : name, saved.getName());
            } else if (name != null) {
                into.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String s, String a, String b) {
        int i = s.indexOf(a);
        if (i < 0) {
            return null;
        }
        int j = s.indexOf(b, i + a.length());
        return j < 0 ? null : s.substring(i + a.length(), j);
    }

    static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static void mergeJson(String json, Map<String, String> into) {
        if (json == null) {
            return;
        }
        try {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(json).getAsJsonObject().entrySet()) {
                if (!into.containsKey(e.getKey())) {
                    JsonElement v = e.getValue();
                    into.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
            into.remove("json");
        } catch (RuntimeException e) {
            into.put("json", json);
        }
    }

    JsonArray array(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    static String json(Object o) {
        return new Gson().toJson(o);
    }

    public static void main(String[] args) throws Exception {
        GameServer server = start();
        System.out.println("game server stand-in at " + server.base());
    }
}
