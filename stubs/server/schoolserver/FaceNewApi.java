// Stands in for the school's Java "FaceNew" API (/FaceNew/...): accounts (login, register, password reset, photo),
// binding a child or a teacher role, the parent's students, teacher details, notices, homework, leave requests,
// file upload, and the app's version file. Works on SchoolData's in-memory tables.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static schoolserver.SchoolData.s;
import static schoolserver.SchoolServer.fail;
import static schoolserver.SchoolServer.ok;

public class FaceNewApi {

    private final SchoolData data;

    public FaceNewApi(SchoolData data) {
        this.data = data;
    }

    /** The answer for a /FaceNew/ path, or null when it is no API path (then a stored file may answer). */
    public JsonElement handle(SchoolServer.Request r) {
        String p = r.path.substring("/FaceNew".length());
        boolean post = r.method.equals("POST");
        switch (p) {
            case "/mobile/user/login":
                return login(r);
            case "/mobile/user":
                return register(r);
            case "/mobile/user/resetPassword":
                return resetPassword(r);
            case "/mobile/user/update":
                return updateUser(r);
            case "/mobile/addUserRole":
                return addUserRole(r);
            case "/user/addStudent":
                return addStudent(r);
            case "/user/getStudentsByUserId":
                return studentsOfUser(r.param("userId"));
            case "/teacher/updateInfo":
                return updateTeacher(r);
            case "/student/getNotices":
                return studentNotices(r);
            case "/teacher/getNotices":
                return teacherNotices(r);
            case "/mobile/class/getByTeacherId":
                return classesOfTeacher(r.param("teacherId"));
            case "/notice":
                return post ? publishNotice(r) : null;
            case "/homework/subjects":
                return subjects(r.param("teacherId"), r.param("classId"));
            case "/homework":
                return post ? publishHomework(r) : null;
            case "/leave":
                return post ? fileLeave(r) : null;
            case "/leave/getByUserId":
                return leavesOfUser(r.param("userId"), r.param("leaveType"));
            case "/teacher/getLeaves":
                return leavesToReview(r);
            case "/teacher/auditLeave":
                return auditLeave(r);
            case "/upload":
                return post ? upload(r) : null;
            case "/upload/app/apk/app/android/version.apk":
                return version();
            default:
                break;
        }
        if (p.startsWith("/homework/classes/")) {
            return homeworkClasses(p.substring("/homework/classes/".length()));
        }
        if (p.startsWith("/homework/") && !post) {
            return homeworkOfClass(p.substring("/homework/".length()));
        }
        if (p.startsWith("/teacher/") && !post) {
            JsonObject teacher = data.find("teachers", "id", p.substring("/teacher/".length()));
            return teacher == null ? fail("教师不存在") : ok(teacherInfo(teacher));
        }
        return null;
    }

    // ---- accounts ----

    private JsonElement login(SchoolServer.Request r) {
        JsonObject account = data.find("accounts", "userName", r.param("userName"));
        if (account == null) {
            return fail("该手机号未注册");
        }
        if (!s(account, "password").equals(r.param("password"))) {
            return fail("密码错误");
        }
        return ok(loginUser(account));
    }

    private JsonObject loginUser(JsonObject account) {
        JsonObject u = new JsonObject();
        u.addProperty("id", s(account, "id"));
        u.addProperty("userName", s(account, "userName"));
        u.addProperty("password", s(account, "password"));
        u.addProperty("status", "1");
        u.addProperty("createTime", s(account, "createTime"));
        u.addProperty("updateTime", s(account, "createTime"));
        JsonObject teacher = data.teacherOfAccount(s(account, "id"));
        if (teacher != null) {
            u.addProperty("teacherId", s(teacher, "id"));
        }
        JsonArray roles = new JsonArray();
        for (JsonElement code : account.getAsJsonArray("roles")) {
            boolean isTeacher = code.getAsString().equals("teacher");
            JsonObject role = new JsonObject();
            role.addProperty("id", isTeacher ? "1" : "2");
            role.addProperty("name", isTeacher ? "教师" : "家长");
            role.addProperty("code", code.getAsString());
            role.addProperty("status", "1");
            role.addProperty("createTime", s(account, "createTime"));
            role.addProperty("updateTime", s(account, "createTime"));
            roles.add(role);
        }
        u.add("roleList", roles);
        if (account.has("photoUrl")) {
            u.addProperty("photoUrl", s(account, "photoUrl"));
        }
        u.addProperty("auths", "");
        return u;
    }

