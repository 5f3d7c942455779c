/*
 * Modal progress dialog, shown by BaseActivity during requests, whose text can be replaced through
 * the chainable text method.
 */
package com.android.teach.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.android.teach.api.R;

/**
 * Untitled dialog with a spinner and a text ("加载中..." unless text() sets another).
 */
public class LoadingDialog extends Dialog {

    private TextView mText;

    public LoadingDialog(Context context) {
        super(context);
        // Must precede setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        // Touches outside do not close it; the back key still can.
        setCanceledOnTouchOutside(false);
        mText = findViewById(R.id.loading_text);
    }

    public LoadingDialog text(String text) {
        mText.setText(text);
        return this;
    }

    /**
     * Guarded so repeat calls leave a dialog that is already showing as it is.
     */
    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }
}
