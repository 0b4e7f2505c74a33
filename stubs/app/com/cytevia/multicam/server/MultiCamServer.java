// Stand-in for the camera server native module (a small working replacement).
package com.cytevia.multicam.server;

import com.cytevia.multicam.server.handlers.CallbackHandler;
import com.cytevia.multicam.server.handlers.listeners.FileServerCallback;
import com.cytevia.multicam.server.handlers.listeners.MultiCamRecordingCallback;
import com.cytevia.multicam.server.handlers.listeners.ServerClientCallback;
import com.cytevia.multicam.server.handlers.listeners.ServerStatusCallback;
import com.cytevia.multicam.server.interfaces.LogCallback;
import com.cytevia.multicam.server.interfaces.MultiCamBufferSizeChangedCallback;
import com.cytevia.multicam.server.model.BufferSize;
import com.cytevia.multicam.server.model.CameraClockwiseRotation;
import com.cytevia.multicam.server.model.CameraConfiguration;
import com.cytevia.multicam.server.model.Frame;
import com.cytevia.multicam.server.model.MultiCamClient;
import com.cytevia.multicam.server.model.MultiCamClientList;
import com.cytevia.multicam.server.model.MultiCamServerStatus;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * Keeps a ring buffer of the camera's frames and serves a small HTTP protocol to the controller:
 * /status, /connect, /disconnect, /buffer, /shot, /video and /delete (see the README).
 */
public class MultiCamServer {
    private static final String VERSION = "1.0";
    private static final String PENDING = "";

    public final CallbackHandler<FileServerCallback> fileCallbackHandler = new CallbackHandler<>();
    public final CallbackHandler<LogCallback> logHandler = new CallbackHandler<>();
    public final CallbackHandler<ServerStatusCallback> serverStatusHandler = new CallbackHandler<>();
    public final CallbackHandler<ServerClientCallback> serverClientCallbackHandler = new CallbackHandler<>();
    public final CallbackHandler<MultiCamRecordingCallback> recordingVideoCallbackHandler = new CallbackHandler<>();
    public final CallbackHandler<MultiCamBufferSizeChangedCallback> bufferSizeCallbackHandler = new CallbackHandler<>();

    private final Deque<Frame> buffer = new ArrayDeque<>();
    private List<Frame> shotFrames;
    private final Object shotLock = new Object();
    private final List<MultiCamClient> clients = new ArrayList<>();
    private int lastClientId;
    // guid -> file path: PENDING until videoFileReady, null after failedToEncodeVideo
    private final Map<String, String> videos = Collections.synchronizedMap(new HashMap<>());

    private volatile float bufferPreTimeSeconds = 3;
    private volatile float bufferPostTimeSeconds = 2;
    private volatile String name = "";
    private volatile CameraConfiguration cameraConfiguration;
    private volatile CameraClockwiseRotation cameraRotation = CameraClockwiseRotation.Rotation_0;
    private volatile HttpServer http;
    private ExecutorService executor;
    private int httpPort;

    public String getVersion() {
        return VERSION;
    }

    public float getBufferPreTimeSeconds() {
        return bufferPreTimeSeconds;
    }

    public float getBufferPostTimeSeconds() {
        return bufferPostTimeSeconds;
    }

