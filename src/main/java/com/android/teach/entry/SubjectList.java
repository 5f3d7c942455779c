/*
 * Wraps a list of Subject entries in the field data.
 */
package com.android.teach.entry;

import java.util.List;

public class SubjectList {
    public List<Subject> data;
}
