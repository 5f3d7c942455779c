/*
 * Record for a class with grade, manager, status and time fields, every value a string.
 */
package com.android.teach.entry;

public class InfromClass {
    public String id;
    public String name;
    public String gradeId;
    public String gradeName;
    public String numbers;
    public String managerId;
    public String managerName;
    public String status;
    public String createTime;
    public String updateTime;
}