    /** A start while running keeps listening when the port is unchanged, else it restarts on the new port. */
    public synchronized void startServer(String name, int port) {
        this.name = name;
        if (http != null && (port == 0 || port == httpPort)) {
            reportStatus();
            return;
        }
        if (http != null) stopServer();
        httpPort = port;
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
            server.createContext("/", this::handle);
            executor = Executors.newCachedThreadPool();
            server.setExecutor(executor);
            server.start();
            http = server;
            httpPort = server.getAddress().getPort();
            log("server '" + name + "' listening on port " + httpPort);
        } catch (IOException e) {
            log("server '" + name + "' cannot listen on port " + port + ": " + e);
        }
        reportStatus();
    }

    public synchronized void stopServer() {
        if (http != null) {
            http.stop(0);
            executor.shutdown();
            http = null;
            log("server stopped");
        }
        synchronized (clients) {
            clients.clear();
        }
        reportClients();
        reportStatus();
    }

    public void setCameraConfiguration(CameraConfiguration configuration) {
        cameraConfiguration = configuration;
    }

    public void setCameraRotation(CameraClockwiseRotation rotation) {
        cameraRotation = rotation;
    }

    /** Keeps the frames of the last bufferPreTimeSeconds, by frame timestamp in milliseconds. */
    public void appendVideoFrame(Frame frame) {
        synchronized (buffer) {
            buffer.addLast(frame);
            long oldest = frame.getTimestamp() - (long) (bufferPreTimeSeconds * 1000);
            while (buffer.getFirst().getTimestamp() < oldest) buffer.removeFirst();
            if (shotFrames != null) shotFrames.add(frame);
        }
    }

    public void resetVideoBuffer() {
        synchronized (buffer) {
            buffer.clear();
        }
    }

    public void videoFileReady(String videoGuid, String filePath) {
        videos.put(videoGuid, filePath);
        log("video " + videoGuid + " ready: " + filePath);
    }

    public void failedToEncodeVideo(String videoGuid) {
        videos.put(videoGuid, null);
        log("video " + videoGuid + " failed to encode");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        Reply reply;
        try {
            reply = route(exchange.getRequestURI().getPath(), query, address);
        } catch (Exception e) {
            reply = new Reply(500, "{\"error\":" + str(e.toString()) + "}");
        }
        log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " from " + address + " -> " + reply.code);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String path, Map<String, String> query, String address) throws Exception {
        String guid = query.get("guid");
        switch (path) {
            case "/status":
                return new Reply(200, statusJson());
            case "/connect": {
                MultiCamClient client;
                synchronized (clients) {
                    client = new MultiCamClient(String.valueOf(++lastClientId), address, query.getOrDefault("name", ""),
                            "1".equals(query.get("controller")) || "true".equals(query.get("controller")));
                    clients.add(client);
                }
                reportClients();
                return new Reply(200, clientJson(client));
            }
            case "/disconnect": {
                boolean removed;
                synchronized (clients) {
                    removed = clients.removeIf(c -> c.getId().equals(query.get("id")));
                }
                if (!removed) return new Reply(404, "{\"error\":\"unknown client\"}");
                reportClients();
                return new Reply(200, "{\"disconnected\":" + str(query.get("id")) + "}");
            }
            case "/buffer": {
                float pre, post;
                try {
                    pre = Float.parseFloat(query.get("pre"));
                    post = Float.parseFloat(query.get("post"));
                } catch (NullPointerException | NumberFormatException e) {
                    pre = post = -1;
                }
                if (!(pre >= 0 && post >= 0)) return new Reply(400, "{\"error\":\"pre and post seconds required\"}");
                bufferPreTimeSeconds = pre;
                bufferPostTimeSeconds = post;
                BufferSize size = new BufferSize(pre, post);
                bufferSizeCallbackHandler.notify(l -> l.onBufferedSizeChange(size));
                return new Reply(200, "{\"pre\":" + pre + ",\"post\":" + post + "}");
            }
            case "/shot":
                return new Reply(200, "{\"guid\":" + str(shot()) + "}");
            case "/video": {
                if (!videos.containsKey(guid)) return new Reply(404, "{\"error\":\"unknown video\"}");
                String file = videos.get(guid);
                if (file == null) return new Reply(500, "{\"error\":\"encoding failed\"}");
                if (file.equals(PENDING)) return new Reply(404, "{\"error\":\"video not ready\"}");
                return new Reply(200, "video/mp4", Files.readAllBytes(Paths.get(file)));
            }
            case "/delete": {
                String file = videos.get(guid);
                if (file == null || file.equals(PENDING)) return new Reply(404, "{\"error\":\"no video file\"}");
                videos.remove(guid);
                fileCallbackHandler.notify(l -> l.onDeleteFile(file));
                return new Reply(200, "{\"deleted\":" + str(guid) + "}");
            }
            default:
                return new Reply(404, "{\"error\":\"unknown command\"}");
        }
    }

    /** The buffered frames, then those appended during the post seconds, go to the recording listeners. */
    private String shot() throws InterruptedException {
        synchronized (shotLock) {
            String guid = UUID.randomUUID().toString();
            List<Frame> frames;
            synchronized (buffer) {
                frames = new ArrayList<>(buffer);
                shotFrames = frames;
            }
            videos.put(guid, PENDING);
            try {
                recordingVideoCallbackHandler.notify(l -> l.onCamRecordingStarted(guid));
                Thread.sleep((long) (bufferPostTimeSeconds * 1000));
            } finally {
                synchronized (buffer) {
                    shotFrames = null;
                }
            }
            for (int i = 0; i < frames.size(); i++) {
                Frame frame = frames.get(i);
                boolean eos = i == frames.size() - 1;
                recordingVideoCallbackHandler.notify(l -> l.onVideoFrameAvailableForEncoding(guid, frame, eos));
            }
            recordingVideoCallbackHandler.notify(l -> l.onCamRecordingFinished(guid));
            recordingVideoCallbackHandler.notify(l -> l.onCamEncodingStarted(guid));
            recordingVideoCallbackHandler.notify(l -> l.onCamEncodingFinished(guid));
            log("shot " + guid + ": " + frames.size() + " frames");
            return guid;
        }
    }

    private String statusJson() {
        int framesBuffered;
        synchronized (buffer) {
            framesBuffered = buffer.size();
        }
        String clientsJson;
        synchronized (clients) {
            clientsJson = clients.stream().map(MultiCamServer::clientJson).collect(Collectors.joining(","));
        }
        CameraConfiguration configuration = cameraConfiguration;
        return "{\"name\":" + str(name) + ",\"version\":" + str(VERSION) + ",\"running\":" + (http != null)
                + ",\"httpPort\":" + httpPort
                + ",\"camera\":{\"rotation\":" + str(cameraRotation.name())
                + ",\"configuration\":" + (configuration == null ? "null" : configuration.toJson())
                + "},\"bufferPreTimeSeconds\":" + bufferPreTimeSeconds + ",\"bufferPostTimeSeconds\":" + bufferPostTimeSeconds
                + ",\"framesBuffered\":" + framesBuffered + ",\"clients\":[" + clientsJson + "]}";
    }

    private static String clientJson(MultiCamClient c) {
        return "{\"id\":" + str(c.getId()) + ",\"address\":" + str(c.getAddress()) + ",\"name\":" + str(c.getName())
                + ",\"controller\":" + c.getConnectedAsController() + "}";
    }

    private static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') b.append('\\').append(ch);
            else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
            else b.append(ch);
        }
        return b.append('"').toString();
    }

    private void reportStatus() {
        MultiCamServerStatus status = new MultiCamServerStatus(http != null, httpPort);
        serverStatusHandler.notify(l -> l.onMultiCamServerStatus(status));
    }

    private void reportClients() {
        MultiCamClientList list;
        synchronized (clients) {
            list = new MultiCamClientList(new ArrayList<>(clients));
        }
        serverClientCallbackHandler.notify(l -> l.onClientListChange(list));
    }

    private void log(String message) {
        logHandler.notify(l -> l.onPrintLog(message));
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String json) {
            this(code, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }
}
