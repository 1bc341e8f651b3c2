/*
 * Attached to a card's animator, it stops the card from reacting to touches while it moves and
 * lifts it above sibling views so it is drawn on top. It also plays the deal sound and a click
 * vibration as the motion begins.
 */
package com.elbedor.acesappsolitaire.listeners;

import android.animation.Animator;

import com.elbedor.acesappsolitaire.managers.SoundManager;
import com.elbedor.acesappsolitaire.managers.VibrationManager;
import com.elbedor.acesappsolitaire.views.CardView;

public class CustomAnimationListener implements Animator.AnimatorListener {
    private CardView cardView;

    public CustomAnimationListener(CardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        cardView.setCardTouchable(false);
        cardView.bringToFront();

        SoundManager.getInstance().play(SoundManager.Sound.DEAL);
        VibrationManager.getInstance().vibrate(VibrationManager.VibrationType.CLICK);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        cardView.setCardTouchable(true);
    }

    /**
     * Cancel also turns touch back on, so an interrupted move cannot leave the card untouchable.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        cardView.setCardTouchable(true);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
