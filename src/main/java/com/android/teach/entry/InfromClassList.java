/*
 * Wraps a list of InfromClass entries in the field data.
 */
package com.android.teach.entry;

import java.util.List;

public class InfromClassList {
    public List<InfromClass> data;
}
