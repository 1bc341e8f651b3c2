/*
 * Shows the Play Games sign-in state in a dialog. When the view is created, it asks
 * PlayServicesManager whether the player is authenticated. If so, it fetches the current player,
 * shows a welcome with the display name and hides the sign-in button. Otherwise it shows a sign-in
 * prompt and the button. Clicking the button runs the sign-in and, on success, puts the dialog
 * into the same welcome state.
 */
package com.elbedor.acesappsolitaire.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.games.PlayGames;
import com.elbedor.acesappsolitaire.R;
import com.elbedor.acesappsolitaire.managers.PlayServicesManager;
import com.elbedor.acesappsolitaire.managers.SoundManager;
import com.elbedor.acesappsolitaire.managers.VibrationManager;

public class UserDialogFragment extends CommonDialogFragment {

    private TextView txtUser;
    private TextView txtMessageText;
    private View btnSignIn;

    @Override
    public View createDialogView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_dialog, null);

        btnSignIn = rootView.findViewById(R.id.btnSignIn);
        // The listener uses txtMessageText and txtUser, which are assigned only below. This works
        // because a click can only arrive after createDialogView has returned.
        btnSignIn.setOnClickListener(v -> {
            SoundManager.getInstance().play(SoundManager.Sound.CLICK);
            VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);

            PlayServicesManager.signIn(getActivity(), task -> {
                // Both task success and isAuthenticated must hold. A failed or declined sign-in
                // leaves the dialog unchanged, so the button stays available for another try.
                if(task.isSuccessful() && task.getResult().isAuthenticated()) {
                    PlayGames.getPlayersClient(getActivity()).getCurrentPlayer().addOnCompleteListener(task1 -> {
                        if(task1.isSuccessful()) {
                            txtMessageText.setText(R.string.welcome);
                            txtUser.setText(task1.getResult().getDisplayName());
                            // INVISIBLE rather than GONE keeps the button's space in the layout,
                            // so the texts do not shift.
                            btnSignIn.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            });
        });

        txtMessageText = rootView.findViewById(R.id.txtMessageText);
        txtUser = rootView.findViewById(R.id.txtUser);

        // The check answers asynchronously. Until the callback runs, the views show whatever the
        // layout defines.
        PlayServicesManager.isAuthenticated(getActivity(), task -> {
            if(task.isSuccessful() && task.getResult().isAuthenticated()) {
                PlayGames.getPlayersClient(getActivity()).getCurrentPlayer().addOnCompleteListener(task1 -> {
                    if(task1.isSuccessful()) {
                        txtMessageText.setText(R.string.welcome);
                        txtUser.setText(task1.getResult().getDisplayName());
                        btnSignIn.setVisibility(View.INVISIBLE);
                    }
                });
            }
            else {
                txtMessageText.setText(R.string.sign_in);
                txtUser.setText("");
                btnSignIn.setVisibility(View.VISIBLE);
            }
        });

        return rootView;
    }

    @Override
    public boolean isDialogCancelable() {
        return true;
    }
}
