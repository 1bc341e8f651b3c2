/*
 * Image view that shows one playing card and carries the Card it shows, a slot number and a
 * touchable flag for other code to read and set. newInstance builds a ready view: it gives it a
 * new view id, loads the card's drawable by a name built from the card, fits it to its bounds and
 * stores the card and slot.
 */
package com.elbedor.acesappsolitaire.views;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.elbedor.acesappsolitaire.common.Card;

public class CardView extends AppCompatImageView {
    private Card card;
    /**
     * Slot index supplied by the caller; this class stores it but never reads it itself.
     */
    private int slot;
    private boolean isCardTouchable;

    public CardView(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public boolean isCardTouchable() {
        return isCardTouchable;
    }

    public void setCardTouchable(boolean cardTouchable) {
        isCardTouchable = cardTouchable;
    }

    public static CardView newInstance(Context context, Card card, int slot) {
        CardView cardView = new CardView(context);
        // A view built in code has no id, and a generated one will not clash with ids from
        // resources.
        cardView.setId(ViewCompat.generateViewId());
        // For example a card whose toString is "h0" loads drawable deck_h0; an unknown name
        // yields id 0 and no image.
        cardView.setImageResource(context.getResources().getIdentifier(String.format("deck_%s", card.toString()), "drawable", context.getPackageName()));
        cardView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cardView.setAdjustViewBounds(true);
        cardView.setCard(card);
        cardView.setSlot(slot);

        return cardView;
    }
}
