/*
 * Runs a scripted card-game tutorial: a fixed twelve-card list is laid into a deck slot and dealt
 * four at a time into four play slots, while an overlay, a pointing finger and a message guide
 * each move. The slots list holds six SlotView stacks (0 deck, 1 to 4 play, 5 removed cards); each
 * deal or move updates them, bumps step and starts an AnimatorSet that reports to this fragment.
 * When that animation ends, refreshTutorial uses step to unlock only what the next prompt needs.
 * Input waits while isAnimating is set or GameManager is not in GAME, and control() checks for the
 * finished board after each move.
 */
package com.elbedor.acesappsolitaire.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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

import com.elbedor.acesappsolitaire.R;
import com.elbedor.acesappsolitaire.common.Card;
import com.elbedor.acesappsolitaire.common.GameData;
import com.elbedor.acesappsolitaire.dialogs.MessageDialogFragment;
import com.elbedor.acesappsolitaire.interfaces.IOnBackPressed;
import com.elbedor.acesappsolitaire.interfaces.IOnDismissListener;
import com.elbedor.acesappsolitaire.listeners.CustomAnimationListener;
import com.elbedor.acesappsolitaire.managers.ConfigManager;
import com.elbedor.acesappsolitaire.managers.GameManager;
import com.elbedor.acesappsolitaire.managers.SoundManager;
import com.elbedor.acesappsolitaire.managers.VibrationManager;
import com.elbedor.acesappsolitaire.views.CardView;
import com.elbedor.acesappsolitaire.views.SlotView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Acts as its own touch listener for card views, drag listener for the four play slots and
 * animator listener for every deal and move, so all input and animation callbacks meet in the
 * shared fields below.
 */
public class TutorialFragment extends Fragment implements IOnBackPressed, View.OnDragListener, View.OnTouchListener, Animator.AnimatorListener {
    private final Random random = new Random();
    /**
     * Parent of the card views; refreshViews adds them here and positions them with a
     * ConstraintSet.
     */
    private ConstraintLayout gameLayout;
    private ImageView imgReplay;
    private ImageView imgUndo;
    private ImageView imgNewGame;
    private ImageView imgDeck;
    /**
     * Overlay raised behind the highlighted views during each tutorial prompt and hidden whenever
     * an animation starts.
     */
    private ImageView imgCover;
    /**
     * Pointer moved over the view a prompt targets; showFinger places it and onAnimationStart
     * hides it.
     */
    private ImageView imgFinger;

    private TextView txtMessageText;
    private TextView txtRemainingCards;

    /**
     * Six stacks indexed by role: 0 is the deck, 1 to 4 are the play slots, 5 receives cards
     * removed by a tap. The code addresses slots by these indexes directly, so the order they are
     * added in onCreateView matters.
     */
    private List<SlotView> slots;

    /**
     * Touch-down point of the current gesture, used in onTouch to measure how far the finger has
     * moved before a drag starts.
     */
    private float x;
    private float y;

    private final String[] moves = {"M1"};
    /**
     * Tutorial progress counter: each deal and each accepted move adds one, and refreshTutorial
     * shows the prompt for the new value once the animation ends. It starts at 0 and has prompts
     * for 1 to 15.
     */
    private int step = 0;
    /**
     * Set by onAnimationStart and cleared on end or cancel; while true, the buttons, card touches
     * and deal() ignore input.
     */
    private boolean isAnimating;

