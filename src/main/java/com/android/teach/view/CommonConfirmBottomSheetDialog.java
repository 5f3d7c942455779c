/*
 * The Builder collects a title and button labels as string resource ids, the message as plain
 * text, and one callback per button. ShowDialog then inflates the confirm layout, fills it, wires
 * the buttons and shows a new dialog. Each ShowDialog call builds a fresh dialog from the
 * builder's current values, so one builder can show several dialogs.
 */
package com.android.teach.view;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.teach.api.R;

/**
 * Bottom sheet with a title, a message and two buttons; each button hands the dialog to its
 * listener, which decides whether to dismiss it.
 */
public class CommonConfirmBottomSheetDialog extends BottomSheetDialog {

    public interface DialogInterface {
        void onButtonClick(Dialog dialog);
    }

    public CommonConfirmBottomSheetDialog(Context context) {
        super(context);
    }

    /**
     * Settings are read only when ShowDialog runs, so the setters may be called in any order.
     */
    public static class Builder {
        private Context mContext;
        /**
         * mTitle, mLeftButtonTitle and mRightButtonTitle are passed to setText(int), which
         * resolves them as resources, so each must hold an existing string resource id before
         * ShowDialog.
         */
        private int mTitle;
        private String mMessage;
        private int mLeftButtonTitle;
        private int mRightButtonTitle;
        /**
         * The click handlers call both listeners directly, so each must be set before its button
         * is tapped.
         */
        private DialogInterface mLeftButtonListener;
        private DialogInterface mRightButtonListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setLeftButtonTitle(int title) {
            mLeftButtonTitle = title;
            return this;
        }

        public Builder setRightButtonTitle(int title) {
            mRightButtonTitle = title;
            return this;
        }

        public Builder setLeftButtonListener(DialogInterface listener) {
            mLeftButtonListener = listener;
            return this;
        }

        public Builder setRightButtonListener(DialogInterface listener) {
            mRightButtonListener = listener;
            return this;
        }

        public void ShowDialog() {
            // The dialog is final so that both click handlers can hand this same instance to their
            // listeners.
            final CommonConfirmBottomSheetDialog dialog = new CommonConfirmBottomSheetDialog(mContext);
            // Inflated without a parent; setContentView below attaches the view to the dialog.
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_confirm, null);
            ((TextView) view.findViewById(R.id.confirm_title)).setText(mTitle);
            ((TextView) view.findViewById(R.id.confirm_message)).setText(mMessage);
            Button left = view.findViewById(R.id.confirm_left);
            Button right = view.findViewById(R.id.confirm_right);
            left.setText(mLeftButtonTitle);
            right.setText(mRightButtonTitle);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLeftButtonListener.onButtonClick(dialog);
                }
            });
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRightButtonListener.onButtonClick(dialog);
                }
            });
            dialog.setContentView(view);
            dialog.show();
        }
    }
}
