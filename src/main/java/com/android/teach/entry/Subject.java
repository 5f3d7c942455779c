/*
 * Pairs a course name with its course id, both strings.
 */
package com.android.teach.entry;

public class Subject {
    public String courseName;
    public String courseId;
}