    private JsonElement register(SchoolServer.Request r) {
        String userName = r.param("userName");
        if (userName.isEmpty() || r.param("password").isEmpty()) {
            return fail("手机号和密码不能为空");
        }
        if (data.find("accounts", "userName", userName) != null) {
            return fail("该手机号已注册");
        }
        JsonObject account = new JsonObject();
        account.addProperty("userName", userName);
        account.addProperty("password", r.param("password"));
        account.addProperty("niceName", r.param("niceName"));
        account.add("roles", new JsonArray());
        account.add("students", new JsonArray());
        account.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        data.insert("accounts", account);
        JsonObject answer = ok(loginUser(account));
        answer.addProperty("message", "注册成功");
        return answer;
    }

    private JsonElement resetPassword(SchoolServer.Request r) {
        JsonObject account = data.find("accounts", "userName", r.param("userName"));
        if (account == null) {
            return fail("该手机号未注册");
        }
        if (r.param("password").isEmpty()) {
            return fail("密码不能为空");
        }
        account.addProperty("password", r.param("password"));
        JsonObject answer = ok(new JsonPrimitive(s(account, "id")));
        answer.addProperty("message", "密码重置成功");
        return answer;
    }

    private JsonElement updateUser(SchoolServer.Request r) {
        JsonObject account = data.find("accounts", "id", r.param("id"));
        if (account == null) {
            return fail("用户不存在");
        }
        account.addProperty("photoUrl", r.param("photoUrl"));
        return ok(loginUser(account));
    }

    private JsonElement addUserRole(SchoolServer.Request r) {
        JsonObject account = data.find("accounts", "id", r.param("id"));
        if (account == null) {
            return fail("用户不存在");
        }
        if (r.param("type").equals("1")) {
            JsonObject teacher = data.find("teachers", "bindCode", r.param("bindCode"));
            if (teacher == null || r.param("bindCode").isEmpty()) {
                return fail("绑定码错误，未找到教师");
            }
            String owner = s(teacher, "userId");
            if (!owner.isEmpty() && !owner.equals(s(account, "id"))) {
                return fail("该教师已被其他账号绑定");
            }
            if (data.teacherOfAccount(s(account, "id")) != null && owner.isEmpty()) {
                return fail("该账号已绑定教师");
            }
            teacher.addProperty("userId", s(account, "id"));
            addRole(account, "teacher");
        } else {
            addRole(account, "parent");
        }
        JsonObject answer = ok(loginUser(account));
        answer.addProperty("message", "绑定成功");
        return answer;
    }

    private static void addRole(JsonObject account, String code) {
        if (!SchoolData.contains(account.getAsJsonArray("roles"), code)) {
            account.getAsJsonArray("roles").add(code);
        }
    }

    private JsonElement addStudent(SchoolServer.Request r) {
        JsonObject account = data.find("accounts", "id", r.param("userId"));
        if (account == null) {
            return fail("用户不存在");
        }
        JsonObject student = data.find("students", "bindCode", r.param("bindCode"));
        if (student == null || r.param("bindCode").isEmpty()) {
            return fail("绑定码错误，未找到学生");
        }
        if (SchoolData.contains(account.getAsJsonArray("students"), s(student, "id"))) {
            return fail("已绑定该学生");
        }
        account.getAsJsonArray("students").add(s(student, "id"));
        addRole(account, "parent");
        JsonObject answer = ok(studentInfo(student));
        answer.addProperty("message", "绑定成功");
        return answer;
    }

    private JsonElement studentsOfUser(String userId) {
        JsonObject account = data.find("accounts", "id", userId);
        JsonArray list = new JsonArray();
        if (account == null) {
            JsonObject answer = fail("用户不存在");
            answer.add("data", list);
            return answer;
        }
        for (JsonElement id : account.getAsJsonArray("students")) {
            list.add(studentInfo(data.find("students", "id", id.getAsString())));
        }
        return ok(list);
    }

    /** A student as the app's ParentBindStudent reads it. */
    JsonObject studentInfo(JsonObject student) {
        JsonObject o = student.deepCopy();
        o.remove("photo");
        JsonObject c = data.find("classes", "id", s(student, "classId"));
        o.addProperty("schoolId", s(data.school(), "id"));
        o.addProperty("schoolName", s(data.school(), "name"));
        o.addProperty("gradeId", s(c, "gradeId"));
        o.addProperty("gradeName", s(c, "gradeName"));
        o.addProperty("className", s(c, "name"));
        o.addProperty("photoUrl", SchoolData.url(s(student, "photo")));
        o.addProperty("sexName", s(student, "sex").equals("1") ? "男" : "女");
        o.addProperty("statud", "1");
        return o;
    }

