/*
 * Holds StudentHoliday records under the field list rather than data.
 */
package com.android.teach.entry;

import java.util.List;

public class TeacherHolidayList {
    public List<StudentHoliday> list;
}
