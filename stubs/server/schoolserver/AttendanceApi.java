// Stands in for the school's face-recognition attendance server (the FaceNew hosts on port 9090: /FaceNew/app/...,
// /FaceNew/attendance) and its face-photo collection (/FaceNew/students/{id}). Its capture records stand in for the
// school's face cameras. Students are known here by their old (face system) id, SchoolData's "oldStudentId".
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static schoolserver.SchoolData.s;
import static schoolserver.SchoolServer.fail;
import static schoolserver.SchoolServer.ok;

public class AttendanceApi {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final SchoolData data;

    public AttendanceApi(SchoolData data) {
        this.data = data;
    }

    public JsonElement handle(SchoolServer.Request r) {
        switch (r.path) {
            case "/FaceNew/app/findUserLastCheckData":
                return lastChecks(r.param("uid"));
            case "/FaceNew/app/findAllCheckData":
                return studentDay(r);
            case "/FaceNew/app/findClassCheckData":
                return classDay(r);
            case "/FaceNew/app/findCheckDate":
                return schoolTimes();
            case "/FaceNew/attendance":
                return manualAttendance(r);
            default:
                break;
        }
        if (r.path.startsWith("/FaceNew/students/")) {
            String id = r.path.substring("/FaceNew/students/".length());
            return r.method.equals("POST") ? uploadFace(id, r) : faceState(id);
        }
        return null;
    }