    // ---- teachers ----

    private JsonObject teacherInfo(JsonObject teacher) {
        JsonObject o = teacher.deepCopy();
        o.remove("photo");
        o.addProperty("schoolId", s(data.school(), "id"));
        o.addProperty("schoolName", s(data.school(), "name"));
        o.addProperty("photoUrl", teacher.has("photoUrl") ? s(teacher, "photoUrl") : SchoolData.url(s(teacher, "photo")));
        o.addProperty("sexName", s(teacher, "sex").equals("1") ? "男" : "女");
        o.addProperty("isPrincipalName", s(teacher, "isPrincipal").equals("1") ? "是" : "否");
        o.addProperty("status", "1");
        return o;
    }

    private JsonElement updateTeacher(SchoolServer.Request r) {
        JsonObject teacher = data.find("teachers", "id", r.param("id"));
        if (teacher == null) {
            return fail("教师不存在");
        }
        teacher.addProperty("photoUrl", r.param("photoUrl"));
        return ok(teacherInfo(teacher));
    }

    private JsonElement classesOfTeacher(String teacherId) {
        JsonArray list = new JsonArray();
        for (JsonObject c : data.classesOfTeacher(teacherId)) {
            JsonObject o = c.deepCopy();
            o.addProperty("numbers", String.valueOf(data.where("students", "classId", s(c, "id")).size()));
            o.addProperty("managerName", s(data.find("teachers", "id", s(c, "managerId")), "name"));
            o.addProperty("status", "1");
            list.add(o);
        }
        return ok(list);
    }

    // ---- notices ----

    private JsonElement studentNotices(SchoolServer.Request r) {
        JsonObject student = data.find("students", "id", r.param("studentId"));
        if (student == null) {
            return fail("学生不存在");
        }
        String type = r.param("noticeType");
        String relation = type.equals("0") ? s(student, "classId") : s(data.school(), "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : data.where("notices", "noticeType", type)) {
            if (s(n, "relationId").equals(relation)) {
                rows.add(n);
            }
        }
        return noticePage(rows, r);
    }

