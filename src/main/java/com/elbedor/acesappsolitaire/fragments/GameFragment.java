/*
 * Runs one solitaire board with six SlotView stacks: index 0 is the face-down pile, 1 to 4 are the
 * play columns and 5 is the discard pile, and each stack holds CardViews. Every deal or move is
 * pushed onto a history stack that undo, replay and solution export read back. refreshViews
 * rebuilds the pile from a comma-separated deck string and deals four cards. A tap discards a
 * lower card of a shared suit or fills an empty column, and a drag goes to an empty column through
 * onDrag. After each change control() checks for game over or completion, while GameManager's
 * state and the isAnimating flag gate all input.
 */
package com.elbedor.acesappsolitaire.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.elbedor.acesappsolitaire.R;
import com.elbedor.acesappsolitaire.common.Card;
import com.elbedor.acesappsolitaire.common.Deal;
import com.elbedor.acesappsolitaire.common.GameData;
import com.elbedor.acesappsolitaire.common.Move;
import com.elbedor.acesappsolitaire.dialogs.CompletedDialogFragment;
import com.elbedor.acesappsolitaire.dialogs.GameOverDialogFragment;
import com.elbedor.acesappsolitaire.dialogs.MessageDialogFragment;
import com.elbedor.acesappsolitaire.dialogs.SettingsDialogFragment;
import com.elbedor.acesappsolitaire.interfaces.IHistoryRecord;
import com.elbedor.acesappsolitaire.interfaces.IOnBackPressed;
import com.elbedor.acesappsolitaire.interfaces.IOnDismissListener;
import com.elbedor.acesappsolitaire.listeners.CustomAnimationListener;
import com.elbedor.acesappsolitaire.managers.ConfigManager;
import com.elbedor.acesappsolitaire.managers.DatabaseManager;
import com.elbedor.acesappsolitaire.managers.DeckManager;
import com.elbedor.acesappsolitaire.managers.GameManager;
import com.elbedor.acesappsolitaire.managers.PlayServicesManager;
import com.elbedor.acesappsolitaire.managers.ServiceManager;
import com.elbedor.acesappsolitaire.managers.SoundManager;
import com.elbedor.acesappsolitaire.managers.StatManager;
import com.elbedor.acesappsolitaire.managers.VibrationManager;
import com.elbedor.acesappsolitaire.utils.StringUtil;
import com.elbedor.acesappsolitaire.views.CardView;
import com.elbedor.acesappsolitaire.views.NovaCustomTextView;
import com.elbedor.acesappsolitaire.views.SlotView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Stack;

/**
 * Acts as its own touch, drag and animator listener, so card views, column slots and deal/undo
 * animator sets all call back into this one instance and share its fields.
 */
