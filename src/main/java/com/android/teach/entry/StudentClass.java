/*
 * Pairs a class name with its class id, both strings.
 */
package com.android.teach.entry;

public class StudentClass {
    public String className;
    public String classId;
}
