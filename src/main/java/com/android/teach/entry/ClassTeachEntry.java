/*
 * Holds one teacher-class pairing with its school, fixed at construction.
 */
package com.android.teach.entry;

/**
 * A class a teacher is bound to, with its school.
 */
public class ClassTeachEntry {

    /**
     * The school and class ids are plain ints, copied as given along with the two names.
     */
    public ClassTeachEntry(int school_id, int class_id, String school_name, String class_name) {
        this.school_id = school_id;
        this.class_id = class_id;
        this.school_name = school_name;
        this.class_name = class_name;
    }

    public int getSchool_id() {
        return school_id;
    }

    public int getClass_id() {
        return class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    private int school_id;
    private int class_id;
    private String school_name;
    private String class_name;
}