    /**
     * uid is an account id (its teacher's classes and its children) or a student's old id (that child and the
     * children of the same parents).
     */
    private JsonElement lastChecks(String uid) {
        JsonObject account = data.find("accounts", "id", uid);
        Set<String> studentIds = new LinkedHashSet<>();
        JsonArray teachers = new JsonArray();
        if (account != null) {
            for (JsonElement id : account.getAsJsonArray("students")) {
                studentIds.add(id.getAsString());
            }
            JsonObject teacher = data.teacherOfAccount(uid);
            if (teacher != null) {
                JsonArray bindClass = new JsonArray();
                for (JsonObject c : data.classesOfTeacher(s(teacher, "id"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("bj_id", Integer.parseInt(s(c, "id")));
                    o.addProperty("bj_name", s(c, "name"));
                    o.addProperty("school_id", Integer.parseInt(s(data.school(), "id")));
                    o.addProperty("school_name", s(data.school(), "name"));
                    bindClass.add(o);
                }
                JsonObject t = new JsonObject();
                t.addProperty("id", Integer.parseInt(s(teacher, "id")));
                t.addProperty("name", s(teacher, "name"));
                t.add("bindClass", bindClass);
                teachers.add(t);
            }
        } else {
            JsonObject student = data.studentByOldId(uid);
            if (student == null) {
                return fail("用户不存在");
            }
            studentIds.add(s(student, "id"));
            for (JsonElement e : data.table("accounts")) {
                JsonArray children = e.getAsJsonObject().getAsJsonArray("students");
                if (SchoolData.contains(children, s(student, "id"))) {
                    for (JsonElement id : children) {
                        studentIds.add(id.getAsString());
                    }
                }
            }
        }
        JsonArray students = new JsonArray();
        for (String id : studentIds) {
            JsonObject student = data.find("students", "id", id);
            List<JsonObject> all = captures(s(student, "oldStudentId"), 0, Long.MAX_VALUE);
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(s(student, "oldStudentId")));
            o.addProperty("s_name", s(student, "name"));
            JsonArray his = new JsonArray();
            if (!all.isEmpty()) {
                long last = all.get(0).get("time").getAsLong();
                o.addProperty("lastCheckDate", last);
                o.addProperty("lastCheckImgPath", s(all.get(0), "face_img_path"));
                long dayStart = startOfDay(last);
                his = faces(captures(s(student, "oldStudentId"), dayStart, dayStart + DAY));
            } else {
                o.addProperty("lastCheckDate", 0);
                o.addProperty("lastCheckImgPath", "");
            }
            o.add("hisFaces", his);
            students.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("teachers", teachers);
        d.add("students", students);
        return ok(d);
    }

    /** One student's captures between startDate and endDate ("yyyy-MM-dd HH:mm:ss", 24:00:00 allowed), newest first. */
    private JsonElement studentDay(SchoolServer.Request r) {
        JsonObject student = data.studentByOldId(r.param("sid"));
        if (student == null) {
            return fail("学生不存在");
        }
        long from;
        long to;
        try {
            from = time(r.param("startDate"));
            to = time(r.param("endDate"));
        } catch (ParseException e) {
            return fail("日期格式错误");
        }
        List<JsonObject> rows = captures(s(student, "oldStudentId"), from, to);
        JsonArray list = new JsonArray();
        int size = r.param("size").isEmpty() ? rows.size() : Integer.parseInt(r.param("size"));
        for (JsonObject c : rows.subList(0, Math.min(size, rows.size()))) {
            JsonObject o = face(c);
            o.addProperty("person_name", s(student, "name"));
            list.add(o);
        }
        return ok(list);
    }

    /** Every student of a class with the day's captures (searchDate "yyyy-MM-dd", today when absent). */
    private JsonElement classDay(SchoolServer.Request r) {
        if (!r.param("schoolId").equals(s(data.school(), "id"))) {
            return fail("学校不存在");
        }
        long day;
        try {
            day = r.param("searchDate").isEmpty() ? startOfDay(System.currentTimeMillis())
                    : new SimpleDateFormat("yyyy-MM-dd").parse(r.param("searchDate")).getTime();
        } catch (ParseException e) {
            return fail("日期格式错误");
        }
        List<JsonObject> students = data.where("students", "classId", r.param("bjId"));
        int size = r.param("size").isEmpty() ? students.size() : Integer.parseInt(r.param("size"));
        JsonArray list = new JsonArray();
        for (JsonObject student : students.subList(0, Math.min(size, students.size()))) {
            List<JsonObject> rows = captures(s(student, "oldStudentId"), day, day + DAY);
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(s(student, "oldStudentId")));
            o.addProperty("s_name", s(student, "name"));
            o.addProperty("lastCheckImgPath", rows.isEmpty() ? "" : s(rows.get(0), "face_img_path"));
            o.addProperty("lastCheckDate", rows.isEmpty() ? 0 : rows.get(0).get("time").getAsLong());
            o.addProperty("area_addr", rows.isEmpty() ? "" : s(rows.get(0), "address"));
            o.add("hisFaces", faces(rows));
            list.add(o);
        }
        return ok(list);
    }

    private JsonElement schoolTimes() {
        JsonObject school = data.school();
        JsonObject item = new JsonObject();
        JsonObject id = new JsonObject();
        id.addProperty("id", Integer.parseInt(s(school, "id")));
        id.addProperty("name", s(school, "name"));
        item.add("school", id);
        for (String key : new String[]{"amStart", "amEnd", "pmStart", "pmEnd"}) {
            item.addProperty(key, s(school, key));
        }
        JsonArray list = new JsonArray();
        list.add(item);
        return ok(list);
    }

    /** A teacher's manual attendance: recorded as a capture at the given time, with the student's photo. */
    private JsonElement manualAttendance(SchoolServer.Request r) {
        JsonObject student = data.studentByOldId(r.param("studentId"));
        JsonObject answer = new JsonObject();
        long time;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(r.param("captureTime")).getTime();
        } catch (ParseException e) {
            time = -1;
        }
        if (student == null || time < 0) {
            answer.addProperty("code", "1");
            answer.addProperty("message", student == null ? "学生不存在" : "时间格式错误");
            return answer;
        }
        String photo = s(student, "photo");
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(data.table("captures").size() + 1));
        row.addProperty("time", time);
        row.addProperty("sid", s(student, "oldStudentId"));
        row.addProperty("address", r.param("address"));
        row.addProperty("score", 100.0);
        row.addProperty("face_img_path", "." + photo.substring("/FaceNew".length()));
        row.addProperty("status", r.param("type").isEmpty() ? 1 : Integer.parseInt(r.param("type")));
        row.addProperty("timeType", r.param("TimeType"));
        data.table("captures").add(row);
        answer.addProperty("code", "0");
        answer.addProperty("message", "补考勤成功");
        answer.addProperty("photoUrl", SchoolData.url(photo));
        return answer;
    }

    // ---- face photo collection ----

    private JsonElement faceState(String id) {
        JsonObject face = data.find("faces", "id", id);
        JsonObject student = new JsonObject();
        if (face == null) {
            student.addProperty("resultCode", -1);
            student.addProperty("resultMessage", "未采集");
        } else {
            student = face.deepCopy();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("message", "成功");
        answer.add("student", student);
        return answer;
    }

    /** A new face photo (part photo1): stored and held for review (resultCode 0). */
    private JsonElement uploadFace(String id, SchoolServer.Request r) {
        SchoolServer.Request.Part photo = r.parts.get("photo1");
        JsonObject answer = new JsonObject();
        if (photo == null || photo.bytes.length == 0) {
            answer.addProperty("code", 1);
            answer.addProperty("msg", "没有上传照片");
            return answer;
        }
        if (data.studentByOldId(id) == null && data.find("teachers", "id", id) == null) {
            answer.addProperty("code", 1);
            answer.addProperty("msg", "人员不存在");
            return answer;
        }
        String path = "/FaceNew/upload/students/" + id + "A_" + System.nanoTime() + ".jpg";
        data.putFile(path, photo.bytes);
        JsonObject face = data.find("faces", "id", id);
        if (face == null) {
            face = new JsonObject();
            face.addProperty("id", id);
            data.table("faces").add(face);
        }
        face.addProperty("resultCode", 0);
        face.addProperty("resultMessage", "审核中");
        face.addProperty("photo1", SchoolData.url(path));
        answer.addProperty("code", 0);
        answer.addProperty("msg", "上传成功");
        return answer;
    }

    // ---- helpers ----

    /** A student's captures in [from, to), newest first. */
    private List<JsonObject> captures(String oldId, long from, long to) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : data.where("captures", "sid", oldId)) {
            long t = c.get("time").getAsLong();
            if (t >= from && t < to) {
                rows.add(c);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong());
            }
        });
        return rows;
    }

    private static JsonArray faces(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject c : rows) {
            list.add(face(c));
        }
        return list;
    }

    private static JsonObject face(JsonObject capture) {
        JsonObject o = new JsonObject();
        o.addProperty("captureTime", capture.get("time").getAsLong());
        o.addProperty("address", s(capture, "address"));
        o.addProperty("score", capture.get("score").getAsDouble());
        o.addProperty("face_img_path", s(capture, "face_img_path"));
        o.addProperty("status", capture.get("status").getAsInt());
        return o;
    }

    private static long time(String text) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setLenient(true);
        return f.parse(text).getTime();
    }

    static long startOfDay(long time) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            return f.parse(f.format(time)).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
