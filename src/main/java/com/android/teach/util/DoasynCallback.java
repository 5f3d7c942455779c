/*
 * Callback pair reporting either a string result or a failure without details.
 */
package com.android.teach.util;

public  interface DoasynCallback {

    void sucess(String result);


    void failure();
}
