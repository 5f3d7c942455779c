/*
 * Wraps a list of StudentHoliday records in the field data.
 */
package com.android.teach.entry;

import java.util.List;

public class StudentHolidayList {
    public List<StudentHoliday> data;
}
