package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the two web services the app (cz.elvorio.tipar) talks to: the tipster
 * service of RestClient (/api/webservices/appTipster/) and the tip service of NewRestClient
 * (/api/). It is NOT the real backend, only a small HTTP server on 127.0.0.1 that keeps its state
 * in memory (lost on stop) so the app can be run and tested locally.
 *
 * Start it from the project's root (the port defaults to 8080):
 *   mvn -B -q compile org.codehaus.mojo:exec-maven-plugin:3.5.0:java -Dexec.mainClass=standin.TipServer -Dexec.args=8080
 * It prints both base URLs and the JVM settings that point the app at it:
 *   -Dtipar.rest.url=http://127.0.0.1:8080/api/webservices/appTipster/
 *   -Dtipar.newrest.url=http://127.0.0.1:8080/api/
 * From code: TipServer server = TipServer.start(0); ... server.stop();
 *
 * Authorization codes are printed to System.out ("code for P: NNNN") instead of being texted.
 * Admin paths without auth: POST /admin/status?tip=ID&id=S&name=NAME,
 * POST /admin/offer?tip=ID (offer JSON as body, empty body removes it) and
 * POST /admin/broker?phone=P&name=N&branch=B.
 */
public final class TipServer {

    private static final String REST = "/api/webservices/appTipster/";
    private static final String NEW_REST = "/api/";
    private static final String ESTATE_TYPE_CLASS = "cz.elvorio.tipar.model.EstateType";
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS'000'";
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");
    private static final byte[] CRLF_CRLF = {'\r', '\n', '\r', '\n'};

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService executor;

    // All state below is guarded by this.
    private final Map<String, JsonObject> registrations = new HashMap<>();
    private final Map<String, JsonObject> tipsters = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, List<JsonObject>> tips = new HashMap<>();
    private final Map<Integer, PhoningTip> phonings = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int lastId;
    private JsonArray estateTypes;

