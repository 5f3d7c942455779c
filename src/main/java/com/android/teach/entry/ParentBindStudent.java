/*
 * Public-field record for a student bound to a parent account: school, grade and class ids with
 * names, personal and contact details, a bind code and timestamps, all strings.
 */
package com.android.teach.entry;

public class ParentBindStudent {
    public String schoolId;
    public String gradeId;
    public String gradeName;
    public String classId;
    public String className;
    public String id;
    public String name;
    public String number;
    public String photoUrl;
    public String sex;
    public String sexName;
    public String birthday;
    public String idCard;
    public String statud;
    public String createTime;
    public String updateTime;
    public String schoolName;
    public String mobile;
    public String address;
    public String bindCode;
    public String oldStudentId;
}