    /**
     * Opting into the options menu makes onCreateOptionsMenu run, where the menu is cleared.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPause() {
        // Input handlers require GAME, so PAUSED blocks them until onResume.
        GameManager.getInstance().setGameState(GameManager.GameState.PAUSED);
        super.onPause();
    }

    @Override
    public void onResume() {
        // popGameState is called only if the state is still PAUSED, so a state set while paused,
        // such as COMPLETED, is left alone.
        if(GameManager.getInstance().getGameState() == GameManager.GameState.PAUSED) {
            GameManager.getInstance().popGameState();
        }
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_tutorial, container, false);

        gameLayout = view.findViewById(R.id.gameLayout);

        final ImageView imgSettings = view.findViewById(R.id.imgSettings);
        // The settings, replay and new-game buttons share one guard: taps are ignored during an
        // animation or outside GAME, otherwise only the click sound and vibration play.
        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAnimating) {
                    return;
                }
                if(GameManager.getInstance().getGameState() != GameManager.GameState.GAME) {
                    return;
                }
                SoundManager.getInstance().play(SoundManager.Sound.CLICK);
                VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);
            }
        });

        imgReplay = view.findViewById(R.id.imgReplay);
        imgReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAnimating) {
                    return;
                }
                if(GameManager.getInstance().getGameState() != GameManager.GameState.GAME) {
                    return;
                }
                SoundManager.getInstance().play(SoundManager.Sound.CLICK);
                VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);
            }
        });

        imgUndo = view.findViewById(R.id.imgUndo);
        // Same guard as the other buttons, then delegates to undo().
        imgUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAnimating) {
                    return;
                }
                if(GameManager.getInstance().getGameState() != GameManager.GameState.GAME) {
                    return;
                }
                SoundManager.getInstance().play(SoundManager.Sound.CLICK);
                VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);
                undo();
            }
        });

        imgNewGame = view.findViewById(R.id.imgNewGame);
        // The level extra defaults to 0 when absent; it is stored in GameData, and only level 0
        // shows the new-game button.
        final long level = getActivity().getIntent().getLongExtra("level", 0L);
        GameData.getInstance().setLevel(level);
        if(level == 0) {
            imgNewGame.setVisibility(View.VISIBLE);
        }
        else {
            imgNewGame.setVisibility(View.GONE);
        }
        imgNewGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAnimating) {
                    return;
                }
                if(GameManager.getInstance().getGameState() != GameManager.GameState.GAME) {
                    return;
                }
                SoundManager.getInstance().play(SoundManager.Sound.CLICK);
                VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);
            }
        });

        // Entrance animations: the bar drops after 250 ms, then the four buttons pop up one by one
        // at 150 ms intervals starting at 1000 ms.
        Animation animBar = AnimationUtils.loadAnimation(getActivity(), R.anim.drop);
        animBar.setStartOffset(250L);
        view.<ImageView>findViewById(R.id.imgBar).startAnimation(animBar);
        Animation animNewGame = AnimationUtils.loadAnimation(getActivity(), R.anim.popup);
        animNewGame.setStartOffset(1000L);
        imgNewGame.startAnimation(animNewGame);
        Animation animUndo = AnimationUtils.loadAnimation(getActivity(), R.anim.popup);
        animUndo.setStartOffset(1150L);
        imgUndo.startAnimation(animUndo);
        Animation animReplay = AnimationUtils.loadAnimation(getActivity(), R.anim.popup);
        animReplay.setStartOffset(1300L);
        imgReplay.startAnimation(animReplay);
        Animation animSettings = AnimationUtils.loadAnimation(getActivity(), R.anim.popup);
        animSettings.setStartOffset(1450L);
        imgSettings.startAnimation(animSettings);

        imgDeck = view.findViewById(R.id.imgDeck);
        imgDeck.setImageResource(R.drawable.bg_deck_00);
        // Deck taps play feedback unconditionally, but deal() itself refuses while animating,
        // outside GAME or with an empty deck.
        imgDeck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance().play(SoundManager.Sound.CLICK);
                VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);
                deal();
            }
        });

        imgCover = view.findViewById(R.id.imgCover);
        // Cover and finger stay hidden until refreshTutorial shows the first prompt.
        imgCover.setVisibility(View.INVISIBLE);
        imgFinger = view.findViewById(R.id.imgFinger);
        imgFinger.setVisibility(View.INVISIBLE);
        // The finger drawable is started once here if it is an AnimationDrawable; later prompts
        // only move and show the view.
        final Drawable drawable = imgFinger.getDrawable();
        if(drawable instanceof AnimationDrawable) {
            ((AnimationDrawable)drawable).start();
        }

        txtMessageText = view.findViewById(R.id.txtMessageText);
        // Both texts start empty; the remaining-card count is written when the cards are laid out.
        txtMessageText.setText(null);
        txtRemainingCards = view.findViewById(R.id.txtRemainingCards);
        txtRemainingCards.setText(null);

        // Only slots 1 to 4 get this fragment as drag listener, so a dragged card can land only on
        // a play slot, never on the deck or the removed-card slot.
        slots = new ArrayList<>();
        slots.add(view.findViewById(R.id.imgSlot0));
        final SlotView slot1 = view.findViewById(R.id.imgSlot1);
        slot1.setOnDragListener(this);
        slots.add(slot1);
        final SlotView slot2 = view.findViewById(R.id.imgSlot2);
        slot2.setOnDragListener(this);
        slots.add(slot2);
        final SlotView slot3 = view.findViewById(R.id.imgSlot3);
        slot3.setOnDragListener(this);
        slots.add(slot3);
        final SlotView slot4 = view.findViewById(R.id.imgSlot4);
        slot4.setOnDragListener(this);
        slots.add(slot4);
        slots.add(view.findViewById(R.id.imgSlot5));

        isAnimating = false;

        // The board is built from this dialog's dismissal rather than here; refreshViews reads
        // slot 0's size and position, which are only set once the layout has been measured.
        final MessageDialogFragment dialog = new MessageDialogFragment.Builder()
                .setTitle(R.string.dialog_title_tutorial)
                .setMessageText(R.string.dialog_message_aim)
                .setMessageImage(R.drawable.bg_aim)
                .setPositiveButtonLabel(R.string.start)
                .setOnDismissListener(new IOnDismissListener() {
                    @Override
                    public void onDismissed(Bundle result) {
                        // The board is only dealt when the dialog returns the positive result.
                        // Any other dismissal leaves the layout empty.
                        if(result.getInt("DIALOG_RESULT") == GameData.POSITIVE) {
                            newGame(getActivity());
                        }
                    }
                })
                .build();
        dialog.show(getActivity().getSupportFragmentManager(), "DIALOG_AIM");

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing after the super call leaves no options items while this fragment is shown.
        menu.clear();
    }

    /**
     * Handles taps and drag starts on card views. Only a touchable card in slots 1 to 4 reacts,
     * and only the top card of its slot can move. A tap removes it to slot 5 if a same-suit card
     * with a higher rank tops a play slot, else moves it into the first empty play slot; a move of
     * over 50 px starts a drag when some play slot is empty.
     */
    @SuppressLint("ClickableViewAccessibility")
    @TargetApi(26)
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(isAnimating) {
            return false;
        }
        if(GameManager.getInstance().getGameState() != GameManager.GameState.GAME) {
            return false;
        }

