/*
 * Holds one student binding; all six values are set only through the constructor.
 */
package com.android.teach.entry;

/**
 * A bound student: number id, student id, name, bind code, card id and device imei.
 */
public class BindStudent {

    /**
     * The parameters map one to one onto the fields of the same names; none is checked, so a null
     * stays null.
     */
    public BindStudent(String numberid, String id, String s_name, String code, String cardId, String imei) {
        this.numberid = numberid;
        this.id = id;
        this.s_name = s_name;
        this.code = code;
        this.cardId = cardId;
        this.imei = imei;
    }

    public String getNumberid() {
        return numberid;
    }

    public String getId() {
        return id;
    }

    public String getS_name() {
        return s_name;
    }

    public String getCardId() {
        return cardId;
    }

    public String getImei() {
        return imei;
    }

    private String numberid;
    private String id;
    private String s_name;
    private String code;
    private String cardId;
    private String imei;
}
