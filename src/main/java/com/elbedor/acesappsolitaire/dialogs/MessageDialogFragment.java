/*
 * Shows a message dialog built from resource ids that the Builder copies into a new fragment;
 * createDialogView turns them into views when the dialog is made. An id of 0 hides the image or
 * the negative button, so a dialog can have one button. Each button goes through setResultButton,
 * which stores its code in the result Bundle and dismisses, and CommonDialogFragment then hands
 * that Bundle to the listener the Builder set.
 */
package com.elbedor.acesappsolitaire.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbedor.acesappsolitaire.R;
import com.elbedor.acesappsolitaire.common.GameData;
import com.elbedor.acesappsolitaire.interfaces.IOnDismissListener;

/**
 * A title, a message, an optional image and one or two buttons. The positive button gives
 * DIALOG_RESULT = GameData.POSITIVE and the negative one GameData.NEGATIVE; the dialog cannot be
 * cancelled, so its caller always gets one of the two.
 */
public class MessageDialogFragment extends CommonDialogFragment {
    public static final String DIALOG_RESULT = "DIALOG_RESULT";

    /**
     * String and drawable resource ids; 0 means not set. The title, message and positive label go
     * to setText unchecked, so the caller must set them.
     */
    private int title;
    private int messageText;
    private int messageImage;
    private int positiveButtonLabel;
    private int negativeButtonLabel;

    @Override
    public View createDialogView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_message_dialog, null);

        rootView.<TextView>findViewById(R.id.txtTitle).setText(title);
        rootView.<TextView>findViewById(R.id.txtMessageText).setText(messageText);

        ImageView imgMessage = rootView.findViewById(R.id.imgMessage);
        // With no image id the view is gone and takes no room in the layout.
        if (messageImage != 0) {
            imgMessage.setImageResource(messageImage);
        } else {
            imgMessage.setVisibility(View.GONE);
        }

        Button btnPositive = rootView.findViewById(R.id.btnPositive);
        btnPositive.setText(positiveButtonLabel);
        // A tap plays the click sound, vibrates, puts POSITIVE under DIALOG_RESULT and dismisses.
        setResultButton(btnPositive, DIALOG_RESULT, GameData.POSITIVE);

        Button btnNegative = rootView.findViewById(R.id.btnNegative);
        // Without a negative label the button is gone, leaving the positive one as the only way
        // out.
        if (negativeButtonLabel != 0) {
            btnNegative.setText(negativeButtonLabel);
            setResultButton(btnNegative, DIALOG_RESULT, GameData.NEGATIVE);
        } else {
            btnNegative.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public boolean isDialogCancelable() {
        return false;
    }

    /**
     * Collects the dialog's ids and listener; unset ids stay 0 and the listener null. Each setter
     * returns the builder for chaining.
     */
    public static class Builder {
        private int title;
        private int messageText;
        private int messageImage;
        private int positiveButtonLabel;
        private int negativeButtonLabel;
        private IOnDismissListener onDismissListener;

        public Builder setTitle(int title) {
            this.title = title;

            return this;
        }

        public Builder setMessageText(int messageText) {
            this.messageText = messageText;

            return this;
        }

        public Builder setMessageImage(int messageImage) {
            this.messageImage = messageImage;

            return this;
        }

        public Builder setPositiveButtonLabel(int positiveButtonLabel) {
            this.positiveButtonLabel = positiveButtonLabel;

            return this;
        }

        public Builder setNegativeButtonLabel(int negativeButtonLabel) {
            this.negativeButtonLabel = negativeButtonLabel;

            return this;
        }

        public Builder setOnDismissListener(IOnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;

            return this;
        }

        /**
         * Each call makes a new fragment from the current values, so one builder can make several
         * dialogs.
         */
        public MessageDialogFragment build() {
            MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
            messageDialogFragment.title = title;
            messageDialogFragment.messageText = messageText;
            messageDialogFragment.messageImage = messageImage;
            messageDialogFragment.positiveButtonLabel = positiveButtonLabel;
            messageDialogFragment.negativeButtonLabel = negativeButtonLabel;
            // A null listener is allowed: onDismiss then hands the result to no one.
            messageDialogFragment.setOnDismissListener(onDismissListener);

            return messageDialogFragment;
        }
    }
}
