/*
 * Serializable homework record: title, content, teacher, subject, course, class, status and
 * creation time as strings, with attachments as a list of strings.
 */
package com.android.teach.entry;

import java.io.Serializable;
import java.util.List;

public class StudentHomework implements Serializable{
    public String id;
    public String title;
    public String content;
    public String teacherId;
    public String teacherName;
    public String needAnswer;
    public String subjectName;
    public String courseId;
    public String courseName;
    public String status;
    public String createTime;
    public String className;
    public String classId;
    public List<String> attachments;
}
