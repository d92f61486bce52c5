/*
 * Small working replacement for the plugin server that PluginHelper talks to, which is not
 * available here. It runs on the JDK's HttpServer at 127.0.0.1 on a free port, holds the plugin
 * archives handed to it, offers the newest when it is newer than the requesting app's plugin,
 * serves it, and keeps each plugin-info request and report it receives (the JSON as posted).
 */
package pluginserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.plugin.sy.base.PluginConstant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sy.core.lib.model.PluginBaseResponse;
import com.sy.core.lib.model.PluginInfoResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class PluginServer {

    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<String> reports = new CopyOnWriteArrayList<>();
    private final List<byte[]> archives = new ArrayList<>();
    private final List<Long> versions = new ArrayList<>();
    private final HttpServer server;

    public PluginServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/plugin/info", exchange -> {
            String request = body(exchange);
            requests.add(request);
            answer(exchange, new Gson().toJson(info(request)).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/plugin/report", exchange -> {
            reports.add(body(exchange));
            answer(exchange, "{\"code\":0,\"success\":true}".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/plugin/archive/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/plugin/archive/".length());
            answer(exchange, archive(Integer.parseInt(id) - 1));
        });
        server.start();
    }

    /** The address to give PluginHelper.Plugin_SERVER_URL. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Holds a plugin archive, of the version its own config.properties gives. */
    public synchronized void addArchive(byte[] archive) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().equals("config.properties")) {
                    Properties config = new Properties();
                    config.load(zip);
                    versions.add(Long.parseLong(config.getProperty(PluginConstant.SY_PLUGIN_VERSION_NAME)));
                    archives.add(archive);
                    return;
                }
            }
        }
        throw new IOException("no config.properties in the archive");
    }

    public void stop() {
        server.stop(0);
    }

    /** A plugin archive as checkLocalPlugin unzips it; its dex files are placeholders on a JVM. */
    public static byte[] pluginArchive(String version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String dex : new String[]{"sdk1.dex", "sdk2.dex", "sdk3.dex"}) {
                zip.putNextEntry(new ZipEntry(dex));
                zip.write(("placeholder " + dex).getBytes(StandardCharsets.UTF_8));
            }
            zip.putNextEntry(new ZipEntry("config.properties"));
            zip.write((PluginConstant.SY_PLUGIN_VERSION_NAME + "=" + version + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private synchronized PluginBaseResponse<PluginInfoResponse> info(String request) {
        JsonObject json = JsonParser.parseString(request).getAsJsonObject();
        String asked = json.has("pluginVersionCode") ? json.get("pluginVersionCode").getAsString() : "";
        int newest = -1;
        for (int i = 0; i < versions.size(); i++) {
            if (newest < 0 || versions.get(i) > versions.get(newest)) {
                newest = i;
            }
        }
        PluginBaseResponse<PluginInfoResponse> response = new PluginBaseResponse<>();
        response.success = true;
        response.data = new PluginInfoResponse();
        if (newest >= 0 && (asked.isEmpty() || versions.get(newest) > Long.parseLong(asked))) {
            response.data.status = PluginConstant.VALUE_PLUGIN_UPDATE_STATUS;
            response.data.id = String.valueOf(newest + 1);
            response.data.url = address() + "/plugin/archive/" + response.data.id;
        } else {
            response.data.status = "0";
        }
        return response;
    }

    private synchronized byte[] archive(int index) {
        return archives.get(index);
    }

    private static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
