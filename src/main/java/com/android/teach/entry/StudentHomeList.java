/*
 * Pairs a string code with a list of StudentHomework entries.
 */
package com.android.teach.entry;

import java.util.List;

public class StudentHomeList {
    public String code;
    public List<StudentHomework> data;
}
