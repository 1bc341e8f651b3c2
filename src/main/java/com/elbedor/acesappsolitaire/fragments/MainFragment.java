/*
 * Main menu screen. On attach, it makes sure a persistent device id exists, registers the device
 * with the backend and sends first-time users to the tutorial. Creating the view wires the icons
 * to dialogs, the tutorial and the Play Games achievements screen, and starts the entry
 * animations. It also fetches new levels into DatabaseManager before revealing the play buttons.
 * Each resume stores the signed-in player's id and name in ConfigManager and syncs progress with
 * the server, whose returned level overwrites LEVEL_ID. updateLevel compares that stored level
 * with the last level in the database to label and enable the play button.
 */
package com.elbedor.acesappsolitaire.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.games.PlayGames;
import com.google.gson.Gson;
import com.elbedor.acesappsolitaire.R;
import com.elbedor.acesappsolitaire.activities.GameActivity;
import com.elbedor.acesappsolitaire.activities.TutorialActivity;
import com.elbedor.acesappsolitaire.common.BackgroundImage;
import com.elbedor.acesappsolitaire.common.GameData;
import com.elbedor.acesappsolitaire.common.Level;
import com.elbedor.acesappsolitaire.dialogs.MessageDialogFragment;
import com.elbedor.acesappsolitaire.dialogs.SettingsDialogFragment;
import com.elbedor.acesappsolitaire.dialogs.StatsDialogFragment;
import com.elbedor.acesappsolitaire.dialogs.UserDialogFragment;
import com.elbedor.acesappsolitaire.interfaces.IOnBackPressed;
import com.elbedor.acesappsolitaire.interfaces.IOnDismissListener;
import com.elbedor.acesappsolitaire.interfaces.IServiceCallback;
import com.elbedor.acesappsolitaire.managers.ConfigManager;
import com.elbedor.acesappsolitaire.managers.DatabaseManager;
import com.elbedor.acesappsolitaire.managers.GameManager;
import com.elbedor.acesappsolitaire.managers.PlayServicesManager;
import com.elbedor.acesappsolitaire.managers.ServiceManager;
import com.elbedor.acesappsolitaire.managers.SoundManager;
import com.elbedor.acesappsolitaire.managers.StatManager;
import com.elbedor.acesappsolitaire.managers.VibrationManager;
import com.elbedor.acesappsolitaire.utils.CryptoUtil;

import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

public class MainFragment extends Fragment implements IOnBackPressed {

    /**
     * Only decides button visibility between inflation and the level request. getLevels hides both
     * buttons again and shows them once the request answers, whether it succeeds or fails.
     */
    private static final boolean isDebugMode = false;

    private Button btnPlay;
    private Button btnRandom;
    private TextView txtLoading;
    private TextView txtLevelDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        txtLoading = rootView.findViewById(R.id.txtLoading);
        txtLoading.setVisibility(View.VISIBLE);

