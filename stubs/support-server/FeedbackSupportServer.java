// Stand-in for the feedback support server (which can't be had): a small working replacement that
// checks the client credentials, issues tokens per scope, stores feedbacks and their uploaded files
// and marks them in process.
// Run: java stubs/support-server/FeedbackSupportServer.java [port] [clientId] [clientSecret] [storageDir] [tokenSeconds]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class FeedbackSupportServer {
    private static final Set<String> SCOPES = Set.of("create-feedback", "upload-feedback-item", "update-feedback");
    private static final Pattern FEEDBACK_PATH = Pattern.compile("/feedbacks/([^/]+)/(files|process)");

    private record IssuedToken(String scope, long expiresAt) {}

    private static String clientId, clientSecret;
    private static Path storage;
    private static long tokenMillis;
    // Requests are handled one at a time on the server's own thread, so plain maps are enough.
    private static final Map<String, IssuedToken> tokens = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(arg(args, 0, "8089"));
        clientId = arg(args, 1, "1");
        clientSecret = arg(args, 2, "multicam-feedback-secret");
        storage = Files.createDirectories(Paths.get(arg(args, 3, "feedback-data")));
        tokenMillis = Long.parseLong(arg(args, 4, "3600")) * 1000;
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", FeedbackSupportServer::handle);
        http.start();
        System.out.println("Feedback support server on http://127.0.0.1:" + port + "/ storing in " + storage.toAbsolutePath().normalize());
    }

    private static String arg(String[] args, int index, String fallback) {
        return args.length > index ? args[index] : fallback;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String line;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Matcher matcher = FEEDBACK_PATH.matcher(path);
            if (!exchange.getRequestMethod().equals("POST")) {
                line = send(exchange, 405, json("message", "Method not allowed"));
            } else if (path.equals("/oauth/token")) {
                line = token(exchange, new String(body, StandardCharsets.UTF_8));
            } else if (path.equals("/feedbacks")) {
                line = createFeedback(exchange, new String(body, StandardCharsets.UTF_8));
            } else if (matcher.matches()) {
                line = matcher.group(2).equals("files") ? upload(exchange, matcher.group(1), body) : process(exchange, matcher.group(1));
            } else {
                line = send(exchange, 404, json("message", "Not found"));
            }
        } catch (RuntimeException e) {
            line = send(exchange, 400, json("message", "Bad request: " + e.getMessage()));
        }
        System.out.println(exchange.getRequestMethod() + " " + path + " " + line);
    }

    private static String token(HttpExchange exchange, String form) throws IOException {
        Map<String, String> fields = decode(form);
        String scope = fields.getOrDefault("scope", "");
        String received = "client_id=" + fields.get("client_id") + " scope=" + scope + " -> ";
        if (!clientId.equals(fields.get("client_id")) || !clientSecret.equals(fields.get("client_secret"))) {
            return received + send(exchange, 401, tokenError("invalid_client", "Client authentication failed", "Check the client id and secret."));
        }
        if (!"client_credentials".equals(fields.get("grant_type"))) {
            return received + send(exchange, 400, tokenError("unsupported_grant_type", "The authorization grant type is not supported.", "Use client_credentials."));
        }
        if (!SCOPES.contains(scope)) {
            return received + send(exchange, 400, tokenError("invalid_scope", "The requested scope is invalid, unknown, or malformed.", "Scopes: " + SCOPES));
        }
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        String accessToken = HexFormat.of().formatHex(bytes);
        tokens.put(accessToken, new IssuedToken(scope, System.currentTimeMillis() + tokenMillis));
        return received + send(exchange, 200, json("token_type", "Bearer", "expires_in", tokenMillis, "access_token", accessToken));
    }

    private static String tokenError(String error, String description, String hint) {
        return json("error", error, "error_description", description, "hint", hint, "message", description);
    }

    /** Returns null when the Authorization header holds a live token for the scope, else sends the 401. */
    private static String refused(HttpExchange exchange, String scope) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String token = header == null ? "" : header.replaceFirst("(?i)^Bearer\\s+", "").trim();
        IssuedToken issued = tokens.get(token);
        String reason = issued == null ? "The access token is unknown." : issued.expiresAt() < System.currentTimeMillis()
                ? "The access token has expired." : !issued.scope().equals(scope) ? "The access token is for scope " + issued.scope() + "." : null;
        return reason == null ? null : send(exchange, 401, tokenError("access_denied", reason, "Request a token for scope " + scope + "."));
    }

    private static String createFeedback(HttpExchange exchange, String body) throws IOException {
        String refused = refused(exchange, "create-feedback");
        if (refused != null) return refused;
        Object parsed = new JsonParser(body).parse();
        if (!(parsed instanceof Map<?, ?> feedback)) return send(exchange, 400, json("message", "The body must be a JSON object.", "errors", null));
        String createdAt = text(feedback, "feedback_created_at", null), appName = text(feedback, "app", "name"), appVer = text(feedback, "app", "ver");
        String osName = text(feedback, "os", "name"), osVer = text(feedback, "os", "ver");
        Map<String, Object> errors = new LinkedHashMap<>();
        if (createdAt == null || !createdAt.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
            errors.put("feedback_created_at", List.of("The feedback created at must be a date of the form Y-m-d H:i:s."));
        }
        if (appName == null) errors.put("app_name", List.of("The app name field is required."));
        if (appVer == null) errors.put("app_ver", List.of("The app ver field is required."));
        if (osName == null) errors.put("os_name", List.of("The os name field is required."));
        if (osVer == null) errors.put("os_ver", List.of("The os ver field is required."));
        if (feedback.get("player") instanceof Map<?, ?> player && !(player.get("email") instanceof String email && email.contains("@"))) {
            return send(exchange, 422, json("message", "The player email must be a valid email address.", "errors", null));
        }
        if (!errors.isEmpty()) return send(exchange, 422, json("message", "The given data was invalid.", "errors", errors));

        String uuid = UUID.randomUUID().toString();
        Path folder = storage.resolve(uuid);
        Files.createDirectories(folder.resolve("files"));
        Files.writeString(folder.resolve("feedback.json"), body);
        Files.writeString(folder.resolve("status"), "created\n");
        long id;
        try (var folders = Files.list(storage)) {
            id = folders.filter(Files::isDirectory).count();
        }
        String now = LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        String received = "app=" + appName + " " + appVer + " os=" + osName + " " + osVer + " player=" + value(feedback.get("player"))
                + " hw_info=" + value(feedback.get("hw_info")) + " user_msg=" + value(feedback.get("user_msg")) + " -> ";
        return received + send(exchange, 201, json("feedback_created_at", createdAt, "app_codename", appName, "app_ver", appVer,
                "os_name", osName, "os_ver", osVer, "updated_at", now, "created_at", now, "id", id, "uuid", uuid));
    }

    private static String upload(HttpExchange exchange, String uuid, byte[] body) throws IOException {
        String refused = refused(exchange, "upload-feedback-item");
        if (refused != null) return refused;
        Path folder = feedbackFolder(uuid);
        if (folder == null) return send(exchange, 404, json("message", "No feedback " + uuid + "."));
        String contentType = Objects.requireNonNullElse(exchange.getRequestHeaders().getFirst("Content-Type"), "");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!contentType.startsWith("multipart/form-data") || !boundary.find()) {
            return send(exchange, 400, json("message", "Expected a multipart/form-data body."));
        }
        Map<String, String> texts = new HashMap<>();
        String fileName = null;
        byte[] content = null;
        for (Part part : multipart(body, boundary.group(1))) {
            if (part.fileName() == null) texts.put(part.name(), new String(part.content(), StandardCharsets.UTF_8));
            else { fileName = part.fileName(); content = part.content(); }
        }
        String description = decode(exchange.getRequestURI().getRawQuery()).get("description");
        String received = "feedback=" + uuid + " file=" + fileName + " bytes=" + (content == null ? 0 : content.length)
                + " size=" + texts.get("size") + " type=" + texts.get("type") + " description=" + description + " -> ";
        String safeName = fileName == null ? "" : Paths.get(fileName.replace('\\', '/')).getFileName() + "";
        if (content == null || safeName.isEmpty() || safeName.equals("..") || safeName.equals(".")) {
            return received + send(exchange, 422, json("message", "The file field is required."));
        }
        if (texts.get("size") != null && !texts.get("size").trim().equals(String.valueOf(content.length))) {
            return received + send(exchange, 422, json("message", "The size does not match the uploaded file."));
        }
        Files.write(folder.resolve("files").resolve(safeName), content);
        Files.writeString(folder.resolve("files.txt"), safeName + " size=" + content.length + " type=" + texts.get("type")
                + " description=" + description + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return received + send(exchange, 200, json("message", "File " + safeName + " uploaded."));
    }

    private static String process(HttpExchange exchange, String uuid) throws IOException {
        String refused = refused(exchange, "update-feedback");
        if (refused != null) return refused;
        Path folder = feedbackFolder(uuid);
        if (folder == null) return send(exchange, 404, json("message", "No feedback " + uuid + "."));
        Files.writeString(folder.resolve("status"), "in process\n");
        return "feedback=" + uuid + " -> " + send(exchange, 200, quote("in process"));
    }

    private static Path feedbackFolder(String uuid) {
        Path folder = storage.resolve(uuid);
        return uuid.matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}") && Files.exists(folder.resolve("feedback.json")) ? folder : null;
    }

    private record Part(String name, String fileName, byte[] content) {}

    private static List<Part> multipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int position = indexOf(body, delimiter, 0);
        while (position >= 0) {
            position += delimiter.length;
            if (position + 1 >= body.length || (body[position] == '-' && body[position + 1] == '-')) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), position);
            int end = headersEnd < 0 ? -1 : indexOf(body, nextDelimiter, headersEnd + 4);
            if (end < 0) throw new IllegalArgumentException("truncated multipart body");
            String headers = new String(body, position, headersEnd - position, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("(?i)content-disposition:.*?[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            parts.add(new Part(name.find() ? name.group(1) : "", fileName.find() ? fileName.group(1) : null,
                    Arrays.copyOfRange(body, headersEnd + 4, end)));
            position = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String text(Map<?, ?> map, String key, String subKey) {
        Object value = map.get(key);
        if (subKey != null) value = value instanceof Map<?, ?> inner ? inner.get(subKey) : null;
        return value instanceof String s && !s.isBlank() ? s : null;
    }

    private static Map<String, String> decode(String form) {
        Map<String, String> fields = new HashMap<>();
        if (form == null || form.isEmpty()) return fields;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static String send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return status + " " + json;
    }

    private static String json(Object... keysAndValues) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
        return value(map);
    }

    private static String value(Object value) {
        if (value == null || value instanceof Number || value instanceof Boolean) return String.valueOf(value);
        if (value instanceof List<?> list) return list.stream().map(FeedbackSupportServer::value).collect(Collectors.joining(",", "[", "]"));
        if (value instanceof Map<?, ?> map) {
            return map.entrySet().stream().map(e -> quote(e.getKey() + "") + ":" + value(e.getValue())).collect(Collectors.joining(",", "{", "}"));
        }
        return quote(value.toString());
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }

    /** A minimal JSON reader: objects become maps, arrays lists, numbers longs or doubles. */
    private static final class JsonParser {
        private final String text;
        private int at;

        JsonParser(String text) { this.text = text; }

        Object parse() {
            Object value = read();
            if (skip() != text.length()) throw new IllegalArgumentException("trailing characters in JSON");
            return value;
        }

        private int skip() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++;
            return at;
        }

        private char next() {
            if (skip() >= text.length()) throw new IllegalArgumentException("unexpected end of JSON");
            return text.charAt(at);
        }

        private void expect(char c) {
            if (next() != c) throw new IllegalArgumentException("expected '" + c + "' at " + at + " in JSON");
            at++;
        }

        private Object read() {
            char c = next();
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                at++;
                if (next() == '}') { at++; return map; }
                do {
                    String key = string();
                    expect(':');
                    map.put(key, read());
                } while (next() == ',' && at++ >= 0);
                expect('}');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                if (next() == ']') { at++; return list; }
                do list.add(read()); while (next() == ',' && at++ >= 0);
                expect(']');
                return list;
            }
            if (c == '"') return string();
            for (String word : new String[]{"true", "false", "null"}) {
                if (text.startsWith(word, at)) { at += word.length(); return word.equals("null") ? null : Boolean.valueOf(word); }
            }
            int start = at;
            while (at < text.length() && "+-0123456789.eE".indexOf(text.charAt(at)) >= 0) at++;
            if (start == at) throw new IllegalArgumentException("unexpected '" + c + "' in JSON");
            String number = text.substring(start, at);
            return number.matches("-?\\d+") ? (Object) Long.parseLong(number) : (Object) Double.parseDouble(number);
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            while (true) {
                if (at >= text.length()) throw new IllegalArgumentException("unterminated string in JSON");
                char c = text.charAt(at++);
                if (c == '"') return out.toString();
                if (c != '\\') { out.append(c); continue; }
                char e = text.charAt(at++);
                int escape = "ntrbf".indexOf(e);
                if (e == 'u') { out.append((char) Integer.parseInt(text.substring(at, at + 4), 16)); at += 4; }
                else out.append(escape >= 0 ? "\n\t\r\b\f".charAt(escape) : e);
            }
        }
    }
}