    private TipServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "tip-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static TipServer start(int port) {
        try {
            TipServer tipServer = new TipServer(port);
            tipServer.server.start();
            return tipServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        TipServer tipServer = start(port);
        System.out.println("Stand-in for the Tipar web services (not the real ones)");
        System.out.println("rest:    " + tipServer.restUrl());
        System.out.println("newrest: " + tipServer.newRestUrl());
        System.out.println("Point the app at it with:");
        System.out.println("  -Dtipar.rest.url=" + tipServer.restUrl());
        System.out.println("  -Dtipar.newrest.url=" + tipServer.newRestUrl());
        Thread.currentThread().join();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String restUrl() {
        return "http://127.0.0.1:" + port() + REST;
    }

    public String newRestUrl() {
        return "http://127.0.0.1:" + port() + NEW_REST;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** Throws IllegalArgumentException for an id that is not a phoning tip. */
    public synchronized void setTipStatus(int tipId, int statusId, String statusName) {
        PhoningTip tip = phoning(tipId);
        tip.statusId = statusId;
        tip.statusName = statusName;
    }

    /** A null offer removes it. Throws IllegalArgumentException for an id that is not a phoning tip. */
    public synchronized void setTipOffer(int tipId, JsonObject offer) {
        phoning(tipId).offer = offer == null ? null : offer.deepCopy();
    }

    /** Throws IllegalArgumentException for a phone that is not registered. */
    public synchronized void setBroker(String phone, String brokerName, String branchName) {
        JsonObject tipster = tipsters.get(phone);
        if (tipster == null) {
            throw new IllegalArgumentException("unknown phone " + phone);
        }
        tipster.addProperty("brokerName", brokerName);
        tipster.addProperty("branchName", branchName);
    }

    public synchronized JsonObject tipster(String phone) {
        JsonObject registration = registrations.get(phone);
        return registration == null ? null : registration.deepCopy();
    }

    public synchronized List<JsonObject> tips(String kind) {
        if (!kind.equals("phoning") && !kind.equals("insurance") && !kind.equals("mortgage")) {
            throw new IllegalArgumentException("unknown kind " + kind);
        }
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject tip : tips.getOrDefault(kind, new ArrayList<>())) {
            copies.add(tip.deepCopy());
        }
        return copies;
    }

    public synchronized byte[] file(String tipId) {
        byte[] data = files.get(tipId);
        return data == null ? null : data.clone();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Reply reply;
            try {
                reply = route(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = new Reply(500, null);
            }
            if (reply.json == null) {
                exchange.sendResponseHeaders(reply.status, -1);
            } else {
                byte[] bytes = reply.json.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(reply.status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private Reply route(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        switch (exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()) {
            case "POST " + REST + "registration":
                return registration(readJson(exchange));
            case "GET " + REST + "sendAuthorizationCode":
                return sendAuthorizationCode(query.get("phoneNumber"));
            case "GET " + REST + "getAuthToken":
                return getAuthToken(query.get("phoneNumber"), query.get("authorizationCode"));
            case "GET " + REST + "authenticate":
                return authenticate(query.get("authToken"));
            case "PUT " + REST + "phoning":
                return phoning(readJson(exchange));
            case "POST " + REST + "tipsterTipList":
                return tipsterTipList(readJson(exchange));
            case "POST " + REST + "phoningFile":
                return phoningFile(exchange.getRequestHeaders().getFirst("Content-Type"),
                        exchange.getRequestBody().readAllBytes());
            case "POST " + NEW_REST + "insurance-tip":
                return otherTip("insurance", readJson(exchange));
            case "POST " + NEW_REST + "mortage-tip":
                return otherTip("mortgage", readJson(exchange));
            case "POST /admin/status":
                return adminStatus(query);
            case "POST /admin/offer":
                return adminOffer(query, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            case "POST /admin/broker":
                return adminBroker(query);
            default:
                return new Reply(404, null);
        }
    }

    private Reply registration(JsonObject body) {
        String mobile = text(body, "mobile");
        String firstName = text(body, "firstName");
        String surname = text(body, "surname");
        if (isEmpty(mobile) || isEmpty(firstName) || isEmpty(surname)) {
            return new Reply(400, null);
        }
        JsonObject tipster = new JsonObject();
        tipster.addProperty("tipsterName", firstName + " " + surname);
        String broker = text(body, "broker");
        tipster.addProperty("brokerName", isEmpty(broker) ? null : "Makléř " + broker);
        JsonElement address = body.get("address");
        String districtId = address != null && address.isJsonObject()
                ? text(address.getAsJsonObject(), "districtId") : null;
        tipster.addProperty("branchName", districtId == null ? null : "Pobočka " + districtId);
        synchronized (this) {
            if (registrations.containsKey(mobile)) {
                return new Reply(409, null);
            }
            registrations.put(mobile, body);
            tipsters.put(mobile, tipster);
        }
        return new Reply(200, null);
    }

    private Reply sendAuthorizationCode(String phone) {
        String code;
        synchronized (this) {
            if (phone == null || !registrations.containsKey(phone)) {
                return new Reply(404, null);
            }
            code = String.valueOf(1000 + random.nextInt(9000));
            codes.put(phone, code);
        }
        System.out.println("code for " + phone + ": " + code);
        return new Reply(200, null);
    }

    private synchronized Reply getAuthToken(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return new Reply(401, null);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, phone);
        JsonObject answer = new JsonObject();
        answer.addProperty("authToken", token);
        answer.add("tipster", tipsters.get(phone).deepCopy());
        return new Reply(200, gson.toJson(answer));
    }

    private synchronized Reply authenticate(String token) {
        String phone = token == null ? null : tokens.get(token);
        if (phone == null) {
            return new Reply(401, null);
        }
        return new Reply(200, gson.toJson(tipsters.get(phone)));
    }

    private Reply phoning(JsonObject body) {
        String phone = phoneFor(text(body, "authToken"));
        if (phone == null) {
            return new Reply(401, null);
        }
        List<String> errors = new ArrayList<>();
        for (String field : new String[] {"fullname", "phone", "city"}) {
            if (isEmpty(text(body, field))) {
                errors.add(field + " je povinné");
            }
        }
        if (!errors.isEmpty()) {
            return errors(errors);
        }
        return stored(store("phoning", body, phone));
    }

    private synchronized Reply tipsterTipList(JsonObject body) {
        String phone = phoneFor(text(body, "authToken"));
        if (phone == null) {
            return new Reply(401, null);
        }
        JsonArray list = new JsonArray();
        for (PhoningTip tip : phonings.values()) {
            if (tip.tipsterPhone.equals(phone)) {
                list.add(tipJson(tip));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("tipsterTips", list);
        return new Reply(200, gson.toJson(answer));
    }

    private Reply phoningFile(String contentType, byte[] body) {
        List<Part> parts = multipart(contentType, body);
        if (phoneFor(textPart(parts, "authToken")) == null) {
            return new Reply(401, null);
        }
        String phoningId = textPart(parts, "phoningId");
        Part file = null;
        for (Part part : parts) {
            if (file == null && (part.filename != null || "file".equals(part.name))) {
                file = part;
            }
        }
        if (isEmpty(phoningId) || file == null) {
            return new Reply(400, null);
        }
        synchronized (this) {
            files.put(phoningId, file.data);
        }
        return new Reply(200, null);
    }

    private Reply otherTip(String kind, JsonObject body) {
        String phone = phoneFor(text(body, "authToken"));
        if (phone == null) {
            return new Reply(401, null);
        }
        List<String> errors = new ArrayList<>();
        if (isEmpty(text(body, "lastname"))) {
            errors.add("lastname je povinné");
        }
        if (isEmpty(text(body, "phone"))) {
            errors.add("phone je povinné");
        }
        if (number(body, "city") == 0) {
            errors.add("city je povinné");
        }
        if (!errors.isEmpty()) {
            return errors(errors);
        }
        return stored(store(kind, body, phone));
    }

    private Reply adminStatus(Map<String, String> query) {
        Integer tip = integer(query.get("tip"));
        Integer status = integer(query.get("id"));
        if (tip == null || status == null || query.get("name") == null) {
            return new Reply(400, null);
        }
        try {
            setTipStatus(tip, status, query.get("name"));
            return new Reply(200, null);
        } catch (IllegalArgumentException e) {
            return new Reply(404, null);
        }
    }

    private Reply adminOffer(Map<String, String> query, String body) {
        Integer tip = integer(query.get("tip"));
        JsonObject offer = null;
        if (!body.trim().isEmpty()) {
            try {
                JsonElement element = gson.fromJson(body, JsonElement.class);
                offer = element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
            } catch (JsonParseException e) {
                offer = null;
            }
            if (offer == null) {
                return new Reply(400, null);
            }
        }
        if (tip == null) {
            return new Reply(400, null);
        }
        try {
            setTipOffer(tip, offer);
            return new Reply(200, null);
        } catch (IllegalArgumentException e) {
            return new Reply(404, null);
        }
    }

    private Reply adminBroker(Map<String, String> query) {
        if (query.get("phone") == null) {
            return new Reply(400, null);
        }
        try {
            setBroker(query.get("phone"), query.get("name"), query.get("branch"));
            return new Reply(200, null);
        } catch (IllegalArgumentException e) {
            return new Reply(404, null);
        }
    }

    private synchronized String phoneFor(String token) {
        return token == null ? null : tokens.get(token);
    }

    private synchronized int store(String kind, JsonObject body, String tipsterPhone) {
        int id = ++lastId;
        JsonObject stored = body.deepCopy();
        stored.addProperty("id", id);
        tips.computeIfAbsent(kind, k -> new ArrayList<>()).add(stored);
        if (kind.equals("phoning")) {
            String created = new SimpleDateFormat(DATE_PATTERN).format(new Date());
            phonings.put(id, new PhoningTip(id, tipsterPhone, stored, created));
        }
        return id;
    }

    private PhoningTip phoning(int tipId) {
        PhoningTip tip = phonings.get(tipId);
        if (tip == null) {
            throw new IllegalArgumentException("unknown tip " + tipId);
        }
        return tip;
    }

    private JsonObject tipJson(PhoningTip tip) {
        JsonObject json = new JsonObject();
        json.addProperty("id", tip.id);
        JsonObject create = new JsonObject();
        create.addProperty("date", tip.created);
        json.add("create", create);
        JsonObject status = new JsonObject();
        status.addProperty("id", tip.statusId);
        status.addProperty("name", tip.statusName);
        json.add("status", status);
        json.add("estateType", estateType(number(tip.body, "estateType")));
        JsonObject address = new JsonObject();
        String street = text(tip.body, "street");
        address.addProperty("street", isEmpty(street) ? null : street);
        address.addProperty("city", text(tip.body, "city"));
        json.add("address", address);
        json.addProperty("sellerName", text(tip.body, "fullname"));
        json.add("currentCalendarResultNote", JsonNull.INSTANCE);
        json.add("offer", tip.offer == null ? JsonNull.INSTANCE : tip.offer.deepCopy());
        return json;
    }

    /** Looks the id up in the app's own catalogue, sub-types first, then categories. */
    private JsonObject estateType(int id) {
        JsonObject found = null;
        if (id != 0) {
            for (JsonElement category : estateTypes()) {
                JsonElement subs = category.isJsonObject() ? category.getAsJsonObject().get("subEstateTypes") : null;
                if (found == null && subs != null && subs.isJsonArray()) {
                    for (JsonElement sub : subs.getAsJsonArray()) {
                        if (found == null && sub.isJsonObject() && number(sub.getAsJsonObject(), "id") == id) {
                            found = sub.getAsJsonObject();
                        }
                    }
                }
            }
            for (JsonElement category : estateTypes()) {
                if (found == null && category.isJsonObject() && number(category.getAsJsonObject(), "id") == id) {
                    found = category.getAsJsonObject();
                }
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("name", found == null ? "Nemovitost" : text(found, "name"));
        json.addProperty("singleName", found == null ? "Nemovitost" : text(found, "singleName"));
        return json;
    }

    private synchronized JsonArray estateTypes() {
        if (estateTypes == null) {
            try {
                Object data = Class.forName(ESTATE_TYPE_CLASS).getField("fakeData").get(null);
                estateTypes = gson.fromJson((String) data, JsonArray.class);
            } catch (ReflectiveOperationException | RuntimeException e) {
                System.err.println("estate type catalogue not readable, using \"Nemovitost\": " + e);
            }
            if (estateTypes == null) {
                estateTypes = new JsonArray();
            }
        }
        return estateTypes;
    }

    private Reply stored(int id) {
        JsonObject answer = new JsonObject();
        answer.addProperty("id", String.valueOf(id));
        return new Reply(200, gson.toJson(answer));
    }

    private Reply errors(List<String> messages) {
        JsonArray array = new JsonArray();
        for (String message : messages) {
            array.add(message);
        }
        JsonObject answer = new JsonObject();
        answer.add("errorMessage", array);
        return new Reply(400, gson.toJson(answer));
    }

    /** The body as a JSON object; an empty, malformed or non-object body reads as {}. */
    private JsonObject readJson(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement element = gson.fromJson(text, JsonElement.class);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return new JsonObject();
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static List<Part> multipart(String contentType, byte[] body) {
        List<Part> parts = new ArrayList<>();
        String boundary = boundary(contentType);
        if (boundary == null) {
            return parts;
        }
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // The first boundary starts the body, so it has no CRLF in front of it.
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        if (pos >= 0) {
            pos += delimiter.length - 2;
        }
        while (pos >= 0 && pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headersEnd = indexOf(body, CRLF_CRLF, pos);
            if (headersEnd < 0) {
                break;
            }
            int start = headersEnd + CRLF_CRLF.length;
            int end = indexOf(body, delimiter, start);
            if (end < 0) {
                break;
            }
            String headers = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    Matcher name = NAME.matcher(line.substring(line.indexOf(':') + 1));
                    Matcher filename = FILENAME.matcher(line);
                    parts.add(new Part(name.find() ? name.group(1) : null, filename.find() ? filename.group(1) : null,
                            Arrays.copyOfRange(body, start, end)));
                }
            }
            pos = end + delimiter.length;
        }
        return parts;
    }

    private static String boundary(String contentType) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
            return null;
        }
        for (String param : contentType.split(";")) {
            String trimmed = param.trim();
            if (trimmed.toLowerCase().startsWith("boundary=")) {
                String value = trimmed.substring("boundary=".length());
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value.isEmpty() ? null : value;
            }
        }
        return null;
    }

    private static String textPart(List<Part> parts, String name) {
        for (Part part : parts) {
            if (name.equals(part.name)) {
                return new String(part.data, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    /** A primitive member as a string, or null when missing, null or not a primitive. */
    private static String text(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    /** A member as an int, or 0 when missing or not a number. */
    private static int number(JsonObject object, String key) {
        Integer value = integer(text(object, key));
        return value == null ? 0 : value;
    }

    private static Integer integer(String text) {
        try {
            return text == null ? null : Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static final class Reply {
        final int status;
        final String json;

        Reply(int status, String json) {
            this.status = status;
            this.json = json;
        }
    }

    private static final class Part {
        final String name;
        final String filename;
        final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }
    }

    private static final class PhoningTip {
        final int id;
        final String tipsterPhone;
        final JsonObject body;
        final String created;
        int statusId = 1;
        String statusName = "Nový tip";
        JsonObject offer;

        PhoningTip(int id, String tipsterPhone, JsonObject body, String created) {
            this.id = id;
            this.tipsterPhone = tipsterPhone;
            this.body = body;
            this.created = created;
        }
    }
}