public class GameFragment extends Fragment implements IOnBackPressed,
        View.OnDragListener,
        View.OnTouchListener,
        Animator.AnimatorListener {

    private final Random random = new Random();

    private ConstraintLayout gameLayout;
    private ImageView imgDeck;
    private NovaCustomTextView imgRibbon;
    private TextView txtLevel;
    private TextView txtRemainingCards;

    /**
     * Oldest record sits at the bottom, and the first entry of each game is the opening Deal
     * pushed by refreshViews. The undo, replay, new game and back paths therefore test size > 1,
     * not size > 0, to mean that the player has done something, and the undo button leaves that
     * opening deal in place.
     */
    private Stack<IHistoryRecord> history;

    /**
     * The index is the slot number stored on each CardView: 0 is the pile, 1-4 are the columns and
     * 5 is the discard pile. Each SlotView's stack holds its card views with the visible card on
     * top.
     */
    private List<SlotView> slots;
    /**
     * Touch-down point of the current gesture, compared with later move events to detect a drag.
     */
    private float x;
    private float y;
    private MediaPlayer player;
    /**
     * Runs the delayed first deal; onDestroy clears anything still posted.
     */
    private final Handler handler = new Handler();
    private ImageView imgNewGame;
    private ImageView imgUndo;
    private ImageView imgReplay;
    private ImageView imgBackground;
    private InterstitialAd interstitialAd;

    /**
     * Discards left before the next ribbon message; it is reset to 10-19 after each message and at
     * the start of each game.
     */
    private int messageCountdown;
    /**
     * Number of messages allowed this game (2 or 3), while messageCounter counts the ones already
     * shown.
     */
    private int messageCount;
    private int messageCounter;
    /**
     * True while a deal or undo AnimatorSet runs, set by the Animator callbacks below. Every input
     * path returns early while it is set, so stacks are not changed in the middle of an animation.
     */
    private boolean isAnimating;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onPause() {
        // Marks the game paused so the input handlers ignore events until onResume.
        GameManager.getInstance().setGameState(GameManager.GameState.PAUSED);

        if (player != null) {
            player.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        // Restores the earlier game state only when the pause set in onPause is still the current
        // state.
        if (GameManager.getInstance().getGameState() == GameManager.GameState.PAUSED) {
            GameManager.getInstance().popGameState();
        }

        if (player != null) {
            player.start();
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Drops the pending first-deal runnable and any other posted callbacks, so nothing touches
        // the views after destruction.
        handler.removeCallbacksAndMessages(null);

        if (player != null) {
            player.release();
        }

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game, container, false);

        gameLayout = view.findViewById(R.id.gameLayout);

        imgRibbon = view.findViewById(R.id.imgRibbon);
        imgRibbon.setVisibility(View.INVISIBLE);

        imgBackground = view.findViewById(R.id.imgBackground);
        // Goes through setImageResourceId so the view's tag holds the id from the start; the
        // end-of-game dialogs read it back through getImageResourceId.
        setImageResourceId(imgBackground, R.drawable.bg_game_initial);

        ImageView imgSettings = view.findViewById(R.id.imgSettings);
        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss listener pops this pause and re-applies volume and deck image
                // through configChanged, so new settings take effect at once.
                GameManager.getInstance().setGameState(GameManager.GameState.PAUSED);
                SoundManager.getInstance().play(SoundManager.Sound.CLICK);
                VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);

                SettingsDialogFragment dialogSettings = new SettingsDialogFragment();
                dialogSettings.setOnDismissListener(new IOnDismissListener() {
                    @Override
                    public void onDismissed(Bundle args) {
                        GameManager.getInstance().popGameState();
                        configChanged();
                    }
                });
                dialogSettings.show(getActivity().getSupportFragmentManager(), "DIALOG_SETTINGS");
            }
        });

        imgReplay = view.findViewById(R.id.imgReplay);
        imgReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay, undo and new game share the same guards: no animation running, state
                // GAME, and at least one action beyond the opening deal.
                if (isAnimating) {
                    return;
                }

                if (GameManager.getInstance().getGameState() != GameManager.GameState.GAME) {
                    return;
                }

                if (history.size() > 1) {
                    SoundManager.getInstance().play(SoundManager.Sound.CLICK);
                    VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);

                    GameManager.getInstance().setGameState(GameManager.GameState.PAUSED);

                    // The labels are swapped, with the positive button reading no and the negative
                    // reading yes, so NEGATIVE is the confirm case below.
                    new MessageDialogFragment.Builder()
                            .setTitle(R.string.dialog_title_replay)
                            .setMessageText(R.string.dialog_message_replay)
                            .setPositiveButtonLabel(R.string.no)
                            .setNegativeButtonLabel(R.string.yes)
                            .setOnDismissListener(new IOnDismissListener() {
                                @Override
                                public void onDismissed(Bundle args) {
                                    switch (args.getInt("DIALOG_RESULT")) {
                                        case GameData.POSITIVE:
                                            GameManager.getInstance().popGameState();
                                            break;
                                        case GameData.NEGATIVE:
                                            GameManager.getInstance().popGameState();
                                            long level = GameData.getInstance().getLevel();
                                            String deck = GameData.getInstance().getDeck();

                                            // Re-deals the same deck string without counting a
                                            // play, changing the background or showing an ad,
                                            // unlike newGame.
                                            refreshViews(level, deck);
                                            break;
                                    }
                                }
                            })
                            .build().show(getActivity().getSupportFragmentManager(), "DIALOG_REPLAY"
                    );
                }
            }
        });

        imgUndo = view.findViewById(R.id.imgUndo);
        imgUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAnimating) {
                    return;
                }

                if (GameManager.getInstance().getGameState() != GameManager.GameState.GAME) {
                    return;
                }

                if (history.size() > 1) {
                    SoundManager.getInstance().play(SoundManager.Sound.CLICK);
                    VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);

                    // Takes back only the latest record, whether a deal or a single move.
                    undo();
                }
            }
        });

        imgNewGame = view.findViewById(R.id.imgNewGame);

        // Level comes from the launching intent; 0, which is also the default when the extra is
        // absent, means a random deck. Only then is the New Game button shown.
        Intent startingIntent = getActivity().getIntent();
        long level = startingIntent.getLongExtra("level", 0);

        GameData.getInstance().setLevel(level);

        if (level == 0) {
            imgNewGame.setVisibility(View.VISIBLE);
        } else {
            imgNewGame.setVisibility(View.GONE);
        }

        imgNewGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAnimating) {
                    return;
                }

                if (GameManager.getInstance().getGameState() != GameManager.GameState.GAME) {
                    return;
                }

                if (history.size() > 1) {
                    SoundManager.getInstance().play(SoundManager.Sound.CLICK);
                    VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);

                    GameManager.getInstance().setGameState(GameManager.GameState.PAUSED);

                    new MessageDialogFragment.Builder()
                            .setTitle(R.string.dialog_title_new)
                            .setMessageText(R.string.dialog_message_new)
                            .setPositiveButtonLabel(R.string.no)
                            .setNegativeButtonLabel(R.string.yes)
                            .setOnDismissListener(new IOnDismissListener() {
                                @Override
                                public void onDismissed(Bundle args) {
                                    switch (args.getInt("DIALOG_RESULT")) {
                                        case GameData.POSITIVE:
                                            GameManager.getInstance().popGameState();
                                            break;
                                        case GameData.NEGATIVE:
                                            GameManager.getInstance().popGameState();
                                            long level = GameData.getInstance().getLevel();

                                            // Same level again: for 0 this is a fresh random deck,
                                            // otherwise the stored deck for that level.
                                            newGame(getActivity(), level);
                                            break;
                                    }
                                }
                            })
                            .build().show(getActivity().getSupportFragmentManager(), "DIALOG_NEW"
                    );
                }
            }
        });

        // Staggered entrance: the bar drops at 250 ms, then the four buttons pop up 150 ms apart
        // starting at 1000 ms.
        Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.drop);
        anim1.setStartOffset(250);
        ImageView imgBar = view.findViewById(R.id.imgBar);
        imgBar.startAnimation(anim1);

        Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.popup);
        anim2.setStartOffset(1000);
        imgNewGame.startAnimation(anim2);

        Animation anim3 = AnimationUtils.loadAnimation(getActivity(), R.anim.popup);
        anim3.setStartOffset(1150);
        imgUndo.startAnimation(anim3);

        Animation anim4 = AnimationUtils.loadAnimation(getActivity(), R.anim.popup);
        anim4.setStartOffset(1300);
        imgReplay.startAnimation(anim4);

        Animation anim5 = AnimationUtils.loadAnimation(getActivity(), R.anim.popup);
        anim5.setStartOffset(1450);
        imgSettings.startAnimation(anim5);

        imgDeck = view.findViewById(R.id.imgDeck);
        imgDeck.setImageResource(R.drawable.bg_deck_00);
        // A tap on the pile deals four more cards. deal() itself ignores the tap while animating,
        // outside GAME, or when the pile is empty.
        imgDeck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance().play(SoundManager.Sound.CLICK);
                VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);
                deal();
            }
        });

        txtLevel = view.findViewById(R.id.txtLevel);
        txtLevel.setText(null);

        txtRemainingCards = view.findViewById(R.id.txtRemainingCards);
        txtRemainingCards.setText(null);

        history = new Stack<>();

        slots = new ArrayList<>();

        // Slots 0 and 5 get no drag listener, so a dragged card can only land on columns 1-4.
        SlotView slot0 = view.findViewById(R.id.imgSlot0);
        slots.add(slot0);

        SlotView slot1 = view.findViewById(R.id.imgSlot1);
        slot1.setOnDragListener(this);
        slots.add(slot1);

        SlotView slot2 = view.findViewById(R.id.imgSlot2);
        slot2.setOnDragListener(this);
        slots.add(slot2);

        SlotView slot3 = view.findViewById(R.id.imgSlot3);
        slot3.setOnDragListener(this);
        slots.add(slot3);

        SlotView slot4 = view.findViewById(R.id.imgSlot4);
        slot4.setOnDragListener(this);
        slots.add(slot4);

        SlotView slot5 = view.findViewById(R.id.imgSlot5);
        slots.add(slot5);

        // Picks track01, track02 or track03. getIdentifier returns 0 for a missing resource, which
        // leaves player null, and every later use of player checks for null.
        String trackName = String.format(Locale.US, "track%02d", random.nextInt(3) + 1);
        int trackId = this.getResources().getIdentifier(trackName, "raw", getActivity().getPackageName());

        if (trackId > 0) {
            player = MediaPlayer.create(getActivity(), trackId);
            player.setLooping(true);
            player.start();
        }

        // Applies the stored volume and deck image before the first deal.
        configChanged();

        isAnimating = false;

        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());

        AdRequest adRequest = new AdRequest.Builder().build();

        AdView bannerView = view.findViewById(R.id.adView);
        bannerView.loadAd(adRequest);

        // The first deal is delayed 500 ms so the slot views are laid out. refreshViews sizes and
        // positions cards from their width, height, left and top. onDestroy drops it if the screen
        // closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long level = GameData.getInstance().getLevel();
                newGame(getActivity(), level);
            }
        },500);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears any items so the game screen shows no options menu.
        menu.clear();
    }

    @Override
    public void onBackPressed() {
        if (isAnimating) {
            return;
        }

        if (GameManager.getInstance().getGameState() != GameManager.GameState.GAME) {
            return;
        }

        // With no moves made, back leaves at once. Otherwise a quit confirmation with the same
        // swapped yes/no labels appears, and NEGATIVE finishes the activity after an ad attempt.
        if (history.size() > 1) {
            GameManager.getInstance().setGameState(GameManager.GameState.PAUSED);

            SoundManager.getInstance().play(SoundManager.Sound.CLICK);
            VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);

            new MessageDialogFragment.Builder()
                    .setTitle(R.string.dialog_title_quit)
                    .setMessageText(R.string.dialog_message_quit)
                    .setPositiveButtonLabel(R.string.no)
                    .setNegativeButtonLabel(R.string.yes)
                    .setOnDismissListener(new IOnDismissListener() {
                        @Override
                        public void onDismissed(Bundle args) {
                            switch (args.getInt("DIALOG_RESULT")) {
                                case GameData.POSITIVE:
                                    GameManager.getInstance().popGameState();
                                    break;
                                case GameData.NEGATIVE:
                                    GameManager.getInstance().popGameState();
                                    showAds(getActivity());
                                    getActivity().finish();
                                    break;
                            }
                        }
                    })
                    .build().show(getActivity().getSupportFragmentManager(), "DIALOG_QUIT"
            );

        } else {
            GameManager.getInstance().popGameState();
            showAds(getActivity());
            getActivity().finish();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isAnimating) {
            return false;
        }

        if (GameManager.getInstance().getGameState() != GameManager.GameState.GAME) {
            return false;
        }

        CardView selectedCardView = (CardView) v;

        // Returning false on ACTION_DOWN means no further events of that gesture reach this
        // listener.
        if (!selectedCardView.isCardTouchable()) {
            return false;
        }

        // Slot 0 is the pile and slot 5 the discard pile; their cards are not playable.
        if (selectedCardView.getSlot() < 1 || selectedCardView.getSlot() > 4) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true here keeps the MOVE and UP events of this gesture coming to this
                // listener.
                x = event.getX();
                y = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only for the top card of its column once it moves more than 50 px
                // on either axis from the touch-down point. It also needs some column to be empty,
                // since a drop is accepted only on an empty slot.
                if (slots.get(selectedCardView.getSlot()).getStack().size() > 0 && selectedCardView == slots.get(selectedCardView.getSlot()).getStack().peek()) {
                    if (Math.abs(x - event.getX()) > 50 || Math.abs(y - event.getY()) > 50) {
                        for (int i = 1; i <= 4; i++) {
                            if (slots.get(i).getStack().size() == 0) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // API 24 and later use startDragAndDrop, older versions
                                    // startDrag, with the same arguments. The card view itself is
                                    // the local state that ACTION_DROP reads. On success the
                                    // original is hidden and made untouchable until
                                    // ACTION_DRAG_ENDED restores it.
                                    if (selectedCardView.startDragAndDrop(null, new View.DragShadowBuilder(selectedCardView), selectedCardView, View.DRAG_FLAG_OPAQUE)) {
                                        SoundManager.getInstance().play(SoundManager.Sound.DRAG);
                                        VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);
                                        selectedCardView.clearAnimation();
                                        selectedCardView.setCardTouchable(false);
                                        selectedCardView.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (selectedCardView.startDrag(null, new View.DragShadowBuilder(selectedCardView), selectedCardView, View.DRAG_FLAG_OPAQUE)) {
                                        SoundManager.getInstance().play(SoundManager.Sound.DRAG);
                                        VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);
                                        selectedCardView.clearAnimation();
                                        selectedCardView.setCardTouchable(false);
                                        selectedCardView.setVisibility(View.GONE);
                                    }
                                }
                                // Returns after the first empty column is found, whether or not
                                // the drag started.
                                return true;
                            }
                        }
                    }
                }
                return false;
            case MotionEvent.ACTION_UP:
                // A tap without a drag on a column's top card tries, in order, a discard, then a
                // move to an empty column, else a shake.
                if (slots.get(selectedCardView.getSlot()).getStack().size() > 0 && selectedCardView == slots.get(selectedCardView.getSlot()).getStack().peek()) {
                    for (int i = 1; i <= 4; i++) {
                        // Discard rule: the card goes to slot 5 if any column top shares its suit
                        // and has a higher rank value. The card's own column is scanned too, but
                        // its top is the card itself, which is not lower than itself. For example,
                        // a 4 of a suit with a 9 of that suit atop another column gives 4 < 9, so
                        // the 4 is discarded.
                        if (slots.get(i).getStack().size() > 0) {
                            CardView previousCardView = (CardView) slots.get(i).getStack().peek();
                            if (selectedCardView.getCard().getSuit() == previousCardView.getCard().getSuit()) {
                                if (selectedCardView.getCard().getRank().getValue() < previousCardView.getCard().getRank().getValue()) {
                                    SoundManager.getInstance().play(SoundManager.Sound.CLICK);
                                    VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);

                                    // Pop, push and setSlot must stay together, because slot
                                    // numbers on card views index into slots and undo relies on
                                    // them matching the stacks.
                                    int from = selectedCardView.getSlot();

                                    slots.get(from).getStack().pop();
                                    slots.get(5).getStack().push(selectedCardView);
                                    selectedCardView.setSlot(5);

                                    // Recorded as a Move so undo can pop the card from slot 5 and
                                    // push it back onto from.
                                    history.push(new Move(from, 5));
                                    refreshBar();
                                    // Discarded cards sit exactly on the slot 5 position with no
                                    // vertical offset. This single-card animation does not set
                                    // isAnimating.
                                    animate(selectedCardView, slots.get(5).getLeft(), slots.get(5).getTop(), 250).start();
                                    control();
                                    // Only discards count toward ribbon messages. control() runs
                                    // first, so a finished game leaves GAME state and the message
                                    // check then skips.
                                    showRandomMessage();
                                    return true;
                                }
                            }
                        }
                    }

                    for (int i = 1; i <= 4; i++) {
                        // Scanning 1-4 in order picks the lowest-numbered empty column. The card's
                        // own column cannot match, since it still holds the card when the loop
                        // starts.
                        if (slots.get(i).getStack().size() == 0) {
                            SoundManager.getInstance().play(SoundManager.Sound.CLICK);
                            VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);

                            int from = selectedCardView.getSlot();

                            slots.get(from).getStack().pop();
                            slots.get(i).getStack().push(selectedCardView);
                            selectedCardView.setSlot(i);

                            history.push(new Move(from, i));
                            refreshBar();
                            // An empty column gets its first card, so no downward offset is
                            // needed.
                            animate(selectedCardView, slots.get(i).getLeft(), slots.get(i).getTop(), 250).start();
                            control();
                            return true;
                        }
                    }

                    // With no legal tap move the card plays the error sound and shakes, and the
                    // touch is still consumed.
                    SoundManager.getInstance().play(SoundManager.Sound.ERROR);
                    VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.ERROR);
                    v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
                    return true;
                }
                return false;
        }
        return false;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only columns 1-4 are registered, so the cast holds and indexOf returns 1-4.
        SlotView activeSlotView = (SlotView) v;

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                // Highlight, sound and vibration are given only for empty columns, the only valid
                // drop targets.
                if (activeSlotView.getStack().size() == 0) {
                    activeSlotView.setBackgroundResource(R.drawable.bg_slot_02);
                    SoundManager.getInstance().play(SoundManager.Sound.ENTER);
                    VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);
                }
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                if (activeSlotView.getStack().size() == 0) {
                    activeSlotView.setBackgroundResource(R.drawable.bg_slot_01);
                    SoundManager.getInstance().play(SoundManager.Sound.EXIT);
                    VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);
                }
                break;
            case DragEvent.ACTION_DROP:
                // Drops on an occupied column are ignored, and the card reappears at its old place
                // through ACTION_DRAG_ENDED.
                if (activeSlotView.getStack().size() == 0) {
                    activeSlotView.setBackgroundResource(R.drawable.bg_slot_01);

                    CardView selectedCardView = (CardView) event.getLocalState();

                    int from = selectedCardView.getSlot();
                    int to = slots.indexOf(activeSlotView);

                    slots.get(from).getStack().pop();
                    slots.get(to).getStack().push(selectedCardView);
                    selectedCardView.setSlot(to);

                    history.push(new Move(from, to));
                    refreshBar();
                    // Duration 0 snaps the card into place. The target was empty, so size - 1 is 0
                    // and the card lands at the slot's top. The formula matches deal and undo:
                    // with 3 cards and a 200 px height the offset would be 20*2*200/100 = 80 px,
                    // and multiplying before dividing keeps integer precision.
                    animate(selectedCardView, slots.get(selectedCardView.getSlot()).getLeft(), slots.get(selectedCardView.getSlot()).getTop() + 20 * (slots.get(selectedCardView.getSlot()).getStack().size() - 1) * slots.get(0).getHeight() / 100, 0).start();
                    control();
                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // Every listening slot receives this event; only one of them restores the card.
                if (slots.indexOf(activeSlotView) == 1) {
                    SoundManager.getInstance().play(SoundManager.Sound.DROP);
                    VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);

                    final CardView selectedCardView = (CardView) event.getLocalState();
                    // Posted to the card's queue so visibility returns after the drag finishes;
                    // this runs after a successful drop and a rejected one alike.
                    selectedCardView.post(new Runnable() {
                        @Override
                        public void run() {
                            selectedCardView.setVisibility(View.VISIBLE);
                            selectedCardView.setCardTouchable(true);
                        }
                    });
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void newGame(Activity activity, long level) {
        String deck;

        // Level 0 draws a random deck; any other level loads its stored deck string.
        if (level == 0) {
            deck = DeckManager.getRandomDeck();
        } else {
            deck = DatabaseManager.getDeck(activity, level);
        }

        // GameData keeps level and deck so replay, the game-over and completion dialogs, and the
        // solution export can reuse them.
        GameData.getInstance().setLevel(level);
        GameData.getInstance().setDeck(deck);

        refreshViews(level, deck);
        updateLevel(activity, level);

        // Counted at the start, so abandoned games still count as played; updateStats records only
        // level 0.
        updateStats(activity, level, StatManager.Stat.PLAYED);
        updateAchievements(activity, level, StatManager.Stat.PLAYED);

        showAds(activity);
    }

    private void replayGame() {
        long level = GameData.getInstance().getLevel();
        String deck = GameData.getInstance().getDeck();

        refreshViews(level, deck);
    }

    private void loadAd(final Activity activity) {
        // At most one interstitial is cached. A new load starts only after the cached one has been
        // dismissed or has failed, when the callbacks below null the field.
        if (interstitialAd != null) {
            return;
        }

        InterstitialAd.load(
                activity,
                "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        // Stores the ad on the fragment field, not on the callback parameter that
                        // shadows it.
                        GameFragment.this.interstitialAd = interstitialAd;
                        GameFragment.this.interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {

                                        GameFragment.this.interstitialAd = null;
                                    }
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        GameFragment.this.interstitialAd = null;
                                    }
                                    @Override
                                    public void onAdShowedFullScreenContent() {}
                                });
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        GameFragment.this.interstitialAd = null;
                    }
                });
    }

    private void showAds(Activity activity) {
        loadAd(activity);
        // Shows an ad on calls where the shared counter is a multiple of 3, for example counts 0,
        // 3 and 6, and only if an earlier load has completed, since the load reports through a
        // callback. The counter advances on every call whether or not an ad showed.
        if (GameData.getInstance().adsCounter % 3 == 0) {
            if (interstitialAd != null) {
                interstitialAd.show(activity);
            }
        }
        GameData.getInstance().adsCounter++;
    }

    private void showRandomMessage() {
        // Called once per discard. The message fires on the discard that brings the countdown to
        // exactly 0, so a countdown of 12 fires on the twelfth discard.
        messageCountdown--;

        if (GameManager.getInstance().getGameState() == GameManager.GameState.GAME && messageCountdown == 0 && messageCounter < messageCount) {
            // The next message comes after 10-19 more discards.
            messageCountdown = random.nextInt(10) + 10;
            messageCounter++;

            Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.ribbon);
            anim1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    SoundManager.getInstance().play(SoundManager.Sound.EXCELLENT);
                    // Picks one of four texts with equal chance when the ribbon appears.
                    int message = random.nextInt(4);
                    switch (message) {
                        case 0:
                            imgRibbon.setText(R.string._bravo);
                            break;
                        case 1:
                            imgRibbon.setText(R.string._super);
                            break;
                        case 2:
                            imgRibbon.setText(R.string._wonderful);
                            break;
                        case 3:
                            imgRibbon.setText(R.string._excellent);
                            break;
                    }

                    imgRibbon.setVisibility(View.VISIBLE);
                    imgRibbon.bringToFront();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hidden again at the end so the ribbon does not cover the board.
                    imgRibbon.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            imgRibbon.startAnimation(anim1);
        }
    }

    private void updateStats(Activity activity, long level, StatManager.Stat category) {
        // Only random-deck games (level 0) are counted.
        if (level == 0) {
            switch (category) {
                case PLAYED:
                    StatManager.getInstance().inc(activity, StatManager.Stat.PLAYED);
                    break;
                case COMPLETED:
                    StatManager.getInstance().inc(activity, StatManager.Stat.COMPLETED);
                    break;
                default:
                    break;
            }
        }
    }

    private void updateAchievements(Activity activity, long level, StatManager.Stat category) {
        // Unlike updateStats, this passes every level on unfiltered.
        PlayServicesManager.updateAchievements(activity, level, category);
    }

    private void configChanged() {
        if (player != null) {
            // The cast to float before dividing avoids integer division. The stored music volume
            // (default 16) over SoundManager.MAX_VOLUME gives the 0-1 scale setVolume takes, so a
            // stored value of half MAX_VOLUME gives 0.5.
            float volume = (float) ConfigManager.getInstance().getIntValue(getActivity(), ConfigManager.Config.MUSIC_VOLUME, 16) / SoundManager.MAX_VOLUME;
            player.setVolume(volume, volume);
        }

        // The stored index selects the pile image from GameData.deckBackgrounds.
        imgDeck.setImageResource(GameData.deckBackgrounds[ConfigManager.getInstance().getIntValue(getActivity(), ConfigManager.Config.DECK_BACKGROUND, 0)]);
    }

    private void refreshViews(long level, String deck) {
        // Resets the board: history is emptied and every card view in all six slots is removed
        // from the layout before new ones are built.
        history.clear();

        for (int i = 0; i <= 5; i++) {
            while (slots.get(i).getStack().size() > 0) {
                gameLayout.removeView(slots.get(i).getStack().pop());
            }
        }

        // Builds one CardView per comma-separated entry, sized like slot 0 and constrained to slot
        // 0's left and top, then pushed onto the pile. The last entry ends on top and is dealt
        // first, so with a deck ending in A,B,C,D the first deal sends D to column 1, C to 2, B to
        // 3 and A to 4.
        for (String card : deck.split(",")) {
            CardView cardView = CardView.newInstance(getActivity(), new Card(card), 0);
            cardView.setOnTouchListener(this);
            ConstraintLayout.LayoutParams cardViewLayoutParams = new ConstraintLayout.LayoutParams(slots.get(0).getWidth(), slots.get(0).getHeight());
            gameLayout.addView(cardView, cardViewLayoutParams);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(gameLayout);
            constraintSet.connect(cardView.getId(), ConstraintSet.LEFT, gameLayout.getId(), ConstraintSet.LEFT, slots.get(0).getLeft());
            constraintSet.connect(cardView.getId(), ConstraintSet.TOP, gameLayout.getId(), ConstraintSet.TOP, slots.get(0).getTop());
            constraintSet.applyTo(gameLayout);

            slots.get(cardView.getSlot()).getStack().push(cardView);
            // Each new card is raised above the previous one, matching the stack order.
            cardView.bringToFront();
        }

        // The pile image is raised over all card views so the face-down cards stay hidden under
        // it.
        imgDeck.setVisibility(View.VISIBLE);
        imgDeck.bringToFront();

        txtRemainingCards.setText(String.format(Locale.getDefault(), "%d", getRemainingCards()));

        // The opening deal pushes the first Deal record, leaving history at size 1.
        deal();

        // Each game allows 2 or 3 ribbon messages, the first after 10-19 discards.
        messageCount = random.nextInt(2) + 2;
        messageCounter = 0;
        messageCountdown = random.nextInt(10) + 10;
    }

    private void updateLevel(Context context, long level) {
        // Random games show the random label; others format the level number into display_level.
        String text = level == 0 ? getString(R.string.random) : String.format(Locale.getDefault(), getString(R.string.display_level), level);

        txtLevel.setText(text);

        changeBackground(context);
    }

    private void changeBackground(Context context) {
        // IMAGES holds the comma-separated names of backgrounds not yet used this cycle. When it
        // is empty, the 50 names are shuffled into a new cycle, so each background appears once
        // before any repeats.
        String images = ConfigManager.getInstance().getStringValue(context, ConfigManager.Config.IMAGES, "");

        if (StringUtil.isNullOrEmpty(images)) {
            List<String> list = Arrays.asList(
                    "bg_game_00",
                    "bg_game_01",
                    "bg_game_02",
                    "bg_game_03",
                    "bg_game_04",
                    "bg_game_05",
                    "bg_game_06",
                    "bg_game_07",
                    "bg_game_08",
                    "bg_game_09",
                    "bg_game_10",
                    "bg_game_11",
                    "bg_game_12",
                    "bg_game_13",
                    "bg_game_14",
                    "bg_game_15",
                    "bg_game_16",
                    "bg_game_17",
                    "bg_game_18",
                    "bg_game_19",
                    "bg_game_20",
                    "bg_game_21",
                    "bg_game_22",
                    "bg_game_23",
                    "bg_game_24",
                    "bg_game_25",
                    "bg_game_26",
                    "bg_game_27",
                    "bg_game_28",
                    "bg_game_29",
                    "bg_game_30",
                    "bg_game_31",
                    "bg_game_32",
                    "bg_game_33",
                    "bg_game_34",
                    "bg_game_35",
                    "bg_game_36",
                    "bg_game_37",
                    "bg_game_38",
                    "bg_game_39",
                    "bg_game_40",
                    "bg_game_41",
                    "bg_game_42",
                    "bg_game_43",
                    "bg_game_44",
                    "bg_game_45",
                    "bg_game_46",
                    "bg_game_47",
                    "bg_game_48",
                    "bg_game_49"
            );

            Collections.shuffle(list);
            images = String.join(",", list);
        }

        // Shows the last name and stores the rest, so a,b,c shows c and saves a,b. With one name
        // left, copyOfRange(0, 0) is empty, the saved string is empty and the next call
        // reshuffles.
        String[] items = images.split(",");
        String name = items[items.length - 1];

        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // setImageResourceId also tags the view with the id so the dialogs can reuse the current
        // background.
        setImageResourceId(imgBackground, id);

        images = String.join(",", Arrays.copyOfRange(items, 0, items.length - 1));
        ConfigManager.getInstance().putStringValue(context, ConfigManager.Config.IMAGES, images);
    }

    private void deal() {
        if (isAnimating) {
            return;
        }

        if (GameManager.getInstance().getGameState() != GameManager.GameState.GAME) {
            return;
        }

        if (slots.get(0).getStack().size() == 0) {
            return;
        }

        List<Animator> animators = new ArrayList<>();

        // Pops four cards off the pile into columns 1-4 in order. The y offset is 20% of the pile
        // image height per card already below, so a column's third card with a 150 px image sits
        // 20*2*150/100 = 60 px lower.
        for (int i = 1; i <= 4; i++) {
            CardView cardView = (CardView) slots.get(0).getStack().pop();
            cardView.setSlot(i);
            slots.get(cardView.getSlot()).getStack().push(cardView);
            animators.add(animate(cardView, slots.get(cardView.getSlot()).getLeft(), slots.get(cardView.getSlot()).getTop() + 20 * (slots.get(cardView.getSlot()).getStack().size() - 1) * imgDeck.getHeight() / 100, 250));
        }

        txtRemainingCards.setText(String.format(Locale.getDefault(), "%d", getRemainingCards()));
        // One Deal record covers all four cards, so undo reverses them together.
        history.push(new Deal());
        refreshBar();

        if (getRemainingCards() > 0) {
            imgDeck.setVisibility(View.VISIBLE);
        } else {
            imgDeck.setVisibility(View.INVISIBLE);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // Cards fly one after another after a 50 ms delay. This fragment, as listener, keeps
        // isAnimating set for the whole set.
        animatorSet.playSequentially(animators);
        animatorSet.setStartDelay(50);
        animatorSet.addListener(this);
        animatorSet.start();

        // The last deal can leave no move, which ends the game as a move would.
        control();
    }

    private void undo() {
        // The undo button only calls this with more than one record, so from there the opening
        // Deal stays in history.
        IHistoryRecord record = history.pop();
        refreshBar();

        if (record instanceof Deal) {
            List<Animator> animators = new ArrayList<>();

            // Columns 4 down to 1 are popped so column 1's card is pushed last and ends on top.
            // This is the exact reverse of deal, so the pile order is restored for the next deal.
            for (int i = 4; i >= 1; i--) {
                CardView cardView = (CardView) slots.get(i).getStack().pop();
                cardView.setSlot(0);
                slots.get(cardView.getSlot()).getStack().push(cardView);
                animators.add(animate(cardView, slots.get(cardView.getSlot()).getLeft(), slots.get(cardView.getSlot()).getTop(), 250));
            }

            txtRemainingCards.setText(String.format("%d", getRemainingCards()));

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(animators);
            animatorSet.setStartDelay(50);
            animatorSet.addListener(this);
            animatorSet.start();
        } else if (record instanceof Move) {
            Move undoAction = (Move) record;

            // Pops from the Move's target and pushes back onto its source; the offset uses the
            // source's new size, so the card returns to its old row.
            CardView cardView = (CardView) slots.get(undoAction.getTo()).getStack().pop();
            slots.get(undoAction.getFrom()).getStack().push(cardView);
            cardView.setSlot(undoAction.getFrom());

            animate(cardView, slots.get(cardView.getSlot()).getLeft(), slots.get(cardView.getSlot()).getTop() + 20 * (slots.get(cardView.getSlot()).getStack().size() - 1) * imgDeck.getHeight() / 100, 250).start();
        }
    }

    private void control() {

        // The game ends only when the pile is empty, all four columns hold cards, and no two
        // column tops share a suit, so no discard or move is left.
        if (getRemainingCards() > 0) {
            return;
        }

        for (int i = 1; i <= 4; i++) {
            if (slots.get(i).getStack().size() == 0) {
                return;
            }
        }

        for (int i = 1; i <= 3; i++) {
            CardView cardView1 = (CardView) slots.get(i).getStack().peek();
            for (int j = i + 1; j <= 4; j++) {
                CardView cardView2 = (CardView) slots.get(j).getStack().peek();
                if (cardView1.getCard().getSuit() == cardView2.getCard().getSuit()) {
                    return;
                }
            }
        }

        // Any column with more than one card means cards remain to clear, which is game over.
        // Otherwise each column holds a single card and the four suits differ, which is completed.
        for (int i = 1; i <= 4; i++) {
            if (slots.get(i).getStack().size() > 1) {
                GameManager.getInstance().setGameState(GameManager.GameState.GAME_OVER);
                SoundManager.getInstance().play(SoundManager.Sound.GAME_OVER);

                GameOverDialogFragment gameOverDialogFragment = new GameOverDialogFragment();
                gameOverDialogFragment.setLevel(GameData.getInstance().getLevel());
                // The dialog gets the current background id from the view tag, or 0 if none was
                // tagged.
                gameOverDialogFragment.setBackgroundImage(getImageResourceId(imgBackground, 0));

                gameOverDialogFragment.setOnDismissListener(new IOnDismissListener() {
                    @Override
                    public void onDismissed(Bundle args) {
                        long level = args.getLong("LEVEL");
                        // NEW_GAME uses the level returned in args. Any other value, including an
                        // unknown one, finishes the activity after an ad attempt.
                        switch (args.getInt("RK_GAME_OVER")) {
                            case GameData.REPLAY:
                                GameManager.getInstance().popGameState();
                                replayGame();
                                break;
                            case GameData.UNDO:
                                GameManager.getInstance().popGameState();
                                undo();
                                break;
                            case GameData.NEW_GAME:
                                GameManager.getInstance().popGameState();
                                newGame(getActivity(), level);
                                break;
                            default:
                                GameManager.getInstance().popGameState();
                                showAds(getActivity());
                                getActivity().finish();
                                break;
                        }
                    }
                });

                gameOverDialogFragment.show(getActivity().getSupportFragmentManager(), "DIALOG_GAME_OVER");

                // The interstitial attempt runs as soon as the dialog opens.
                showAds(getActivity());

                return;
            }
        }

        GameManager.getInstance().setGameState(GameManager.GameState.COMPLETED);

        SoundManager.getInstance().play(SoundManager.Sound.COMPLETED);
        SoundManager.getInstance().play(SoundManager.Sound.APPLAUSE);

        // Counted before the dialog opens; updateStats ignores numbered levels.
        updateStats(getActivity(), GameData.getInstance().getLevel(), StatManager.Stat.COMPLETED);
        updateAchievements(getActivity(), GameData.getInstance().getLevel(), StatManager.Stat.COMPLETED);

        CompletedDialogFragment dialogCompleted = new CompletedDialogFragment();
        dialogCompleted.setLevel(GameData.getInstance().getLevel());
        dialogCompleted.setBackgroundImage(getImageResourceId(imgBackground, 0));
        dialogCompleted.setOnDismissListener(new IOnDismissListener() {
            @Override
            public void onDismissed(Bundle args) {
                switch (args.getInt("RK_COMPLETED")) {
                    case GameData.PLAY_NEXT:
                    case GameData.NEW_GAME:
                        GameManager.getInstance().popGameState();
                        // LEVEL from the dialog picks the next game, or -1 when the key is absent.
                        long level = args.getLong("LEVEL", -1);
                        newGame(getActivity(), level);
                        break;
                    default:
                        GameManager.getInstance().popGameState();
                        showAds(getActivity());
                        getActivity().finish();
                        break;
                }
            }
        });

        dialogCompleted.show(getActivity().getSupportFragmentManager(), "DIALOG_COMPLETED");

        // Random games export their deck and move list as a new level, while numbered levels store
        // the level id as progress and sync the player. getSolution empties history, so it must
        // run after anything else that reads it.
        if (GameData.getInstance().getLevel() == 0) {
            String deck = GameData.getInstance().getDeck();
            String solution = getSolution();

            addLevel(getActivity(), deck, solution);
        } else {
            ConfigManager.getInstance().putIntValue(getActivity(), ConfigManager.Config.LEVEL_ID, (int)GameData.getInstance().getLevel());
            syncPlayer(getActivity(), GameData.getInstance().getLevel());
        }
    }

    private void refreshBar() {
        // Buttons are fully opaque only after an action beyond the opening deal, half transparent
        // otherwise.
        if (history.size() > 1) {
            imgNewGame.setAlpha(1f);
            imgUndo.setAlpha(1f);
            imgReplay.setAlpha(1f);
        } else {
            imgNewGame.setAlpha(0.5f);
            imgUndo.setAlpha(0.5f);
            imgReplay.setAlpha(0.5f);
        }
    }

    /**
     * Keeps the resource id in the view's tag, because an ImageView cannot report which resource
     * it shows.
     */
    private void setImageResourceId(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
        imageView.setTag(resId);
    }

    /**
     * Returns the tagged id, or defaultValue for a null view or a tag that is not an Integer.
     */
    private int getImageResourceId(ImageView imageView, int defaultValue) {
        if (imageView == null)
            return defaultValue;

        Object result = imageView.getTag();
        if (result instanceof Integer) {
            return (int) result;
        }

        return defaultValue;
    }

    /**
     * Drains history from newest to oldest, prepending each record's text, so the result lists
     * records oldest first, comma-separated: history Deal then Move gives the Deal text, a comma,
     * then the Move text. History is empty afterwards and refreshBar dims the buttons.
     */
    private String getSolution() {
        IHistoryRecord record;
        StringBuilder result = new StringBuilder();

        while (true) {
            if (history.size() > 0) {
                record = history.pop();
                refreshBar();

                if (result.length() > 0) {
                    result.insert(0, ",");
                }

                if (record instanceof Deal) {
                    result.insert(0, record);
                } else if (record instanceof Move) {
                    result.insert(0, record);
                }
            } else {
                break;
            }
        }

        return result.toString();
    }

    private int getRemainingCards() {
        // Cards left to deal are the ones still on the pile.
        return slots.get(0).getStack().size();
    }

    private void addLevel(Context context, String deck, String solution) {
        ServiceManager.addLevel(context,deck,solution,ConfigManager.getInstance().getStringValue(context,ConfigManager.Config.DEVICE_ID));
    }

    private void syncPlayer(Activity activity, long playedLevel) {
        String playerId = ConfigManager.getInstance().getStringValue(getActivity(), ConfigManager.Config.PLAYER_ID);
        String displayName = ConfigManager.getInstance().getStringValue(getActivity(), ConfigManager.Config.DISPLAY_NAME);

        ServiceManager.syncPlayer(activity,playerId,displayName,playedLevel,ConfigManager.getInstance().getStringValue(getActivity(), ConfigManager.Config.DEVICE_ID),null);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Only deal and undo AnimatorSets register this listener; single-card moves animate
        // without touching isAnimating.
        isAnimating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        isAnimating = false;
        // After a deal is undone, the returned cards were animated over the pile, so the pile
        // image is raised above them again.
        if (slots.get(0).getStack().size() > 0) {
            imgDeck.setVisibility(View.VISIBLE);
            imgDeck.bringToFront();
        } else {
            imgDeck.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled set also clears the flag, so input is not left locked.
        isAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Builds an unstarted set that moves the card's x and y together to the absolute target over
     * duration ms with ease-in/out. Callers either start it or queue it in a sequential deal or
     * undo set.
     */
    private AnimatorSet animate(CardView cardView, int x, int y, int duration) {
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(cardView, "x", x);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(cardView, "y", y);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator1, objectAnimator2);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new CustomAnimationListener(cardView));

        return animatorSet;
    }
}