        btnPlay = rootView.findViewById(R.id.btnPlay);
        // The button starts empty and disabled until updateLevel labels it from the stored level
        // and the levels available.
        btnPlay.setText(null);
        btnPlay.setEnabled(false);
        btnPlay.setOnClickListener(v -> {
            SoundManager.getInstance().play(SoundManager.Sound.CLICK);
            VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);

            // LEVEL_ID is the player's current progress, and the button starts the level after it.
            // For example, a stored 4 launches level 5, and with nothing stored the default 0
            // launches level 1.
            long levelId = ConfigManager.getInstance().getIntValue(getActivity(), ConfigManager.Config.LEVEL_ID, 0) + 1;
            Log.v("NOVA_GAME", String.format(Locale.getDefault(), "Level %d", levelId));

            // The same reset-then-GAME pair precedes every activity launch from this screen: play,
            // random, help and the first-run tutorial.
            GameManager.getInstance().clearGameState();
            GameManager.getInstance().setGameState(GameManager.GameState.GAME);
            Intent intent = new Intent(getActivity(), GameActivity.class);
            // levelId is a long, so the extra is stored as a long and must be read back with
            // getLongExtra.
            intent.putExtra("level", levelId);
            startActivity(intent);
        });
        // Frame animations do not run until start() is called. Any AnimationDrawable layer in the
        // play button's layered background is therefore started here.
        Drawable background = btnPlay.getBackground();
        if(background instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) background;
            for(int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
                Drawable drawable = layerDrawable.getDrawable(i);
                if(drawable instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable)drawable;
                    animationDrawable.start();
                }
            }
        }

        btnRandom = rootView.findViewById(R.id.btnRandom);
        btnRandom.setOnClickListener(v -> {
            SoundManager.getInstance().play(SoundManager.Sound.CLICK);
            VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);

            GameManager.getInstance().clearGameState();
            GameManager.getInstance().setGameState(GameManager.GameState.GAME);
            Intent intent = new Intent(getActivity(), GameActivity.class);
            // A random game passes level 0, which lies outside the 1-based numbering the play
            // button uses.
            intent.putExtra("level", 0L);
            startActivity(intent);
        });

        if(isDebugMode) {
            btnPlay.setVisibility(View.VISIBLE);
            btnRandom.setVisibility(View.VISIBLE);
        }
        else {
            btnPlay.setVisibility(View.GONE);
            btnRandom.setVisibility(View.GONE);
        }

        ImageView userImage = rootView.findViewById(R.id.imgUser);
        userImage.setOnClickListener(v -> {
            SoundManager.getInstance().play(SoundManager.Sound.CLICK);
            VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);

            new UserDialogFragment().show(getActivity().getSupportFragmentManager(), "DIALOG_SETTINGS");
        });

        ImageView achievementsImage = rootView.findViewById(R.id.imgAchievements);
        achievementsImage.setOnClickListener(v -> {
            SoundManager.getInstance().play(SoundManager.Sound.CLICK);
            VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);

            // If the player is already authenticated, the achievements screen opens directly.
            // Otherwise a sign-in runs first, and the screen opens only if that sign-in succeeds.
            // The launched activity's result is ignored by achievementActivityLauncher.
            PlayServicesManager.isAuthenticated(getActivity(), task -> {
                if(task.isSuccessful() && task.getResult().isAuthenticated()) {
                    PlayGames.getAchievementsClient(getActivity())
                            .getAchievementsIntent()
                            .addOnSuccessListener(intent -> achievementActivityLauncher.launch(intent));
                }
                else {
                    PlayServicesManager.signIn(getActivity(), task1 -> {
                        if(task1.isSuccessful() && task1.getResult().isAuthenticated()) {
                            PlayGames.getAchievementsClient(getActivity())
                                    .getAchievementsIntent()
                                    .addOnSuccessListener(intent -> achievementActivityLauncher.launch(intent));
                        }
                    });
                }
            });
        });

        ImageView statsImage = rootView.findViewById(R.id.imgStats);
        statsImage.setOnClickListener(v -> {
            SoundManager.getInstance().play(SoundManager.Sound.CLICK);
            VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);

            new StatsDialogFragment().show(getActivity().getSupportFragmentManager(), "DIALOG_STATS");
        });

        ImageView helpImage = rootView.findViewById(R.id.imgHelp);
        helpImage.setOnClickListener(v -> {
            SoundManager.getInstance().play(SoundManager.Sound.CLICK);
            VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);

            GameManager.getInstance().clearGameState();
            GameManager.getInstance().setGameState(GameManager.GameState.GAME);

            Intent intent = new Intent(getActivity(), TutorialActivity.class);
            startActivity(intent);
        });

        ImageView settingsImage = rootView.findViewById(R.id.imgSettings);
        settingsImage.setOnClickListener(v -> {
            SoundManager.getInstance().play(SoundManager.Sound.CLICK);
            VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);

            new SettingsDialogFragment().show(getActivity().getSupportFragmentManager(), "DIALOG_SETTINGS");
        });

        // Start offsets of 0, 150, 300 and 450 ms make the four icons pop up one after another.
        // The help icon is not animated.
        Animation userImageAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.popup);
        userImageAnim.setStartOffset(0);
        userImage.startAnimation(userImageAnim);

        Animation achievementsImageAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.popup);
        achievementsImageAnim.setStartOffset(150);
        achievementsImage.startAnimation(achievementsImageAnim);

        Animation statsImageAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.popup);
        statsImageAnim.setStartOffset(300);
        statsImage.startAnimation(statsImageAnim);

        Animation settingsImageAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.popup);
        settingsImageAnim.setStartOffset(450);
        settingsImage.startAnimation(settingsImageAnim);

        ImageView waveImage = rootView.findViewById(R.id.imgWave);
        Animation waveAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.wave);
        waveImage.startAnimation(waveAnimation);

        txtLevelDesc = rootView.findViewById(R.id.txtLevelDesc);
        // Left empty until updateLevel writes the level number.
        txtLevelDesc.setText(null);

        // Called last, after every view field it touches has been assigned, since its callbacks
        // use btnPlay, btnRandom, txtLoading and txtLevelDesc.
        getLevels(getActivity());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.v("NOVA_GAME", "onResume");

        // The player's id and name are stored before syncPlayer runs, because syncPlayer reads
        // them back from ConfigManager rather than taking them as arguments.
        PlayServicesManager.isAuthenticated(getActivity(), task -> {
            if(task.isSuccessful() && task.getResult().isAuthenticated()) {
                PlayGames.getPlayersClient(getActivity()).getCurrentPlayer().addOnCompleteListener(task1 -> {
                    if(task1.isSuccessful()) {
                        ConfigManager.getInstance().putStringValue(getActivity(), ConfigManager.Config.PLAYER_ID, task1.getResult().getPlayerId());
                        ConfigManager.getInstance().putStringValue(getActivity(), ConfigManager.Config.DISPLAY_NAME, task1.getResult().getDisplayName());

                        syncPlayer(getActivity());

                        Log.v("NOVA_TAG", "onResume: syncPlayer() is called.");
                    }
                });
            }
        });

        // Runs at once from local values, before the asynchronous sync answers. syncPlayer calls
        // updateLevel again if the server returns a level.
        updateLevel(getActivity());

        Log.v("NOVA_TAG", "onResume: updateLevel() is called.");
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item inflated so far, so this screen shows no options menu entries.
        menu.clear();
    }

    @Override
    public void onBackPressed() {
        SoundManager.getInstance().play(SoundManager.Sound.CLICK);
        VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);

        // The labels are swapped: the positive button reads "No" and the negative reads "Yes".
        // Only a NEGATIVE result finishes the activity, and any other dismissal keeps the app
        // open.
        new MessageDialogFragment.Builder()
                .setTitle(R.string.dialog_title_quit)
                .setMessageText(R.string.dialog_message_quit)
                .setPositiveButtonLabel(R.string.no)
                .setNegativeButtonLabel(R.string.yes)
                .setOnDismissListener(new IOnDismissListener() {
                    @Override
                    public void onDismissed(Bundle data) {
                        int dialogResult = data.getInt("DIALOG_RESULT");
                        if(dialogResult == GameData.NEGATIVE) {
                            getActivity().finish();
                        }
                    }
                })
                .build()
                .show(getActivity().getSupportFragmentManager(), "DIALOG_QUIT");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        Log.v("NOVA_GAME", "onAttach");

        // The device id is generated once and persisted. A null value means none has been stored
        // yet.
        String deviceId = ConfigManager.getInstance().getStringValue(context, ConfigManager.Config.DEVICE_ID);
        if(deviceId == null) {
            // Concatenates five random UUIDs and hashes the result with CryptoUtil.getMD5 to form
            // the new id.
            deviceId = CryptoUtil.getMD5(String.format(Locale.getDefault(), "%s%s%s%s%s",
                    UUID.randomUUID().toString(),
                    UUID.randomUUID().toString(),
                    UUID.randomUUID().toString(),
                    UUID.randomUUID().toString(),
                    UUID.randomUUID().toString()));

            ConfigManager.getInstance().putStringValue(getActivity(), ConfigManager.Config.DEVICE_ID, deviceId);
        }

        // Registration is sent on every attach, with either the stored id or the one just created.
        ServiceManager.registerDevice(context, deviceId);

        // A TUTORIAL value of 0, which is also the default when unset, counts as first run. The
        // tutorial is then started from onAttach, before the view exists.
        if(ConfigManager.getInstance().getIntValue(context, ConfigManager.Config.TUTORIAL, 0) == 0) {
            GameManager.getInstance().clearGameState();
            GameManager.getInstance().setGameState(GameManager.GameState.GAME);

            Intent intent = new Intent(getActivity(), TutorialActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Declared as a field initializer because registerForActivityResult must be called before the
     * fragment is created. The callback does nothing with the result.
     */
    private final ActivityResultLauncher<Intent> achievementActivityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                }
            });

    /**
     * Hides both play buttons, then asks the service for levels beyond the last one stored in
     * DatabaseManager. On success it stores them, refreshes the button and reveals the buttons. On
     * error it reveals the buttons using only local data and shows a connection-error toast.
     */
    private void getLevels(Context context) {
        btnPlay.setVisibility(View.GONE);
        btnRandom.setVisibility(View.GONE);

        ServiceManager.getLevels(context, DatabaseManager.getLastLevel(context), new IServiceCallback() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                Level[] levels = gson.fromJson(response, Level[].class);
                // Gson returns null for an empty body, so both null and an empty array skip
                // storing and fall through to the refresh.
                if(levels != null && levels.length > 0) {
                    for (Level level : levels) {
                        DatabaseManager.addLevel(context, level);
                    }
                }

                // Runs after the inserts so that DatabaseManager.getLastLevel inside updateLevel
                // sees the new levels.
                updateLevel(context);

                btnPlay.setVisibility(View.VISIBLE);
                btnRandom.setVisibility(View.VISIBLE);
                txtLoading.setVisibility(View.GONE);
            }

            @Override
            public void onError(String error) {
                updateLevel(context);

                btnPlay.setVisibility(View.VISIBLE);
                btnRandom.setVisibility(View.VISIBLE);
                txtLoading.setVisibility(View.GONE);

                Toast.makeText(context, R.string.connection_error, Toast.LENGTH_LONG).show();

                Log.v("NOVA_TAG", error);
            }
        });
    }

    /**
     * Replaces the shared GameData image list only when the response holds at least one image. An
     * empty or failed response leaves the existing list in place, and a failure also shows a
     * toast.
     */
    private void getImages(Context context) {
        ServiceManager.getImages(context, new IServiceCallback() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                BackgroundImage[] images = gson.fromJson(response, BackgroundImage[].class);
                if(images != null && images.length > 0) {
                    GameData.getInstance().getImages().clear();
                    Collections.addAll(GameData.getInstance().getImages(), images);
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(context, context.getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends the stored player id, display name, device id and level to the service. If the answer
     * parses to a Level, its id overwrites LEVEL_ID, achievements are updated for that level, and
     * the play button is refreshed.
     */
    private void syncPlayer(Context context) {
        String playerId = ConfigManager.getInstance().getStringValue(context, ConfigManager.Config.PLAYER_ID);
        String displayName = ConfigManager.getInstance().getStringValue(context, ConfigManager.Config.DISPLAY_NAME);
        String deviceId = ConfigManager.getInstance().getStringValue(context, ConfigManager.Config.DEVICE_ID);
        int level = ConfigManager.getInstance().getIntValue(context, ConfigManager.Config.LEVEL_ID,0);

        ServiceManager.syncPlayer(context, playerId, displayName, level, deviceId, new IServiceCallback() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                Level level = gson.fromJson(response, Level.class);
                if(level != null) {
                    ConfigManager.getInstance().putIntValue(context, ConfigManager.Config.LEVEL_ID, level.getId());

                    // The context is cast to AppCompatActivity, so callers must pass an activity.
                    // onResume passes getActivity().
                    PlayServicesManager.updateAchievements((AppCompatActivity) context, level.getId(), StatManager.Stat.COMPLETED);

                    updateLevel(context);

                    Log.v("NOVA_TAG", "syncPlayer: updateLevel() is called.");
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(context, context.getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The button is reset first, so both branches below end with a label and enabled state set
     * from scratch.
     */
    private void updateLevel(Context context) {
        btnPlay.setText("");
        btnPlay.setEnabled(false);

        int level = ConfigManager.getInstance().getIntValue(context, ConfigManager.Config.LEVEL_ID,0);
        // For example, a stored 7 shows "#7", while 0 (no progress) shows "---".
        if(level > 0) {
            txtLevelDesc.setText(String.format(Locale.getDefault(), "#%d", level));
        }
        else {
            txtLevelDesc.setText("---");
        }

        // For example, stored 4 with last level 10 formats R.string.play with 5 and enables the
        // button. Stored 10 with last level 10 shows the coming-soon text and disables the button
        // until new levels arrive.
        if(level < DatabaseManager.getLastLevel(context)) {
            String format = context.getResources().getString(R.string.play);
            String playMessage = String.format(Locale.getDefault(), format, level + 1);
            btnPlay.setText(playMessage);
            btnPlay.setEnabled(true);
        }
        else {
            String comingSoon = context.getResources().getString(R.string.coming_soon);
            btnPlay.setText(comingSoon);
            btnPlay.setEnabled(false);
        }
    }
}
