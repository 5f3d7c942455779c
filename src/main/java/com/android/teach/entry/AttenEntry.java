/*
 * Holds one attendance record, with every value fixed by the constructor since there are no
 * setters.
 */
package com.android.teach.entry;

/**
 * One attendance record: student name, card id, grade and class names, type and time.
 */
public class AttenEntry {

    /**
     * Takes the values as strings in the order name, card id, grade name, class name, type and
     * creation time; nothing is checked or converted.
     */
    public AttenEntry(String name, String cardid, String nj_name, String bj_name, String type, String createtime) {
        this.name = name;
        this.cardid = cardid;
        this.nj_name = nj_name;
        this.bj_name = bj_name;
        this.type = type;
        this.createtime = createtime;
    }

    public String getCardid() {
        return cardid;
    }

    public String getNj_name() {
        return nj_name;
    }

    public String getBj_name() {
        return bj_name;
    }

    public String getType() {
        return type;
    }

    public String getCreatetime() {
        return createtime;
    }

    private String name;
    private String cardid;
    private String nj_name;
    private String bj_name;
    private String type;
    private String createtime;
}
