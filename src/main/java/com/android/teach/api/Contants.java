/*
 * Holds the app's server addresses as string constants, plus one time offset. Three forms appear:
 * complete URLs, bare query strings that become a full request when appended to BASE_URL, and
 * paths starting with "/FaceNew" that become full URLs when appended to CESHI_URL, as UPLOAD_PHOTO
 * does. Constants ending in "=" or "/" need a value such as an id or a further path segment
 * appended after them.
 */
package com.android.teach.api;

public class Contants {
    /**
     * Ends in "?", and the query-string constants below start directly with their first parameter,
     * so plain concatenation forms a valid URL without adding a separator.
     */
    public static final String BASE_URL = "http://www.school.example/app/index.php?";
    /**
     * Differs from PHOTO_URL only by the trailing slash, so a file name can be appended directly
     * here but needs a leading "/" with PHOTO_URL.
     */
    public static final String AVTOR_URL = "http://www.school.example/upload/";
    public static final String PHOTO_URL = "http://www.school.example/upload";

    public static final String LOGIN_URL =  "i=2&j=2&c=auth&a=login";
    public static final String REGISTER_URL= "i=2&j=2&c=auth&a=register";
    public static final String RESET_PASSWD_URL= "i=2&j=2&c=auth&a=forget&do=reset";
    public static final String STUDY_PLATFORM_URL = "http://study.example/wx/index";
    public static final String CHILD_GUARD_URL = "";
    public static final String NOTIFATION_URL = "";
    public static final String CODE = "YOUR_CODE";
    /**
     * APK_URL and APK_VER_URL each spell out APK_BASE_URL in full rather than building on it, so a
     * host or path change must be made in all three.
     */
    public static final String APK_URL = "http://www.school.example:9090/FaceNew/upload/app/apk/app/android/app.apk";
    public static final String APK_BASE_URL = "http://www.school.example:9090/FaceNew/upload/app/apk/app/android";
    public static final String APK_VER_URL ="http://www.school.example:9090/FaceNew/upload/app/apk/app/android/version.apk";

    public static final String BINDING_SCH_URL= "i=2&c=entry&op=binding_for_students&do=comajax&m=fm_jiaoyu";
    public static final String BINDING_TEAC_URL= "i=2&c=entry&op=binding_for_teachers&do=comajax&m=fm_jiaoyu";
    public static final String UPLOADIMAGE= "i=2&c=auth&a=upload";
    public static final String UPLOAD_IMAGES_URL = "i=2&c=auth&a=upload_zy";
    /**
     * These already contain host, path and query, so appending them to BASE_URL would repeat the
     * host.
     */
    public static final String TEACHER_CENTER= "http://www.school.example/app/index.php?i=2&c=entry&do=myschool&m=fm_jiaoyu&isApp=1";
    public static final String STUDENT_CENTER= "http://www.school.example/app/index.php?i=2&c=entry&do=user&m=fm_jiaoyu&isApp=1";
    public static final String LOGIN_OUT_URL="i=2&c=auth&a=logout";
    public static final String ATTENDANCE= "i=2&c=auth&a=checklog";
    public static final String BIND_LIST= "i=2&c=auth&a=bindinfo";
    public static final String SCHOOL_LIST = "http://www.school.example/app/index.php?i=2&c=entry&do=wapindex&m=fm_jiaoyu&isApp=1";
    public static final String STU_ATTENTION_URL="http://www.school.example:9090/FaceNew/app/findUserLastCheckData";
    public static final String STU_ATTENTION_DETAIL_URL="http://www.school.example:9090/FaceNew/app/findAllCheckData";
    public static final String CLASS_ALL_STU_BASE_URL = "http://www.school.example:9090/FaceNew/app/findClassCheckData";
    public static final String SCHOOL_TIME_BASE_URL="http://www.school.example:9090/FaceNew/app/findCheckDate";
    public static final String FACE_CAPTURE_BASE_URL="http://www.school.example:9090/FaceNew/";

    public static final String CESHI_URL = "http://test.school.example";
    /**
     * From here on, paths carry no host. CESHI_URL has no trailing slash and each path starts with
     * one, so concatenation joins them correctly.
     */
    public static final String JXT_LOGIN = "/FaceNew/mobile/user/login";
    /**
     * Ends in "userId=", so the id is appended as the value; for example, id 7 gives a query of
     * userId=7.
     */
    public static final String GET_STUDENT_LIST = "/FaceNew/user/getStudentsByUserId?userId=";
    public static final String GET_KAOQIN_URL = "/FaceNew/app/findUserLastCheckData?uid=";
    public static final String BIND_CHILD = "/FaceNew/user/addStudent";
    public static final String GET_INFROM_LIST = "/FaceNew/student/getNotices?studentId=";
    public static final String GET_TEACHER_INFROM_LIST = "/FaceNew/teacher/getNotices?teacherId=";
    public static final String GET_CLASSLIST_FOR_TEACHERID = "/FaceNew/mobile/class/getByTeacherId?teacherId=";

    public static final String GET_SUBJECTLIST = "/FaceNew/homework/subjects?teacherId=";
    /**
     * The trailing slash expects a further path segment appended after it.
     */
    public static final String GET_HOMEWORKLIST = "/FaceNew/homework/";
    public static final String GET_TEACHER_AVTOR = "/FaceNew/teacher/updateInfo";
    public static final String GET_STUDENT_AVTOR = "/FaceNew/student/updateInfo";
    public static final String GET_HOLIDAY_LIST = "/FaceNew/leave/getByUserId?userId=";
    public static final String SHENGHE_HOLIDAY = "/FaceNew/teacher/auditLeave";
    public static final String TEACHER_GET_STUDENT_HOLIDAY = "/FaceNew/teacher/getLeaves?teacherId=";
    public static final String GET_CLASSLIST = "/FaceNew/homework/classes/";
    /**
     * Unlike its neighbours, this is already a full URL on the CESHI_URL host and must not be
     * joined to CESHI_URL again.
     */
    public static final String BUKAOQin_URl = "http://test.school.example/FaceNew/attendance";
    public static final String GET_REGISTER = "/FaceNew/mobile/user";
    public static final String GET_BIND_ROLE = "/FaceNew/mobile/addUserRole";
    public static final String GET_CHANGE_AVTOR = "/FaceNew/mobile/user/update";
    public static final String GET_CHANGE_PASSWORD = "/FaceNew/mobile/user/resetPassword";
    public static final String GET_CODE = "/FaceNew/sendCode";
    public static final String STUDENT_APPLY_HOLIDAY = "/FaceNew/leave";
    /**
     * Prefixed with CESHI_URL at declaration, so it is already absolute, unlike the relative paths
     * beside it.
     */
    public static final String UPLOAD_PHOTO = CESHI_URL+"/FaceNew/students/";
    public static final String GET_UPLOAD_URL = "/FaceNew/upload";
    public static final String GET_TEACHER_INFO = "/FaceNew/teacher/";
    public static final String ISSUE_HOMEWORk = "/FaceNew/homework";
    public static final String TEACHER_ISSUE_INFORM = "/FaceNew/notice";
    /**
     * 30分钟（毫秒）
     */
    public static final int TIMEOFFSET = 30 * 60 * 1000;

}
