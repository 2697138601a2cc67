/*
 * Builds a themed dialog from the dialog_custom layout. The Builder gathers a title, a message and
 * three optional button texts with listeners through chained setters. create then inflates the
 * layout and wires each button to the matching DialogInterface.BUTTON_ constant, as AlertDialog
 * does. A click only calls the listener, which gets the dialog and that constant. The dialog never
 * dismisses itself, so a listener that wants it closed must call dismiss.
 */
package com.tallarex.ssknife.magnifier;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The home page's dialog: a title, a message and up to three buttons, from dialog_custom.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each setter returns the builder so calls can chain. Nothing is shown: create returns the
     * dialog and the caller must show it.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText, negativeButtonText, neutralButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener,
                negativeButtonClickListener, neutralButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            this.neutralButtonText = text;
            this.neutralButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            // setContentView must come before every findViewById, which finds views only in this
            // layout. Title and message are set even when never given, and a null text leaves the
            // TextView empty.
            final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_custom);
            ((TextView) dialog.findViewById(R.id.title)).setText(title);
            ((TextView) dialog.findViewById(R.id.message)).setText(message);
            // Each call pairs a layout id with its text, listener and which constant, so the
            // negative button reports BUTTON_NEGATIVE to its listener.
            bind(dialog, R.id.positiveButton, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            bind(dialog, R.id.negativeButton, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            bind(dialog, R.id.neutralButton, neutralButtonText, neutralButtonClickListener, DialogInterface.BUTTON_NEUTRAL);
            return dialog;
        }

        // An empty text keeps the layout's word; a button with no listener is hidden.
        private void bind(final CustomDialog dialog, int id, String text,
                          final DialogInterface.OnClickListener listener, final int which) {
            // Assumes the layout holds a Button under this id; a missing view would make the calls
            // below throw.
            Button button = (Button) dialog.findViewById(id);
            if (listener == null) {
                button.setVisibility(View.GONE);
                return;
            }
            if (!TextUtils.isEmpty(text)) {
                button.setText(text);
            }
            // The anonymous listener captures dialog and which as finals, so each button reports
            // its own constant.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
