/*
 * Pairs an integer code with a list of ParentBindStudent entries.
 */
package com.android.teach.entry;

import java.util.List;

public class ParentBindStudentList {
    public int code;
    public List<ParentBindStudent> data;
}
