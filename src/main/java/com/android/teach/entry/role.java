/*
 * Public-field role record: id, name, code, status and timestamps.
 */
package com.android.teach.entry;

public class role {
    public String id;
    public String name;
    public String code;
    public String status;
    public String createTime;
    public String updateTime;
}
