/*
 * Holds one material entry as three strings fixed by the constructor.
 */
package com.android.teach.entry;

/**
 * A material: price text, name and company name.
 */
public class materil {

    /**
     * The price is kept as text, so no number parsing happens here.
     */
    public materil(String price, String name, String copayname) {
        this.price = price;
        this.name = name;
        this.copayname = copayname;
    }

    public String getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getCopayname() {
        return copayname;
    }

    private String price;
    private String name;
    private String copayname;
}
