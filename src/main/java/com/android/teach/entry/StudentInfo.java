/*
 * Serializable notice record: title, content, teacher, notice type, school, creator position,
 * related item, time tips and timestamps, with attachments as a list of strings.
 */
package com.android.teach.entry;

import java.io.Serializable;
import java.util.List;

public class StudentInfo implements Serializable {
    public String id;
    public String title;
    public String content;
    public String teacherId;
    public String teacherName;
    public String noticeType;
    public String schoolId;
    public String createPosition;
    public String relationId;
    public String relationName;
    public List<String> attachments;
    public String createTimeTips;
    public String createTime;
    public String updateTime;
}
