package com.elbedor.acesappsolitaire.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.elbedor.acesappsolitaire.interfaces.ICommonDialogFragment;
import com.elbedor.acesappsolitaire.interfaces.IOnDismissListener;
import com.elbedor.acesappsolitaire.managers.SoundManager;
import com.elbedor.acesappsolitaire.managers.VibrationManager;

/**
 * Base of the game's dialogs: shows the subclass's view, and when the dialog goes away, however it
 * goes, hands the result Bundle that the subclass filled to the dismiss listener.
 */
public abstract class CommonDialogFragment extends DialogFragment implements ICommonDialogFragment {
    /**
     * A plain field: a dialog rebuilt by the system after a restart has no listener, and its
     * result goes nowhere.
     */
    private IOnDismissListener onDismissListener;
    private final Bundle result = new Bundle();

    public abstract View createDialogView();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set before the dialog exists, so the back key and outside taps follow
        // isDialogCancelable.
        setCancelable(isDialogCancelable());

        return new AlertDialog.Builder(requireActivity()).setView(createDialogView()).create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs for button closes and cancels alike. A cancel hands on whatever the result holds so
        // far, possibly nothing.
        if (onDismissListener != null)
            onDismissListener.onDismissed(result);
    }

    @Override
    public void setOnDismissListener(IOnDismissListener listener) {
        this.onDismissListener = listener;
    }

    protected Bundle getResult() {
        return result;
    }

    /**
     * Makes the button close the dialog with the given result code under the given key.
     */
    protected void setResultButton(View button, String key, int value) {
        button.setOnClickListener(v -> {
            SoundManager.getInstance().play(SoundManager.Sound.CLICK);
            VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);

            // Written before dismiss(), whose onDismiss hands the result to the listener.
            result.putInt(key, value);
            dismiss();
        });
    }
}
