/*
 * Holds the signed-in account as one shared instance. The constructor is private. getLoginUser
 * creates the object on the first call and returns that same object on every call after, so all
 * callers read and write one set of public fields.
 */
package com.android.teach.entry;

import java.util.List;

public class LoginUser {

    private LoginUser() {
    }

    public static LoginUser getLoginUser() {
        if (null == user) {
            user = new LoginUser();
        }
        return user;
    }

    private static LoginUser user = null;

    public String teacherId;
    public String userName;
    public String password;
    public String status;
    public String createTime;
    public String updateTime;
    public TeacherInfo teacherInfo;
    public List<role> roleList;
    public ParentBindStudent parentBindStudent;
    public String id;
    public String curentRole;
    public String photoUrl;
    public String auths;
}
