// Stands in for the school's older PHP site (/app/index.php, routed by its a=... query parameter): the bound children
// and teachers of an account (bindinfo), a child's card-swipe records (checklog), the profile photo upload (served
// back under /upload/) and logout.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static schoolserver.SchoolData.s;

public class PhpSite {

    private final SchoolData data;

    public PhpSite(SchoolData data) {
        this.data = data;
    }

    public JsonElement handle(SchoolServer.Request r) {
        switch (r.param("a")) {
            case "bindinfo":
                return bindInfo(r.param("username"));
            case "checklog":
                return checkLog(r);
            case "upload":
                return upload(r);
            case "logout":
                return answer(0, "退出成功");
            default:
                return answer(1, "未知请求");
        }
    }

    private JsonElement bindInfo(String userName) {
        JsonObject account = data.find("accounts", "userName", userName);
        JsonArray students = new JsonArray();
        JsonArray teachers = new JsonArray();
        JsonObject answer = answer(account == null ? 1 : 0, account == null ? "用户不存在" : "成功");
        if (account != null) {
            for (JsonElement id : account.getAsJsonArray("students")) {
                JsonObject st = data.find("students", "id", id.getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("id", s(st, "oldStudentId"));
                o.addProperty("s_name", s(st, "name"));
                o.addProperty("code", s(st, "bindCode"));
                o.addProperty("cardId", s(st, "cardId"));
                o.addProperty("imei", s(st, "imei"));
                o.addProperty("numberid", s(st, "number"));
                o.addProperty("schoolid", s(data.school(), "id"));
                students.add(o);
            }
            JsonObject teacher = data.teacherOfAccount(s(account, "id"));
            if (teacher != null) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s(teacher, "id"));
                o.addProperty("tname", s(teacher, "name"));
                o.addProperty("schoolid", s(data.school(), "id"));
                teachers.add(o);
            }
        }
        answer.add("student", students);
        answer.add("teacher", teachers);
        return answer;
    }

    /** Card swipes of student uid (old id) from startTime to endTime (days "yyyy-M-d"; endTime "" = one day). */
    private JsonElement checkLog(SchoolServer.Request r) {
        JsonObject student = data.studentByOldId(r.param("uid"));
        if (student == null) {
            return answer(1, "学生不存在");
        }
        long from;
        long to;
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-M-d");
            from = day.parse(r.param("startTime")).getTime();
            String end = r.param("endTime").isEmpty() ? r.param("startTime") : r.param("endTime");
            to = day.parse(end).getTime() + 24L * 60 * 60 * 1000;
        } catch (ParseException e) {
            return answer(1, "日期格式错误");
        }
        JsonObject c = data.find("classes", "id", s(student, "classId"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject swipe : data.where("swipes", "sid", s(student, "oldStudentId"))) {
            long t = swipe.get("time").getAsLong();
            if (t >= from && t < to) {
                rows.add(swipe);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong());
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject swipe : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("name", s(student, "name"));
            o.addProperty("cardid", s(student, "cardId"));
            o.addProperty("nj_name", s(c, "gradeName"));
            o.addProperty("bj_name", s(c, "name"));
            o.addProperty("createtime", SchoolData.format(swipe.get("time").getAsLong(), "yyyy-MM-dd HH:mm:ss"));
            o.addProperty("type", s(swipe, "type"));
            list.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("message", list);
        return answer;
    }

    /** A profile photo (part "file") of account uid; the answer's message is the stored file's name under /upload/. */
    private JsonElement upload(SchoolServer.Request r) {
        JsonObject account = data.find("accounts", "id", r.param("uid"));
        SchoolServer.Request.Part file = r.parts.get("file");
        if (account == null) {
            return answer(1, "用户不存在");
        }
        if (file == null || file.bytes.length == 0) {
            return answer(1, "没有上传文件");
        }
        String name = "avatar_" + s(account, "id") + "_" + System.nanoTime() + ".png";
        data.putFile("/upload/" + name, file.bytes);
        account.addProperty("avatar", name);
        return answer(0, name);
    }

    private static JsonObject answer(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }
}