    private JsonElement teacherNotices(SchoolServer.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : data.where("notices", "teacherId", r.param("teacherId"))) {
            if (s(n, "noticeType").equals(r.param("noticeType"))) {
                rows.add(n);
            }
        }
        return noticePage(rows, r);
    }

    private JsonElement noticePage(List<JsonObject> rows, SchoolServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject n : page(newestFirst(rows), r)) {
            JsonObject o = n.deepCopy();
            JsonObject teacher = data.find("teachers", "id", s(n, "teacherId"));
            o.addProperty("teacherName", s(teacher, "name"));
            o.addProperty("createPosition", s(teacher, "positionName"));
            o.addProperty("schoolId", s(data.school(), "id"));
            o.addProperty("relationName", s(n, "noticeType").equals("0")
                    ? s(data.find("classes", "id", s(n, "relationId")), "name") : s(data.school(), "name"));
            o.addProperty("createTimeTips", tips(SchoolData.l(n, "createTime")));
            list.add(o);
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("total", String.valueOf(rows.size()));
        return ok(page);
    }

    private static String tips(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 60) {
            return Math.max(minutes, 0) + "分钟前";
        }
        return minutes < 24 * 60 ? minutes / 60 + "小时前" : minutes / (24 * 60) + "天前";
    }

    private JsonElement publishNotice(SchoolServer.Request r) {
        JsonObject teacher = data.find("teachers", "id", r.param("teacherId"));
        if (teacher == null) {
            return fail("教师不存在");
        }
        if (r.param("title").isEmpty() || r.param("content").isEmpty()) {
            return fail("标题和内容不能为空");
        }
        String type = r.param("noticeType");
        if (!type.equals("0") && !type.equals("1")) {
            return fail("通知类型错误");
        }
        if (type.equals("0") && data.find("classes", "id", r.param("relationId")) == null) {
            return fail("班级不存在");
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("title", r.param("title"));
        notice.addProperty("content", r.param("content"));
        notice.addProperty("teacherId", s(teacher, "id"));
        notice.addProperty("noticeType", Integer.parseInt(type));
        notice.addProperty("relationId", type.equals("0") ? r.param("relationId") : s(data.school(), "id"));
        notice.add("attachments", attachments(r));
        stamp(notice);
        data.insert("notices", notice);
        JsonObject answer = ok(notice);
        answer.addProperty("message", "发布成功");
        return answer;
    }

    // ---- homework ----

    private JsonElement homeworkClasses(String teacherId) {
        JsonArray list = new JsonArray();
        for (JsonObject c : data.classesOfTeacher(teacherId)) {
            JsonObject o = new JsonObject();
            o.addProperty("classId", s(c, "id"));
            o.addProperty("className", s(c, "name"));
            list.add(o);
        }
        return ok(list);
    }

    private JsonElement subjects(String teacherId, String classId) {
        JsonArray list = new JsonArray();
        for (JsonObject t : data.where("teaching", "teacherId", teacherId)) {
            if (s(t, "classId").equals(classId)) {
                JsonObject o = new JsonObject();
                o.addProperty("courseId", s(t, "subjectId"));
                o.addProperty("courseName", s(data.find("subjects", "id", s(t, "subjectId")), "name"));
                list.add(o);
            }
        }
        return ok(list);
    }

    private JsonElement publishHomework(SchoolServer.Request r) {
        JsonObject teacher = data.find("teachers", "id", r.param("teacherId"));
        if (teacher == null) {
            return fail("教师不存在");
        }
        if (data.find("classes", "id", r.param("classId")) == null) {
            return fail("班级不存在");
        }
        if (data.find("subjects", "id", r.param("courseId")) == null) {
            return fail("科目不存在");
        }
        if (r.param("content").isEmpty()) {
            return fail("作业内容不能为空");
        }
        JsonObject homework = new JsonObject();
        for (String key : new String[]{"title", "content", "teacherId", "classId", "courseId"}) {
            homework.addProperty(key, r.param(key));
        }
        homework.addProperty("needAnswer", r.param("needAnswer").equals("1") ? "1" : "0");
        homework.addProperty("status", "1");
        homework.add("attachments", attachments(r));
        stamp(homework);
        data.insert("homework", homework);
        JsonObject answer = ok(homework);
        answer.addProperty("message", "发布成功");
        return answer;
    }

    private JsonElement homeworkOfClass(String classId) {
        if (data.find("classes", "id", classId) == null) {
            JsonObject answer = fail("班级不存在");
            answer.add("data", new JsonArray());
            return answer;
        }
        JsonArray list = new JsonArray();
        for (JsonObject h : newestFirst(data.where("homework", "classId", classId))) {
            JsonObject o = h.deepCopy();
            String subject = s(data.find("subjects", "id", s(h, "courseId")), "name");
            o.addProperty("teacherName", s(data.find("teachers", "id", s(h, "teacherId")), "name"));
            o.addProperty("subjectName", subject);
            o.addProperty("courseName", subject);
            o.addProperty("className", s(data.find("classes", "id", classId), "name"));
            list.add(o);
        }
        return ok(list);
    }

    // ---- leave ----

    private JsonElement fileLeave(SchoolServer.Request r) {
        String leaveType = r.param("leaveType");
        JsonObject auditor;
        if (leaveType.equals("0")) {
            JsonObject student = data.find("students", "id", r.param("userId"));
            if (student == null) {
                return fail("学生不存在");
            }
            auditor = data.find("teachers", "id", s(data.find("classes", "id", s(student, "classId")), "managerId"));
        } else {
            if (data.find("teachers", "id", r.param("userId")) == null) {
                return fail("教师不存在");
            }
            auditor = data.principal();
        }
        if (r.param("content").isEmpty()) {
            return fail("请填写请假理由");
        }
        long start;
        long end;
        try {
            start = Long.parseLong(r.param("startTime"));
            end = Long.parseLong(r.param("endTime"));
        } catch (NumberFormatException e) {
            return fail("请选择请假时间");
        }
        if (end < start) {
            return fail("结束时间不能早于开始时间");
        }
        JsonObject leave = new JsonObject();
        leave.addProperty("userId", r.param("userId"));
        leave.addProperty("auditId", s(auditor, "id"));
        leave.addProperty("startTime", String.valueOf(start));
        leave.addProperty("endTime", String.valueOf(end));
        leave.addProperty("leaveType", Integer.parseInt(leaveType.equals("0") ? "0" : "1"));
        leave.addProperty("content", r.param("content"));
        leave.addProperty("status", 0);
        leave.addProperty("type", r.param("type").matches("[123]") ? Integer.parseInt(r.param("type")) : 3);
        stamp(leave);
        data.insert("leaves", leave);
        JsonObject answer = ok(leaveInfo(leave));
        answer.addProperty("message", "请假申请已提交");
        return answer;
    }

    private JsonElement leavesOfUser(String userId, String leaveType) {
        JsonArray list = new JsonArray();
        for (JsonObject leave : newestFirst(data.where("leaves", "userId", userId))) {
            if (s(leave, "leaveType").equals(leaveType)) {
                list.add(leaveInfo(leave));
            }
        }
        return ok(list);
    }

    /** Requests waiting for this teacher: those addressed to them and those of the students in their classes. */
    private JsonElement leavesToReview(SchoolServer.Request r) {
        String teacherId = r.param("teacherId");
        List<String> classIds = new ArrayList<>();
        for (JsonObject c : data.classesOfTeacher(teacherId)) {
            classIds.add(s(c, "id"));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.table("leaves")) {
            JsonObject leave = e.getAsJsonObject();
            boolean mine = s(leave, "auditId").equals(teacherId) || (s(leave, "leaveType").equals("0")
                    && classIds.contains(s(data.find("students", "id", s(leave, "userId")), "classId")));
            if (mine && (r.param("status").isEmpty() || s(leave, "status").equals(r.param("status")))) {
                rows.add(leave);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject leave : page(newestFirst(rows), r)) {
            list.add(leaveInfo(leave));
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("total", String.valueOf(rows.size()));
        return ok(page);
    }

    private JsonElement auditLeave(SchoolServer.Request r) {
        JsonObject leave = data.find("leaves", "id", r.param("id"));
        if (leave == null) {
            return fail("请假记录不存在");
        }
        if (!s(leave, "status").equals("0")) {
            return fail("该请假已处理");
        }
        if (!r.param("status").equals("1") && !r.param("status").equals("2")) {
            return fail("审核状态错误");
        }
        leave.addProperty("status", Integer.parseInt(r.param("status")));
        leave.addProperty("remark", r.param("remark"));
        leave.addProperty("updateTime", String.valueOf(System.currentTimeMillis()));
        JsonObject answer = ok(leaveInfo(leave));
        answer.addProperty("message", "审核成功");
        return answer;
    }

    private JsonObject leaveInfo(JsonObject leave) {
        JsonObject o = leave.deepCopy();
        if (s(leave, "leaveType").equals("0")) {
            JsonObject student = data.find("students", "id", s(leave, "userId"));
            JsonObject c = data.find("classes", "id", s(student, "classId"));
            o.addProperty("userName", s(student, "name"));
            o.addProperty("gradeName", s(c, "gradeName"));
            o.addProperty("className", s(c, "name"));
        } else {
            JsonObject teacher = data.find("teachers", "id", s(leave, "userId"));
            o.addProperty("userName", s(teacher, "name"));
            o.addProperty("subjectName", s(teacher, "positionName"));
        }
        JsonObject auditor = data.find("teachers", "id", s(leave, "auditId"));
        o.addProperty("auditName", s(auditor, "name"));
        o.addProperty("auditPosition", s(auditor, "positionName"));
        return o;
    }

    // ---- files and version ----

    private JsonElement upload(SchoolServer.Request r) {
        SchoolServer.Request.Part file = r.parts.get("file");
        if (file == null || file.bytes.length == 0) {
            return fail("没有上传文件");
        }
        String name = file.filename == null ? "" : file.filename;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = "/FaceNew/upload/" + SchoolData.format(System.currentTimeMillis(), "yyyyMMdd") + "/"
                + System.nanoTime() + ext;
        data.putFile(path, file.bytes);
        return ok(new JsonPrimitive(SchoolData.url(path)));
    }

    /** The version file the update check reads: the app's current version as a plain JSON object. */
    private JsonElement version() {
        return data.version().deepCopy();
    }

    // ---- helpers ----

    private static JsonArray attachments(SchoolServer.Request r) {
        JsonElement a = r.json.get("attachments");
        return a != null && a.isJsonArray() ? a.getAsJsonArray() : new JsonArray();
    }

    private static void stamp(JsonObject row) {
        String now = String.valueOf(System.currentTimeMillis());
        row.addProperty("createTime", now);
        row.addProperty("updateTime", now);
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(SchoolData.l(b, "createTime"), SchoolData.l(a, "createTime"));
            }
        });
        return sorted;
    }

    private static List<JsonObject> page(List<JsonObject> rows, SchoolServer.Request r) {
        int num = r.param("pageNum").isEmpty() ? 1 : Integer.parseInt(r.param("pageNum"));
        int size = r.param("pageSize").isEmpty() ? rows.size() : Integer.parseInt(r.param("pageSize"));
        int from = Math.min(rows.size(), Math.max(0, (num - 1) * size));
        return rows.subList(from, Math.min(rows.size(), from + size));
    }
}
