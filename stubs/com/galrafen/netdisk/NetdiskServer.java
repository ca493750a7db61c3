// A small in-memory stand-in for Baidu's netdisk (xpan) REST server, written for this app's tests
// and start command: it serves, on a loopback port, the calls the app makes (precreate, superfile2
// upload, create, list, listall, filemetas, filemanager rename, nas uinfo) after Baidu's public
// API; redirect(port) sends the app's Baidu hosts to it. Times are in seconds, as Baidu's are.
package com.galrafen.netdisk;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.Interceptor;

public class NetdiskServer {
    /** The signed-in user that uinfo reports. */
    public String userName = "netdisk_user";
    private final Map<String, Entry> files = new TreeMap<>();
    private final Map<String, String> uploads = new HashMap<>();
    private final Map<String, byte[]> parts = new HashMap<>();
    private final Gson gson = new Gson();
    private long nextFsId = 500000000000L;
    private int requests;
    private HttpServer server;

    private static class Entry {
        long fsId, ctime, mtime;
        String path, md5;
        boolean dir;
        byte[] data = new byte[0];
    }

    public void start() throws IOException {
        // Without TCP_NODELAY each reply (headers, then body) waits ~40 ms on the client's delayed ACK;
        // the JDK reads this once, when its first HttpServer starts.
        System.setProperty("sun.net.httpserver.nodelay", "true");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** An interceptor that sends requests for pan.baidu.com and d.pcs.baidu.com to http://127.0.0.1:port. */
    public static Interceptor redirect(int port) {
        return chain -> {
            okhttp3.Request r = chain.request();
            String host = r.url().host();
            if (host.equals("pan.baidu.com") || host.equals("d.pcs.baidu.com")) {
                r = r.newBuilder().url(r.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build()).build();
            }
            return chain.proceed(r);
        };
    }

    /** How many requests have come in. */
    public synchronized int requestCount() {
        return requests;
    }

    /** The names in folder dir, by name. */
    public synchronized List<String> names(String dir) {
        List<String> out = new ArrayList<>();
        for (Entry e : children(norm(dir), false)) out.add(name(e.path));
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] file = null;
        if (type != null && type.startsWith("multipart/form-data")) file = filePart(body, type);
        else form(new String(body, StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getPath();
        Object reply;
        synchronized (this) {
            requests++;
            try {
                reply = answer(path.substring(path.lastIndexOf('/') + 1) + "." + p.get("method"), p, file);
            } catch (RuntimeException e) {
                reply = map("errno", 2, "error_msg", String.valueOf(e));
            }
        }
        byte[] out = gson.toJson(reply == null ? map("errno", 2) : reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object answer(String call, Map<String, String> p, byte[] file) {
        String token = p.get("access_token");
        // Any non-empty token other than the string "null" passes here; Baidu's server only
        // accepts tokens it has issued.
        if (token == null || token.isEmpty() || token.equals("null")) return map("errno", -6);
        switch (call) {
            case "file.precreate": {
                String path = norm(p.get("path"));
                if (path == null) return map("errno", 2);
                String id = "N1-" + UUID.randomUUID();
                uploads.put(id, path);
                // block_list is always [0] in this stub, whatever the file size; Baidu's precreate
                // lists the part numbers still to be uploaded.
                return map("errno", 0, "path", p.get("path"), "uploadid", id, "return_type", 1, "block_list", new int[]{0});
            }
            case "superfile2.upload": {
                if (file == null || !uploads.containsKey(p.get("uploadid")))
                    return map("error_code", 31299, "error_msg", "no upload for this uploadid");
                parts.put(p.get("uploadid") + ":" + num(p.get("partseq"), 0), file);
                return map("md5", md5(file), "request_id", String.valueOf(nextFsId));
            }
            case "file.create":
                return create(p);
            case "file.list":
            case "multimedia.listall": {
                boolean all = call.startsWith("multimedia");
                String dir = norm(all ? p.get("path") : p.get("dir"));
                if (dir == null) dir = "/";
                if (!isDir(dir)) return map("errno", -9);
                List<Entry> found = children(dir, all && num(p.get("recursion"), 0) == 1);
                long after = num(p.get("mtime"), -1);
                if (all && after >= 0) found.removeIf(e -> e.mtime <= after);
                // order=time lists oldest first; otherwise by name
                if ("time".equals(p.get("order"))) found.sort(Comparator.comparingLong((Entry e) -> e.mtime));
                int start = (int) Math.max(0, num(p.get("start"), 0));
                int end = (int) Math.min(found.size(), start + num(p.get("limit"), 1000));
                List<Object> list = new ArrayList<>();
                for (int i = start; i < end; i++) list.add(info(found.get(i), "server_filename"));
                return map("errno", 0, "list", list, "has_more", end < found.size() ? 1 : 0, "cursor", end);
            }
            case "multimedia.filemetas": {
                List<Object> list = new ArrayList<>();
                for (JsonElement id : JsonParser.parseString(p.getOrDefault("fsids", "[]")).getAsJsonArray()) {
                    for (Entry e : files.values()) if (e.fsId == id.getAsLong()) list.add(info(e, "filename"));
                }
                return map("errno", list.isEmpty() ? 12 : 0, "list", list);
            }
            case "file.filemanager":
                return "rename".equals(p.get("opera")) ? rename(p.get("filelist")) : map("errno", 2);
            case "nas.uinfo":
                // avatar_url is always empty, vip_type is always 0, and uk is derived from the
                // hash of userName in this stub; Baidu reports the signed-in account's own values.
                return map("errno", 0, "avatar_url", "", "baidu_name", userName, "netdisk_name", userName,
                        "vip_type", 0, "uk", (long) userName.hashCode() & 0xffffffffL, "request_id", String.valueOf(nextFsId));
            default:
                return null;
        }
    }

    /** A folder (isdir=1) or a file from its uploaded parts; a taken path gives -8 unless rtype 3 replaces a file there. */
    private Object create(Map<String, String> p) {
        String path = norm(p.get("path"));
        if (path == null || path.equals("/")) return map("errno", -7);
        boolean dir = num(p.get("isdir"), 0) == 1;
        Entry e = new Entry();
        if (!dir) {
            String id = p.get("uploadid");
            JsonArray blocks = JsonParser.parseString(p.getOrDefault("block_list", "[]")).getAsJsonArray();
            if (!uploads.containsKey(id) || blocks.size() == 0) return map("errno", 31190);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            for (int i = 0; i < blocks.size(); i++) {
                byte[] part = parts.get(id + ":" + i);
                if (part == null || !md5(part).equals(blocks.get(i).getAsString())) return map("errno", 31190);
                data.write(part, 0, part.length);
            }
            if (num(p.get("size"), -1) != data.size()) return map("errno", 31355);
            e.data = data.toByteArray();
            e.md5 = md5(e.data);
            uploads.remove(id);
            for (int i = 0; i < blocks.size(); i++) parts.remove(id + ":" + i);
        }
        if (files.containsKey(path) && (num(p.get("rtype"), 0) != 3 || files.get(path).dir)) return map("errno", -8);
        mkdirs(parent(path));
        e.path = path;
        e.dir = dir;
        e.fsId = nextFsId++;
        e.ctime = e.mtime = now();
        files.put(path, e);
        Map<String, Object> reply = info(e, "server_filename");
        reply.put("errno", 0);
        reply.put("name", path);
        return reply;
    }

    /** filelist: [{path, newname}]; a missing source (-9) or a taken name (-8) fails that entry and makes errno 12. */
    private Object rename(String filelist) {
        List<Object> info = new ArrayList<>();
        int errno = 0;
        for (JsonElement item : JsonParser.parseString(filelist == null ? "[]" : filelist).getAsJsonArray()) {
            JsonObject o = item.getAsJsonObject();
            String from = norm(o.get("path").getAsString());
            String newname = o.get("newname").getAsString();
            String to = (parent(from).equals("/") ? "" : parent(from)) + "/" + newname;
            int err = !files.containsKey(from) ? -9 : newname.isEmpty() || newname.contains("/") ? -7 : files.containsKey(to) ? -8 : 0;
            if (err == 0) {
                for (Entry e : new ArrayList<>(files.values())) {
                    if (e.path.equals(from) || e.path.startsWith(from + "/")) {
                        files.remove(e.path);
                        e.path = to + e.path.substring(from.length());
                        files.put(e.path, e);
                    }
                }
                files.get(to).mtime = now();
            } else {
                errno = 12;
            }
            info.add(map("errno", err, "path", o.get("path").getAsString()));
        }
        return map("errno", errno, "info", info);
    }

    private List<Entry> children(String dir, boolean recursive) {
        List<Entry> out = new ArrayList<>();
        String prefix = dir.equals("/") ? "/" : dir + "/";
        for (Entry e : files.values()) {
            if (e.path.startsWith(prefix) && (recursive || parent(e.path).equals(dir))) out.add(e);
        }
        return out;
    }

    private Map<String, Object> info(Entry e, String nameKey) {
        return map("fs_id", e.fsId, "path", e.path, nameKey, name(e.path), "size", e.data.length,
                "isdir", e.dir ? 1 : 0, "server_mtime", e.mtime, "server_ctime", e.ctime, "md5", e.md5);
    }

    private void mkdirs(String dir) {
        if (isDir(dir)) return;
        mkdirs(parent(dir));
        Entry e = new Entry();
        e.path = dir;
        e.dir = true;
        e.fsId = nextFsId++;
        e.ctime = e.mtime = now();
        files.put(dir, e);
    }

    private boolean isDir(String path) {
        return path.equals("/") || files.containsKey(path) && files.get(path).dir;
    }

    private static String norm(String path) {
        if (path == null || path.isEmpty()) return null;
        path = path.replaceAll("/+", "/");
        if (!path.startsWith("/")) path = "/" + path;
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static String parent(String path) {
        int i = path.lastIndexOf('/');
        return i <= 0 ? "/" : path.substring(0, i);
    }

    private static String name(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long num(String s, long fallback) {
        try {
            return s == null ? fallback : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** The bytes of the multipart part named "file". */
    private static byte[] filePart(byte[] body, String type) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote("--" + boundary))) {
            int i = part.indexOf("\r\n\r\n");
            if (i > 0 && part.substring(0, i).contains("name=\"file\"")) {
                return part.substring(i + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }
}
