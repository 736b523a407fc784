// Stands in for the school's HTTP API, which cannot be had here: the school directory
// (/apis/getAllSchools), the parents' API (/apis/user/*.php) and the image host, all answered on
// 127.0.0.1 by the JDK's HTTP server. Its data is stubs/server/school-data.json (read from the
// working directory, "${base}" in it becoming this server's address, and its dates, written as of
// December 2026, moved by whole months to the current one); logins, tokens and every write
// are kept in memory until reset(). Requests and replies are those of shared/notes/server-api.md.
package schoolserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class SchoolServer {
    public static final String DATA_FILE = "stubs/server/school-data.json";

    /** The login.php and getStudents.php "last seen" parameters and the notification name each one filters. */
    private static final String[][] SEEN = {{"agendaID", "agenda"}, {"attendanceID", "attendance"}, {"calendarID", "events"},
            {"gradeID", "grades"}, {"behaviorID", "behavior"}, {"medicalID", "medical"}, {"installementID", "payment notice"}, {"newsID", "news"}};

    private final HttpServer http;
    private final String base;
    private JsonObject data;
    private final Map<String, String> tokens = new HashMap<String, String>();        // token -> user id
    private final Map<String, Set<String>> reach = new HashMap<String, Set<String>>(); // token -> users signed in together on one device
    private final Map<String, JsonArray> settings = new HashMap<String, JsonArray>(); // "user|deviceToken" -> 12 switches
    private final Map<String, Set<String>> devices = new HashMap<String, Set<String>>(); // deviceToken -> users it gets pushes for
    private int lastId;

    private SchoolServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        reset();
        http.createContext("/", ex -> {
            try {
                serve(ex);
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    public static SchoolServer start() throws IOException {
        return new SchoolServer();
    }

    /** The address the stand-in answers on, without a trailing slash: what the directory gives as each school's endpoint. */
    public String base() {
        return base;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** A date of the data file (as of December 2026) moved to the current month, as the server sends it. */
    public static String shift(String date) {
        LocalDate day = LocalDate.parse(date);
        YearMonth month = YearMonth.from(day).plusMonths(ChronoUnit.MONTHS.between(YearMonth.of(2026, 12), YearMonth.now()));
        return month.atDay(Math.min(day.getDayOfMonth(), month.lengthOfMonth())).toString();
    }

    /** Back to the data file: every login, token, setting and write forgotten. */
    public synchronized void reset() {
        try {
            String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
            Matcher date = Pattern.compile("\\d{4}-\\d{2}-\\d{2}").matcher(text.replace("${base}", base));
            StringBuffer dated = new StringBuffer();
            while (date.find()) date.appendReplacement(dated, shift(date.group()));
            data = JsonParser.parseString(date.appendTail(dated).toString()).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("run from the project's root: " + DATA_FILE + " not found", e);
        }
        tokens.clear();
        reach.clear();
        settings.clear();
        devices.clear();
        lastId = 5000;
    }

    /** What following the link of the verification mail does: the parent's stored email becomes verified. */
    public synchronized void verifyEmail(String userId) {
        user(userId).addProperty("emailVerified", true);
    }

    /** What the school publishing other pages does: getPages answers them as its "data" from now on. */
    public synchronized void publishPages(JsonElement pages) {
        data.add("pages", pages);
    }

    /** The users a device token gets pushes for (saveToken status 1 adds, status 0 removes). */
    public synchronized Set<String> registeredUsers(String deviceToken) {
        Set<String> users = devices.get(deviceToken);
        return users == null ? new HashSet<String>() : new HashSet<String>(users);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod()) && path.matches("/images/[\\w.-]+\\.png")) {
            send(ex, "image/png", png(path));
            return;
        }
        JsonObject reply;
        if (!"POST".equals(ex.getRequestMethod())) {
            reply = error(405, "Only POST requests are answered here");
        } else {
            JsonObject body = null;
            try {
                body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                // not a JSON object
            }
            if (body == null) {
                reply = error(400, "The request body is not a JSON object");
            } else {
                synchronized (this) {
                    try {
                        JsonObject ok = new JsonObject();
                        ok.addProperty("statusCode", 200);
                        ok.add("data", answer(path, body));
                        reply = ok;
                    } catch (Refusal r) {
                        reply = error(r.code, r.getMessage());
                    }
                }
            }
        }
        send(ex, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** The error envelope: the text both in "data" (the parser reads it) and "message" (the screens show it). */
    private static JsonObject error(int code, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", code);
        o.addProperty("data", text);
        o.addProperty("message", text);
        return o;
    }

    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---------------------------------------------------------------- requests

    private JsonElement answer(String path, JsonObject b) {
        if (path.equals("/apis/getAllSchools")) {
            JsonArray schools = new JsonArray();
            for (JsonElement s : data.getAsJsonArray("schools")) {
                JsonObject entry = new JsonObject();
                entry.add("reference", s.getAsJsonObject().get("reference"));
                entry.addProperty("endpoint", base);
                schools.add(entry);
            }
            JsonObject o = new JsonObject();
            o.add("schools", schools);
            return o;
        }
        if (!path.startsWith("/apis/user/") || !path.endsWith(".php")) {
            throw new Refusal(404, "Unknown request " + path);
        }
        switch (path.substring("/apis/user/".length(), path.length() - ".php".length())) {
            case "getCountryDefaults": {
                JsonObject country = data.getAsJsonObject("countries").getAsJsonObject(String.valueOf(str(b, "countryName")));
                if (country == null) throw new Refusal(404, "No defaults for this country");
                return country;
            }
            case "login": return login(b);
            case "getStudents": return getStudents(b);
            case "saveToken": return saveToken(b);
            case "getNotificationSettings": {
                String user = caller(b);
                return settingsOf(user, str(b, "deviceToken"));
            }
            case "updateNotificationSettings": return updateSettings(b);
            case "getPages": {
                // Checked like the rest now that TermsAndConditions sends the parent's own id.
                caller(b);
                return data.get("pages");
            }
            case "updateStudentAddress": return updateAddress(b);
            case "getAgenda": return student(b).get("agenda");
            case "getAttendance": return student(b).get("attendance");
            case "addExcuse": return addExcuse(b);
            case "getCalendar": return school(student(b)).get("events");
            case "getBehavior": return student(b).get("behavior");
            case "getExams": return exams(student(b));
            case "getQuizes": return quizzes(student(b));
            case "getHealthReport": return student(b).get("health");
            case "getStudentInformation": return student(b).get("information");
            case "getEmergencyContacts": return student(b).get("contacts");
            case "getStudentSchedule": return student(b).get("schedule");
            case "getBalanceSummary": return balance(student(b));
            case "getStudentInstallements": return student(b).get("installments");
            case "getStudentNews": return student(b).get("news");
            case "getStudentTeachers": return teachers(student(b));
            case "checkEmail": return checkEmail(b);
            case "saveEmail": return saveEmail(b);
            case "sendEmail": return sendEmail(b);
            case "getTransportation": return transportation(student(b));
            case "getSocialMedia": return school(student(b)).get("socialMedia");
            default: throw new Refusal(404, "Unknown request " + path);
        }
    }

    private JsonElement login(JsonObject b) {
        JsonArray out = new JsonArray();
        Set<String> device = new HashSet<String>();
        for (JsonElement e : array(b, "info")) {
            JsonObject found = null;
            for (JsonElement u : data.getAsJsonArray("users")) {
                JsonObject user = u.getAsJsonObject();
                if (user.get("login").getAsString().equals(str(e.getAsJsonObject(), "userID"))
                        && user.get("password").getAsString().equals(str(e.getAsJsonObject(), "password"))) {
                    found = user;
                }
            }
            if (found == null) throw new Refusal(401, "Wrong user ID or password");
            String id = found.get("id").getAsString(), token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, id);
            reach.put(token, device);
            device.add(id);
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            for (String k : new String[]{"firstName", "lastName", "phoneNumber", "email"}) o.add(k, found.get(k));
            o.addProperty("token", token);
            o.add("students", studentsOf(id, b));
            out.add(o);
        }
        if (out.size() == 0) throw new Refusal(400, "Missing user ID and password");
        return out;
    }

    /** Every listed parent's children; the parents listed together become one device's, whose children each of their tokens may read. */
    private JsonElement getStudents(JsonObject b) {
        Set<String> device = new HashSet<String>();
        for (String token : pairs(b, true)) device.addAll(reach.get(token));
        JsonArray out = new JsonArray();
        for (String token : pairs(b, true)) {
            reach.put(token, device);
            out.addAll(studentsOf(tokens.get(token), b));
        }
        return out;
    }

    private JsonArray studentsOf(String userId, JsonObject seen) {
        JsonArray out = new JsonArray();
        for (JsonObject s : children()) {
            if (!s.get("parent").getAsString().equals(userId)) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "firstName", "lastName", "photo", "class", "address"}) o.add(k, s.get(k));
            JsonObject school = school(s), so = new JsonObject();
            so.add("id", school.get("id"));
            so.add("name", school.get("reference"));
            so.add("photo", school.get("photo"));
            so.add("cover", school.get("cover"));
            if (s.has("reportCard")) so.addProperty("reportCardUrl", base + "/images/report-card-" + s.get("id").getAsString() + ".png");
            o.add("school", so);
            JsonArray news = new JsonArray();
            for (JsonElement n : s.getAsJsonArray("notifications")) {
                if (n.getAsJsonObject().get("id").getAsInt() > lastSeen(seen, n.getAsJsonObject().get("name").getAsString())) news.add(n);
            }
            o.add("notifications", news);
            out.add(o);
        }
        return out;
    }

    private static int lastSeen(JsonObject b, String name) {
        for (String[] p : SEEN) {
            if (p[1].equals(name) && b.has(p[0])) {
                try {
                    return b.get(p[0]).getAsInt();
                } catch (RuntimeException e) {
                    throw new Refusal(400, p[0] + " is not a number");
                }
            }
        }
        return 0;
    }

    private JsonElement saveToken(JsonObject b) {
        String device = str(b, "deviceToken");
        if (device == null) throw new Refusal(400, "Missing deviceToken");
        boolean register = !"0".equals(str(b, "status"));
        for (String token : pairs(b, true)) {
            String user = tokens.get(token);
            if (!devices.containsKey(device)) devices.put(device, new HashSet<String>());
            if (register) {
                devices.get(device).add(user);
            } else {
                // Signing out: no more pushes for this device, and the session ends.
                devices.get(device).remove(user);
                tokens.remove(token);
                reach.remove(token);
            }
        }
        return new JsonPrimitive(register ? "Device registered" : "Device removed");
    }

    private JsonArray settingsOf(String user, String deviceToken) {
        JsonArray stored = settings.get(user + "|" + deviceToken);
        if (stored != null) return stored;
        JsonArray out = new JsonArray();
        JsonArray defaults = data.getAsJsonArray("defaultSettings");
        for (int i = 0; i < defaults.size(); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(i + 1));
            o.add("active", defaults.get(i));
            out.add(o);
        }
        return out;
    }

    /** Stored for each listed parent whose own token comes with it; an entry carrying another parent's token changes nothing. */
    private JsonElement updateSettings(JsonObject b) {
        String device = str(b, "deviceToken");
        int saved = 0;
        for (String token : pairs(b, false)) {
            String user = tokens.get(token);
            JsonArray now = settingsOf(user, device).deepCopy();
            for (JsonElement e : array(b, "settings")) {
                int id = intOf(e.getAsJsonObject(), "id");
                String active = str(e.getAsJsonObject(), "active");
                if (id < 1 || id > now.size() || !("0".equals(active) || "1".equals(active))) {
                    throw new Refusal(400, "Invalid setting " + e);
                }
                now.get(id - 1).getAsJsonObject().addProperty("active", active);
            }
            settings.put(user + "|" + device, now);
            saved++;
        }
        if (saved == 0) throw new Refusal(401, "Your session has expired, please log in again");
        return new JsonPrimitive("Settings saved");
    }

    private JsonElement updateAddress(JsonObject b) {
        String token = token(b);
        for (JsonElement e : array(b, "addresses")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject s = reachable(token, str(a, "studentID"));
            try {
                Double.parseDouble(str(a, "latitude"));
                Double.parseDouble(str(a, "longitude"));
            } catch (RuntimeException x) {
                throw new Refusal(400, "The position is not valid");
            }
            JsonObject address = new JsonObject();
            for (String k : new String[]{"latitude", "longitude", "city", "street", "building", "details"}) {
                address.addProperty(k, str(a, k) == null ? "" : str(a, k));
            }
            s.add("address", address);
        }
        return new JsonPrimitive("Address saved");
    }

    private JsonElement addExcuse(JsonObject b) {
        String token = token(b), id = str(b, "attendanceID"), excuse = str(b, "excuse");
        if (excuse == null || excuse.trim().isEmpty()) throw new Refusal(400, "Please write an excuse");
        for (JsonObject s : children()) {
            if (!reach.get(token).contains(s.get("parent").getAsString())) continue;
            for (JsonElement row : s.getAsJsonArray("attendance")) {
                if (row.getAsJsonObject().get("id").getAsString().equals(id)) {
                    row.getAsJsonObject().addProperty("excuse", excuse);
                    return new JsonPrimitive("Excuse saved");
                }
            }
        }
        throw new Refusal(404, "Absence not found");
    }

    /** Pass marks worked out from the grades: a subject passes at half its total; the exam's average is out of 20. */
    private static JsonArray exams(JsonObject s) {
        JsonArray out = s.getAsJsonArray("exams").deepCopy();
        for (JsonElement e : out) {
            double got = 0, total = 0;
            for (JsonElement sub : e.getAsJsonObject().getAsJsonArray("subjects")) {
                got += passMark(sub.getAsJsonObject());
                total += sub.getAsJsonObject().get("totalGrade").getAsDouble();
            }
            double average = total == 0 ? 0 : 20 * got / total;
            e.getAsJsonObject().addProperty("studentAverage", String.format(Locale.ROOT, "%.2f", average));
            e.getAsJsonObject().addProperty("studentAverageTotalGrade", "20");
            e.getAsJsonObject().addProperty("hasPassed", average >= 10 ? "1" : "2");
        }
        return out;
    }

    private static JsonArray quizzes(JsonObject s) {
        JsonArray out = s.getAsJsonArray("quizes").deepCopy();
        for (JsonElement group : out) {
            for (JsonElement q : group.getAsJsonObject().getAsJsonArray("quizes")) passMark(q.getAsJsonObject());
        }
        return out;
    }

    private static double passMark(JsonObject o) {
        double grade = o.get("grade").getAsDouble(), total = o.get("totalGrade").getAsDouble();
        o.addProperty("hasPassed", grade * 2 >= total ? "true" : "false");
        return grade;
    }

    /** Totals worked out from each charge: total = subtotal - discount, balance = total - paid + refund. */
    private static JsonArray balance(JsonObject s) {
        JsonArray out = s.getAsJsonArray("balance").deepCopy();
        for (JsonElement e : out) {
            JsonObject o = e.getAsJsonObject();
            long total = o.get("subtotal").getAsLong() - o.get("discount").getAsLong();
            o.addProperty("total", String.valueOf(total));
            o.addProperty("balance", String.valueOf(total - o.get("paid").getAsLong() + o.get("refund").getAsLong()));
        }
        return out;
    }

    private JsonArray teachers(JsonObject s) {
        JsonArray out = new JsonArray();
        for (JsonElement tid : s.getAsJsonArray("teachers")) {
            JsonObject t = data.getAsJsonObject("teachers").getAsJsonObject(tid.getAsString()).deepCopy();
            t.add("id", tid);
            JsonArray emails = new JsonArray();
            for (JsonElement m : data.getAsJsonArray("emails")) {
                JsonObject mail = m.getAsJsonObject();
                if (mail.get("teacherID").getAsString().equals(tid.getAsString()) && mail.get("studentID").equals(s.get("id"))) {
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"id", "subject", "body", "date", "reply"}) o.add(k, mail.get(k));
                    emails.add(o);
                }
            }
            t.add("emails", emails);
            out.add(t);
        }
        return out;
    }

    /** status "0" no email on file, "1" not verified yet, "2" verified; asked for the first listed parent. */
    private JsonElement checkEmail(JsonObject b) {
        JsonObject user = user(tokens.get(pairs(b, true).iterator().next()));
        String email = user.get("email").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("status", email.isEmpty() ? "0" : user.get("emailVerified").getAsBoolean() ? "2" : "1");
        o.addProperty("email", email);
        return o;
    }

    private JsonElement saveEmail(JsonObject b) {
        String email = str(b, "email");
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Refusal(400, "The email address is not valid");
        for (String token : pairs(b, true)) {
            JsonObject user = user(tokens.get(token));
            user.addProperty("email", email.trim());
            user.addProperty("emailVerified", false);
        }
        return new JsonPrimitive("A verification link was sent to " + email.trim());
    }

    private JsonElement sendEmail(JsonObject b) {
        JsonObject s = student(b);
        String teacher = str(b, "teacherID");
        if (teacher == null || !data.getAsJsonObject("teachers").has(teacher)) throw new Refusal(404, "Teacher not found");
        JsonObject mail = new JsonObject();
        mail.addProperty("id", String.valueOf(++lastId));
        mail.add("studentID", s.get("id"));
        mail.addProperty("teacherID", teacher);
        mail.addProperty("subject", str(b, "subject") == null ? "" : str(b, "subject"));
        mail.addProperty("body", str(b, "body") == null ? "" : str(b, "body"));
        mail.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        mail.add("reply", new JsonObject());
        data.getAsJsonArray("emails").add(mail);
        return new JsonPrimitive("Email sent");
    }

    /** The child's bus, its upcoming stops being the homes of the children who ride it. */
    private JsonElement transportation(JsonObject s) {
        if (!s.has("bus")) throw new Refusal(404, "This student does not take the school bus");
        JsonObject bus = data.getAsJsonObject("buses").getAsJsonObject(s.get("bus").getAsString()).deepCopy();
        JsonArray stops = new JsonArray();
        for (JsonObject rider : children()) {
            if (!s.get("bus").equals(rider.get("bus"))) continue;
            JsonObject home = new JsonObject(), stop = new JsonObject();
            home.addProperty("latitude", rider.getAsJsonObject("address").get("latitude").getAsDouble());
            home.addProperty("longitude", rider.getAsJsonObject("address").get("longitude").getAsDouble());
            stop.add("studentId", rider.get("id"));
            stop.add("studentLatLng", home);
            stops.add(stop);
        }
        bus.add("DriverUpcomingRoute", stops);
        return bus;
    }

    // ---------------------------------------------------------------- checks and lookups

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static int intOf(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) throw new Refusal(400, "Missing " + key);
        return e.getAsJsonArray();
    }

    /** The token of the body's userID/token pair, refused unless login.php gave that token to that user. */
    private String token(JsonObject b) {
        String token = str(b, "token");
        if (token == null || str(b, "userID") == null || !str(b, "userID").equals(tokens.get(token))) {
            throw new Refusal(401, "Your session has expired, please log in again");
        }
        return token;
    }

    private String caller(JsonObject b) {
        return tokens.get(token(b));
    }

    /** The tokens of the "info" pairs; all must be good when strict, else the bad ones are left out. */
    private Set<String> pairs(JsonObject b, boolean strict) {
        Set<String> out = new LinkedHashSet<String>();
        for (JsonElement e : array(b, "info")) {
            try {
                out.add(token(e.getAsJsonObject()));
            } catch (Refusal r) {
                if (strict) throw r;
            }
        }
        if (out.isEmpty() && strict) throw new Refusal(401, "Your session has expired, please log in again");
        return out;
    }

    /** The child named by studentID, if the caller's device holds its parent. */
    private JsonObject student(JsonObject b) {
        return reachable(token(b), str(b, "studentID"));
    }

    private JsonObject reachable(String token, String studentId) {
        JsonObject s = studentId == null ? null : data.getAsJsonObject("students").getAsJsonObject(studentId);
        if (s == null || !reach.get(token).contains(s.get("parent").getAsString())) throw new Refusal(404, "Student not found");
        return s;
    }

    private List<JsonObject> children() {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("students").entrySet()) out.add(e.getValue().getAsJsonObject());
        return out;
    }

    private JsonObject school(JsonObject student) {
        for (JsonElement e : data.getAsJsonArray("schools")) {
            if (e.getAsJsonObject().get("id").equals(student.get("school"))) return e.getAsJsonObject();
        }
        throw new Refusal(500, "The student's school is missing");
    }

    private JsonObject user(String id) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsString().equals(id)) return u.getAsJsonObject();
        }
        throw new Refusal(404, "User not found");
    }

    // ---------------------------------------------------------------- images

    /** A 16x16 PNG of one colour, the colour taken from the name so different images look different. */
    static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040, side = 16;
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < side; y++) {
            rows.write(0);
            for (int x = 0; x < side; x++) {
                rows.write(rgb >> 16);
                rows.write(rgb >> 8 & 0xff);
                rows.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(packed);
        z.write(rows.toByteArray());
        z.close();
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(side);
        h.writeInt(side);
        h.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt(body.length);
        d.write(t);
        d.write(body);
        d.writeInt((int) crc.getValue());
    }
}
