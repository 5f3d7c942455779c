// Stands in for the school's databases and file storage behind its servers (accounts, school, classes, subjects,
// teachers, students, notices, homework, leave requests, face-capture, card-swipe and GPS records, face photos, the
// app's current version and its APK). The starting state is read from the plain data file /school-data.json on the
// class path; times written there as "D", "D-1 07:50" or "D+2 08:00" are days relative to the day it is loaded.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SchoolData {

    /** Host put in front of every stored file's path; any host reaches the stand-in through the proxy. */
    public static final String FILE_HOST = "http://files.example";
    public static final String APK_PATH = "/FaceNew/upload/app/apk/hjx/android/huijiaoxue.apk";

    private static final Pattern RELATIVE_TIME = Pattern.compile("^D([+-]\\d+)?(?: (\\d{1,2}):(\\d{2}))?$");

    private final JsonObject root;
    private final Map<String, byte[]> files = new HashMap<>();

    private SchoolData(JsonObject root) {
        this.root = root;
    }

    /** Reads /school-data.json afresh and builds the derived tables and files. */
    public static SchoolData load() throws IOException {
        try (InputStream in = SchoolData.class.getResourceAsStream("/school-data.json")) {
            if (in == null) {
                throw new IOException("school-data.json not on the class path");
            }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            SchoolData data = new SchoolData(root);
            data.prepare();
            return data;
        }
    }

    public JsonArray table(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    public JsonObject school() {
        return root.getAsJsonObject("school");
    }

    public JsonObject version() {
        return root.getAsJsonObject("version");
    }

    // ---- rows ----

    public JsonObject find(String table, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : table(table)) {
            if (value.equals(s(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (value != null && value.equals(s(e.getAsJsonObject(), key))) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    /** Adds a row with the next free numeric id and returns it. */
    public JsonObject insert(String table, JsonObject row) {
        long max = 0;
        for (JsonElement e : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(s(e.getAsJsonObject(), "id")));
            } catch (NumberFormatException ignored) {
            }
        }
        row.addProperty("id", String.valueOf(max + 1));
        table(table).add(row);
        return row;
    }

    /** A field as text, "" when missing or null. */
    public static String s(JsonObject row, String key) {
        JsonElement e = row == null ? null : row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static long l(JsonObject row, String key) {
        String v = s(row, key);
        return v.isEmpty() ? 0 : Long.parseLong(v);
    }

    public static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    // ---- lookups used by several areas ----

    public JsonObject studentByOldId(String oldId) {
        return find("students", "oldStudentId", oldId);
    }

    public JsonObject teacherOfAccount(String accountId) {
        return find("teachers", "userId", accountId);
    }

    /** Classes a teacher manages or teaches, in table order. */
    public List<JsonObject> classesOfTeacher(String teacherId) {
        List<JsonObject> classes = new ArrayList<>();
        for (JsonElement e : table("classes")) {
            JsonObject c = e.getAsJsonObject();
            boolean teaches = s(c, "managerId").equals(teacherId);
            for (JsonObject t : where("teaching", "teacherId", teacherId)) {
                teaches |= s(t, "classId").equals(s(c, "id"));
            }
            if (teaches) {
                classes.add(c);
            }
        }
        return classes;
    }

    public JsonObject principal() {
        return find("teachers", "isPrincipal", "1");
    }

    // ---- files ----

    public static String url(String path) {
        return FILE_HOST + path;
    }

    public byte[] file(String path) {
        return files.get(path);
    }

    public void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    // ---- times ----

    public static String format(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    /** "D", "D-1", "D+2 08:00" → epoch ms (today's date plus the days, at the time or midnight). */
    public static long at(int days, String time) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        String[] hm = time == null ? new String[]{"0", "0"} : time.split(":");
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private void prepare() {
        for (Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    if (row.isJsonObject()) {
                        resolveTimes(row.getAsJsonObject());
                    }
                }
            }
        }
        for (JsonElement e : table("students")) {
            makePhoto(e.getAsJsonObject(), "/FaceNew/upload/avatar/s" + s(e.getAsJsonObject(), "id") + ".png");
        }
        for (JsonElement e : table("teachers")) {
            makePhoto(e.getAsJsonObject(), "/FaceNew/upload/avatar/t" + s(e.getAsJsonObject(), "id") + ".png");
        }
        for (String t : new String[]{"notices", "homework"}) {
            for (JsonElement e : table(t)) {
                JsonArray attachments = e.getAsJsonObject().getAsJsonArray("attachments");
                for (int i = 0; i < attachments.size(); i++) {
                    String path = attachments.get(i).getAsString();
                    putFile(path, png(path.hashCode()));
                    attachments.set(i, new JsonPrimitive(url(path)));
                }
            }
        }
        for (JsonElement e : table("faces")) {
            JsonObject face = e.getAsJsonObject();
            if (face.get("resultCode").getAsInt() != -1) {
                String path = "/FaceNew/upload/students/" + s(face, "id") + "A.jpg";
                putFile(path, png(path.hashCode()));
                face.addProperty("photo1", url(path));
            }
        }
        expand("faceCaptures", "captures", new Expander() {
            public void row(JsonObject row, String who, long time, JsonArray event) {
                row.addProperty("sid", who);
                row.addProperty("address", event.get(1).getAsString());
                row.addProperty("score", event.size() > 2 ? event.get(2).getAsDouble() : 96.5);
                String path = "/capture/" + format(time, "yyyyMMdd") + "/" + who + "_" + format(time, "HHmm") + ".jpg";
                putFile("/FaceNew" + path, png(path.hashCode()));
                row.addProperty("face_img_path", "." + path);
                row.addProperty("status", 0);
            }
        });
        expand("cardSwipes", "swipes", new Expander() {
            public void row(JsonObject row, String who, long time, JsonArray event) {
                row.addProperty("sid", who);
                row.addProperty("type", event.get(1).getAsString());
            }
        });
        expand("gpsTracks", "gps", new Expander() {
            public void row(JsonObject row, String who, long time, JsonArray event) {
                row.addProperty("imei", who);
                row.addProperty("lat", event.get(1).getAsDouble());
                row.addProperty("lng", event.get(2).getAsDouble());
                row.addProperty("desc", event.get(3).getAsString());
            }
        });
        byte[] apk = apk(s(version(), "versionName"));
        putFile(APK_PATH, apk);
    }

    private void resolveTimes(JsonObject row) {
        for (Entry<String, JsonElement> f : row.entrySet()) {
            if (f.getValue().isJsonPrimitive() && f.getValue().getAsJsonPrimitive().isString()) {
                Matcher m = RELATIVE_TIME.matcher(f.getValue().getAsString());
                if (m.matches()) {
                    int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
                    String time = m.group(2) == null ? null : m.group(2) + ":" + m.group(3);
                    f.setValue(new JsonPrimitive(String.valueOf(at(days, time))));
                }
            }
        }
    }

    private void makePhoto(JsonObject person, String path) {
        putFile(path, png(path.hashCode()));
        person.addProperty("photo", path);
    }

    private interface Expander {
        void row(JsonObject row, String who, long time, JsonArray event);
    }

    /** Turns groups {who:[...], days:[...], events:[["HH:mm", ...], ...]} into one row per who, day and event. */
    private void expand(String groups, String table, Expander expander) {
        JsonArray rows = table(table);
        for (JsonElement g : table(groups)) {
            JsonObject group = g.getAsJsonObject();
            for (JsonElement who : group.getAsJsonArray("who")) {
                for (JsonElement day : group.getAsJsonArray("days")) {
                    for (JsonElement ev : group.getAsJsonArray("events")) {
                        JsonArray event = ev.getAsJsonArray();
                        long time = at(day.getAsInt(), event.get(0).getAsString());
                        JsonObject row = new JsonObject();
                        row.addProperty("id", String.valueOf(rows.size() + 1));
                        row.addProperty("time", time);
                        expander.row(row, who.getAsString(), time, event);
                        rows.add(row);
                    }
                }
            }
        }
        root.remove(groups);
    }

    // ---- generated bytes ----

    /** A small solid-colour PNG picture (48x48), its colour taken from the seed. */
    public static byte[] png(int seed) {
        int w = 48;
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int y = 0; y < w; y++) {
            int o = y * (1 + w * 3);
            for (int x = 0; x < w; x++) {
                raw[o + 1 + x * 3] = (byte) (seed >> 16);
                raw[o + 2 + x * 3] = (byte) (seed >> 8);
                raw[o + 3 + x * 3] = (byte) seed;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10}, 0, 8);
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = body.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(body, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }

    /** A small zip standing in for the app's release APK. */
    private static byte[] apk(String versionName) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(("huijiaoxue " + versionName + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
