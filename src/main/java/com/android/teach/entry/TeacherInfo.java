/*
 * Public-field teacher profile: school, user and group ids with names, personal and contact
 * details, position, principal flag with its display name, status, timestamps and bind code, every
 * value a string.
 */
package com.android.teach.entry;

public class TeacherInfo {
    public String schoolId;
    public String schoolName;
    public String id;
    public String name;
    public String userId;
    public String sex;
    public String sexName;
    public String photoUrl;
    public String identity;
    public String positionName;
    public String isPrincipal;
    public String isPrincipalName;
    public String telephone;
    public String mobile;
    public String address;
    public String email;
    public String status;
    public String createTime;
    public String updateTime;
    public String groupId;
    public String groupName;
    public String birthday;
    public String idCard;
    public String bindCode;
    public String oldTeacherId;
}
