/*
 * Holds a list of StudentInfo records plus a total kept as text.
 */
package com.android.teach.entry;

import java.util.List;

public class StudentInfoList {
    public List<StudentInfo> list;
    public String total;
}
