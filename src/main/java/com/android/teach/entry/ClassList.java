/*
 * Wraps a list of StudentClass entries in the field data.
 */
package com.android.teach.entry;

import java.util.List;

public class ClassList {
    public List<StudentClass> data;
}
