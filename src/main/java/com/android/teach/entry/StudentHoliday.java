/*
 * Serializable leave-request record: user, auditor, time span and content as strings, with
 * leaveType, status and type as integers, plus grade, class, subject and auditor names.
 */
package com.android.teach.entry;

import java.io.Serializable;

public class StudentHoliday implements Serializable {
    public String id;
    public String userId;
    public String auditId;
    public String startTime;
    public String endTime;
    public int leaveType;
    public String content;
    public int status;
    public String createTime;
    public String updateTime;
    public String auditPosition;
    public String userName;
    public String gradeName;
    public String className;
    public String subjectName;
    public String auditName;
    public int type;
}
