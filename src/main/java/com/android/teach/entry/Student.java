/*
 * Holds two strings, avtor_url and stu_name. The constructor sets both, and each has a getter and
 * a setter.
 */
package com.android.teach.entry;

public class Student {

    public Student(String avtor_url, String stu_name) {
        this.avtor_url = avtor_url;
        this.stu_name = stu_name;
    }

    public String getAvtor_url() {
        return avtor_url;
    }

    public void setAvtor_url(String avtor_url) {
        this.avtor_url = avtor_url;
    }

    public String getStu_name() {
        return stu_name;
    }

    public void setStu_name(String stu_name) {
        this.stu_name = stu_name;
    }

    private String avtor_url;
    private String stu_name;
}