        // This listener is set only on the CardViews created in refreshViews, so the cast holds.
        final CardView card = (CardView)view;
        if(!card.isCardTouchable()) {
            return false;
        }

        // Cards still in the deck (0) or already removed (5) ignore touches.
        if(card.getSlot() < 1 || card.getSlot() > 4) {
            return false;
        }

        switch(event.getAction()) {
            // Returning true on down keeps the move and up events of the gesture coming to this
            // view.
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if(slots.get(card.getSlot()).getStack().size() > 0) {
                    if(card == slots.get(card.getSlot()).getStack().peek()) {
                        // Either axis alone can pass the threshold: a touch down at (10, 10) that
                        // moves to (70, 20) gives dx 60 > 50 and starts the drag.
                        if(Math.abs(x - event.getX()) > 50 || Math.abs(y - event.getY()) > 50) {
                            // A drag only starts when a play slot is empty, since onDrag accepts
                            // drops only on empty slots.
                            for(int i = 1; i <= 4; i++) {
                                if(slots.get(i).getStack().size() == 0) {
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        // The opaque flag is passed to both startDragAndDrop and
                                        // the older startDrag. The card is hidden once the drag
                                        // starts. ACTION_DRAG_ENDED shows it again and makes it
                                        // touchable again.
                                        if(card.startDragAndDrop(null, new View.DragShadowBuilder(card), card, View.DRAG_FLAG_OPAQUE)) {
                                            SoundManager.getInstance().play(SoundManager.Sound.DRAG);
                                            VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);
                                            card.clearAnimation();
                                            card.setCardTouchable(false);
                                            card.setVisibility(View.GONE);
                                        }
                                    }
                                    else {
                                        if(card.startDrag(null, new View.DragShadowBuilder(card), card, View.DRAG_FLAG_OPAQUE)) {
                                            SoundManager.getInstance().play(SoundManager.Sound.DRAG);
                                            VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);
                                            card.clearAnimation();
                                            card.setCardTouchable(false);
                                            card.setVisibility(View.GONE);
                                        }
                                    }
                                    // True is returned at the first empty slot found, even if the
                                    // system refused to start the drag.
                                    return true;
                                }
                            }
                        }
                    }
                }
                // Anything else, including a card that is not on top or a movement within 50 px,
                // is left unconsumed.
                return false;
            case MotionEvent.ACTION_UP:
                if(slots.get(card.getSlot()).getStack().size() > 0) {
                    if(card == slots.get(card.getSlot()).getStack().peek()) {
                        // First choice: remove the card if a same-suit card with a higher rank
                        // value sits on top of any play slot. The card's own slot is scanned too,
                        // but its top is the card itself, which never ranks below itself.
                        for(int i = 1; i <= 4; i++) {
                            if(slots.get(i).getStack().size() > 0) {
                                final CardView topCard = (CardView)slots.get(i).getStack().peek();
                                if(card.getCard().getSuit() == topCard.getCard().getSuit() && card.getCard().getRank().getValue() < topCard.getCard().getRank().getValue()) {
                                    SoundManager.getInstance().play(SoundManager.Sound.CLICK);
                                    VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);
                                    final int oldSlot = card.getSlot();
                                    slots.get(oldSlot).getStack().pop();
                                    slots.get(5).getStack().push(card);
                                    card.setSlot(5);
                                    // The card goes to slot 5's corner with no vertical offset, so
                                    // removed cards pile on one spot.
                                    final int left = slots.get(5).getLeft();
                                    final int top = slots.get(5).getTop();
                                    // step is advanced before the animation starts, so the prompt
                                    // refreshed at its end belongs to the next step.
                                    step++;
                                    final AnimatorSet set = animate(card, left, top, 250);
                                    set.addListener(this);
                                    set.start();
                                    // control() runs right after the stacks change, while the card
                                    // is still moving.
                                    control();
                                    return true;
                                }
                            }
                        }
                        // Second choice: move into the first empty play slot, scanned from 1 to 4;
                        // its top is used unshifted because the slot had no cards.
                        for(int i = 1; i <= 4; i++) {
                            if(slots.get(i).getStack().size() == 0) {
                                SoundManager.getInstance().play(SoundManager.Sound.CLICK);
                                VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);
                                final int oldSlot = card.getSlot();
                                slots.get(oldSlot).getStack().pop();
                                slots.get(i).getStack().push(card);
                                card.setSlot(i);
                                final int left = slots.get(i).getLeft();
                                final int top = slots.get(i).getTop();
                                step++;
                                final AnimatorSet set = animate(card, left, top, 250);
                                set.addListener(this);
                                set.start();
                                control();
                                return true;
                            }
                        }
                        // No removal and no empty slot: error feedback and a shake, and the event
                        // is still consumed.
                        SoundManager.getInstance().play(SoundManager.Sound.ERROR);
                        VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.ERROR);
                        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
                        return true;
                    }
                }
                return false;
        }

        return false;
    }

    /**
     * Drag events for play slots 1 to 4. Empty slots light up while the dragged card hovers over
     * them and accept the drop; occupied slots ignore it. Returning true for every action,
     * including ACTION_DRAG_STARTED through default, keeps each slot receiving the rest of the
     * drag.
     */
    @TargetApi(26)
    @Override
    public boolean onDrag(View view, DragEvent event) {
        final SlotView slot = (SlotView)view;
        switch(event.getAction()) {
            case DragEvent.ACTION_DRAG_ENTERED:
                if(slot.getStack().size() == 0) {
                    slot.setBackgroundResource(R.drawable.bg_slot_02);
                    SoundManager.getInstance().play(SoundManager.Sound.ENTER);
                    VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);
                }
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                if(slot.getStack().size() == 0) {
                    slot.setBackgroundResource(R.drawable.bg_slot_01);
                    SoundManager.getInstance().play(SoundManager.Sound.EXIT);
                    VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);
                }
                return true;
            case DragEvent.ACTION_DROP:
                if(slot.getStack().size() == 0) {
                    slot.setBackgroundResource(R.drawable.bg_slot_01);
                    // The local state is the CardView passed to startDragAndDrop or startDrag in
                    // onTouch.
                    final CardView selectedCard = (CardView)event.getLocalState();
                    final int oldSlot = selectedCard.getSlot();
                    // The drop target's index in slots becomes the card's new slot number.
                    final int newSlot = slots.indexOf(slot);
                    slots.get(oldSlot).getStack().pop();
                    slots.get(newSlot).getStack().push(selectedCard);
                    selectedCard.setSlot(newSlot);
                    final int left = slots.get(selectedCard.getSlot()).getLeft();
                    // The stack now holds only this card, so the offset is (1 - 1) times 20% of
                    // slot 0's height, which is 0.
                    final int top = slots.get(selectedCard.getSlot()).getTop() + (slots.get(selectedCard.getSlot()).getStack().size() - 1) * slots.get(0).getHeight() * 20 / 100;
                    step++;
                    // Duration 0 puts the card in place at once, since the drag shadow already
                    // showed the move; the listeners still fire, so refreshTutorial runs.
                    final AnimatorSet set = animate(selectedCard, left, top, 0);
                    set.addListener(this);
                    set.start();
                    control();
                }
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                // Only one slot restores the dragged card, since every listener receives this event
                if(slots.indexOf(slot) == 1) {
                    SoundManager.getInstance().play(SoundManager.Sound.DROP);
                    VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);
                    final CardView selectedCardView = (CardView)event.getLocalState();
                    // Posting defers showing the card until after the current drag event has been
                    // handled.
                    selectedCardView.post(new Runnable() {
                        @Override
                        public void run() {
                            selectedCardView.setVisibility(View.VISIBLE);
                            selectedCardView.setCardTouchable(true);
                        }
                    });
                }
                return true;
            default:
                return true;
        }
    }

    // Tutorial

    private void newGame(Activity activity) {
        // A fixed card list, so every tutorial run deals the same cards and the scripted prompts
        // find the cards they name.
        final String cards = "h7,hk,s2,da,ha,sq,sa,dq,d0,h3,ca,d2";
        Log.v("NOVA_TAG", cards);
        refreshViews(cards);
    }

    /**
     * Rebuilds the board from a comma-separated list of card codes, then performs the first deal.
     * Existing card views are popped from all six stacks and removed from the layout first, so
     * calling it again leaves no stale views behind.
     */
    private void refreshViews(String cards) {
        for(int i = 0; i <= 5; i++) {
            while(slots.get(i).getStack().size() > 0) {
                gameLayout.removeView(slots.get(i).getStack().pop());
            }
        }

        for(String str : cards.split(",")) {
            final Card card = new Card(str);
            // Each view starts untouchable; refreshTutorial unlocks the ones a prompt needs.
            final CardView cardView = CardView.newInstance(getActivity(), card, 0);
            cardView.setCardTouchable(false);
            cardView.setOnTouchListener(this);
            // Size and margins come from slot 0, so every card is laid exactly over the deck.
            final ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(slots.get(0).getWidth(), slots.get(0).getHeight());
            gameLayout.addView(cardView, params);
            final ConstraintSet set = new ConstraintSet();
            set.clone(gameLayout);
            set.connect(cardView.getId(), ConstraintSet.LEFT, gameLayout.getId(), ConstraintSet.LEFT, slots.get(0).getLeft());
            set.connect(cardView.getId(), ConstraintSet.TOP, gameLayout.getId(), ConstraintSet.TOP, slots.get(0).getTop());
            set.applyTo(gameLayout);
            // The views are created with 0 and pushed onto the stack of the slot they report;
            // deal() pops from slot 0, so the last code in the list sits on top and is dealt
            // first. With this list the first deal puts "d2" in slot 1, "ca" in 2, "h3" in 3 and
            // "d0" in 4.
            slots.get(cardView.getSlot()).getStack().push(cardView);
            cardView.bringToFront();
        }

        // The deck image is raised above the newly added cards so it covers them.
        imgDeck.setVisibility(View.VISIBLE);
        imgDeck.bringToFront();

        txtRemainingCards.setText(String.format(Locale.getDefault(), "%d", getRemainingCards()));

        // The first deal happens at once; when its animation ends, step is 1 and prompt 1 appears.
        deal();
    }

    /**
     * Moves the top four deck cards into slots 1 to 4, one per slot, and animates them one after
     * another. It needs GAME state, no running animation and a non-empty deck. The fixed
     * twelve-card list gives three deals of four.
     */
    private void deal() {
        if(isAnimating) {
            return;
        }
        if(GameManager.getInstance().getGameState() != GameManager.GameState.GAME) {
            return;
        }
        Log.v("NOVA_TAG", "Deal 3");
        if(slots.get(0).getStack().size() == 0) {
            return;
        }
        Log.v("NOVA_TAG", "Deal 4");

        List<Animator> animators = new ArrayList<>();
        for(int i = 1; i <= 4; i++) {
            // The deck's top card goes to slot 1, the next to slot 2, and so on.
            final CardView card = (CardView)slots.get(0).getStack().pop();
            card.setSlot(i);
            slots.get(card.getSlot()).getStack().push(card);
            final int left = slots.get(card.getSlot()).getLeft();
            // Each card is shifted down by 20% of the deck image's height per card already beneath
            // it: on the second deal a slot holds 2 cards, so with a 150 px deck the top is 1 *
            // 150 * 20 / 100 = 30 px below the slot.
            final int top = slots.get(card.getSlot()).getTop() + (slots.get(card.getSlot()).getStack().size() - 1) * imgDeck.getHeight() * 20 / 100;
            final AnimatorSet set = animate(card, left, top, 250);
            animators.add(set);
        }

        // The count is read from the deck stack after the four pops.
        txtRemainingCards.setText(String.format(Locale.getDefault(), "%d", getRemainingCards()));

        if(getRemainingCards() > 0) {
            imgDeck.setVisibility(View.VISIBLE);
        }
        else {
            imgDeck.setVisibility(View.INVISIBLE);
        }

        // Only this outer set has this fragment as listener, so isAnimating stays true for the
        // whole deal and refreshTutorial runs once, after the last card lands. The per-card sets
        // carry only their CustomAnimationListener.
        final AnimatorSet dealSet = new AnimatorSet();
        dealSet.playSequentially(animators);
        dealSet.setStartDelay(50);
        dealSet.addListener(this);
        dealSet.start();
        // step is advanced after start(); refreshTutorial reads it only when the deal ends, so it
        // sees the new value.
        step++;
    }

    private void undo() {

    }

    /**
     * Detects the finished tutorial: the deck is empty, every play slot has a card, the four top
     * cards are of four different suits, and no play slot holds more than one card. The first
     * failing test returns without effect.
     */
    private void control() {
        if(getRemainingCards() > 0) {
            return;
        }
        for(int i = 1; i <= 4; i++) {
            if(slots.get(i).getStack().size() == 0) {
                return;
            }
        }
        // Each pair of slots is compared once (i < j); a shared suit means one of the two could
        // still be removed by the rule in onTouch.
        for(int i = 1; i <= 3; i++) {
            final CardView card1 = (CardView)slots.get(i).getStack().peek();
            for(int j = i + 1; j <= 4; j++) {
                final CardView card2 = (CardView)slots.get(j).getStack().peek();
                if(card1.getCard().getSuit() == card2.getCard().getSuit()) {
                    return;
                }
            }
        }
        for(int i = 1; i <= 4; i++) {
            if(slots.get(i).getStack().size() > 1) {
                return;
            }
        }

        // COMPLETED makes every input guard that requires GAME ignore further input.
        GameManager.getInstance().setGameState(GameManager.GameState.COMPLETED);

        SoundManager.getInstance().play(SoundManager.Sound.APPLAUSE);

        // Records the value 1 under the TUTORIAL config.
        updateStats(getActivity(), ConfigManager.Config.TUTORIAL, 1);

        final MessageDialogFragment dialog = new MessageDialogFragment.Builder()
                .setTitle(R.string.dialog_title_tutorial)
                .setMessageText(R.string.dialog_message_tutorial)
                .setPositiveButtonLabel(R.string.ok)
                .setOnDismissListener(new IOnDismissListener() {
                    @Override
                    public void onDismissed(Bundle result) {
                        // The activity only closes on the positive result. Any other dismissal
                        // leaves the finished board on screen.
                        if(result.getInt("DIALOG_RESULT") == GameData.POSITIVE) {
                            getActivity().finish();
                        }
                    }
                })
                .build();
        dialog.show(getActivity().getSupportFragmentManager(), "DIALOG_TUTORIAL");
    }

    private void updateStats(Activity activity, ConfigManager.Config config, int count) {
        ConfigManager.getInstance().putIntValue(activity, config, count);
    }

    /**
     * Cards left to deal are those still on the deck stack, slot 0.
     */
    private int getRemainingCards() {
        return slots.get(0).getStack().size();
    }

    @Override
    public void onBackPressed() {

    }

    // Animation

    @Override
    public void onAnimationStart(Animator animation) {
        // Hides the cover and finger while cards move, so no prompt is shown during the move.
        isAnimating = true;
        imgCover.setVisibility(View.INVISIBLE);
        imgFinger.setVisibility(View.INVISIBLE);
    }

    /**
     * Re-raises the deck so it stays above the cards still lying beneath it, then shows the prompt
     * for the current step.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        isAnimating = false;
        if(slots.get(0).getStack().size() > 0) {
            imgDeck.setVisibility(View.VISIBLE);
            imgDeck.bringToFront();
        }
        else {
            imgDeck.setVisibility(View.INVISIBLE);
        }
        refreshTutorial();
    }

    /**
     * A cancelled animation also releases input and refreshes the prompt, without the deck update.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        isAnimating = false;
        refreshTutorial();
    }

    @Override
    public void onAnimationRepeat(Animator animation) { }

    /**
     * Builds, but does not start, a set that moves the card's x and y to the given position
     * together over duration milliseconds with ease-in-out timing. Callers add this fragment as
     * listener where they need isAnimating and the prompt refresh, then start it or nest it inside
     * another set.
     */
    private AnimatorSet animate(CardView card, int left, int top, int duration) {
        final AnimatorSet set = new AnimatorSet();
        final ObjectAnimator animX = ObjectAnimator.ofFloat(card, "x", left);
        final ObjectAnimator animY = ObjectAnimator.ofFloat(card, "y", top);
        set.playTogether(animX, animY);
        set.setDuration(duration);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new CustomAnimationListener(card));
        return set;
    }

    // Tutorial

    private void refreshTutorial() {
        // Shows the prompt for step. Most cases raise the cover, disable the deck, lock the top
        // card of every play slot, then unlock one named card and raise a second, still locked,
        // beside it, with message 1. Cases 2 and 7 instead enable the deck and point at it for the
        // next deal. Cases 5, 9, 11, 13 and 15 unlock one card and raise a play slot above the
        // cover, with message 3. Other values show nothing.
        switch(step) {
            case 1: {
                // The cover is raised first, so the views raised after it, and the finger raised
                // last in showFinger, sit above it.
                imgCover.setVisibility(View.VISIBLE);
                imgCover.bringToFront();
                // A disabled deck view does not deliver its click, so the deck cannot deal during
                // a card prompt.
                imgDeck.setEnabled(false);
                // Every top card is locked first so that only the card unlocked below can react.
                for(int i = 1; i <= 4; i++) {
                    if(slots.get(i).getStack().size() > 0) {
                        ((CardView)slots.get(i).getStack().peek()).setCardTouchable(false);
                    }
                }
                final CardView card1 = findCard("d2");
                card1.setCardTouchable(true);
                card1.bringToFront();
                final CardView card2 = findCard("d0");
                card2.setCardTouchable(false);
                card2.bringToFront();
                showFinger(card1);
                txtMessageText.setText(R.string.tutorial_text_1);
            }
            break;
            case 2: {
                imgCover.setVisibility(View.VISIBLE);
                imgCover.bringToFront();
                // The deck is re-enabled and raised with the finger on it; tapping it deals the
                // next four cards and advances step.
                imgDeck.setEnabled(true);
                imgDeck.bringToFront();
                showFinger(imgDeck);
                txtMessageText.setText(R.string.tutorial_text_2);
            }
            break;
            case 3: {
                imgCover.setVisibility(View.VISIBLE);
                imgCover.bringToFront();
                imgDeck.setEnabled(false);
                for(int i = 1; i <= 4; i++) {
                    if(slots.get(i).getStack().size() > 0) {
                        ((CardView)slots.get(i).getStack().peek()).setCardTouchable(false);
                    }
                }
                final CardView card1 = findCard("sq");
                card1.setCardTouchable(true);
                card1.bringToFront();
                final CardView card2 = findCard("sa");
                card2.setCardTouchable(false);
                card2.bringToFront();
                showFinger(card1);
                txtMessageText.setText(R.string.tutorial_text_1);
            }
            break;
            case 4: {
                imgCover.setVisibility(View.VISIBLE);
                imgCover.bringToFront();
                imgDeck.setEnabled(false);
                for(int i = 1; i <= 4; i++) {
                    if(slots.get(i).getStack().size() > 0) {
                        ((CardView)slots.get(i).getStack().peek()).setCardTouchable(false);
                    }
                }
                final CardView card1 = findCard("h3");
                card1.setCardTouchable(true);
                card1.bringToFront();
                final CardView card2 = findCard("ha");
                card2.setCardTouchable(false);
                card2.bringToFront();
                showFinger(card1);
                txtMessageText.setText(R.string.tutorial_text_1);
            }
            break;
            case 5: {
                imgCover.setVisibility(View.VISIBLE);
                imgCover.bringToFront();
                imgDeck.setEnabled(false);
                for(int i = 1; i <= 4; i++) {
                    if(slots.get(i).getStack().size() > 0) {
                        ((CardView)slots.get(i).getStack().peek()).setCardTouchable(false);
                    }
                }
                final CardView card = findCard("ha");
                card.setCardTouchable(true);
                card.bringToFront();
                // Slot 3 is raised above the cover so that play slot shows through alongside the
                // unlocked card.
                slots.get(3).bringToFront();
                showFinger(card);
                txtMessageText.setText(R.string.tutorial_text_3);
            }
            break;
            case 6: {
                imgCover.setVisibility(View.VISIBLE);
                imgCover.bringToFront();
                imgDeck.setEnabled(false);
                for(int i = 1; i <= 4; i++) {
                    if(slots.get(i).getStack().size() > 0) {
                        ((CardView)slots.get(i).getStack().peek()).setCardTouchable(false);
                    }
                }
                final CardView card1 = findCard("d0");
                card1.setCardTouchable(true);
                card1.bringToFront();
                final CardView card2 = findCard("dq");
                card2.setCardTouchable(false);
                card2.bringToFront();
                showFinger(card1);
                txtMessageText.setText(R.string.tutorial_text_1);
            }
            break;
            case 7: {
                imgCover.setVisibility(View.VISIBLE);
                imgCover.bringToFront();
                imgDeck.setEnabled(true);
                imgDeck.bringToFront();
                showFinger(imgDeck);
                txtMessageText.setText(R.string.tutorial_text_2);
            }
            break;
            case 8: {
                imgCover.setVisibility(View.VISIBLE);
                imgCover.bringToFront();
                imgDeck.setEnabled(false);
                for(int i = 1; i <= 4; i++) {
                    if(slots.get(i).getStack().size() > 0) {
                        ((CardView)slots.get(i).getStack().peek()).setCardTouchable(false);
                    }
                }
                final CardView card1 = findCard("h7");
                card1.setCardTouchable(true);
                card1.bringToFront();
                final CardView card2 = findCard("hk");
                card2.setCardTouchable(false);
                card2.bringToFront();
                showFinger(card1);
                txtMessageText.setText(R.string.tutorial_text_1);
            }
            break;
            case 9: {
                imgCover.setVisibility(View.VISIBLE);
                imgCover.bringToFront();
                imgDeck.setEnabled(false);
                for(int i = 1; i <= 4; i++) {
                    if(slots.get(i).getStack().size() > 0) {
                        ((CardView)slots.get(i).getStack().peek()).setCardTouchable(false);
                    }
                }
                final CardView card = findCard("hk");
                card.setCardTouchable(true);
                card.bringToFront();
                slots.get(4).bringToFront();
                showFinger(card);
                txtMessageText.setText(R.string.tutorial_text_3);
            }
            break;
            case 10: {
                imgCover.setVisibility(View.VISIBLE);
                imgCover.bringToFront();
                imgDeck.setEnabled(false);
                for(int i = 1; i <= 4; i++) {
                    if(slots.get(i).getStack().size() > 0) {
                        ((CardView)slots.get(i).getStack().peek()).setCardTouchable(false);
                    }
                }
                final CardView card1 = findCard("hk");
                card1.setCardTouchable(true);
                card1.bringToFront();
                final CardView card2 = findCard("ha");
                card2.setCardTouchable(false);
                card2.bringToFront();
                showFinger(card1);
                txtMessageText.setText(R.string.tutorial_text_1);
            }
            break;
            case 11: {
                imgCover.setVisibility(View.VISIBLE);
                imgCover.bringToFront();
                imgDeck.setEnabled(false);
                for(int i = 1; i <= 4; i++) {
                    if(slots.get(i).getStack().size() > 0) {
                        ((CardView)slots.get(i).getStack().peek()).setCardTouchable(false);
                    }
                }
                final CardView card = findCard("da");
                card.setCardTouchable(true);
                card.bringToFront();
                slots.get(4).bringToFront();
                showFinger(card);
                txtMessageText.setText(R.string.tutorial_text_3);
            }
            break;
            case 12: {
                imgCover.setVisibility(View.VISIBLE);
                imgCover.bringToFront();
                imgDeck.setEnabled(false);
                for(int i = 1; i <= 4; i++) {
                    if(slots.get(i).getStack().size() > 0) {
                        ((CardView)slots.get(i).getStack().peek()).setCardTouchable(false);
                    }
                }
                final CardView card1 = findCard("dq");
                card1.setCardTouchable(true);
                card1.bringToFront();
                final CardView card2 = findCard("da");
                card2.setCardTouchable(false);
                card2.bringToFront();
                showFinger(card1);
                txtMessageText.setText(R.string.tutorial_text_1);
            }
            break;
            case 13: {
                imgCover.setVisibility(View.VISIBLE);
                imgCover.bringToFront();
                imgDeck.setEnabled(false);
                for(int i = 1; i <= 4; i++) {
                    if(slots.get(i).getStack().size() > 0) {
                        ((CardView)slots.get(i).getStack().peek()).setCardTouchable(false);
                    }
                }
                final CardView card = findCard("s2");
                card.setCardTouchable(true);
                card.bringToFront();
                slots.get(1).bringToFront();
                showFinger(card);
                txtMessageText.setText(R.string.tutorial_text_3);
            }
            break;
            case 14: {
                imgCover.setVisibility(View.VISIBLE);
                imgCover.bringToFront();
                imgDeck.setEnabled(false);
                for(int i = 1; i <= 4; i++) {
                    if(slots.get(i).getStack().size() > 0) {
                        ((CardView)slots.get(i).getStack().peek()).setCardTouchable(false);
                    }
                }
                final CardView card1 = findCard("s2");
                card1.setCardTouchable(true);
                card1.bringToFront();
                final CardView card2 = findCard("sa");
                card2.setCardTouchable(false);
                card2.bringToFront();
                showFinger(card1);
                txtMessageText.setText(R.string.tutorial_text_1);
            }
            break;
            case 15: {
                imgCover.setVisibility(View.VISIBLE);
                imgCover.bringToFront();
                imgDeck.setEnabled(false);
                for(int i = 1; i <= 4; i++) {
                    if(slots.get(i).getStack().size() > 0) {
                        ((CardView)slots.get(i).getStack().peek()).setCardTouchable(false);
                    }
                }
                final CardView card = findCard("sa");
                card.setCardTouchable(true);
                card.bringToFront();
                slots.get(1).bringToFront();
                showFinger(card);
                txtMessageText.setText(R.string.tutorial_text_3);
            }
            break;
            // Past step 15 no prompt is shown, and the cover stays hidden from the last animation
            // start.
            default:
                break;
        }
    }

    /**
     * Centres the finger over a view: x is the view's x plus half the width difference. For a view
     * at x 100 that is 200 wide and an 80-wide finger, x = 100 + (200 - 80) / 2 = 160; y is
     * computed the same way from the heights.
     */
    private void showFinger(View view) {
        imgFinger.setVisibility(View.VISIBLE);
        imgFinger.bringToFront();
        imgFinger.setX(view.getX() + (view.getWidth() - imgFinger.getWidth()) / 2.0f);
        imgFinger.setY(view.getY() + (view.getHeight() - imgFinger.getHeight()) / 2.0f);
    }

    /**
     * Searches only the top card of each play slot, matching the code against Card.toString(), and
     * returns null when no top matches.
     */
    private CardView findCard(String strCard) {
        for(int i = 1; i <= 4; i++) {
            if(slots.get(i).getStack().size() > 0) {
                final CardView card = (CardView)slots.get(i).getStack().peek();
                if(strCard.equals(card.getCard().toString())) {
                    return card;
                }
            }
        }
        return null;
    }
}
